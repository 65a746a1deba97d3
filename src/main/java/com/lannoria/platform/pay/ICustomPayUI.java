/*
 * A single-method contract the platform calls with an order string and its pay details.
 */
package com.lannoria.platform.pay;

import org.json.JSONObject;

/**
 * Shows a game-drawn pay UI for an order; info carries payTypeName, descr, descr1, payType,
 * payBtn and recommendPay.
 */
public interface ICustomPayUI {
    void onShow(String order, JSONObject info);
}
