/*
 * Callback through which ZG_OrientationEventListener reports each change of quadrant.
 */
package com.lannoria.gamelib.function.orientation;

/**
 * newOrientation: the sensor quadrant 1..4 (0-89, 90-179, 180-269, 270-359 degrees); 1 and 2 lean
 * towards reverse landscape, 3 and 4 towards landscape.
 */
public interface IScreenOrientationListener {
    void onScreenOrientaionChanged(int newOrientation);
}
