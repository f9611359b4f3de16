/*
 * Uploads recorded audio files one at a time on a background HandlerThread. Callers queue file
 * names with sendUploadFileMessage and finish with sendLastUploadFileMessage, which stops the
 * thread once that file is handled. For each file the worker zips it, deletes the raw file and
 * passes the zip to the alarm service with order id, token, device id, time, location and
 * language. A response with errno 0 deletes the zip and reports success to the listener; any other
 * outcome reports failure and keeps the zip. startUploadThread must run before either send method,
 * since both post to the handler it creates.
 */
package com.didi.sdk.onealarm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.onealarm.net.AlarmResponse;
import com.didi.sdk.onealarm.util.FileUtil;
import com.didi.sdk.onealarm.util.Logger;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.File;
import java.io.IOException;

/**
 * <p>
 * Send the recorded data message to upload file
 */
public class AudioUploader {
    private OneAlarmManager alarmManager;
    private Context context;
    /**
     * Static, so every instance shares the thread and handler; each startUploadThread call
     * replaces them.
     */
    private static HandlerThread uploadThread;
    private static Handler uploadHandler;
    /**
     * The what code marking the final file; ordinary messages keep the default what of 0.
     */
    private static final int UPLOAD_LAST_FILE_MESSAGE = 666;
    private AudioUploadListener listener;

    public AudioUploader(Context context, OneAlarmManager oneAlarm) {
        this.alarmManager = oneAlarm;
        this.context = context;
    }

    /**
     * start upload thread to upload file
     */
    void startUploadThread() {
        uploadThread = new HandlerThread("upload audio thread");
        uploadThread.start();
        uploadHandler = new Handler(uploadThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    String fileName = msg.getData().getString("file");
                    // Runs on the upload thread, so zipping and the service call stay off the
                    // caller's thread.
                    uploadAudio(fileName);

                    if (msg.what == UPLOAD_LAST_FILE_MESSAGE) {
                        // Quitting after the last file discards any messages still queued behind
                        // it.
                        stopUploadThread();
                    }
                }
            }
        };
    }

    void stopUploadThread() {
        uploadThread.quit();
    }

    /**
     * send a message to upload a recording file
     */
    public void sendUploadFileMessage(String fileName) {
        Message msg = Message.obtain();

        Bundle data = new Bundle();
        data.putString("file", fileName);

        msg.setData(data);
        // Messages are handled in order on the single upload thread.
        uploadHandler.sendMessage(msg);
    }

    public void sendLastUploadFileMessage(String fileName) {
        Message msg = Message.obtain();

        Bundle data = new Bundle();
        // With a null name the bundle has no "file" key, so the worker reads null, uploadAudio
        // logs and returns, and the thread still stops.
        if (fileName != null) {
            data.putString("file", fileName);
        }

        msg.setData(data);
        msg.what = UPLOAD_LAST_FILE_MESSAGE;
        uploadHandler.sendMessage(msg);
    }

    /**
     * upload file
     */
    private void uploadAudio(String fileP) {
        if (fileP == null || fileP.equals("")) {
            Logger.log("upload file error. file is null or empty");
            return;
        }


        File audio = new File(fileP);
        if (!audio.exists()) {
            Logger.log("file not found: " + audio.getAbsolutePath());
            return;
        }

        // If zipping fails, the raw recording is left in place.
        final File zipFile = FileUtil.zipFile(audio);
        if (zipFile == null) {
            Logger.log("zip error");
            return;
        } else if (zipFile != null) {
            //remove zipped file
            audio.delete();
        }

        Logger.log("uploadAudio:" + zipFile.getAbsolutePath());

        // Reading the device id needs the phone-state permission, which AlarmEntranceActivity
        // requests before opening recording.
        String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

        // Coordinates stay 0 when the manager has no location.
        float alat = 0, alng = 0;
        GeoPoint location = alarmManager.getLocation();
        if (location != null) {
            alat = (float) location.getLat();
            alng = (float) location.getLon();
        }

        String lang = alarmManager.getLanguage();
        // An empty language is only logged; the upload still goes ahead.
        if (TextUtils.isEmpty(lang)) {
            Log.e("onealarm", "uploadAudio lang is null");
        }
        alarmManager.alarmService.alarmupload(alarmManager.getOid(),
                alarmManager.getToken(), imei, System.currentTimeMillis(), null, alng, alat, zipFile,
                lang, new RpcService.Callback<AlarmResponse>() {
                    @Override
                    public void onSuccess(AlarmResponse resp) {
                        Logger.log("alarmupload" + " " + "onSuccess");
                        Logger.log("alarmResponse:" + (resp != null ? resp.errno + "," + resp.errmsg : null));
                        // Only a non-null response with errno 0 counts as success; in every other
                        // case the zip is kept.
                        if (resp != null && resp.errno == 0 ) {
                            // remove zip file
                            zipFile.delete();
                            if(listener!=null) {
                                listener.onUploadSuccess();
                            }
                        } else {
                            doFail();
                        }


                    }

                    @Override
                    public void onFailure(IOException e) {
                        Logger.log("alarmupload" + " " + "onFail");
                        doFail();
                        e.printStackTrace();
                    }

                    // Shared by both failure paths; the listener may be unset.
                    private void doFail() {
                        if(listener!=null) {
                            listener.onUploadFail();
                        }
                    }
                });
    }

    public void setListener(AudioUploadListener listener) {
        this.listener = listener;
    }

    /**
     * 上传文件的回调处理接口
     */
    public interface AudioUploadListener {
        public void onUploadSuccess();

        public void onUploadFail();
    }
}
