/*
 * Stand-in for the gallery SDK's file helper (com.didichuxing.gallery.ImageFileUtil): where a captured picture is
 * saved (the temp folder).
 */
package com.didichuxing.gallery;

import java.io.File;

public class ImageFileUtil {
    public static String newImageName() {
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    public static String getSavePath(String name) {
        return new File(System.getProperty("java.io.tmpdir"), name).getAbsolutePath();
    }
}
