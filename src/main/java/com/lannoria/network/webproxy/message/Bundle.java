/*
 * Serializes three optional parts to an IoBuffer and back: a list of key/value entries, a string,
 * and a raw byte array. encode writes a count, the entries, the string, a length, then the bytes
 * one by one, and decode reads the same sequence, so the two methods must change together.
 */
package com.lannoria.network.webproxy.message;

import org.apache.mina.core.buffer.IoBuffer;

import java.util.ArrayList;
import java.util.List;

public class Bundle extends BaseMessage {

    private List<Entry> params;
    private String body;
    private byte[] bytes;

    public List<Entry> params() {
        return params;
    }

    public void params(List<Entry> params) {
        this.params = params;
    }

    public String body() {
        return body;
    }

    public void body(String body) {
        this.body = body;
    }

    public byte[] bytes() {
        return bytes;
    }

    public void bytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public boolean encode(IoBuffer buffer) {
        // A null list writes count 0, the same as an empty one, and decode then leaves params
        // null.
        int count = params == null ? 0 : params.size();
        writeCount(buffer, count);
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                write(buffer, params.get(i));
            }
        }
        write(buffer, body);
        int length = bytes == null ? 0 : bytes.length;
        writeCount(buffer, length);
        // Each byte is written on its own after the length, e.g. {7, 9} gives length 2, then 7,
        // then 9.
        for (int i = 0; i < length; i++) {
            write(buffer, bytes[i]);
        }
        return true;
    }

    @Override
    public boolean decode(IoBuffer buffer) {
        short count = readCount(buffer);
        if (count > 0) {
            params = new ArrayList<Entry>();
            for (int i = 0; i < count; i++) {
                params.add(readMessage(buffer, Entry.class));
            }
        }
        body = readString(buffer);
        // The byte length is read as a short. A length of zero leaves bytes null instead of an
        // empty array.
        short length = readCount(buffer);
        if (length > 0) {
            bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                bytes[i] = readByte(buffer);
            }
        }
        return true;
    }
}
