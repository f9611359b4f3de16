/*
 * Uploads a recorded liveness video a fixed delay after recording ends. scheduleUpload checks its
 * inputs and, unless the action is EXIT, posts a task to a main-thread handler. After 2 seconds
 * the task compares the video size with the CaptureInfo limit for the current network. It then
 * either reports a skipped upload or builds AlphaVideoParams and calls upload3. Each path the task
 * takes reports the outcome through RecordReporter and deletes the video file. upload3 turns the
 * params into query and body maps, adds the file under "video" and sends them through the
 * requester built once in the constructor.
 */
package com.didichuxing.diface.biz.bioassay.self.record.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.data.ResultNothing;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.dfbasesdk.utils.NetworkUtils;
import com.didichuxing.diface.biz.bioassay.self.record.report.RecordReporter;
import com.didichuxing.diface.biz.bioassay.self.record.strategy.RecordAction;
import com.didichuxing.diface.biz.guide.M.GuideResult;
import com.didichuxing.diface.utils.FileUtils;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.foundation.net.rpc.http.a.e_2;
import com.didichuxing.foundation.rpc.annotation.h;
import com.didichuxing.foundation.rpc.annotation.j;
import com.didichuxing.foundation.rpc.k;
import com.didichuxing.foundation.rpc.l;
import com.google.gson.Gson;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * Desc : 录像上传
 */

public final class AlphaUploadRecordVideo {

    /**
     * Bound to the main looper, so the delayed task, including the size and network check in
     * shouldUpload, runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final IUploadCaptureRequester requester;

    public AlphaUploadRecordVideo(Context context) {
        this.context = context.getApplicationContext();
        // Built once from the constructor argument and reused by every upload3 call.
        requester = new l(context).a(IUploadCaptureRequester.class, HttpUtils.buildUrl("dd_face_data_burial_capture_push"));
    }

    public void upload3(AlphaVideoParams uploadCaptureParam,
                        final AbsRpcCallback<NewBaseResult<ResultNothing>, ResultNothing> callback) {
        Gson gson = new Gson();
        String content = gson.toJson(uploadCaptureParam);
        Map<String, Object> map = HttpUtils.toQueryParams(content);
        Map<String, Object> reuseExtras = HttpUtils.toBodyParams(content);
        // Fall back to an empty map when toBodyParams gives null, so the video entry can still be
        // added.
        if (reuseExtras == null) {
            reuseExtras = new TreeMap<>();
        }
        // The File object itself goes into the body map under "video", next to the entries derived
        // from the JSON.
        reuseExtras.put("video", uploadCaptureParam.video);
        requester.upload(map, reuseExtras, callback);
    }

    /**
     * 启动上传
     */
    public void scheduleUpload(final GuideResult.Result.CaptureInfo captureInfo,
                               final String sessionId,
                               final String recordVideo, final RecordAction action) {
        // This check and the two returns after it post nothing, report nothing and leave the file
        // on disk.
        if (captureInfo == null
                || TextUtils.isEmpty(sessionId)
                || TextUtils.isEmpty(recordVideo)) {
            return;
        }
        File video = new File(recordVideo);
        if (!video.exists()) {
            return;
        }
        // EXIT recordings are never uploaded or reported.
        if (action == RecordAction.EXIT) {
            return;
        }

        // The delay is 2 * 1000 = 2000 ms. sessionId, recordVideo, captureInfo and action are
        // final, so the task reads the values passed to this call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final File file = new File(recordVideo);
                // A skipped upload is reported as unsuccessful and the file is deleted, the same
                // handling as a failed request.
                if (!shouldUpload(file)) {// 不上传
                    RecordReporter.reportUploadResult(context, action, false);
                    FileUtils.deleteFile(file);

                    LogUtils.logWithTag("xxxx", "ifUpload: false : " );
                    return;
                }

                AlphaVideoParams alphaVideoParams = new AlphaVideoParams();
                alphaVideoParams.sessionId = sessionId;
                alphaVideoParams.video = file;
                // HAVE_FACE_RECORD sends captureAttackType; every other action sends
                // captureDetectType.
                alphaVideoParams.collectVideoType = action == RecordAction.HAVE_FACE_RECORD ?
                        captureInfo.captureAttackType : captureInfo.captureDetectType;
                upload3(alphaVideoParams, new AbsRpcCallback<NewBaseResult<ResultNothing>, ResultNothing>() {

                    @Override
                    protected void onSuccess(ResultNothing data, int errno, String msg) {
                        RecordReporter.reportUploadResult(context, action, true);
                        FileUtils.deleteFile(file);

                        LogUtils.logWithTag("xxxx", "success: code : " + errno
                                + "  msg : " + msg );
                    }

                    @Override
                    protected void onFailed(int errno, String msg) {
                        RecordReporter.reportUploadResult(context, action, false);
                        FileUtils.deleteFile(file);

                        LogUtils.logWithTag("xxxx", "failure: code : " + errno
                                + "  msg : " + msg );
                    }
                });
            }

            /**
             * 是否需要上传视频，
             * 根据网络类型和设置上传设置来决定是否上传
             */
            private boolean shouldUpload(File file) {
                // Integer division truncates, so a 1023-byte file counts as 0 KB.
                long fileSize = file.length() / 1024;// KB
                // The thresholds are scaled by 1024 into KB. With thresholdWifi 5 the limit is
                // 5120 KB, so a 3,145,728-byte file (3072 KB) is uploaded on Wi-Fi. When the
                // device reports neither a Wi-Fi nor a mobile connection, the result is false and
                // nothing is sent.
                return (NetworkUtils.isWifiConnected(context)
                        && fileSize <= (captureInfo.thresholdWifi) * 1024)
                        || (NetworkUtils.isMobileConnected(context) &&
                        fileSize <= (captureInfo.threshold4G) * 1024);
            }
        }, 2 * 1000);

    }

    public interface IUploadCaptureRequester extends k {
        /**
         * Holds the same endpoint name that the constructor passes to HttpUtils.buildUrl.
         */
        String API = "dd_face_data_burial_capture_push";

        @e_2(a = "multipart/form-data")
        @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
        @j(a = com.didichuxing.foundation.net.http.l.class)
        void upload(@h(a = "") Map<String, Object> map,
                    @com.didichuxing.foundation.rpc.annotation.a_2(a = "") Map<String, Object> fileMap,
                    AbsRpcCallback<NewBaseResult<ResultNothing>,
                            ResultNothing> callback);
    }
}
