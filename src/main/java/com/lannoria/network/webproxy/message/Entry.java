package com.lannoria.network.webproxy.message;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Two strings, always written and read with contract first and embed second. Swapping the order on
 * one side swaps the values.
 */
public class Entry extends BaseMessage {

    private String contract;
    private String embed;

    public String contract() {
        return contract;
    }

    public void contract(String contract) {
        this.contract = contract;
    }

    public String embed() {
        return embed;
    }

    public void embed(String embed) {
        this.embed = embed;
    }

    @Override
    public boolean encode(IoBuffer buffer) {
        write(buffer, contract);
        write(buffer, embed);
        return true;
    }

    @Override
    public boolean decode(IoBuffer buffer) {
        contract = readString(buffer);
        embed = readString(buffer);
        return true;
    }
}
