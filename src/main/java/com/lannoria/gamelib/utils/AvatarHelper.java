/*
 * Manages avatar image files for the game. The folder path is shared static state, and saveAvatar
 * does nothing until setAvatarDirPath has been called. Saved copies get timestamped names,
 * moveAvatar picks the newest file by modification time, and deleteDir clears files by age.
 */
package com.lannoria.gamelib.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zengamelib.log.ZGLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Avatar photos: a captured or picked photo is saved into the folder the game named, the game then
 * moves the newest one to its final name and deletes old ones.
 */
public class AvatarHelper {
    private static final String TAG = "AvatarHelper";
    private static String sDirPath;

    public static void setAvatarDirPath(String dir) {
        sDirPath = dir;
    }

    /** Copies the photo (camera file or gallery uri) into the avatar folder; returns its path or null. */
    public static String saveAvatar(Context context, Uri photo) {
        if (TextUtils.isEmpty(sDirPath) || photo == null) {
            return null;
        }
        File dir = new File(sDirPath);
        // The result of mkdirs is ignored; if the folder cannot be made, opening the output stream
        // fails and the catch returns null.
        dir.mkdirs();
        File out = new File(dir, "avatar_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(photo);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            ZGLog.e(TAG, "saveAvatar: " + e);
            // Removes the partial copy so that moveAvatar cannot pick a broken avatar later.
            out.delete();
            return null;
        }
    }

    /**
     * Moves the newest file of dir into newDir as fileName (its own name when empty) and returns the
     * new path; "" when dir holds no file.
     */
    public static String moveAvatar(File dir, File newDir, String fileName) {
        File newest = null;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Subdirectories are skipped; on equal timestamps the file listed first wins.
                if (f.isFile() && (newest == null || f.lastModified() > newest.lastModified())) {
                    newest = f;
                }
            }
        }
        if (newest == null) {
            return "";
        }
        newDir.mkdirs();
        File target = new File(newDir, TextUtils.isEmpty(fileName) ? newest.getName() : fileName);
        // An existing target is removed first, because renameTo may not overwrite it.
        if (target.exists()) {
            target.delete();
        }
        if (!newest.renameTo(target)) {
            ZGLog.e(TAG, "moveAvatar failed: " + newest + " -> " + target);
            return "";
        }
        return target.getAbsolutePath();
    }

    /** Deletes the files under dir last changed before timestamp (seconds); 0 deletes all of dir. */
    public static void deleteDir(File dir, int timestamp) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDir(f, timestamp);
                } else if (timestamp <= 0 || f.lastModified() / 1000 < timestamp) {
                    f.delete();
                }
            }
        }
        // Folders, including subfolders reached by recursion, are removed only when timestamp is 0
        // or less; otherwise the folder tree stays.
        if (timestamp <= 0) {
            dir.delete();
        }
    }
}
