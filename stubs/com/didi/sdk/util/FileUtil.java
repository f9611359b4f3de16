/*
 * Stand-in for the maker's SDK file helper (com.didi.sdk.util.FileUtil).
 */
package com.didi.sdk.util;

import java.io.File;

public final class FileUtil {

    private FileUtil() {
    }

    /** Deletes the file, or the directory with all it holds; false when something is left. */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return !file.exists() || file.delete();
    }

    /** Whether a file or directory stands at the path. */
    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }
}
