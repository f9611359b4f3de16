/*
 * Resolves a named subdirectory of the app cache and creates it when it is missing.
 */
package com.didi.galrotra.common.utils;

import android.content.Context;

import java.io.File;

/**
 * 文件工具。
 */
public final class BtsFileUtils {

    private BtsFileUtils() {
    }

    /**
     * 应用缓存目录下名为dirName的子目录，不存在时创建；外部缓存目录不可用时用内部缓存目录。
     */
    public static File getCacheDir(Context context, String dirName) {
        // Android returns null here when external storage is unavailable, and that null triggers
        // the internal-cache fallback.
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, dirName);
        if (!dir.exists()) {
            // This also creates any missing parents. Its boolean result is ignored, so the path is
            // returned either way.
            dir.mkdirs();
        }
        return dir;
    }
}
