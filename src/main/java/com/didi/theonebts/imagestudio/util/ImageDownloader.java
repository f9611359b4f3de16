/*
 * Fetches a remote image as a Bitmap through Glide and writes it as a JPEG into an image_album
 * folder under the public Pictures directory. It then broadcasts a media-scanner request so the
 * gallery indexes the file. downloadAndSave only starts the load; the write happens later, when
 * Glide delivers the bitmap to the anonymous target. The most recently written file is kept in
 * savedFile, which every save made through the same instance shares.
 */
package com.didi.theonebts.imagestudio.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片下载并保存到相册
 */
public class ImageDownloader {
    /**
     * Each saveImageToGallery call overwrites this field and reads it at the end to build the scan
     * broadcast.
     */
    private File savedFile;
    /**
     * 下载网络图片到本地相册
     *
     * @param imgUrl  待下载的图片地址
     */
    public void downloadAndSave(final Context context, String imgUrl) {
        Glide.with(context)
                .load(imgUrl)
                .asBitmap()
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource,GlideAnimation animation) {
                        resource = (Bitmap) resource;
                        saveBitmap((Bitmap) resource, animation);
                        }

                    public void saveBitmap(Bitmap bitmap,  GlideAnimation<? super Bitmap> animation) {
                            // A null bitmap is logged and nothing is written.
                            if (bitmap !=  null) {
                                       saveImageToGallery(context, bitmap);
                            } else {
                                Log.e(ImsConstants.IMAGE_STUDIO_TAG, " ImsDownLoadPicture  bitmap == null ");
                            }
                        }
            });
    }

    /**
     * 保存图片到相册并且通知相册更新
     */
    public  void saveImageToGallery(Context context, Bitmap bitmap) {

        File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile(), "image_album");
        Log.d(ImsConstants.IMAGE_STUDIO_TAG, " ImsDownLoadPicture saveImageToGallery  appDir = " + appDir);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // File names are the current time in milliseconds; a save at 1234567890123 writes
        // 1234567890123.jpg.
        String fileName = System.currentTimeMillis() + ".jpg";
        savedFile = new File(appDir, fileName);
        Log.d(ImsConstants.IMAGE_STUDIO_TAG, " ImsDownLoadPicture saveImageToGallery  fileName = " + fileName);
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(savedFile);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returning here still runs the finally block that closes the stream, but it skips the
            // media-scan broadcast, so a failed write is never announced to the gallery.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savedFile.getPath()))));
    }

}
