/*
 * Stand-in for the customer-service speech SDK (com.didi.kefu): no microphone is used here. A
 * recording that is started and stopped ends as an empty local recording (voiceLocalFinish with
 * its id and length 0), which is not uploaded (voiceUploadFinish says so); playing does nothing.
 */
package com.didi.kefu;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class KefuSpeechSdk {

    private final AsrSpeechCallBack callBack;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String recordId;

    public KefuSpeechSdk(AsrSpeechCallBack callBack, Activity activity) {
        this.callBack = callBack;
    }

    public void startViewRecord(JSONObject params) {
        recordId = "local-" + System.currentTimeMillis();
    }

    public void stopViewRecord() {
        if (recordId == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("recordId", recordId);
            result.put("duration", 0);
            result.put("uploaded", false);
        } catch (JSONException ignored) {
            // the keys are fixed
        }
        recordId = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.voiceLocalFinish(result);
                callBack.voiceUploadFinish(result);
            }
        });
    }

    public void palyVoice(JSONObject params) {
    }

    public void stopPlayVoice() {
    }
}
