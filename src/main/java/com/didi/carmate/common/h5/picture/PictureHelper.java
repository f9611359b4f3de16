/*
 * Process-wide singleton for the crop flow. getPath lazily builds one cache-file path, shared by
 * all callers until release clears it. pickImage opens the gallery, and onCropped returns a path
 * to the opener and closes the crop page. Call release after a crop so that the next getPath makes
 * a fresh file name.
 */
package com.didi.carmate.common.h5.picture;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.didi.galrotra.framework.AppContext;

import java.io.File;

/**
 * 图片选取与裁剪流程：裁剪页把结果写到 {@link #getPath()}，再由 {@link #onCropped} 把路径交回打开裁剪页的页面
 * （结果码 RESULT_OK，路径在 "path" 中）。
 */
public final class PictureHelper {

    /** 裁剪结果中图片路径的 key */
    public static final String EXTRA_PATH = "path";

    private static final PictureHelper INSTANCE = new PictureHelper();

    private String path;

    private PictureHelper() {
    }

    public static PictureHelper getInstance() {
        return INSTANCE;
    }

    /** 裁剪结果的保存路径（应用缓存目录下） */
    public synchronized String getPath() {
        // Created under the object lock, so concurrent callers share one name of the form
        // bts_crop_ plus current millis plus .jpg in the cache dir. The name stays fixed until
        // release.
        if (path == null) {
            path = new File(AppContext.getAppContext().getCacheDir(), "bts_crop_" + System.currentTimeMillis() + ".jpg")
                    .getAbsolutePath();
        }
        return path;
    }

    /** 重新从相册选择图片 */
    public void pickImage(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The picker starts only if some app can handle it; otherwise the call does nothing. It
        // uses startActivity, so no result comes back to this activity.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /** 裁剪完成：把路径交回并关闭裁剪页 */
    public void onCropped(final Activity activity, final String croppedPath) {
        if (activity == null) {
            return;
        }
        // The result and finish are posted to the UI thread, so onCropped may be called from a
        // worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra(EXTRA_PATH, croppedPath);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });
    }

    /** 一次裁剪结束，下次使用新的保存路径 */
    public synchronized void release() {
        path = null;
    }
}
