/*
 * Stand-in for the video alarm SDK's picture helper (com.didi.saga.videoalarm.media.image.ImageHelper): turns the
 * camera's or the gallery's answer into the picture's path and hands it to the pending chooser callback.
 */
package com.didi.saga.videoalarm.media.image;

import android.app.Activity;
import android.content.Intent;

import com.didi.saga.videoalarm.media.videoCompressor.VideoPathResolver;

import java.io.File;

public class ImageHelper {
    public interface ImageCallback {
        void onImage(String image);
    }

    private final Activity activity;

    public ImageHelper(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** 104: the camera wrote imageFile; 103: the gallery answered a picture uri. */
    public void handleResult(int requestCode, int resultCode, Intent data, File imageFile) {
        String path = "";
        if (requestCode == 104 && imageFile != null && imageFile.exists()) {
            path = imageFile.getAbsolutePath();
        } else if (data != null && data.getData() != null) {
            String resolved = VideoPathResolver.getPath(activity, data.getData());
            path = resolved != null ? resolved : "";
        }
        ChooseResultNotifier.ResultCallback callback = ChooseResultNotifier.getCallback();
        if (callback != null) {
            callback.onResult(path);
        }
    }
}
