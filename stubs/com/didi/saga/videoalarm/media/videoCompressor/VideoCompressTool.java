/*
 * Stand-in for the video alarm SDK's video chooser and compressor
 * (com.didi.saga.videoalarm.media.videoCompressor.VideoCompressTool). chooseVideo opens the module's picker screen
 * (ChooseVideoEmptyActivity, action 5); the picked or recorded video is handed to the page as it is (there is no
 * codec here, so nothing is compressed: duration 0, no cover picture); a cancel ends with onFail.
 */
package com.didi.saga.videoalarm.media.videoCompressor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.saga.videoalarm.api.CompressCallback;

import java.io.File;

import org.json.JSONObject;

public class VideoCompressTool {
    private static CompressCallback pending;

    public static void chooseVideo(Activity activity, JSONObject params, CompressCallback callback) {
        pending = callback;
        if (callback != null) {
            callback.onStart();
        }
        Intent intent = new Intent().setClassName(activity, "com.didi.saga.videoalarm.media.ChooseVideoEmptyActivity")
                .putExtra("action", 5);
        activity.startActivity(intent);
    }

    public static void onVideoChosen(Context context, String path) {
        deliver(path);
    }

    public static void onVideoRecorded(File file) {
        deliver(file != null ? file.getAbsolutePath() : null);
    }

    public static void onVideoPicked(String path) {
        deliver(path);
    }

    public static void onPickCancelled() {
        fail();
    }

    public static void onChooseCancelled() {
        fail();
    }

    private static void deliver(String path) {
        CompressCallback cb = pending;
        pending = null;
        if (cb == null) {
            return;
        }
        if (path == null || !new File(path).exists()) {
            cb.onFail();
        } else {
            cb.onProgress(1f);
            cb.onSuccess(path, 0, "");
        }
    }

    private static void fail() {
        CompressCallback cb = pending;
        pending = null;
        if (cb != null) {
            cb.onFail();
        }
    }
}
