/*
 * Stand-in for the video alarm SDK's picture chooser (com.didi.saga.videoalarm.media.image.ChooseResultNotifier):
 * chooseImage opens the module's picker screen (ChooseVideoEmptyActivity, action 1: the gallery) and the chosen
 * picture's path (or "" for none) comes back through the callback.
 */
package com.didi.saga.videoalarm.media.image;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

public class ChooseResultNotifier {

    public interface ResultCallback {
        void onResult(String path);
    }

    private static ResultCallback callback;

    public static ResultCallback getCallback() {
        return callback;
    }

    public static void chooseImage(Activity activity, JSONObject params, final ImageHelper.ImageCallback imageCallback) {
        callback = new ResultCallback() {
            @Override
            public void onResult(String path) {
                callback = null;
                if (imageCallback != null) {
                    imageCallback.onImage(path != null ? path : "");
                }
            }
        };
        int action = params != null && "camera".equals(params.optString("source")) ? 2 : 1;
        activity.startActivity(new Intent().setClassName(activity, "com.didi.saga.videoalarm.media.ChooseVideoEmptyActivity")
                .putExtra("action", action));
    }
}
