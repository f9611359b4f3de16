/*
 * Static helpers for reading and writing text files, choosing cache locations and reading entries
 * from zip archives. The text readers, readFile and readZipEntry, join lines without separators
 * and catch I/O failures, returning a string instead of throwing. The async methods pass a file
 * read or write to IoThreader. The cached-object and cached-string readers treat the key as a file
 * path, run readFile in the background task and call back only with a non-null result. The
 * cache-file lookups share one static externalCacheDir, which is filled on first use and reused
 * afterwards.
 */
package com.didi.carmate.common.utils;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.didi.carmate.common.cache.CacheCallbacks.ObjectCallback;
import com.didi.carmate.common.cache.CacheCallbacks.StringCallback;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.thread.IoThreader.BackgroundTask;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 文件相关的操作
 */
public class FileUtils2 {

    public static boolean isExternalStorageMounted() {
        // Starts empty so that if reading the state throws, the comparison below is false and
        // storage counts as not mounted.
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean mounted = Environment.MEDIA_MOUNTED.equals(state);
        return mounted;
    }

    public static String getExternalStoragePath() {
        // The result ends with a separator, so a file name can be appended directly, as writeFile
        // does with its dirPath.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    public static boolean ensureDir(@NonNull String rootDir) {
        File root = new File(rootDir);
        // mkdir creates only the last path level, so if the parent is missing this returns false
        // and writeFile writes nothing.
        return (root.exists() || root.mkdir()) ? true : false;
    }

    public static void writeFileAsync(final String dirPath, final String fileName, final String content,
                                      final boolean append) {
        // Returns at once, and failures inside writeFile are only printed, so the caller gets no
        // report of the outcome.
        IoThreader.execute(new Runnable() {
            @Override
            public void run() {
                writeFile(dirPath, fileName, content, append);
            }
        });
    }

