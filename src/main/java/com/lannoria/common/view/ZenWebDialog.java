/*
 * Shows a URL full screen in a WebView, with JavaScript and DOM storage on and a Bridge exposed
 * under JS_NAME. Page calls reach the Bridge, which hands them to the WebViewCallback. pay and
 * action get an IPlatformCallback from result(), and its answer is written back into the page as a
 * call to the named JavaScript function. Dismissing the dialog destroys the WebView, and any
 * answer that arrives later is dropped.
 */
package com.lannoria.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannoria.platform.IPlatformCallback;
import com.lannoria.platform.define.ZenErrorCode;
import com.zengamelib.utils.AndroidUtils;

import org.json.JSONObject;

/**
 * Full-screen dialog showing a web page. The page reaches the game through the JavaScript object
 * "ZenGame": pay(goodsJson, jsCallback), onEvent(id, msg), action(id, msg, jsCallback) and close();
 * an answer is handed to the page as jsCallback(result).
 */
public class ZenWebDialog extends Dialog {
    public static final String JS_NAME = "ZenGame";
    private final String mUrl;
    private final WebViewCallback mCallback;
    private WebView mWebView;

    public ZenWebDialog(Context context, String url, WebViewCallback callback) {
        // The fullscreen no-title theme makes the dialog cover the whole screen.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mUrl = url;
        mCallback = callback;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mWebView = new WebView(getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new Bridge(), JS_NAME);
        setContentView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(mUrl);
    }

    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history, and it closes the dialog only when no history is
        // left.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mWebView != null) {
            // The WebView is destroyed after super.dismiss, and the null reference makes answer()
            // and onKeyDown skip the view that is gone.
            mWebView.destroy();
            mWebView = null;
        }
    }

    /** Hands data to the page function named jsCallback, on the main thread. */
    private void answer(final String jsCallback, final String data) {
        if (TextUtils.isEmpty(jsCallback)) {
            return;
        }
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    // JSONObject.quote turns the data into a quoted, escaped string literal, with
                    // null sent as an empty string; for callback cb and data ok this runs
                    // cb("ok").
                    mWebView.evaluateJavascript(jsCallback + "(" + JSONObject.quote(data == null ? "" : data) + ")", null);
                }
            }
        });
    }

    private IPlatformCallback result(final String jsCallback) {
        // Success and error both pass only the data, so the page cannot tell them apart from the
        // argument.
        return new IPlatformCallback() {
            @Override
            public void onFinished(String data) {
                answer(jsCallback, data);
            }

            @Override
            public void onError(ZenErrorCode code, String data) {
                answer(jsCallback, data);
            }
        };
    }

    /**
     * JavascriptInterface methods are called on a WebView background thread, so close() and
     * answer() post their view work to the main thread.
     */
    public class Bridge {
        @JavascriptInterface
        public void pay(String goodsJson, String jsCallback) {
            // With no WebViewCallback, as from ProtocolDispatcher, page calls are ignored and no
            // answer comes back.
            if (mCallback != null) {
                mCallback.pay(goodsJson, result(jsCallback));
            }
        }

        @JavascriptInterface
        public void onEvent(int id, String msg) {
            if (mCallback != null) {
                mCallback.onEvent(id, msg, null);
            }
        }

        @JavascriptInterface
        public void action(int id, String msg, String jsCallback) {
            if (mCallback != null) {
                mCallback.action(id, msg, result(jsCallback));
            }
        }

        @JavascriptInterface
        public void close() {
            AndroidUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    }
}
