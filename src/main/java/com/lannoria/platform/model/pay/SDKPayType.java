/*
 * Mutable state of one payment, assembled through setters rather than parsed. BasePayHelper reads
 * its payment id and pay type for the game's pay UI and for the confirm dialog.
 */
package com.lannoria.platform.model.pay;

import org.json.JSONObject;

/**
 * State of one SDK payment: type, payment id, order JSON and the pay dialog's flags.
 */
public class SDKPayType {
    private int payType;
    /**
     * This id goes into the game's pay UI data and is what both close paths of the confirm dialog
     * pass to their callback.
     */
    private String paymentId;
    /**
     * Holds the JSONObject reference passed to the setter, not a copy, so later changes to that
     * object show through here.
     */
    private JSONObject payInfo;
    private boolean confirm;
    /**
     * Stored as an int. isShowConfirm treats any non-zero value, such as 1 or 2, as true and only
     * 0 as false.
     */
    private int showConfirm;
    private int carrirShow;
    private boolean payCancelPopUp;
    private String tipsType;
    private int payBtn;
    private String payByName;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public JSONObject getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(JSONObject payInfo) {
        this.payInfo = payInfo;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public boolean isShowConfirm() {
        return showConfirm != 0;
    }

    public void setShowConfirm(int showConfirm) {
        this.showConfirm = showConfirm;
    }

    public void setCarrirShow(int carrirShow) {
        this.carrirShow = carrirShow;
    }

    public void setPayCancelPopUp(boolean payCancelPopUp) {
        this.payCancelPopUp = payCancelPopUp;
    }

    public void setTipsType(String tipsType) {
        this.tipsType = tipsType;
    }

    public void setPayBtn(int payBtn) {
        this.payBtn = payBtn;
    }

    public String getPayByName() {
        return payByName;
    }

    public void setPayByName(String payByName) {
        this.payByName = payByName;
    }
}
