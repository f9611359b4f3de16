/*
 * Stand-in for the face SDK's appeal example holder (com.didichuxing.diface.biz.appeal.upload.AppealExampleManager2):
 * nothing is downloaded; the example photo is a plain placeholder picture written to the temp folder (or the
 * path that a test sets).
 */
package com.didichuxing.diface.biz.appeal.upload;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppealExampleManager2 {
    private static final AppealExampleManager2 INSTANCE = new AppealExampleManager2();

    public interface IPhotoDownloadListener {
        void onResult(boolean success);
    }

    private volatile String photoPath;

    public static AppealExampleManager2 getInstance() {
        return INSTANCE;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void downloadPhoto(IPhotoDownloadListener listener) {
        boolean ok = false;
        try {
            File file = new File(System.getProperty("java.io.tmpdir"), "diface_appeal_example.jpg");
            Bitmap bitmap = Bitmap.createBitmap(360, 480, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.LTGRAY);
            try (FileOutputStream out = new FileOutputStream(file)) {
                ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            if (ok) {
                photoPath = file.getAbsolutePath();
            }
        } catch (IOException e) {
            ok = false;
        }
        if (listener != null) {
            listener.onResult(ok);
        }
    }
}
