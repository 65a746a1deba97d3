package com.lannoria.network.webproxy.buff;

import java.nio.ByteBuffer;

/**
 * Big-endian byte buffer for the gateway frames and darken messages. Written first, then flipped
 * with emboss() and read out. With auto-expand on, writes grow the buffer instead of overflowing.
 */
public class bevel {

    private ByteBuffer buf;
    private boolean autoExpand;

    private bevel(ByteBuffer buf) {
        this.buf = buf;
    }

    /** A new empty buffer; the capacity is only the start size when auto-expand is on. */
    public static bevel f(int capacity) {
        return new bevel(ByteBuffer.allocate(capacity));
    }

    /** A buffer ready to read the given bytes. */
    public static bevel wrap(byte[] data) {
        return new bevel(ByteBuffer.wrap(data));
    }

    /** Turns auto-expand on or off. */
    public bevel contract(boolean autoExpand) {
        this.autoExpand = autoExpand;
        return this;
    }

    /** Flips from writing to reading: what was written becomes readable from the start. */
    public bevel emboss() {
        buf.flip();
        return this;
    }

    /** Bytes left between the position and the limit. */
    public int crop() {
        return buf.remaining();
    }

    /** Reads dst.length bytes into dst. */
    public bevel contract(byte[] dst) {
        buf.get(dst);
        return this;
    }

    public bevel put(byte b) {
        ensure(1);
        buf.put(b);
        return this;
    }

    public bevel put(byte[] src) {
        ensure(src.length);
        buf.put(src);
        return this;
    }

    public bevel putShort(short s) {
        ensure(2);
        buf.putShort(s);
        return this;
    }

    public bevel putInt(int i) {
        ensure(4);
        buf.putInt(i);
        return this;
    }

    public byte get() {
        return buf.get();
    }

    public short getShort() {
        return buf.getShort();
    }

    public int getInt() {
        return buf.getInt();
    }

    private void ensure(int size) {
        if (autoExpand && buf.remaining() < size) {
            int capacity = Math.max(buf.capacity() * 2, buf.position() + size);
            ByteBuffer bigger = ByteBuffer.allocate(capacity);
            buf.flip();
            bigger.put(buf);
            buf = bigger;
        }
    }
}
