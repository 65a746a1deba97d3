/*
 * Receives each detected shake from Shake as a JSON string.
 */
package com.lannoria.gamelib.function.shake;

public interface IOpenShakeCallback {
    void callback(String msg);
}
