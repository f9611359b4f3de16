/*
 * Entry point for trip audio recording, kept as one shared instance. init builds the cache and
 * uploader once from the application context; setBusinessAlias picks the registered
 * AudioRecordContext and passes it to the cache, the uploader and the logger; the record calls
 * then drive a single AudioRecorder. Each finished segment file passes through FileConsumer, which
 * turns it into a RecordResult, saves it once the cache has loaded, and uploads it. Every method
 * that calls checkInit throws until init has run.
 */
package com.didi.sdk.audiorecorder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.didi.sdk.audiorecorder.helper.AudioCacheManager;
import com.didi.sdk.audiorecorder.helper.AudioCacheManagerImpl;
import com.didi.sdk.audiorecorder.helper.AudioUploader;
import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;
import com.didi.sdk.audiorecorder.helper.recorder.module.Supporter;
import com.didi.sdk.audiorecorder.model.RecordResult;
import com.didi.sdk.audiorecorder.utils.LogUtil;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.File;
import java.util.List;

/**
 * 行程录音入口
 * 业务方先 init，再用 setBusinessAlias 选出自己注册的 AudioRecordContext（@ServiceProvider 的 alias），
 * 之后 startRecord / pauseRecord / resumeRecord / stopRecord。录好的每段文件存入缓存（AudioCacheManager）
 * 并上传（AudioUploader），上传成功后删除；没传成功的由 resumeUploadTasks 续传。
 */
public class AudioRecordManager {

    private static final AudioRecordManager INSTANCE = new AudioRecordManager();

    private Context appContext;
    private AudioCacheManagerImpl cacheManager;
    private AudioUploader uploader;
    private AudioRecordContext recordContext;
    private AudioRecorder recorder;
    private AudioRecorder.RecordListener recordListener;
    private AudioRecorder.OnErrorListener errorListener;

    private AudioRecordManager() {
    }

    public static AudioRecordManager get() {
        return INSTANCE;
    }

