// Stand-in for the X5 WebSettings (com.tencent.smtt.sdk.WebSettings), handing each setting on to Android's WebSettings.
package com.tencent.smtt.sdk;

public class WebSettings {
    private final android.webkit.WebSettings mSys;

    WebSettings(android.webkit.WebSettings sys) {
        mSys = sys;
    }

    public void setJavaScriptEnabled(boolean flag) {
        mSys.setJavaScriptEnabled(flag);
    }

    public void setSupportZoom(boolean support) {
        mSys.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        mSys.setBuiltInZoomControls(enabled);
    }

    public void setDisplayZoomControls(boolean enabled) {
        mSys.setDisplayZoomControls(enabled);
    }

    public void setDatabaseEnabled(boolean flag) {
        mSys.setDatabaseEnabled(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        mSys.setDomStorageEnabled(flag);
    }

    public void setUseWideViewPort(boolean use) {
        mSys.setUseWideViewPort(use);
    }

    public void setAllowFileAccess(boolean allow) {
        mSys.setAllowFileAccess(allow);
    }

    /** Android's WebView has had no application cache since API 33, so there is nothing to hand on. */
    public void setAppCacheEnabled(boolean flag) {
    }

    public void setDefaultTextEncodingName(String encoding) {
        mSys.setDefaultTextEncodingName(encoding);
    }
}
