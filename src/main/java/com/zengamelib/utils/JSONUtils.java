/*
 * Parses text into a JSONObject, mapping null or malformed input to null so callers check one
 * value instead of catching.
 */
package com.zengamelib.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    /** The JSON object in the text, or null when the text is not one. */
    public static JSONObject string2JSON(String text) {
        if (text == null) return null;
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
