/*
 * Purchase order parsed by Gson from the game's pay JSON, where absent keys leave null, 0 or
 * false. Pay helpers read it to build the pay UI data and the confirm dialog text. A few setters
 * let code fill in descriptive or flow fields after parsing. getTotalPrice is the one derived
 * value.
 */
package com.lannoria.platform.model;

import com.google.gson.annotations.SerializedName;

/**
 * One purchase request of the game; built by Gson from the game's pay JSON (keys = field names or their @SerializedName).
 */
public class ZenPayInfo {
    private String goodsid;
    private String goodsname;
    private String goodsdesc;
    private int goodscount;
    /**
     * The JSON key must be spelled exactly "goodtype" for Gson to fill this field.
     */
    private int goodtype;
    private double price;
    private double totalPrice;
    private double coin;
    private String note;
    private String extra;
    private boolean needprotect;
    private boolean personalized;
    private String payForm;
    private boolean afterFirstPay;
    /**
     * Read from the JSON key "third_popup_type", and the setter lets code replace the game's value
     * after parsing.
     */
    @SerializedName("third_popup_type")
    private String thirdPopUpType;
    /** The SDK the game's pay names (payByName, or the game's own pay JSON). */
    @SerializedName("third_party_type")
    private String thirdPartyType;

    public String getGoodsid() {
        return goodsid;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public String getGoodsdesc() {
        return goodsdesc;
    }

    public void setGoodsdesc(String goodsdesc) {
        this.goodsdesc = goodsdesc;
    }

    public int getGoodscount() {
        return goodscount;
    }

    public int getGoodtype() {
        return goodtype;
    }

    public double getPrice() {
        return price;
    }

    /**
     * The game's totalPrice, or price times count when the game sent none.
     */
    public double getTotalPrice() {
        // A totalPrice of 0 or below falls back to price times count, with a count of 0 or less
        // taken as 1. Price 6 with count 3 gives 18, price 6 with count 0 gives 6, and a
        // totalPrice of 10 gives 10 whatever the price.
        return totalPrice > 0 ? totalPrice : price * Math.max(goodscount, 1);
    }

    public double getCoin() {
        return coin;
    }

    public String getNote() {
        return note;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isNeedprotect() {
        return needprotect;
    }

    public boolean isPersonalized() {
        return personalized;
    }

    public void setPayForm(String payForm) {
        this.payForm = payForm;
    }

    public boolean isAfterFirstPay() {
        return afterFirstPay;
    }

    public void setAfterFirstPay(boolean afterFirstPay) {
        this.afterFirstPay = afterFirstPay;
    }

    public String getThirdPopUpType() {
        return thirdPopUpType;
    }

    public String getThirdPartyType() {
        return thirdPartyType;
    }

    public void setThirdPopUpType(String thirdPopUpType) {
        this.thirdPopUpType = thirdPopUpType;
    }
}
