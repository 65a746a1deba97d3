/*
 * Converts between byte arrays and gateway messages through MINA IoBuffers: decode builds an empty
 * message by reflection and lets it read itself, and encode lets a message write into a growing
 * buffer.
 */
package com.lannoria.network.webproxy;

import com.lannoria.network.webproxy.message.BaseMessage;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Turns gateway messages into bytes and back.
 */
public class MessageCodec {

    /** Reads a message of the given type from data; null when there is no data. */
    public static <T extends BaseMessage> T decode(byte[] data, Class<T> type)
            throws Exception {
        if (data == null) {
            return null;
        }
        T message = type.getDeclaredConstructor().newInstance();
        // A decode that returns false yields null rather than a partly filled message.
        return message.decode(IoBuffer.wrap(data)) ? message : null;
    }

    /** Writes a message into a new byte array. */
    public static byte[] encode(BaseMessage message) {
        IoBuffer buffer = IoBuffer.allocate(1024).setAutoExpand(true);
        message.encode(buffer);
        // Flipping turns the write position into the limit, so remaining() is exactly the number
        // of bytes written.
        buffer.flip();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }
}
