/*
 * File helpers: taking a name from a slash-separated path, deleting a file, and copying one file
 * to another by streaming.
 */
package com.syvilor.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PathUtils {

    // the part after the last '/', or the whole path when it has none
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // lastIndexOf gives -1 when there is no slash, so the +1 makes substring start at 0:
        // "a/b.txt" gives "b.txt", and "b.txt" stays as it is.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    public static boolean copyFile(String srcPath, String destPath) {
        // Both streams are closed on the way out; any failure, such as a missing source, returns
        // false instead of throwing.
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
