/*
 * Gives gateway message classes matching write and read helpers, so that a subclass's encode and
 * decode mirror each other field by field. A nested message is written with no marker of its own
 * and is read back by building an instance through its no-argument constructor.
 */
package com.lannoria.network.webproxy.message;

import org.apache.mina.core.buffer.IoBuffer;

import java.nio.charset.StandardCharsets;

/**
 * Base of the gateway messages. encode(IoBuffer) writes the message and decode(IoBuffer) reads it
 * back in the same order. Strings are an int byte length (-1 for null) followed by UTF-8 bytes;
 * counts are 16-bit shorts; ints are 4 bytes, big-endian.
 */
public abstract class BaseMessage {

    public abstract boolean encode(IoBuffer buffer);

    public abstract boolean decode(IoBuffer buffer);

    protected void write(IoBuffer buffer, String value) {
        if (value == null) {
            buffer.putInt(-1);
            return;
        }
        // The length is counted in UTF-8 bytes, not chars, so "é" is written with length 2.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        buffer.putInt(bytes.length);
        buffer.put(bytes);
    }

    protected String readString(IoBuffer buffer) {
        int length = buffer.getInt();
        // Any negative length reads back as null, not only -1.
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    protected void write(IoBuffer buffer, int value) {
        buffer.putInt(value);
    }

    protected int readInt(IoBuffer buffer) {
        return buffer.getInt();
    }

    /** Writes a count as a short; a count that does not fit is refused. */
    protected void writeCount(IoBuffer buffer, int count) {
        // 40000 throws IllegalArgumentException; 32767 is the largest count that can be written.
        if (count > Short.MAX_VALUE) {
            throw new IllegalArgumentException("count too large: " + count);
        }
        buffer.putShort((short) count);
    }

    protected short readCount(IoBuffer buffer) {
        return buffer.getShort();
    }

    protected void write(IoBuffer buffer, byte value) {
        buffer.put(value);
    }

    protected byte readByte(IoBuffer buffer) {
        return buffer.get();
    }

    /** Writes a nested message as is; the caller writes any flag or count before it. */
    protected void write(IoBuffer buffer, BaseMessage message) {
        message.encode(buffer);
    }

    /**
     * A reflection failure becomes IllegalStateException. The boolean from decode is not checked,
     * so the message is returned however far it was read.
     */
    protected <T extends BaseMessage> T readMessage(IoBuffer buffer, Class<T> type) {
        T message;
        try {
            message = type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        message.decode(buffer);
        return message;
    }
}
