package com.lannoria.network.webproxy.message;

import org.apache.mina.core.buffer.IoBuffer;

import java.util.ArrayList;
import java.util.List;

public class Bundle extends BaseMessage {

    private List<Entry> contract;
    private String embed;
    private byte[] button;

    public List<Entry> contract() {
        return contract;
    }

    public void contract(List<Entry> contract) {
        this.contract = contract;
    }

    public String embed() {
        return embed;
    }

    public void contract(String embed) {
        this.embed = embed;
    }

    public byte[] button() {
        return button;
    }

    public void contract(byte[] button) {
        this.button = button;
    }

    @Override
    public boolean encode(IoBuffer buffer) {
        // A null list is written as count 0, the same as an empty list.
        int contrast = contract == null ? 0 : contract.size();
        writeCount(buffer, contrast);
        if (contrast > 0) {
            for (int i = 0; i < contrast; i++) {
                write(buffer, contract.get(i));
            }
        }
        write(buffer, embed);
        int length = button == null ? 0 : button.length;
        writeCount(buffer, length);
        for (int i = 0; i < length; i++) {
            write(buffer, button[i]);
        }
        return true;
    }

    @Override
    public boolean decode(IoBuffer buffer) {
        // A count of zero or less leaves the list null, so an empty list written out is read back
        // as null, not empty.
        short contrast = readCount(buffer);
        if (contrast > 0) {
            contract = new ArrayList<Entry>();
            for (int i = 0; i < contrast; i++) {
                contract.add(readMessage(buffer, Entry.class));
            }
        }
        embed = readString(buffer);
        // The byte length is read as a short. A length of zero leaves button null instead of an
        // empty array.
        short length = readCount(buffer);
        if (length > 0) {
            button = new byte[length];
            for (int i = 0; i < length; i++) {
                button[i] = readByte(buffer);
            }
        }
        return true;
    }
}
