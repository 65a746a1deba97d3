package com.lannoria.platform.model.pay;

/**
 * Server answer to RequestApi.getSMSPayInfo: the order of one SMS payment.
 */
public class SMSPayInfo {
    private String paymentId;
    private int payType;
    private String payCode;

    public String getPaymentId() {
        return paymentId;
    }
}
