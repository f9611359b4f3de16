/*
 * Captures the activity's decor view synchronously into a bitmap and writes it as full-quality
 * JPEG to a new file from CommonUtil.createTakePictureFile. It then hands the file uri to its own
 * nested callback. The callback runs once per call, on the calling thread, with null when the view
 * has no size yet or writing fails.
 */
package com.didi.sdk.keyreport.media.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.didi.sdk.keyreport.tools.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏：把页面当前显示的内容存成 JPEG（缓存目录 report_image/ 下），截不到时回调空
 */
public class ScreenShotService {

    public interface ScreenshotCallback {
        void onScreenshotTaken(Uri path);
    }

    private final Activity activity;

    public ScreenShotService(Activity activity) {
        this.activity = activity;
    }

    public void takeScreenshot(ScreenshotCallback callback) {
        View view = activity.getWindow().getDecorView();
        Uri uri = null;
        // A view that is not laid out yet has zero width or height, which Bitmap.createBitmap
        // rejects, so the capture is skipped and null is reported.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File file = CommonUtil.createTakePictureFile(activity);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                uri = Uri.fromFile(file);
            } catch (IOException ignored) {
                // 截不到：回调空
            } finally {
                // The bitmap is freed on success and on failure alike, once the file is written or
                // given up.
                bitmap.recycle();
            }
        }
        callback.onScreenshotTaken(uri);
    }
}
