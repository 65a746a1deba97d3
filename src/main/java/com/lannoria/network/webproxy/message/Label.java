/*
 * Carries one string, which encode writes and decode reads back with readString, so its encoded
 * form is that string alone.
 */
package com.lannoria.network.webproxy.message;

import org.apache.mina.core.buffer.IoBuffer;

public class Label extends BaseMessage {

    private String text;

    public String text() {
        return text;
    }

    public void text(String text) {
        this.text = text;
    }

    @Override
    public boolean encode(IoBuffer buffer) {
        write(buffer, text);
        return true;
    }

    @Override
    public boolean decode(IoBuffer buffer) {
        text = readString(buffer);
        return true;
    }
}
