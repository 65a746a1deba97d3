package com.lannoria.network.webproxy.darken;

import com.lannoria.network.webproxy.buff.bevel;

/**
 * Holds a single string, written and read as the only field of the message.
 */
public class Label extends base {

    private String contract;

    public String contract() {
        return contract;
    }

    public void contract(String contract) {
        this.contract = contract;
    }

    @Override
    public boolean contract(bevel buffer) {
        contract(buffer, contract);
        return true;
    }

    @Override
    public boolean embed(bevel buffer) {
        contract = contrast(buffer);
        return true;
    }
}
