/*
 * Gson-filled gateway address with a nested bind detail. getBindDetail returns null when the key
 * is absent, so callers check it before reading the code.
 */
package com.lannoria.platform.model.sms;

/**
 * SMS gateway to which the phone-bind code is sent.
 */
public class SMSGateInfo {
    private String host;
    private int dstPort;
    private BindDetail bindDetail;

    public String getHost() {
        return host;
    }

    public int getDstPort() {
        return dstPort;
    }

    public BindDetail getBindDetail() {
        return bindDetail;
    }

    public static class BindDetail {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