    public static void writeFile(String dirPath, String fileName, String content, boolean append) {
        // A null argument, or a directory that cannot be created, makes the call do nothing.
        if (dirPath != null && fileName != null && content != null && ensureDir(dirPath)) {
            // The name is appended without a separator, so dirPath must already end with one, e.g.
            // "/sdcard/" + "a.txt".
            File file = new File(dirPath + fileName);
            // Deleting first serves overwrite mode; in append mode the stream below adds to the
            // existing end of the file.
            if (append == false && file.exists()) {
                file.delete();
            }
            FileOutputStream fos = null;
            OutputStreamWriter outwriter = null;
            try {
                fos = new FileOutputStream(dirPath + fileName, append);
                // OutputStreamWriter encodes with the platform default charset.
                outwriter = new OutputStreamWriter(fos);
                outwriter.write(content);
                outwriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outwriter != null) {
                    try {
                        outwriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Reads the file whose path is key, parses its JSON into clazz and passes the object to
     * callback. If parsing gives null, or fails in a release build, callback is not called.
     */
    public static void getCachedObjectAsync(final String key, final ObjectCallback callback, final Class clazz) {

        IoThreader.executeTask(new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                return loadObject();
            }

            @Override
            protected void onResult(Object result) {
                deliverResult((BtsBaseObject) result);
            }

            protected BtsBaseObject loadObject() {
                // readFile returns an empty string, never null, for a missing file, so this check
                // only guards the log line.
                String str = readFile(key);
                if (str != null) {
                    LogUtils2.debug("AsyncCache", ReusableStringBuilder.obtain().append
                            ("getCachedDataAsync content-->").append(str.length()).toString());
                }
                BtsBaseObject object = null;
                try {
                    object = (BtsBaseObject) JsonUtils.fromJson(str, clazz);
                } catch (Exception e) {
                    // Debug builds rethrow so that parse errors surface. Release builds log and
                    // report the error, then return null.
                    if (FwEnvironment.debugEnabled) {
                        throw e;
                    } else {
                        LogUtils2.error("AsyncCache", "bts_file_from_json_error:" + e.toString());
                        OmegaSDKAdapter.trackError("bts_file_from_json_error", "1", e.toString(), null);
                    }
                }
                return object;
            }

            protected void deliverResult(BtsBaseObject object) {
                // A null object from a failed or empty parse is dropped without any callback.
                if (callback != null && object != null) {
                    callback.onResult(object);
                }
            }
        });
    }

    public static void getCachedStringAsync(final String key, final StringCallback callback) {

        IoThreader.executeTask(new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                return loadString();
            }

            @Override
            protected void onResult(Object result) {
                deliverResult((String) result);
            }

            protected String loadString() {
                String str = readFile(key);
                // str.length() needs no null check because readFile never returns null.
                LogUtils2.debug("AsyncCache", ReusableStringBuilder.obtain().append
                        ("getCachedDataAsync content-->").append(str.length()).toString());
                return str;
            }

            protected void deliverResult(String result) {
                // Because readFile returns "" rather than null, a missing file still calls back,
                // with an empty string.
                if (callback != null && result != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Lines are joined without their line breaks, so a file holding "a\nb" reads as "ab". An empty
     * path or a missing file gives "", and a read error returns whatever was read before it.
     */
    public static String readFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return "";
        }
        StringBuilder content = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String s;
            while ((s = reader.readLine()) != null) {
                content.append(s);
            }
            // The reader is closed again in finally; a second close of a BufferedReader has no
            // effect.
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content.toString();
    }

    /**
     * Memo for getExternalCachePath. Once non-empty it is never recomputed, even if the storage
     * state changes later.
     */
    private static String externalCacheDir = "";

    /**
     * Uses the external cache directory only when a path is known and storage is mounted;
     * otherwise it uses the app's internal cache directory.
     */
    public static File getCacheFile(@NonNull Context context, String fileName) {
        String cacheDir;
        if (TextUtils.isEmpty(getExternalCachePath(context))) {
            cacheDir = context.getCacheDir().getPath();
        } else {
            cacheDir = isExternalStorageMounted() ? getExternalCachePath(context) : context.getCacheDir()
                    .getPath();
        }
        return new File(cacheDir + File.separator + fileName);
    }

    /**
     * Returns null for a null context. Otherwise it prefers Context.getExternalCacheDir, falls
     * back to a path built under the external storage root with the package name, and stores the
     * result in externalCacheDir.
     */
    private static String getExternalCachePath(Context context) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(externalCacheDir)) {
            if (context.getExternalCacheDir() != null) {
                try {
                    externalCacheDir = context.getExternalCacheDir().getPath();
                } catch (Exception e) {
                    // If reading the path throws, the path is built by hand rather than leaving
                    // the memo empty.
                    String cacheRelativeDir = "/Android/data/" + context.getPackageName() + "/cache/";
                    String cachePath = Environment.getExternalStorageDirectory().getPath() +
                            cacheRelativeDir;
                    externalCacheDir = cachePath;
                }
            } else {
                String cacheRelativeDir = "/Android/data/" + context.getPackageName() + "/cache/";
                String cachePath = Environment.getExternalStorageDirectory().getPath() + cacheRelativeDir;
                externalCacheDir = cachePath;
            }
        }
        return externalCacheDir;
    }

    /**
     * useInternalCache forces the internal cache. Otherwise the external path is used unless
     * storage is unmounted, and the internal cache is the fallback when no external path is known.
     */
    public static File getCacheFileByStorage(Context context, boolean useInternalCache, String fileName) {
        String cachePath;

        if (useInternalCache) {
            cachePath = context.getCacheDir().getPath();
        } else {
            String state = "";
            try {
                // As in isExternalStorageMounted, a failure leaves state empty, which counts as
                // unmounted.
                state = Environment.getExternalStorageState();
            } catch (Exception e) {
            }
            // shouldUseInternalCache always returns true, so an unmounted card always selects the
            // internal cache here.
            if (!Environment.MEDIA_MOUNTED.equals(state) && shouldUseInternalCache()) {
                cachePath = context.getCacheDir().getPath();
            } else {
                if (!TextUtils.isEmpty(getExternalCachePath(context))) {
                    cachePath = getExternalCachePath(context);
                } else {
                    cachePath = context.getCacheDir().getPath();
                }
            }
        }

        return new File(cachePath + File.separator + fileName);
    }

    private static boolean shouldUseInternalCache() {
        return true;
    }

    public static long getFileLength(String fileName) {
        // Returns -1 for an empty name or a missing file, so 0 means an existing empty file.
        long size = -1;
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            if (file.exists()) {
                size = file.length();
            }
        }
        return size;
    }

    // 根据路径取文件扩展名
    public static String getFileExtension(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            // The last dot is used, so "a.tar.gz" gives "gz". With no dot, or a dot at the very
            // end, the input comes back unchanged: "README" and "a." stay as they are.
            int i = fileName.lastIndexOf('.');
            if (i > -1 && i < (fileName.length() - 1)) {
                return fileName.substring(i + 1);
            }
        }
        return fileName;
    }

    // 读取文件内容
    public static String readZipEntry(String zipfilepath, String filename) {
        // Results: the string "NULL" when the zip file does not exist, "" when the entry is absent
        // or reading fails, and otherwise the entry text with its line breaks removed.
        StringBuilder content = new StringBuilder();
        ZipFile zipfile = null;
        try {
            File file = new File(zipfilepath);
            if (file.exists()) {
                // 读取zip文件里的文件内容
                zipfile = new ZipFile(file);
                ZipEntry zipEntry = zipfile.getEntry(filename);
                if (zipEntry != null) {
                    // The entry bytes are decoded with the platform default charset.
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(zipfile.getInputStream(zipEntry)));
                    String s;
                    while (null != (s = in.readLine())) {
                        content.append(s);
                    }
                    in.close();
                } else {
                    // This return is inside try, so finally still closes the zip file.
                    return "";
                }
            } else {
                return "NULL";
            }
        } catch (ZipException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (zipfile != null) {
                try {
                    // Closing the zip file also closes the entry stream behind the reader.
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content.toString();
    }

}
