/*
 * Read-only holder of one pay answer, with no setters and no logic. Absent keys leave null, 0 or
 * false, so callers must check payInfo and paymentId before paying.
 */
package com.lannoria.platform.model.pay;

import org.json.JSONObject;

/**
 * Server answer to RequestApi.getPayInfo (Gson from its "data"): how to pay one order through an
 * SDK; payInfo is the order JSON handed to the SDK.
 */
public class SDKPayInfo {
    private int payType;
    private JSONObject payInfo;
    private boolean confirm;
    private String paymentId;
    private String tipsType;
    private int payBtn;
    /**
     * Name of the SDK meant to handle this payment, kept as text, and null when the key is absent.
     */
    private String payByName;

    public int getPayType() {
        return payType;
    }

    public JSONObject getPayInfo() {
        return payInfo;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getTipsType() {
        return tipsType;
    }

    public int getPayBtn() {
        return payBtn;
    }

    public String getPayByName() {
        return payByName;
    }
}
