/*
 * Keeps a strings XML file for the current locale on external storage in step with a version
 * described by the server. checkAndDownload compares the app version plus the model version with a
 * tag stored in AppPrefs. When they differ or the file fails validation, it downloads on an IO
 * thread. The listener then checks the MD5, stores a new tag and asks BtsXmlReader to reload.
 * isLocalFileValid and computeMd5 check the cached file against that tag, and a model version of
 * zero or less deletes the file. The shared downloader is replaced only under the class-level
 * lock.
 */
package com.didi.galrotra.common.utils.xmlstrings;

import android.content.Context;
import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.sidebar.DownloadApi;
import com.didi.galrotra.framework.api.sidebar.SidebarApi;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.sdk.util.FileUtil;
import com.didi.sdk.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class BtsXmlManager {
    /**
     * Relative directory: getXmlPath puts it under the SD card path and adds the locale file name.
     */
    public static final String FILE_DIR = "didi" + File.separator + "file" + File.separator;
    /**
     * Set before a download is queued and cleared by either listener callback; while it is set
     * only a repeat of the same model is skipped.
     */
    private volatile boolean downloading = false;
    /**
     * Model of the current download; the listener reads its md5 and xmlVer when the file arrives.
     */
    private BtsXmlModel lastModel;
    /**
     * Accessed under the BtsXmlManager class lock; destroyed and cleared when a download ends or a
     * new one starts.
     */
    private DownloadApi downloader;

    // 下载监听
    private DownloadApi.DownloadListener downloadListener = new DownloadApi.DownloadListener() {
        @Override
        public void onStart(String url) {
            LogUtils2.info("BtsXmlManager onStart");
        }

        @Override
        public void onProgress(long currentSize, long totalSize) {
        }

        @Override
        public void onComplete(String url, String path) {
            LogUtils2.info("BtsXmlManager onComplete");
            synchronized (BtsXmlManager.class) {
                if (downloader != null) {
                    downloader.destroy();
                    downloader = null;
                }
            }
            // The server md5 must appear, compared as given, inside the lowercased local digest;
            // an empty server md5 rejects the file but leaves it on disk.
            String calculatedMd5 = computeMd5(path);
            if (TextUtils.isEmpty(lastModel.md5)
                    || !calculatedMd5.toLowerCase().contains(lastModel.md5)) {
                LogUtils2.info("BtsXmlManager onComplete check fail");
            } else {
                LogUtils2.info("BtsXmlManager onComplete check ok");
                // The tag joins app version, xmlVer and digest with underscores, e.g. V, 7 and D
                // give V_7_D; checkAndDownload and isLocalFileValid later search it with contains.
                String ver = Utils.getCurrentVersion(AppServiceProvider.getAppContext())
                        + "_" + lastModel.xmlVer + "_" + calculatedMd5;
                AppPrefs.getInstance(AppServiceProvider.getAppContext())
                        .setXmlStringVer(ver);
                // 下载完成后重新加载
                BtsXmlReader.loadAsync();
            }
            // Cleared whether the check passed or failed, so a later checkAndDownload can try
            // again.
            downloading = false;
        }

        @Override
        public void onError(String errMsg) {
            LogUtils2.info("BtsXmlManager onError:s=" + errMsg);
            synchronized (BtsXmlManager.class) {
                if (downloader != null) {
                    downloader.destroy();
                    downloader = null;
                }
            }
            downloading = false;
        }
    };

    /**
     * Depends on the current locale, so a locale change points at a different file.
     */
    public static String getXmlPath() {
        String fileName = buildFileName();
        return Utils.getSDCardPath() + FILE_DIR + fileName;
    }

    public static String getFileName() {
        return buildFileName();
    }

    private static String buildFileName() {
        SidebarApi sidebarApi = FrameworkServiceCache.loadImpl(SidebarApi.class);
        // For example locale code "ZH-CN" gives bts_string_zh-cn.xml.
        return "bts_string_" + sidebarApi.getLocaleCode2().toLowerCase() + ".xml";
    }

    public void checkAndDownload(final BtsXmlModel model) {
        // A model with no URL changes nothing, even when its version is zero.
        if (model == null || TextUtils.isEmpty(model.xmlUrl)) {
            return;
        }
        final String path = getXmlPath();
        // A version of zero or less means no remote strings: the in-memory map and the file are
        // dropped, but the stored tag is kept.
        if (model.xmlVer <= 0) {
            BtsXmlReader.clearCache();
            FileUtil.delete(path);
            return;
        }
        final Context context = AppServiceProvider.getAppContext();
        // For example app version V and xmlVer 7 give V_7, which a stored tag V_7_D contains, so a
        // valid file skips the download.
        String currentVer = Utils.getCurrentVersion(context) + "_" + model.xmlVer;
        String xmlStringVer = AppPrefs.getInstance(context).getXmlStringVer();
        if (xmlStringVer.contains(currentVer) && isLocalFileValid()) {
            return;
        }
        // A download already running for an equal model is not restarted; a different model starts
        // a new download that replaces the running one.
        if (downloading && lastModel.equals(model)) {
            return;
        }
        // The flag and model are set on the caller's thread before the IO task runs, so a second
        // call with the same model returns early.
        downloading = true;
        lastModel = model;
        IoThreader.execute(new Runnable() {
            @Override
            public void run() {
                // Under the lock any earlier downloader is torn down and the old file deleted
                // before the new download starts at an empty path.
                synchronized (BtsXmlManager.class) {
                    if (downloader != null) {
                        downloader.destroy();
                        downloader = null;
                    }
                    FileUtil.delete(getXmlPath());
                    downloader = FrameworkServiceCache.loadImpl(DownloadApi.class);
                    downloader.init(context);
                    downloader.setDownloadListener(downloadListener);
                    downloader.startDownload(model.xmlUrl, FILE_DIR, getFileName());
                }
            }
        });
    }

    /**
     * 本地xml文件是不是合法的
     */
    public static boolean isLocalFileValid() {
        // Returns false with no file or no stored tag. A tag from another app version deletes both
        // the tag and the file. Otherwise the file is valid only if its digest appears in the tag.
        String path = getXmlPath();
        boolean fileExists = new File(path).exists();
        if (!fileExists) {
            return false;
        }
        Context context = AppServiceProvider.getAppContext();
        boolean ret = false;
        String xmlStringVer = AppPrefs.getInstance(context).getXmlStringVer();
        if (!TextUtils.isEmpty(xmlStringVer)) {
            // 1、检查App版本号是不是变了
            if (!xmlStringVer.contains(Utils.getCurrentVersion(context))) {
                AppPrefs.getInstance(context).clearXmlStringVer();
                FileUtil.delete(path);
                return false;
            }
            // 2、计算MD5，跟记录的一致
            String calculatedMd5 = computeMd5(path);
            if (!TextUtils.isEmpty(calculatedMd5) && xmlStringVer.toLowerCase().contains(calculatedMd5)) {
                ret = true;
            }
            if (!ret) {
                LogUtils2.info("BtsXmlManager isFileValid md5 fail");
            }
        }
        return ret;
    }

    /**
     * 计算文件的md5
     */
    public static String computeMd5(String fileName) {
        // Produces a lowercase 32-character hex MD5, or an empty string when the file is missing
        // or can't be read.
        String ret = "";
        try {
            if (!FileUtil.isExists(fileName)) {
                return "";
            }
            MessageDigest md5 = null;
            FileInputStream fis = null;
            byte[] buffer = new byte[1024];
            int numRead = 0;
            try {
                md5 = MessageDigest.getInstance("MD5");
                fis = new FileInputStream(fileName);
                while ((numRead = fis.read(buffer, 0, 1024)) != -1) {
                    md5.update(buffer, 0, numRead);
                }
                fis.close();
            } catch (Exception e) {
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (Exception ignore) {
                    }
                }
                return "";
            }
            byte[] b = md5.digest();

            StringBuilder builder = new StringBuilder();
            for (byte aB : b) {
                // Masking with 255 turns a negative byte into 0 to 255 and the loop pads to two
                // digits, e.g. byte -1 gives "ff" and 10 gives "0a".
                String str = Integer.toHexString(255 & aB);
                while (str.length() < 2) {
                    str = "0".concat(str);
                }
                builder.append(str);
            }
            ret = builder.toString();
        } catch (Exception e) {
            // ignore
        }
        return ret;
    }

    /**
     * Does nothing when the file is absent, so the stored tag survives in that case.
     */
    public static void clearCache() {
        String path = getXmlPath();
        if (new File(path).exists()) {
            AppPrefs.getInstance(AppServiceProvider.getAppContext()).clearXmlStringVer();
            FileUtil.delete(path);
        }
    }
}
