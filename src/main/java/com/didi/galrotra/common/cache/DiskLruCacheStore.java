/*
 * Wraps a DiskLruCache so that each URL maps to one cached file, named by the MD5 hash of the URL.
 * getFile resolves a key to the entry's file path on disk, and put copies an InputStream into a
 * new entry and commits it.
 */
package com.didi.galrotra.common.cache;

import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.framework.utils.LogUtils2;

import fensalia.internal.cache.DiskLruCache;
import fensalia.internal.io.FileSystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

class DiskLruCacheStore implements DiskCache {

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes.
     */
    public static final long DEFAULT_MAX_SIZE = 50 * 1024 * 1024;

    private DiskLruCache lruCache;

    public DiskLruCacheStore(File cacheDir, long maxSize) {
        if (cacheDir == null) {
            throw new IllegalArgumentException("cacheDir is null");
        }
        if (maxSize <= 0) {
            maxSize = DEFAULT_MAX_SIZE;
        }
        LogUtils2.debug("hzd, BtsDiskLruCache init, cacheDir=" + cacheDir.getAbsolutePath());
        // App version 1 and one value per entry, so each entry is a single file at index 0.
        lruCache = DiskLruCache.create(FileSystem.SYSTEM, cacheDir, 1, 1, maxSize);
    }

    @Override
    public synchronized File getFile(String url) {
        // A snapshot holds the entry's open file sources, so it is closed in finally on every
        // path, including the early returns.
        DiskLruCache.Snapshot snapshot = null;
        try {
            String md5Key = BtsUtils.md5(url);
            // get returns null when there is no committed entry for the key, for example while an
            // edit is still in progress.
            snapshot = lruCache.get(md5Key);
            if (snapshot == null) {
                return null;
            }
            if (snapshot.getSource(0) == null) {
                return null;
            }
            File file = lruCache.getDirectory();
            // Builds the path from DiskLruCache's naming scheme for a clean entry (key plus ".0"),
            // not from the snapshot. For key "abc" in directory /cache this gives /cache/abc.0.
            String path = file.getAbsolutePath() + File.separator + md5Key + ".0";
            file = new File(path);
            LogUtils2.debug("hzd, 找到本地缓存....key=" + md5Key + " path: " + file.getAbsolutePath());
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
    }

    @Override
    public void put(String url, InputStream stream) {
        DiskLruCache.Editor editor = null;
        try {
            String md5Key = BtsUtils.md5(url);
            editor = lruCache.edit(md5Key);
            // edit returns null when another edit of the same key is still open, and then the data
            // is dropped without an error.
            if (editor == null) {
                return;
            }
            BufferedSource source = Okio.buffer(Okio.source(stream));
            try {
                BufferedSink sink = Okio.buffer(editor.newSink(0));
                try {
                    sink.writeAll(source);
                } finally {
                    sink.close();
                }
            } finally {
                source.close();
            }
            // Commit runs only after both the sink and the source are closed, so all the buffered
            // bytes have been flushed into the entry.
            editor.commit();
            LogUtils2.debug("hzd, 写入磁盘缓存成功, cacheName: " + md5Key);
        } catch (IOException e) {
            e.printStackTrace();
            // Aborting releases the edit lock and discards the partial file, so a later put for
            // the same URL can try again.
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
