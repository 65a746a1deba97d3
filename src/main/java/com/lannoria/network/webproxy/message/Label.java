package com.lannoria.network.webproxy.message;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Holds a single string, written and read as the only field of the message.
 */
public class Label extends BaseMessage {

    private String contract;

    public String contract() {
        return contract;
    }

    public void contract(String contract) {
        this.contract = contract;
    }

    @Override
    public boolean encode(IoBuffer buffer) {
        write(buffer, contract);
        return true;
    }

    @Override
    public boolean decode(IoBuffer buffer) {
        contract = readString(buffer);
        return true;
    }
}
