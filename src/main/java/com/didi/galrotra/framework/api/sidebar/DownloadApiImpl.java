/*
 * Adapts the host's FileDownloader to DownloadApi. The constructor creates the downloader, and
 * init and startDownload forward to it. setDownloadListener wraps the caller's listener in an
 * IDownloadListener. destroy tears the downloader down and drops the reference, after which every
 * method does nothing.
 */
package com.didi.galrotra.framework.api.sidebar;

import android.content.Context;

import com.didi.sdk.sidebar.setup.manager.FileDownloader;
import com.didi.sdk.sidebar.setup.manager.IDownloadListener;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(DownloadApi.class)
public class DownloadApiImpl implements DownloadApi {

    private FileDownloader downloader;

    public DownloadApiImpl() {
        downloader = new FileDownloader();
    }

    @Override
    public void init(Context context) {
        if (downloader != null) {
            downloader.initDownloader(context);
        }
    }

    @Override
    public void startDownload(String url, String destFileDir, String destFileName) {
        if (downloader != null) {
            downloader.startDownloadFile(url, destFileDir, destFileName);
        }
    }

    @Override
    public void setDownloadListener(final DownloadListener listener) {
        if (downloader != null) {
            // Each call installs a new wrapper that calls the given listener directly, so the
            // listener must be non-null, and events reach it only after this call.
            downloader.setOnDownloadListener(new IDownloadListener() {
                @Override
                public void onStart(String fileId) {
                    listener.onStart(fileId);
                }

                @Override
                public void onProgress(long total, long current) {
                    listener.onProgress(total, current);
                }

                @Override
                public void onComplete(String fileId, String filePath) {
                    listener.onComplete(fileId, filePath);
                }

                @Override
                public void onError(String owner) {
                    listener.onError(owner);
                }

                @Override
                public boolean isDownloading() {
                    return false;
                }
            });
        }
    }

    @Override
    public void destroy() {
        if (downloader != null) {
            downloader.destroyDownloader();
            // Clearing the field is what turns later calls into no-ops instead of reaching a
            // destroyed downloader.
            downloader = null;
        }
    }
}
