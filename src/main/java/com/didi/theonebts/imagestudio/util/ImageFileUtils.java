/*
 * Provides two image helpers. One chooses a timestamped JPEG path for a new photo. The other
 * downloads and decodes a bitmap from a URL on a new background thread and reports the outcome
 * through ResultCallback. Neither keeps state between calls.
 */
package com.didi.theonebts.imagestudio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageFileUtils {

    public static File createImageFile(Context context) {
        // Create an image file name
        String imageFileName = "multi_image_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File path = null;
        boolean equals = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (equals) {
            //外部存储的公共图片目录
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            //这是内置存储的快捷获取方法
            path = context.getCacheDir();
        }

        // Only a File path is built and nothing is created on disk. The name has one-second
        // resolution, so two calls within the same second return the same path.
        File file = new File(path, imageFileName + ".jpg");

        return file;
    }


    public static void downloadBitmap(final String url, final ResultCallback<Bitmap> callback) {
        // The callback runs on this new thread, not on the caller's, so UI work inside it must be
        // posted to the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    URLConnection conn = new URL(url).openConnection();
                    conn.connect();
                    InputStream in = conn.getInputStream();
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    // A stream that does not decode as an image gives null and reports the same
                    // message as a network exception.
                    if (bitmap == null) {
                        callback.onError("获取图片失败");
                    } else {
                        callback.onSuccess(bitmap);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("获取图片失败");
                }
            }
        }.start();
    }

    /**
     * 回调接口
     */
    public interface ResultCallback<T> {
        void onSuccess(T data);

        void onError(String errorMsg);
    }
}
