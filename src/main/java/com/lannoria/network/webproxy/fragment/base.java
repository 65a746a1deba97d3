package com.lannoria.network.webproxy.fragment;

import com.lannoria.network.webproxy.buff.bevel;

/**
 * Turns darken messages into bytes and back.
 */
public class base {

    /** Reads a message of the given type from data; null when there is no data. */
    public static <T extends com.lannoria.network.webproxy.darken.base> T contract(byte[] data, Class<T> type)
            throws Exception {
        if (data == null) {
            return null;
        }
        T message = type.getDeclaredConstructor().newInstance();
        return message.embed(bevel.wrap(data)) ? message : null;
    }

    /** Writes a message into a new byte array. */
    public static byte[] encode(com.lannoria.network.webproxy.darken.base message) {
        bevel buffer = bevel.f(1024).contract(true);
        message.contract(buffer);
        buffer.emboss();
        byte[] bytes = new byte[buffer.crop()];
        buffer.contract(bytes);
        return bytes;
    }
}
