/*
 * Gives one process-wide store of string and boolean settings, backed by ZenContext's file-based
 * prefs rather than Android's own, so the file can live outside the app's data directory. init
 * must come before every accessor, since they use mPrefs directly. The file path is kept
 * separately so callers can test for the file and fetch it.
 */
package com.zengamelib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

/**
 * Preferences kept on external storage at <storage>/<dirName>/data/shared_prefs/<prefsName>.xml, so
 * they outlive a reinstall. init (again) re-opens and reloads that file.
 */
public class ExternalPrefsUtils {
    private static final ExternalPrefsUtils sInstance = new ExternalPrefsUtils();
    private File mFile;
    private SharedPreferences mPrefs;

    public static ExternalPrefsUtils getInstance() {
        return sInstance;
    }

    public void init(Context context, String dirName, String prefsName) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirName + "/data/shared_prefs");
        mFile = new File(dir, prefsName + ".xml");
        mPrefs = new ZenContext().getSharedPreferences(dir.getPath(), prefsName);
    }

    public boolean isSharedPrefsFileExists() {
        // mFile is null until init, so this gives false rather than failing before setup.
        return mFile != null && mFile.exists();
    }

    public File getSharedPrefsFile() {
        return mFile;
    }

    public String getString(String key, String def) {
        return mPrefs.getString(key, def);
    }

    public void saveString(String key, String value) {
        // commit rewrites the whole XML file synchronously on the calling thread before returning.
        mPrefs.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean def) {
        return mPrefs.getBoolean(key, def);
    }

    public void saveBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).commit();
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).commit();
    }
}
