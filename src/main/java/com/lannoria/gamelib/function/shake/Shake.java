/*
 * Detects shakes from the accelerometer and passes each one to the callback given at construction.
 * start() looks up the sensor on the platform application and registers this object; stop()
 * unregisters it and must be called to end delivery. On a device without an accelerometer, start
 * only logs, and stop then has nothing to remove.
 */
package com.lannoria.gamelib.function.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lannoria.platform.ZGPlatform;
import com.zengamelib.log.ZGLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇: listens to the accelerometer between start() and stop(); an acceleration beyond
 * SHAKE_THRESHOLD (gravity removed) is one shake, at most one per SHAKE_INTERVAL, reported as
 * {"ret":1,"x":..,"y":..,"z":..}.
 */
public class Shake implements SensorEventListener {
    private static final float SHAKE_THRESHOLD = 12f;
    private static final long SHAKE_INTERVAL = 1000;
    private final IOpenShakeCallback mCallback;
    private SensorManager mSensorManager;
    private long mLastShake;

    public Shake(IOpenShakeCallback callback) {
        mCallback = callback;
    }

    public void start() {
        mSensorManager = (SensorManager) ZGPlatform.getInstance().getApp().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            ZGLog.e("shake", "no accelerometer");
            return;
        }
        // SENSOR_DELAY_GAME gives frequent readings, suited to catching quick motions.
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Magnitude of the acceleration vector minus gravity: at rest it is about 9.8 minus 9.8,
        // near 0, while a reading of about 22 m/s² exceeds the threshold of 12.
        double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // mLastShake starts at 0, so the first shake always passes the interval test; each later
        // one needs more than 1000 ms since the previous one.
        if (force > SHAKE_THRESHOLD && now - mLastShake > SHAKE_INTERVAL) {
            mLastShake = now;
            JSONObject json = new JSONObject();
            try {
                json.put("ret", 1).put("x", x).put("y", y).put("z", z);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mCallback != null) {
                mCallback.callback(json.toString());
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
