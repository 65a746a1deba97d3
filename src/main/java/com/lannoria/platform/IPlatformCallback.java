/*
 * Callback pair for platform results: onFinished carries the result data, and onError carries an
 * error code with data.
 */
package com.lannoria.platform;

import com.lannoria.platform.define.ZenErrorCode;

/**
 * Result of a platform operation (init, login, switch account, pay, web-view callbacks).
 */
public interface IPlatformCallback {
    void onFinished(String data);

    void onError(ZenErrorCode code, String data);
}
