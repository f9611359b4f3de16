/*
 * Uploads a recorded audio file with its record's metadata through an RPC service built for the
 * configured upload URL. A failed upload is retried up to the context's retry count, and the final
 * outcome is reported to one listener on the main thread. update must supply an AudioRecordContext
 * before upload does anything; without one, or without an upload URL, the record is left
 * untouched. A missing file also removes the record through AudioCacheManager, with no listener
 * call.
 */
package com.didi.sdk.audiorecorder.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.sdk.audiorecorder.AudioRecordContext;
import com.didi.sdk.audiorecorder.model.RecordResult;
import com.didi.sdk.audiorecorder.model.UploadResponse;
import com.didi.sdk.audiorecorder.net.UploadAudioService;
import com.didi.sdk.audiorecorder.utils.LogUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录音文件上传
 * 上传成功的记录从缓存中删除（连同文件），失败的记录保留，下次 resumeUploadTasks 时再传
 */
public class AudioUploader {

    /**
     * Told of each record's upload, on the main thread. onFail gets the server's errno, or -1 when
     * the server could not be reached.
     */
    public interface UploadListener {
        void onSuccess(RecordResult result);

        void onFail(RecordResult result, int errno, Throwable throwable);
    }

    private final Context appContext;
    private final AudioCacheManager cacheManager;
    /**
     * Listener calls are posted through this handler so they run on the main thread, whatever
     * thread the RPC callback arrives on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced by update. Each attempt reads it once into a local, so a single attempt uses one
     * context throughout.
     */
    private AudioRecordContext recordContext;
    private UploadListener uploadListener;

    public AudioUploader(Context context, AudioCacheManager cacheManager) {
        this.appContext = context.getApplicationContext();
        this.cacheManager = cacheManager;
    }

    public void update(AudioRecordContext recordContext) {
        this.recordContext = recordContext;
    }

    public void setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public void upload(RecordResult record) {
        upload(record, 0);
    }

    private void upload(final RecordResult record, final int attempt) {
        final AudioRecordContext context = recordContext;
        if (context == null || TextUtils.isEmpty(context.getUploadUrl())) {
            LogUtil.log("AudioUploader no upload url, record kept: " + record);
            return;
        }
        File file = new File(record.getAudioFilePath());
        // A record whose file is gone can never be uploaded, so it is dropped from the cache
        // silently.
        if (!file.exists()) {
            cacheManager.removeRecord(record);
            return;
        }
        UploadAudioService service;
        try {
            // A new service is built on every attempt, retries included. If building it throws,
            // the attempt only logs and returns, with no retry and no listener call.
            service = new RpcServiceFactory(appContext).newRpcService(UploadAudioService.class, context.getUploadUrl());
        } catch (Exception e) {
            LogUtil.log("AudioUploader can't create the upload service", e);
            return;
        }
        // Times are formatted in the device's default time zone; the locale only affects how
        // digits and symbols are written.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String start = format.format(new Date(record.getStartRecordTime()));
        String end = format.format(new Date(record.getEndRecordTime()));
        // Duration in milliseconds, clamped at 0 when the end comes before the start. For example,
        // start 1000 and end 61000 give 60000, while start 10000 and end 4000 give 0.
        long length = Math.max(0, record.getEndRecordTime() - record.getStartRecordTime());
        RpcService.Callback<UploadResponse> callback = new RpcService.Callback<UploadResponse>() {
            @Override
            public void onSuccess(UploadResponse response) {
                // Only errno 0 counts as success. A null body is reported with errno -1, the same
                // as a network failure.
                if (response != null && response.errno == 0) {
                    LogUtil.log("AudioUploader uploaded " + record.getAudioFilePath());
                    // Removed before the listener is notified, so the listener sees the record
                    // already gone from the cache.
                    cacheManager.removeRecord(record);
                    notifySuccess(record);
                } else {
                    fail(record, attempt, response != null ? response.errno : -1, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                fail(record, attempt, -1, e);
            }
        };
        // The driver call sends no language; the passenger call adds context.getLanguage() before
        // the caller.
        if (context.getClientType() == AudioRecordContext.ClientType.DRIVDER) {
            service.driverUpload(context.getUserToken(), record.getOrderIds(), context.getUtcOffsetInMinutes(), file,
                    file.length(), length, start, end, context.getCaller(), record.getBusinessId(),
                    context.getExtraJson(), "", callback);
        } else {
            service.passengerUpload(context.getUserToken(), record.getOrderIds(), context.getUtcOffsetInMinutes(), file,
                    file.length(), length, start, end, context.getLanguage(), context.getCaller(),
                    record.getBusinessId(), context.getExtraJson(), "", callback);
        }
    }

    private void fail(RecordResult record, int attempt, final int errno, final Throwable throwable) {
        AudioRecordContext context = recordContext;
        // attempt counts from 0, so the total number of tries equals the max retry count. With a
        // count of 3, attempts 0, 1 and 2 run, and the third failure is reported. A count of 0 or
        // 1, or a null context, means no retry.
        if (context != null && attempt + 1 < context.getMaxUploadRetryCount()) {
            // The retry starts at once, with no delay, on whatever thread delivered the failure.
            upload(record, attempt + 1);
            return;
        }
        LogUtil.log("AudioUploader failed, record kept: " + record + " errno=" + errno);
        final RecordResult failed = record;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener field is read when the runnable runs, so a listener set or cleared
                // in the meantime decides who is called.
                if (uploadListener != null) {
                    uploadListener.onFail(failed, errno, throwable);
                }
            }
        });
    }

    private void notifySuccess(final RecordResult record) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uploadListener != null) {
                    uploadListener.onSuccess(record);
                }
            }
        });
    }
}
