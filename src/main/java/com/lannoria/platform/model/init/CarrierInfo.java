/*
 * Gson-filled holder with no logic. Each getter returns the raw comma-separated list, which
 * callers must split themselves and may find null.
 */
package com.lannoria.platform.model.init;

/**
 * Server-supplied operator codes (MCC+MNC, comma separated) per carrier.
 */
public class CarrierInfo {
    private String mobile;
    private String unicom;
    private String telecom;

    public String getMobile() {
        return mobile;
    }

    public String getUnicom() {
        return unicom;
    }

    public String getTelecom() {
        return telecom;
    }
}
