/*
 * Stores cached strings as files in the external cache directory and reads them back
 * asynchronously, with a per-entry read counter kept in AppPrefs. Each entry name is PREFIX +
 * namespace + "_" + key, so namespace "home" and key "list" give "SCACHE_home_list". That name is
 * both the file name and the counter's preference key. Each counted read raises the counter; once
 * it exceeds MAX_CRASH_COUNT the file is deleted and the counter reset. remove also resets the
 * counter to zero. Object reads deliver BtsBaseObject instances through ObjectCallback.
 */
package com.didi.galrotra.common.prefs;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.BtsActivityCallback;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.utils.FileUtils2;
import com.didi.carmate.common.cache.CacheCallbacks;
import com.didi.galrotra.framework.utils.LogUtils2;

import java.io.File;
import java.io.FileReader;

public class DiskCache {
    public static final String PREFIX = "SCACHE_";
    public static final int MAX_CRASH_COUNT = 3;
    public static final int READ_TIMEOUT_MS = 3000;
    /**
     * Cached result of getCacheDir, ending in "/". It stays empty until a current activity is
     * available.
     */
    private static String cacheDir = "";

    /**
     * Builds the entry name and delegates to the private three-argument readObjectAsync. The
     * public four-argument readObjectAsync and getCachedDataAsync both route back through here.
     */
    public static void getAsync(final String key, String namespace, final ObjectCallback callback, final Class clazz) {
        readObjectAsync(PREFIX + namespace + "_" + key, callback, clazz);
    }

    /**
     * Same as getAsync.
     */
    public static void readObjectAsync(final String key, String namespace, final ObjectCallback callback, final Class clazz) {
        getAsync(key, namespace, callback, clazz);
    }

    /**
     * Same as getAsync.
     */
    public static void getCachedDataAsync(final String key, String namespace, final ObjectCallback callback, final Class clazz) {
        getAsync(key, namespace, callback, clazz);
    }

    public static File getCacheFile(String key, String namespace) {
        String cacheName = PREFIX + namespace + "_" + key;
        // The cache directory already ends in "/", so the entry name is appended directly.
        StringBuilder builder = new StringBuilder().append(getCacheDir()).append(cacheName);
        return new File(builder.toString());
    }

    public static void getStringAsync(String key, String namespace, StringCallback callback) {
        readStringAsync(PREFIX + namespace + "_" + key, callback);
    }

