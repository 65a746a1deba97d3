// Stand-in for the X5 WebViewClient (com.tencent.smtt.sdk.WebViewClient); WebView hands Android's client calls on to it.
package com.tencent.smtt.sdk;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
