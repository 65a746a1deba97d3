/*
 * Gson-filled gateway address. An absent key leaves ip null and port 0.
 */
package com.lannoria.platform.model.init;

/**
 * Address of a socket gateway ("web proxy") the server hands out at init.
 */
public class WProxyAddress {
    private String ip;
    private int port;

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
