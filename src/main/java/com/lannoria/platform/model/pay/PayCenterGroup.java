/*
 * Gson-filled pay-centre answer. data is null when its key is absent, and getData returns the
 * parsed list itself rather than a copy.
 */
package com.lannoria.platform.model.pay;

import java.util.List;

/**
 * The pay-centre list (RequestApi.getAllPayType): skin 1 = portrait list, 2 = landscape grid,
 * anything else follows the screen orientation.
 */
public class PayCenterGroup {
    private int skin;
    private List<PayCenterItem> data;

    public int getSkin() {
        return skin;
    }

    public List<PayCenterItem> getData() {
        return data;
    }
}
