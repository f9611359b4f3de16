/*
 * Writes edited bitmaps as JPEG files into an app-private directory and clears that directory's
 * contents. saveBitmap creates the directory on demand through getSaveDir. clear() deletes
 * recursively but leaves the given directory in place.
 */
package com.didi.theonebts.imagestudio.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 编辑后的图片存放在应用私有目录 ims_edit 下，发布完成后整体清除。
 */
public class ImageSaver {

    private static final String DIR_NAME = "ims_edit";

    public static File getSaveDir(Context context) {
        // Built from the application context's files dir, so every caller gets the same location.
        File dir = new File(context.getApplicationContext().getFilesDir(), DIR_NAME);
        if (!dir.exists()) {
            // If creating the directory fails, the later FileOutputStream throws and saveBitmap
            // returns an empty string.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 存为 JPEG，返回文件路径；失败返回空串。
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        // Names use a millisecond timestamp, so two saves in the same millisecond write to the
        // same file.
        File file = new File(getSaveDir(context), "ims_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * 删除目录下的全部文件，目录本身保留。
     */
    public static void clear(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are emptied first because File.delete only removes empty
                // directories.
                clear(file);
            }
            file.delete();
        }
    }
}
