/*
 * Shares one orientation sensor among any number of listeners. The first registration creates the
 * sensor on the platform application and enables it, and removing the last listener disables it.
 * Raw degrees are reduced to a quadrant, and listeners are told only when the quadrant differs
 * from the last one reported.
 */
package com.lannoria.gamelib.function.orientation;

import android.view.OrientationEventListener;

import com.lannoria.platform.ZGPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * Sensor orientation of the device as a quadrant 1..4, told to the registered listeners when it
 * changes. The sensor runs only while someone listens.
 */
public class ZG_OrientationEventListener {
    private static ZG_OrientationEventListener sInstance;
    private final List<IScreenOrientationListener> mListeners = new ArrayList<IScreenOrientationListener>();
    private OrientationEventListener mSensor;
    /**
     * Starts at 0, which no reading produces, so the first valid reading is reported.
     */
    private int mQuadrant;

    public static synchronized ZG_OrientationEventListener getInstance() {
        if (sInstance == null) {
            sInstance = new ZG_OrientationEventListener();
        }
        return sInstance;
    }

    public synchronized void registListener(IScreenOrientationListener listener) {
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        if (mSensor == null) {
            mSensor = new OrientationEventListener(ZGPlatform.getInstance().getApp()) {
                @Override
                public void onOrientationChanged(int degrees) {
                    onDegrees(degrees);
                }
            };
        }
        // Enabled only where the device can detect orientation; otherwise the listener is kept but
        // never called.
        if (mSensor.canDetectOrientation()) {
            mSensor.enable();
        }
    }

    public synchronized void unRegistListener(IScreenOrientationListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
        if (mListeners.isEmpty() && mSensor != null) {
            mSensor.disable();
        }
    }

    /** 0..89 degrees is 1, 90..179 is 2, 180..269 is 3, 270..359 is 4. */
    void onDegrees(int degrees) {
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // degrees arrive as 0..359; e.g. 200 / 90 = 2, plus 1, gives quadrant 3.
        int quadrant = (degrees % 360) / 90 + 1;
        List<IScreenOrientationListener> listeners;
        synchronized (this) {
            if (quadrant == mQuadrant) {
                return;
            }
            mQuadrant = quadrant;
            // Listeners are called on a copy, outside the lock, so a callback may register or
            // unregister without a ConcurrentModificationException.
            listeners = new ArrayList<IScreenOrientationListener>(mListeners);
        }
        for (IScreenOrientationListener l : listeners) {
            l.onScreenOrientaionChanged(quadrant);
        }
    }
}
