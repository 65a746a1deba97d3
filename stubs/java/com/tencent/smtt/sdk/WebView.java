// Stand-in for the X5 WebView (com.tencent.smtt.sdk.WebView): a frame holding Android's WebView, to which every call is handed on.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
    private final android.webkit.WebView mSysWebView;
    private WebSettings mSettings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSysWebView = new android.webkit.WebView(context);
        addView(mSysWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebSettings getSettings() {
        if (mSettings == null) {
            mSettings = new WebSettings(mSysWebView.getSettings());
        }
        return mSettings;
    }

    /**
     * Only these three callbacks reach the client in this stub, so other client methods such as
     * onPageStarted are never called, whereas X5 delivers them all.
     */
    public void setWebViewClient(final WebViewClient client) {
        mSysWebView.setWebViewClient(client == null ? null : new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }
        });
    }

    public void setWebChromeClient(WebChromeClient client) {
        mSysWebView.setWebChromeClient(client == null ? null : client.mSysClient);
    }

    public void loadUrl(String url) {
        mSysWebView.loadUrl(url);
    }

    public boolean canGoBack() {
        return mSysWebView.canGoBack();
    }

    public void goBack() {
        mSysWebView.goBack();
    }

    public void destroy() {
        removeView(mSysWebView);
        mSysWebView.destroy();
    }
}
