/*
 * Declares a file download service: init it, set a listener for start, progress, completion and
 * error, start a download by URL, directory and file name, then destroy.
 */
package com.didi.galrotra.framework.api.sidebar;

import android.content.Context;

public interface DownloadApi {

    interface DownloadListener {

        void onStart(String fileId);

        void onProgress(long total, long current);

        void onComplete(String fileId, String filePath);

        void onError(String owner);
    }


    void init(Context context);

    void startDownload(String url, String destFileDir, String destFileName);

    void setDownloadListener(DownloadApi.DownloadListener listener);

    void destroy();
}
