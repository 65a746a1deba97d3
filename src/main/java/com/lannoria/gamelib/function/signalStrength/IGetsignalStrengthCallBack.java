/*
 * Callback through which a result arrives as a JSON object.
 */
package com.lannoria.gamelib.function.signalStrength;

import org.json.JSONObject;

public interface IGetsignalStrengthCallBack {
    void onEvent(JSONObject extra);
}
