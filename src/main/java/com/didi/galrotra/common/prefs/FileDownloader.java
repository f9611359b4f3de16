/*
 * Downloads a URL on a shared worker pool and hands a successful response body to a callback as a
 * buffered stream. Each instance owns its own HTTP client, while the executor and thread counter
 * are static and shared by all instances. download queues a task that enqueues an asynchronous
 * call. The callback fires only for a successful response with a body, and the body is closed as
 * soon as the callback returns.
 */
package com.didi.galrotra.common.prefs;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.LogUtils2;

import fensalia.Call;
import fensalia.Callback;
import fensalia.FensaLiaClient;
import fensalia.Request;
import fensalia.Response;
import fensalia.ResponseBody;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okio.BufferedSource;

public class FileDownloader {
    private static final String TAG_PREFIX = "BtsFileDownloader#";

    private static int threadCounter = 1;
    /**
     * Two core threads feed a 100-slot queue. Extra threads, up to 4, start only once 100 tasks
     * are waiting; if those are busy too, the oldest queued download is dropped without notice.
     * Idle extra threads end after 100 ms.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 4, 100,
            TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(100), new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            // Threads are named "BtsFileDownloader#1", "BtsFileDownloader#2" and so on; the log
            // tag is the prefix without its trailing "#".
            String tag = TAG_PREFIX + threadCounter++;
            LogUtils2.debug(TAG_PREFIX.substring(0, TAG_PREFIX.length() - 1), "newThread:" + tag);
            return new Thread(r, tag);
        }
    }, new ThreadPoolExecutor.DiscardOldestPolicy());

    private FensaLiaClient httpClient = new FensaLiaClient();

    public FileDownloader() {

    }

    public void download(final String url, final DownloadCallback callback) {
        // A null or empty url is ignored and the callback is never called.
        if (!TextUtils.isEmpty(url)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Request request = new Request.Builder().url(url).build();
                    httpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtils2.exception(e);
                            if (FwEnvironment.debugEnabled) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response != null && response.isSuccessful()) {
                                ResponseBody body = response.body();
                                if (body != null) {
                                    BufferedSource source = body.source();
                                    LogUtils2.debug("xyz, 下载成功, response message: " + response.message() + " url: " + url);
                                    if (callback != null) {
                                        // The stream must be read fully inside onStreamReady,
                                        // because the body is closed right after it returns.
                                        callback.onStreamReady(new BufferedInputStream(source.inputStream()));
                                    }
                                    try {
                                        body.close();
                                    } catch (Exception e1) {
                                        LogUtils2.exception(e1);
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    public interface DownloadCallback {
        /**
         * 在下载线程执行回调方法，注意在此方法内不要做耗时操作
         *
         * @param in 正在下载的文件对应的IO流
         */
        void onStreamReady(InputStream in);
    }

    public void stopDownload() {
        if (executor != null) {
            LogUtils2.debug(TAG_PREFIX.substring(0, TAG_PREFIX.length() - 1), "stopDownload...");
        }
    }
}
