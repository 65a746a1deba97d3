/*
 * Static file helpers on plain java.io streams: a byte copy, a recursive delete and a whole-file
 * read as UTF-8. Copy and read report failure through their return value, while delete throws an
 * IOException naming the first entry it could not remove.
 */
package com.zengamelib.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /** Creates or overwrites dst with src's bytes (parents made as needed); false on an I/O error. */
    public static boolean copyFile(File src, File dst) {
        File parent = dst.getParentFile();
        // Making the parents first lets FileOutputStream create dst in a directory that does not
        // yet exist. The result of mkdirs is not checked, so a failure there shows up as the open
        // failing and the method returning false.
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes the directory and everything under it. */
    public static void deleteDirectory(File dir) throws IOException {
        // listFiles gives null for a missing path or a plain file, so in those cases only dir
        // itself is handled below.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) deleteDirectory(child);
                else if (!child.delete()) throw new IOException("cannot delete " + child);
            }
        }
        // The exists test makes an already-missing path a no-op instead of an error.
        if (dir.exists() && !dir.delete()) throw new IOException("cannot delete " + dir);
    }

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String readFile2String(File file) {
        try (InputStream in = new FileInputStream(file); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
