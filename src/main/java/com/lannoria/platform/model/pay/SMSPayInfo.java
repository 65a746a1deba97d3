/*
 * Gson-filled order for one SMS payment, whose fields stay null or 0 when a key is absent.
 * paymentId identifies the order.
 */
package com.lannoria.platform.model.pay;

/**
 * Server answer to RequestApi.getSMSPayInfo: the order of one SMS payment.
 */
public class SMSPayInfo {
    private String paymentId;
    private int payType;
    private String payCode;
    /** The order's SMS (MM_SMS, MM_WX) and its amount in fen (MM_YASUO). */
    private String number;
    private String content;
    private int amount;

    public String getPaymentId() {
        return paymentId;
    }
}
