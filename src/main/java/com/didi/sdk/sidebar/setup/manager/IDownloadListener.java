package com.didi.sdk.sidebar.setup.manager;

/**
 * Told how a FileDownloader download goes; the calls come on the main thread.
 */
public interface IDownloadListener {

    void onStart(String fileId);

    void onProgress(long total, long current);

    void onComplete(String fileId, String filePath);

    void onError(String owner);

    boolean isDownloading();
}
