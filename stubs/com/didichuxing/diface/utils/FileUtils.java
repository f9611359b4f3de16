/*
 * Stand-in for the face SDK's file helper (com.didichuxing.diface.utils.FileUtils).
 */
package com.didichuxing.diface.utils;

import java.io.File;

public class FileUtils {
    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }
}
