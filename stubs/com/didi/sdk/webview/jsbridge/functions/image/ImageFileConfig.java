/*
 * Stand-in for the web SDK's picture file settings (com.didi.sdk.webview.jsbridge.functions.image.ImageFileConfig):
 * a new photo goes to a fresh file under the shared pictures folder.
 */
package com.didi.sdk.webview.jsbridge.functions.image;

import android.os.Environment;

import java.io.File;

public class ImageFileConfig {

    public static File getPhotoOutputFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