    @Nullable
    public static FileReader openReader(String key, String namespace) {
        String cacheName = PREFIX + namespace + "_" + key;
        StringBuilder builder = new StringBuilder().append(getCacheDir()).append(cacheName);
        File file = new File(builder.toString());

        FileReader reader = null;
        // Returns null for a missing or empty file or when opening fails; the caller must close
        // any reader it gets.
        if (file.exists() && file.length() > 0) {
            try {
                reader = new FileReader(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return reader;
    }

    public static void write(String key, String val, String namespace) {
        writeCacheImpl(PREFIX + namespace + "_" + key, val);
    }

    /**
     * Resets only the read counter; the cache file stays on disk.
     */
    public static void remove(String key, String namespace) {
        clearCrashCount(PREFIX + namespace + "_" + key);
    }

    private static void clearCrashCount(String cacheKey) {
        LogUtils2.debug("clearCrashCount:" + cacheKey);
        AppPrefs.getInstance(BtsActivityCallback.getCurrentActivity()).setIntPref(cacheKey, 0);
    }

    private static void writeCacheImpl(String fileInfo, String content) {
        if (!TextUtils.isEmpty(content)) {
            LogUtils2.debug("writeCacheImpl fileInfo:" + fileInfo + ";" + content.length());
        }
        FileUtils2.writeFileAsync(getCacheDir(), fileInfo, content, false);
    }

    @Nullable
    public static String getCacheDir() {
        // A non-empty cached value is returned at once, so the directory is resolved only once per
        // process.
        if (!TextUtils.isEmpty(cacheDir)) {
            return cacheDir;
        }

        try {
            if (BtsActivityCallback.getCurrentActivity() != null && BtsActivityCallback.getCurrentActivity().getExternalCacheDir() != null) {
                cacheDir = BtsActivityCallback.getCurrentActivity().getExternalCacheDir().getAbsolutePath();
            }
        } catch (Exception e) {
            LogUtils2.exception("SD_DIR getExternalCacheDir error:", e);
            if (BtsActivityCallback.getCurrentActivity() != null) {
                // When getExternalCacheDir throws, the conventional external storage path is built
                // from the package name instead.
                cacheDir = "/storage/emulated/0/Android/data/" + BtsActivityCallback.getCurrentActivity().getPackageName() + "/cache";
            }
        }
        // With no current activity, cacheDir stays empty and the next call tries again.
        if (!TextUtils.isEmpty(cacheDir) && !cacheDir.endsWith("/")) {
            cacheDir += "/";
        }

        return cacheDir;
    }

    private static synchronized String readCacheImpl(String cacheKey) {
        String cachedData = null;
        File cacheFile = new File(getCacheDir() + cacheKey);
        int crashCount = AppPrefs.getInstance(BtsActivityCallback.getCurrentActivity()).getIntPref(cacheKey);
        // Worked example from counter 0: reads at counts 0, 1, 2 and 3 return data and store 1 to
        // 4. The next call sees 4 > 3, deletes the file, resets the counter to 0 and returns null.
        if (crashCount > MAX_CRASH_COUNT) {
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            clearCrashCount(cacheKey);
        } else if (cacheFile.exists() && cacheFile.length() > 0) {
            cachedData = FileUtils2.readFile(getCacheDir() + cacheKey);
            if (!TextUtils.isEmpty(cachedData)) {
                LogUtils2.debug("readCacheImpl fileInfo:" + getCacheDir() + cacheKey + ";" + cachedData.length());
            }
            AppPrefs.getInstance(BtsActivityCallback.getCurrentActivity()).setIntPref(cacheKey, crashCount + 1);
        }
        return cachedData;
    }

    private static synchronized void readObjectAsync(final String productKey, final ObjectCallback callback, final Class clazz) {
        File cacheFile = new File(getCacheDir() + productKey);
        final int crashCount = AppPrefs.getInstance(BtsActivityCallback.getCurrentActivity()).getIntPref(productKey);
        // Same limit as readCacheImpl; the callback still receives null, so callers are always
        // answered.
        if (crashCount > MAX_CRASH_COUNT) {
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            clearCrashCount(productKey);
            callback.onResult(null);
            return;
        }

        LogUtils2.debug("AsyncCache", "getCachedDataAsync before readFile-->" + cacheFile.getAbsolutePath());
        if (cacheFile.exists() && cacheFile.length() > 0) {
            FileUtils2.getCachedObjectAsync(getCacheDir() + productKey, new CacheCallbacks.ObjectCallback() {
                @Override
                public void onResult(@Nullable Object obj) {
                    // The result is cast to BtsBaseObject, so clazz must name a subclass of it.
                    // The counter is raised only after the caller's callback returns.
                    callback.onResult((BtsBaseObject) obj);
                    AppPrefs.getInstance(BtsActivityCallback.getCurrentActivity()).setIntPref(productKey, crashCount + 1);
                }
            }, clazz);
        } else {
            callback.onResult(null);
        }
    }

    /**
     * Unlike object reads, string reads neither check nor raise the counter.
     */
    private static synchronized void readStringAsync(final String productKey, final StringCallback callback) {
        File cacheFile = new File(getCacheDir() + productKey);

        LogUtils2.debug("AsyncCache", "getCachedDataAsync before readFile-->" + cacheFile.getAbsolutePath());
        if (cacheFile.exists() && cacheFile.length() > 0) {
            FileUtils2.getCachedStringAsync(getCacheDir() + productKey, new CacheCallbacks.StringCallback() {
                @Override
                public void onResult(String s) {
                    callback.onResult(s);
                }
            });
        } else {
            callback.onResult(null);
        }
    }

    public interface StringCallback {
        void onResult(@Nullable String s);
    }

    public interface ObjectCallback<T extends BtsBaseObject> {
        void onResult(@Nullable T s);
    }
}
