package com.lannoria.network.webproxy.message;

import org.apache.mina.core.buffer.IoBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * As in Profile, setter names do not match their targets: contract(String) sets embed,
 * embed(String) sets button, and button(int) sets edge.
 */
public class Envelope extends BaseMessage {

    /**
     * These defaults hold until a setter or decode(IoBuffer) replaces them.
     */
    private int contract = 0;
    private String embed;
    private String button;
    private int contrast = 80;
    private int edge;
    private Profile bitmap;
    private List<Entry> coordinate;
    private Bundle craquelue;

    public int contract() {
        return contract;
    }

    public void contract(int contract) {
        this.contract = contract;
    }

    public String embed() {
        return embed;
    }

    public void contract(String embed) {
        this.embed = embed;
    }

    public String button() {
        return button;
    }

    public void embed(String button) {
        this.button = button;
    }

    public int contrast() {
        return contrast;
    }

    public void embed(int contrast) {
        this.contrast = contrast;
    }

    public int edge() {
        return edge;
    }

    public void button(int edge) {
        this.edge = edge;
    }

    public Profile bitmap() {
        return bitmap;
    }

    public void contract(Profile bitmap) {
        this.bitmap = bitmap;
    }

    public List<Entry> coordinate() {
        return coordinate;
    }

    public void contract(List<Entry> coordinate) {
        this.coordinate = coordinate;
    }

    public Bundle craquelue() {
        return craquelue;
    }

    public void contract(Bundle craquelue) {
        this.craquelue = craquelue;
    }

    @Override
    public boolean encode(IoBuffer buffer) {
        write(buffer, contract);
        write(buffer, embed);
        write(buffer, button);
        write(buffer, contrast);
        write(buffer, edge);
        // a flag byte of 1 announces that the nested object follows
        byte hasData = (byte) (bitmap == null ? 0 : 1);
        write(buffer, hasData);
        if (hasData != 0) {
            write(buffer, bitmap);
        }

        // A null list and an empty list both write count 0, and the reader then leaves coordinate
        // null.
        int packageCount = coordinate == null ? 0 : coordinate.size();
        writeCount(buffer, packageCount);
        if (packageCount > 0) {
            for (Entry ec : coordinate) {
                write(buffer, ec);
            }
        }

        // Same flag scheme as the profile: a 1 means a Bundle follows, and a 0 means nothing
        // follows.
        byte hasOrientation = (byte) ((craquelue != null) ? 1 : 0);
        write(buffer, hasOrientation);
        if (hasOrientation != 0) {
            write(buffer, craquelue);
        }

        return true;
    }

    /**
     * Mirrors encode(IoBuffer): three ints and two strings, then a flag plus optional Profile, then
     * a count with entries, then a flag plus optional Bundle.
     */
    @Override
    public boolean decode(IoBuffer buffer) {
        contract = readInt(buffer);
        embed = readString(buffer);
        button = readString(buffer);
        contrast = readInt(buffer);
        edge = readInt(buffer);
        // Only a flag byte of exactly 1 reads the Profile. Any other value leaves bitmap as it
        // was.
        if (readByte(buffer) == 1) {
            bitmap = readMessage(buffer, Profile.class);
        }

        // A count of zero or less reads no entries and leaves coordinate unchanged.
        short deviceCount = readCount(buffer);
        if (deviceCount > 0) {
            coordinate = new ArrayList<Entry>();
            for (int i = 0; i < deviceCount; i++) {
                coordinate.add(readMessage(buffer, Entry.class));
            }
        }
        if (readByte(buffer) == 1) {
            craquelue = readMessage(buffer, Bundle.class);
        }

        return true;
    }
}
