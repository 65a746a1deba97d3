/*
 * A plain holder filled by SdkBaseInfoLoader. Each field keeps its Java default until set: the QQ
 * is null, the welcome-tips flag is false and both switches are 0.
 */
package com.lannoria.sdk.common;

/**
 * Settings of the ZEN_GAME SDK: customer-service QQ, welcome toast, and the bind-phone and
 * real-name (0 none, 1 optional, 2 mandatory) switches the server's init answer may replace.
 */
public class SdkBaseInfo {
    private String customerServiceQQ;
    /**
     * False until set, which means the welcome toast is shown.
     */
    private boolean hideWelcomeTips;
    private int bindphone;
    private int mIdVerify;

    public String getCustomerServiceQQ() {
        return customerServiceQQ;
    }

    public void setCustomerServiceQQ(String customerServiceQQ) {
        this.customerServiceQQ = customerServiceQQ;
    }

    public boolean isHideWelcomeTips() {
        return hideWelcomeTips;
    }

    public void setHideWelcomeTips(boolean hideWelcomeTips) {
        this.hideWelcomeTips = hideWelcomeTips;
    }

    public void setBindphone(int bindphone) {
        this.bindphone = bindphone;
    }

    public int getmIdVerify() {
        return mIdVerify;
    }

    public void setmIdVerify(int idVerify) {
        this.mIdVerify = idVerify;
    }
}
