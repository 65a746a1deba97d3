/*
 * Implemented on the game side of ZenWebDialog. The dialog's bridge turns each page call into one
 * of these methods, and onEvent always receives a null callback.
 */
package com.lannoria.common.view;

import com.lannoria.platform.IPlatformCallback;

/**
 * What a page in ZenWebDialog asks of the game; the callback carries the answer back to the page.
 */
public interface WebViewCallback {
    void pay(String goodsJson, IPlatformCallback callback);

    void onEvent(int id, String msg, IPlatformCallback callback);

    void action(int id, String msg, IPlatformCallback callback);
}
