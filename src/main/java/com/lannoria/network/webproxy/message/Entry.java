package com.lannoria.network.webproxy.message;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Two strings, always written and read with key first and value second. Swapping the order on
 * one side swaps the values.
 */
public class Entry extends BaseMessage {

    private String key;
    private String value;

    public String key() {
        return key;
    }

    public void key(String key) {
        this.key = key;
    }

    public String value() {
        return value;
    }

    public void value(String value) {
        this.value = value;
    }

    @Override
    public boolean encode(IoBuffer buffer) {
        write(buffer, key);
        write(buffer, value);
        return true;
    }

    @Override
    public boolean decode(IoBuffer buffer) {
        key = readString(buffer);
        value = readString(buffer);
        return true;
    }
}
