/*
 * Keeps one process-wide handle to a private SharedPreferences file. Every accessor reads mPrefs
 * directly, so init must run first or the call fails on null. Writes use apply, so a value is
 * readable at once and reaches disk later.
 */
package com.zengamelib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own named SharedPreferences file, opened once by init. */
public class BasePrefsUtils {
    private static final BasePrefsUtils sInstance = new BasePrefsUtils();
    private SharedPreferences mPrefs;

    public static BasePrefsUtils getInstance() {
        return sInstance;
    }

    /**
     * Calling init again switches every later read and write to the newly named file.
     */
    public void init(Context context, String prefsName) {
        mPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return mPrefs.getBoolean(key, def);
    }

    public void saveBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        return mPrefs.getString(key, def);
    }

    public void saveString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }
}
