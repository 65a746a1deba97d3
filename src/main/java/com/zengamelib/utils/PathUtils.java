/*
 * Picks the root directory at init: the app's external files directory, or the internal files
 * directory when getExternalFilesDir returns null.
 */
package com.zengamelib.utils;

import android.content.Context;

import java.io.File;

/** The library's storage root, worked out once per process. */
public class PathUtils {
    private static final PathUtils sInstance = new PathUtils();
    private File mRootDir;

    public static PathUtils getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        File ext = context.getExternalFilesDir(null);
        mRootDir = ext != null ? ext : context.getFilesDir();
    }
}
