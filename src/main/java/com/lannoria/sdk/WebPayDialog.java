/*
 * Runs a pay page in a full-screen WebView and turns its outcome into exactly one callback. The
 * constructor installs the link interceptor and the dismiss listener before loading the URL. Both
 * of them go through report, whose flag lets only the first outcome reach the plugin callback.
 */
package com.lannoria.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.plugin.sdk.IPluginCallback;

/**
 * Web pay dialog: shows the server's pay page. The page ends by opening
 * "zgpay://result?ret=1&..." (ret 1 = paid, otherwise failed, the whole query is passed on);
 * other non-http links (wallet apps) are handed to the system; closing the dialog first cancels.
 */
public class WebPayDialog extends Dialog {
    private static final String RESULT_SCHEME = "zgpay";
    private final IPluginCallback mCallback;
    /**
     * Set by the first report. The result link calls dismiss, which fires the dismiss listener,
     * and this flag keeps that second, cancel report from reaching the callback.
     */
    private boolean mReported;

    public WebPayDialog(Context context, String url, ZenPayInfo info, IPluginCallback callback) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mCallback = callback;
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                Uri uri = Uri.parse(link);
                if (RESULT_SCHEME.equals(uri.getScheme())) {
                    report("1".equals(uri.getQueryParameter("ret")) ? ZenErrorCode.SUCCEED : ZenErrorCode.SDK_PAY_FAILURE,
                            uri.getEncodedQuery());
                    dismiss();
                    return true;
                }
                // Schemes other than http and https are opened by whatever app handles them. When
                // no app does, the error is printed and the link is still consumed, so the WebView
                // does not try to load it.
                if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // http and https links load in the WebView itself.
                return false;
            }
        });
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                report(ZenErrorCode.SDK_PAY_CANCEL, null);
            }
        });
        // Loaded last, after the client and the dismiss listener are in place, so no early link
        // escapes them.
        webView.loadUrl(url);
    }

    private void report(ZenErrorCode code, String data) {
        if (!mReported) {
            mReported = true;
            mCallback.onFinished(code, data);
        }
    }
}
