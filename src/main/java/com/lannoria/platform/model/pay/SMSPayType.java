/*
 * Mutable holder of one chosen SMS payment, filled through setters. It keeps the list reference it
 * is given, so changes to that list show here, and getPayInfos returns null until the list is set.
 */
package com.lannoria.platform.model.pay;

import java.util.List;

/**
 * One SMS payment chosen in the pay centre: its type, orders and payment id.
 */
public class SMSPayType {
    private int payType;
    private List<SMSPayInfo> payInfos;
    private String paymentId;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public List<SMSPayInfo> getPayInfos() {
        return payInfos;
    }

    public void setPayInfos(List<SMSPayInfo> payInfos) {
        this.payInfos = payInfos;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }
}
