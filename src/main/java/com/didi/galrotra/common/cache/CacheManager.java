/*
 * Caches downloaded files on disk, keyed by URL, by pairing a DiskCache (a DiskLruCacheStore) with
 * a FileDownloader. isCached and getCachePath only look up the store. fetch and fetchAndStore
 * start a download, and in the download callback they write the stream to the store and hand it to
 * the caller's callback, in different orders and on different threads. openStream serves a cached
 * file, or on a miss starts a background fetch and returns null. cancelAll stops the downloader.
 */
package com.didi.galrotra.common.cache;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.prefs.FileDownloader;
import com.didi.galrotra.common.utils.BtsFileUtils;
import com.didi.sdk.util.UiThreadHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CacheManager {

    private DiskCache diskCache;
    private FileDownloader downloader;

    /**
     * Uses the cache directory name "bts".
     */
    public CacheManager(@NonNull Context context, long maxSizeBytes) {
        this(context, maxSizeBytes, "bts");
    }

    /**
     * A maxSizeBytes of zero or less falls back to DiskLruCacheStore.DEFAULT_MAX_SIZE, so passing
     * 0 gives a 50 MiB cache.
     */
    public CacheManager(@NonNull Context context, long maxSizeBytes, String cacheDirName) {
        File cacheDir = BtsFileUtils.getCacheDir(context, cacheDirName);
        if (maxSizeBytes <= 0) {
            maxSizeBytes = DiskLruCacheStore.DEFAULT_MAX_SIZE;
        }
        diskCache = new DiskLruCacheStore(cacheDir, maxSizeBytes);
        downloader = new FileDownloader();
    }

    /**
     * True only when the store has an entry for the URL and the file it maps to exists on disk.
     */
    public boolean isCached(@NonNull String url) {
        File file = diskCache.getFile(url);
        return file != null && file.exists();
    }

    @Nullable
    public String getCachePath(@NonNull String url) {
        String cachePath = null;
        File file = diskCache.getFile(url);
        if (file != null && file.exists()) {
            cachePath = file.getAbsolutePath();
        }
        return cachePath;
    }

    /**
     * The stream is written to the cache before the callback runs, and the callback is posted to
     * the UI thread. A null stream from the downloader is ignored, so cb is never called in that
     * case.
     */
    public void fetch(@NonNull final String url, @Nullable final StreamCallback cb) {
        downloader.download(url, new FileDownloader.DownloadCallback() {
            @Override
            public void onStreamReady(final InputStream stream) {
                if (stream != null) {
                    try {
                        // put reads the stream to its end and closes it through its Okio source.
                        diskCache.put(url, stream);
                        if (cb != null) {
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    cb.onStreamReady(stream);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed here whether or not storing succeeded, without
                        // waiting for the posted callback to run.
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Unlike fetch, the callback runs first and directly on the downloader's callback thread, and
     * the stream is written to the cache only when store is true.
     */
    public void fetchAndStore(@NonNull final String url, @Nullable final StreamCallback cb,
                              final boolean store) {
        downloader.download(url, new FileDownloader.DownloadCallback() {
            @Override
            public void onStreamReady(final InputStream stream) {
                if (stream != null) {
                    try {
                        if (cb != null) {
                            cb.onStreamReady(stream);
                        }
                        if (store) {
                            diskCache.put(url, stream);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * On a cache miss this starts fetch with no callback and returns null right away, so a caller
     * has to call again once the download has been stored. On a hit, the caller owns the returned
     * stream and must close it.
     */
    @Nullable
    public synchronized InputStream openStream(String url) {
        File file = diskCache.getFile(url);
        if (file == null || !file.exists()) {
            fetch(url, null);
        } else {
            try {
                return new BufferedInputStream(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Only the downloader is stopped, and entries already in the disk cache stay where they are.
     */
    public void cancelAll() {
        downloader.stopDownload();
    }

    public interface StreamCallback {
        void onStreamReady(InputStream inputStream);
    }
}
