/*
 * Downloads a url to a file on a new thread per call and reports through IDownloadListener on the
 * main looper. startDownloadFile resolves the target, putting a null or relative folder under the
 * files folder when initDownloader was given a context, then download streams the body and posts
 * start, progress per chunk, and completion or error. Every report goes through post, which drops
 * it once destroyDownloader has set destroyed; the same flag stops a running copy and deletes the
 * partial file. initDownloader must come before startDownloadFile for relative folders to resolve.
 */
package com.didi.sdk.sidebar.setup.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file at a time into a folder (under the app's files folder when the folder given is
 * relative), on a worker thread; the listener is told on the main thread. The file id is the file's
 * name; an error names the url.
 */
public class FileDownloader {

    /**
     * Bound to the main looper, so listener calls run on the main thread whichever thread posts
     * them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * Read inside each posted runnable, so a listener cleared later is seen as null when the
     * runnable runs.
     */
    private volatile IDownloadListener listener;
    /**
     * Set once and never reset, so a destroyed downloader stays silent and any later download ends
     * at once.
     */
    private volatile boolean destroyed;

    public void initDownloader(Context context) {
        // The application context is kept so a short-lived activity passed in is not held.
        this.context = context != null ? context.getApplicationContext() : null;
    }

    public void setOnDownloadListener(IDownloadListener listener) {
        this.listener = listener;
    }

    public void startDownloadFile(final String url, final String destFileDir, final String destFileName) {
        // A missing url or file name fails without starting a thread; onError then gets the url,
        // which may be null.
        if (url == null || destFileName == null) {
            post(() -> {
                if (listener != null) {
                    listener.onError(url);
                }
            });
            return;
        }
        File dir = destFileDir == null ? null : new File(destFileDir);
        if ((dir == null || !dir.isAbsolute()) && context != null) {
            // Folder "apk" becomes filesDir/apk, and null becomes filesDir itself; an absolute
            // folder is used as it is, and without a context a relative one stays relative.
            dir = destFileDir == null ? context.getFilesDir() : new File(context.getFilesDir(), destFileDir);
        }
        final File target = new File(dir, destFileName);
        // Each call starts its own thread; parallel downloads share one listener and the destroyed
        // flag.
        new Thread(() -> download(url, target), "FileDownloader").start();
    }

    private void download(final String url, final File target) {
        post(() -> {
            if (listener != null) {
                listener.onStart(target.getName());
            }
        });
        HttpURLConnection conn = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any non-2xx code, e.g. 404 giving 4, is thrown into the catch so the partial file is
            // deleted and onError fires.
            if (conn.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("http " + conn.getResponseCode());
            }
            // -1 when the server sends no length, so onProgress can get a total of -1.
            final long total = conn.getContentLength();
            long current = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                // destroyed is checked before each read, so a destroy stops the copy within one 8
                // KB chunk.
                while (!destroyed && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    current += n;
                    // The lambda needs a final value; each post carries the byte count reached at
                    // that moment.
                    final long done = current;
                    post(() -> {
                        if (listener != null) {
                            listener.onProgress(total, done);
                        }
                    });
                }
            }
            // After a destroy the partial file is removed and nothing is reported.
            if (destroyed) {
                target.delete();
                return;
            }
            post(() -> {
                if (listener != null) {
                    listener.onComplete(target.getName(), target.getAbsolutePath());
                }
            });
        } catch (Exception e) {
            // Any failure, from a malformed url to a failed write, deletes the partial target
            // before reporting.
            target.delete();
            post(() -> {
                if (listener != null) {
                    listener.onError(url);
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * After a destroy nothing new is queued; runnables already queued still run but find the
     * listener null.
     */
    private void post(Runnable r) {
        if (!destroyed) {
            mainHandler.post(r);
        }
    }

    /** Stops telling the listener; a download under way is dropped. */
    public void destroyDownloader() {
        destroyed = true;
        listener = null;
    }
}
