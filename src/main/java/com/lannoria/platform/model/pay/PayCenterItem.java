/*
 * Gson-filled entry for one pay method, with read-only fields. payFunc is raw text, so callers
 * compare strings and must handle null or other values.
 */
package com.lannoria.platform.model.pay;

/**
 * One pay method of the pay centre; payFunc is "sdk", "sms" or "web".
 */
public class PayCenterItem {
    private int payType;
    private String payFunc;
    private String payDescr;

    public int getPayType() {
        return payType;
    }

    public String getPayFunc() {
        return payFunc;
    }

    public String getPayDescr() {
        return payDescr;
    }
}
