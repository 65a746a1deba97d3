/*
 * Encodes text as single-line Base64 of its UTF-8 bytes and passes null through as null.
 */
package com.zengamelib.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Utils {
    /** Base64 of the UTF-8 bytes, one line. */
    public static String encode(String text) {
        return text == null ? null : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
