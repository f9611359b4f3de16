/*
 * Turns a captured image file into a Base64 JPEG string for a static PictureResultCallback, and
 * closes the hosting Activity when that succeeds. processPicture first calls compressToFile, which
 * either keeps the original or writes a downsampled JPEG to the output path. It then encodes
 * whichever file should be used and posts activity.finish to the UI thread. On a compression
 * failure the user sees a toast, the Activity is finished and no result is delivered. release
 * clears the static callback and the Activity reference.
 */
package com.didi.galrotra.common.h5.picture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.sdk.util.Base64;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.UiThreadHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PictureCompressHelper {

    private Activity activity;
    /**
     * Static, so it is shared by every instance and outlives them until release or setCallback
     * replaces it.
     */
    private static PictureResultCallback callback;

    public static void setCallback(PictureResultCallback callback) {
        PictureCompressHelper.callback = callback;
    }

    public PictureCompressHelper(Activity act) {
        activity = act;
    }


    public void release() {
        callback = null;
        activity = null;
    }

    public void notifyCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * quality is the JPEG quality used for the Base64 encoding, and 0 is treated as 100.
     * screenWidth and screenHeight are the target bounds for downsampling.
     */
    public void processPicture(String originPath, int quality, String outputPath, int screenWidth, int screenHeight) {
        PictureResultCallback cb = callback;
        try {
            if (cb != null) {
                String encodePath = null;
                Uri uri = Uri.fromFile(new File(originPath));

                File outputFile = new File(outputPath);
                // 0: failed, 1: original file kept, 2: compressed file written
                int compressResult = compressToFile(outputFile, uri, screenWidth, screenHeight);
                // Result 1 encodes the original file and result 2 encodes the compressed output.
                // For 0, encodePath stays null and nothing is delivered.
                switch (compressResult) {
                    case 1:
                        encodePath = encodeBase64(originPath, quality);
                        break;
                    case 2:
                        encodePath = encodeBase64(outputPath, quality);
                        break;
                    default:
                        break;
                }
                if (compressResult != 0) {
                    callback.onResult(encodePath);
                    // Finishing is posted to the UI thread and is skipped if release has already
                    // cleared activity.
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            LogUtils2.error(e);
        }
    }

    /**
     * The first pass uses inJustDecodeBounds to read only the dimensions. The full decode only
     * happens when downsampling is needed.
     */
    private int compressToFile(File outFile, Uri uri, int width, int height) {
        int res;
        try {
            LogUtils2.info(ReusableStringBuilder.getInstance().append("width->").append(width).append(" height->").append(height).toString());

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            InputStream input = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(input, null, opts);
            // Swaps the target so its orientation matches the image. A 4000x3000 landscape image
            // with target 1080x1920 becomes a target of 1920x1080.
            if ((opts.outHeight > opts.outWidth && height < width)
                    || (opts.outHeight < opts.outWidth && height > width)) {
                int tmp = width;
                width = height;
                height = tmp;
            }
            // The image must exceed the target on both sides. Otherwise the original is kept and
            // the result is 1.
            if (opts.outHeight > height && opts.outWidth > width) {
                // Continuing the example: 3000 / 1080 = 2 and 4000 / 1920 = 2 by integer division,
                // so inSampleSize is 2. The division happens before Math.round, so round has no
                // effect.
                opts.inSampleSize = Math.max(Math.round(opts.outHeight / height), Math.round(opts.outWidth / width));
                // A sample size of 1 would not shrink the image, so the original file is kept
                // instead.
                if (opts.inSampleSize != 1) {
                    opts.inJustDecodeBounds = false;
                    LogUtils2.info(ReusableStringBuilder.getInstance().append("opts.inSampleSize->").append(opts.inSampleSize).toString());

                    input = activity.getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(input, null, opts);
                    if (bitmap == null) {
                        ToastHelper.showLongInfo(activity, ResourceStrings.getString2(R.string.bts_h5_upload_pic_file_error));
                        activity.finish();
                        res = 0;
                    } else {
                        Uri outUri = Uri.fromFile(outFile);
                        OutputStream outputStream = activity.getContentResolver().openOutputStream(outUri);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        LogUtils2.info(ReusableStringBuilder.getInstance().append("outPutFile->").append(outFile.getAbsolutePath())
                                .append(",outPutFile.length->").append(outFile.length()).toString());
                        // An output that is missing or shorter than 100 bytes counts as a failed
                        // write. It is handled like a failed decode: toast, finish and result 0.
                        if (!outFile.exists() || outFile.length() < 100) {
                            ToastHelper.showLongInfo(activity, ResourceStrings.getString2(R.string.bts_h5_upload_pic_file_error));
                            activity.finish();
                            res = 0;
                        } else {
                            res = 2;
                        }
                    }
                } else {
                    res = 1;
                }
            } else {
                res = 1;
            }
        } catch (Exception e) {
            // Any exception, including a null activity or an unreadable URI, is treated as a
            // failure and returns 0.
            LogUtils2.error(e);
            ToastHelper.showLongInfo(activity, ResourceStrings.getString2(R.string.bts_h5_upload_pic_file_error));
            activity.finish();
            res = 0;
        }
        return res;
    }

    /**
     * Returns the same bitmap for 0 degrees. Otherwise it returns a new rotated bitmap and
     * recycles the source only when clearRes is true.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int orientationDegree, boolean clearRes) {
        if (orientationDegree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        matrix.postRotate(orientationDegree);
        Bitmap newBM = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        if (clearRes) {
            bitmap.recycle();
        }
        return newBM;
    }

    /**
     * Decodes the whole file and re-encodes it as JPEG at the given quality before Base64
     * encoding. If the file cannot be decoded, the resulting exception is caught and an empty
     * string is returned.
     */
    private String encodeBase64(String originPath, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(originPath);
        if (quality == 0) {
            quality = 100;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            baos.flush();
            baos.close();
            return Base64.encode(baos.toByteArray());
        } catch (IOException e) {
            LogUtils2.error(e);
        } catch (Exception e) {
            LogUtils2.error(e);
        }
        return "";
    }

    public interface PictureResultCallback {
        void onResult(String path);
        void onCancel();
    }
}
