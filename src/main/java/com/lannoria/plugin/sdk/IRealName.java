/*
 * Three outcome callbacks, none carrying data: success, failure or skip.
 */
package com.lannoria.plugin.sdk;

/**
 * Result of the real-name (ID card) verification dialog.
 */
public interface IRealName {
    void onSuccess();

    void onFailed();

    void onSkip();
}
