/*
 * Crash-report contract with a Context-based start, a user id, uploads of throwables, and
 * breadcrumb messages.
 */
package com.lannoria.plugin.sdk;

import android.content.Context;

/**
 * Crash-reporting plugin contract.
 */
public interface IException {
    void initApp(Context context);

    void setUserId(String userId);

    void uploadException(Context context, String tag, Throwable e);

    void leaveBreadcrumb(String msg);
}
