/*
 * Holds one gateway frame and writes it as four ints followed by the body. Outgoing frames get len
 * from setData, while received frames keep the header's value through setDataOnDecoder, so callers
 * pick the setter that matches the direction.
 */
package com.lannoria.network.webproxy;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * One gateway frame: a 16-byte header (len, seq, option, cmdId; len counts the header too) and
 * the body.
 */
public class NodeMessage {

    public static final int HEADER_LEN = 16;

    /**
     * Starts at the header size, so a frame that never gets a body is written with len 16.
     */
    private int len = HEADER_LEN;
    private int seq;
    private int option;
    private int cmdId;
    private byte[] data;

    public void setLen(int len) {
        this.len = len;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public int getCmdId() {
        return cmdId;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    /** null when the frame had no body. */
    public byte[] getData() {
        return data;
    }

    /** Outgoing body; len follows it. */
    public void setData(byte[] data) {
        this.data = data;
        // A 100-byte body gives len 116; a null body gives 16.
        this.len = HEADER_LEN + (data == null ? 0 : data.length);
    }

    /** Body of a received frame; len stays as read from the header. */
    public void setDataOnDecoder(byte[] data) {
        this.data = data;
    }

    /**
     * Fields go out in header order (len, seq, option, cmdId), then the body if there is one.
     */
    public void writeBuffer(IoBuffer buffer) {
        buffer.putInt(len);
        buffer.putInt(seq);
        buffer.putInt(option);
        buffer.putInt(cmdId);
        if (data != null) {
            buffer.put(data);
        }
    }

    @Override
    public String toString() {
        return "NodeMessage{len=" + len + ", seq=" + seq + ", option=" + option + ", cmdId=" + cmdId + "}";
    }
}
