package com.lannoria.platform;

import android.app.Application;

/**
 * The SDK's base Application; ZGApp builds the platform on it.
 */
public class ZGHelperApp extends Application {
}