    /**
     * Only the first call does anything; a later call with another context is ignored, because
     * appContext is already set. The application context is kept rather than the caller's, so no
     * activity is held.
     */
    public synchronized void init(Context context) {
        if (appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
        cacheManager = new AudioCacheManagerImpl(appContext);
        uploader = new AudioUploader(appContext, cacheManager);
    }

    /**
     * Picks the AudioRecordContext registered under this alias; recording and uploads use it from
     * now on. An alias nobody registered leaves the current context.
     */
    public synchronized void setBusinessAlias(String alias) {
        checkInit();
        // The first provider whose alias matches wins. A context with no logger keeps the logger
        // that was set before.
        for (AudioRecordContext context : ServiceLoader.load(AudioRecordContext.class)) {
            ServiceProvider provider = context.getClass().getAnnotation(ServiceProvider.class);
            if (provider != null && TextUtils.equals(provider.alias(), alias)) {
                recordContext = context;
                if (context.getLogger() != null) {
                    LogUtil.setLogger(context.getLogger());
                }
                cacheManager.update(context);
                uploader.update(context);
                return;
            }
        }
        LogUtil.log("AudioRecordManager no AudioRecordContext under alias " + alias);
    }

    /**
     * The listener is stored so that a recorder built later by startRecord gets it too; a recorder
     * that already exists gets it at once.
     */
    public void setOnErrorListener(AudioRecorder.OnErrorListener listener) {
        errorListener = listener;
        if (recorder != null) {
            recorder.setOnErrorListener(listener);
        }
    }

    public void setRecordListener(AudioRecorder.RecordListener listener) {
        recordListener = listener;
        if (recorder != null) {
            recorder.setRecordListener(listener);
        }
    }

    public void setUploadListener(AudioUploader.UploadListener listener) {
        checkInit();
        uploader.setUploadListener(listener);
    }

    /**
     * Uploads again the records of the current business that an earlier run could not upload.
     */
    public void resumeUploadTasks() {
        checkInit();
        cacheManager.loadAllRecord(new AudioCacheManager.LoadCallback() {
            @Override
            public void onLoadFinish(List<RecordResult> records) {
                // recordContext is read when loading finishes, not when the call is made. With no
                // context set, nothing is uploaded. Only records matching both the business id and
                // the client type are sent.
                AudioRecordContext context = recordContext;
                if (context == null) {
                    return;
                }
                for (RecordResult record : records) {
                    if (TextUtils.equals(record.getBusinessId(), context.getBusinessId())
                            && record.getClientType() == context.getClientType()) {
                        uploader.upload(record);
                    }
                }
            }
        });
    }

    public synchronized void startRecord() {
        checkInit();
        if (recordContext == null) {
            LogUtil.log("AudioRecordManager startRecord without a business context");
            return;
        }
        // The recorder is built once per session with the context current at that time. A later
        // setBusinessAlias does not reach it until stopRecord clears it.
        if (recorder == null) {
            // The requested segment length is clamped to the range MIN to MAX. A value above MAX
            // becomes MAX, and one below MIN becomes MIN.
            int segment = Math.max(AudioRecordContext.AudioSegmentDuration.MIN,
                    Math.min(AudioRecordContext.AudioSegmentDuration.MAX, recordContext.getAudioSegmentDuration()));
            recorder = new AudioRecorder(new FileConsumer(recordContext), segment);
            recorder.setRecordListener(recordListener);
            recorder.setOnErrorListener(errorListener);
        }
        // the cache is loaded before files are handed to it
        cacheManager.loadAllRecord(null);
        recorder.start();
    }

    /**
     * Pause and resume do nothing before startRecord or after stopRecord.
     */
    public synchronized void pauseRecord() {
        if (recorder != null) {
            recorder.pause();
        }
    }

    public synchronized void resumeRecord() {
        if (recorder != null) {
            recorder.resume();
        }
    }

    public synchronized void stopRecord() {
        if (recorder != null) {
            recorder.stop();
            // Dropping the recorder makes the next startRecord build a new one with the current
            // context, listeners and segment length.
            recorder = null;
        }
    }

    public synchronized boolean isRecording() {
        return recorder != null && recorder.isRecording();
    }

    private void checkInit() {
        if (appContext == null) {
            throw new IllegalStateException("AudioRecordManager.init(Context) not called");
        }
    }

    /**
     * Each finished file becomes a record of the context's order and business: kept in the cache,
     * then uploaded.
     */
    private class FileConsumer implements Supporter.FileConsumer {

        private final AudioRecordContext context;
        /**
         * Set when a temporary file is created. It stays 0 until then, and onFileFeed falls back
         * to the file's modification time in that case.
         */
        private long fileStart;

        FileConsumer(AudioRecordContext context) {
            this.context = context;
        }

        @Override
        public void onTmpFileCreated(File file) {
            fileStart = System.currentTimeMillis();
        }

        @Override
        public void onFileFeed(File file) {
            // The end time is taken when the file is handed over, not when its recording stopped.
            final RecordResult record = new RecordResult();
            record.setStartRecordTime(fileStart > 0 ? fileStart : file.lastModified());
            record.setEndRecordTime(System.currentTimeMillis());
            record.setAudioFilePath(file.getAbsolutePath());
            record.setOrderIds(context.getOrderIds());
            record.setBusinessId(context.getBusinessId());
            record.setClientType(context.getClientType());
            // cache writes and uploads start from the main thread, as the cache's callers do
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The save and the upload run inside the load callback, so the cache has
                    // loaded before the record is added. The record is uploaded only after it has
                    // been saved.
                    cacheManager.loadAllRecord(new AudioCacheManager.LoadCallback() {
                        @Override
                        public void onLoadFinish(List<RecordResult> records) {
                            cacheManager.saveRecord(record);
                            uploader.upload(record);
                        }
                    });
                }
            });
        }

        @NonNull
        @Override
        public File getCacheDir() {
            // A null or empty directory from the context falls back to audio_record under the
            // app's files directory.
            String dir = context.getAudioCacheDir();
            return !TextUtils.isEmpty(dir) ? new File(dir) : new File(appContext.getFilesDir(), "audio_record");
        }
    }
}
