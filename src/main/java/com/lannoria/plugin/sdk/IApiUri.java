/*
 * One-method contract: the implementer edits the given Uri.Builder in place.
 */
package com.lannoria.plugin.sdk;

import android.net.Uri;

/**
 * A plugin adds its own query parameters to platform requests.
 */
public interface IApiUri {
    void appendQueryParameter(Uri.Builder builder);
}
