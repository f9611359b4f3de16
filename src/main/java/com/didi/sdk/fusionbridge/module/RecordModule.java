/*
 * Bridges voice recording and playback between the web page and a speech SDK. startRecord checks
 * the record-audio permission, stops playback, reports an earlier unfinished upload as cancelled,
 * takes a screen wake lock and starts recording; endRecord stops it and drops the lock. The SDK
 * calls back through voiceUploadFinish and voiceLocalFinish, which push a message to the page's
 * JavaScript callback function. The uploadFinished and ready flags together mark a recording that
 * has ended but whose upload is still pending.
 */
package com.didi.sdk.fusionbridge.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.didi.commoninterfacelib.permission.PermissionUtil;
import com.didi.hotpatch.Hack;
import com.didi.kefu.AsrSpeechCallBack;
import com.didi.kefu.KefuSpeechSdk;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.onehybrid.jsbridge.WebViewJavascriptBridge;
import com.didi.passenger.sdk.R;
import com.didi.sdk.developermode.DevModeUtil;
import com.didi.sdk.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordModule extends BaseHybridModule implements AsrSpeechCallBack {

    /**
     * Page function that receives each SDK message as an object with data and handlerName.
     */
    public static final String JAVA_CALL_JS_FN_NAME = "window.didi.bridge._callback";

    private Activity activity;
    private WebViewJavascriptBridge jsBridge;
    private KefuSpeechSdk speechSdk;

    /**
     * uploadFinished is false from startRecord until voiceUploadFinish; ready is false from
     * startRecord until endRecord.
     */
    private boolean uploadFinished = true;
    private boolean ready = true;
    /**
     * Set to empty by startRecord; it is the id sent in the cancel message.
     */
    private String recordId = "";
    private long lastStartTime = 0;

    /**
     * voiceState is either IDLE or PLAYING and is changed under stateLock.
     */
    private static final int IDLE = 0;
    private static final int PLAYING = 1;
    private int voiceState = IDLE;

    private Object stateLock = new Object();

    /**
     * Held while recording so the screen stays bright; released by endRecord, stopVoice or the
     * next startRecord.
     */
    PowerManager.WakeLock wakeLock = null;

    public RecordModule(HybridableContainer container) {
        super(container);
        activity = container.getActivity();
        speechSdk = new KefuSpeechSdk(this, activity);
        jsBridge = container.getWebView().getJavascriptBridge();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @JsInterface("startRecord")
    public void startRecord(JSONObject jsonObject, CallbackFunction callback) {
        // Without the permission on Android M and later, the runtime request is made with code
        // 2001 and the call returns without a callback, so the page has to call again after it is
        // granted. On older versions recording goes ahead.
        if (!PermissionUtil.checkPermissionAllGranted(activity, new String[]{
                Manifest.permission.RECORD_AUDIO
        })) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 2001);
                return;
            }
        }
        resetVoiceState();
        // A previous recording was ended (ready true) but its upload never finished, so the page
        // is sent voiceUploadFinish with err_num 5 and a cancel text before the new recording
        // starts.
        if (!uploadFinished && ready == true) {
            try {
                JSONObject param = new JSONObject();
                param.put("id", recordId);
                param.put("word", "");
                param.put("err_num", "5");
                param.put("err_info", activity.getString(R.string.jsbridge_cancel_last_operation));
                voiceUploadFinish(param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The flags are set only after the cancel check so that check sees the previous
        // recording's state.
        uploadFinished = false;
        ready = false;
        recordId = "";
        lastStartTime = System.currentTimeMillis();
        // A null request skips recording and the callback, though the flags above are already set.
        if (jsonObject != null) {
            if (wakeLock == null) {
                wakeLock = ((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "bright");
                wakeLock.acquire();
            }
            JSONObject params = null;

            try {
                // The SDK gets a copy of the page's parameters, and its url is emptied unless the
                // app runs in the debug environment.
                params = new JSONObject(jsonObject.toString());
                if (DevModeUtil.getDevEnvironment(activity.getApplicationContext()) != DevModeUtil.DevEnvironment.DEBUG) {
                    //上线版本不能使用开发模式
                    params.put("url", "");
                }
            } catch (JSONException e) {
                // If copying fails, params stays null and null is passed to startViewRecord.
                e.printStackTrace();
            }

            if (null != speechSdk) {
                speechSdk.startViewRecord(params);
            }

            Logger.t("speech_asr").d("startRecord event");

            callback.onCallBack(new JSONObject());
        }
    }

    @JsInterface("endRecord")
    public void endRecord(JSONObject jsonObject, CallbackFunction callback) {
        // Marks the recording stopped (ready true) but leaves uploadFinished false until the SDK
        // reports the upload.
        lastStartTime = 0;
        ready = true;
        if (null != speechSdk) {
            speechSdk.stopViewRecord();
        }

        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        Logger.t("speech_asr").d("stopRecord event");

        callback.onCallBack(new JSONObject());
    }

    @JsInterface("playVoice")
    public void playVoice(JSONObject jsonObject, CallbackFunction callback) {
        if (null != speechSdk) {
            speechSdk.palyVoice(jsonObject);
        }
        synchronized (stateLock) {
            voiceState = PLAYING;
        }
        callback.onCallBack(new JSONObject());
    }

    @JsInterface("stopVoice")
    public void stopVoice(JSONObject jsonObject, CallbackFunction callback) {
        resetVoiceState();

        callback.onCallBack(new JSONObject());
    }

    /**
     * Releases the wake lock as well as stopping playback, so stopVoice during a recording also
     * lets the screen dim.
     */
    private void resetVoiceState() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

        if (null != speechSdk) {
            speechSdk.stopPlayVoice();
        }

        synchronized (stateLock) {
            if (voiceState != IDLE) {
                voiceState = IDLE;
            }
        }
    }

    @Override
    public void voiceUploadFinish(JSONObject jsonObject) {
        JSONObject jsMessage = new JSONObject();
        try {
            jsMessage.put("data", jsonObject.toString());
            jsMessage.put("handlerName", "voiceUploadFinish");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uploadFinished = true;
        Logger.t("speech_asr").d("upload finish：" + jsMessage.toString());
        jsBridge.executeCallJS("javascript:" + JAVA_CALL_JS_FN_NAME + "(" + jsMessage.toString() + ")");
    }

    @Override
    public void voiceLocalFinish(JSONObject jsonObject) {
        JSONObject jsMessage = new JSONObject();
        try {
            jsMessage.put("data", jsonObject.toString());
            jsMessage.put("handlerName", "voiceLocalFinish");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.t("speech_asr").d("local finish：" + jsMessage.toString());
        jsBridge.executeCallJS("javascript:" + JAVA_CALL_JS_FN_NAME + "(" + jsMessage.toString() + ")");
    }

    @Override
    public void getPartialResults(String voiceValue) {
    }
}
