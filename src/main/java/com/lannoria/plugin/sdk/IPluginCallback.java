/*
 * One callback for every plugin result: a ZenErrorCode plus a string payload.
 */
package com.lannoria.plugin.sdk;

import com.lannoria.platform.define.ZenErrorCode;

/**
 * Result of a plugin SDK operation (init, login, bind, pay, ads).
 */
public interface IPluginCallback {
    void onFinished(ZenErrorCode code, String data);
}
