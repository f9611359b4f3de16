/*
 * Sends a plugin status report to REPORT_URL as an HTTP GET, with every value as a query
 * parameter. report acts only in the main process. It captures the plugin state string on the
 * calling thread, then builds and sends the request on the download thread pool, so the caller
 * does not wait for the network. Any throwable from building or sending the request is printed and
 * dropped.
 */
package com.didi.virtualapk.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.virtualapk.download.DownloadManager;

import java.util.HashMap;
import java.util.Map;

public class ReportUtil{

    /**
     * Values sent as the status parameter; only STATUS_LOAD_SUCCESS leaves the plugin state out of
     * error_msg.
     */
    public static final int STATUS_NOT_DOWNLOAD = 0;
    public static final int STATUS_DOWNLOADED = 1;
    public static final int STATUS_LOAD_SUCCESS = 2;
    public static final int STATUS_LOAD_FAILED = 3;
    public static final int STATUS_DOWNLOAD_FAILED = 4;
    public static final int STATUS_DOWNLOADED_AFTER_FAILED = 5;
    public static final int STATUS_LOAD_SUCCESS_AFTER_FAILED = 6;
    public static final int STATUS_LOAD_FAILED_AFTER_SUCCEEDED = 7;

    private static final String TAG = "ReportUtil";
    private static final String MODULE_CODE_KEY = "module_code";
    private static final String APP_VERSION_KEY = "app_version";
    private static final String APP_KEY_KEY = "app_key";
    private static final String DEVICE_ID_KEY = "device_id";
    private static final String DEVICE_TYPE_KEY = "device_type";

    private static final boolean ENABLED = true;

    /**
     * Public and non-final, so the endpoint can be reassigned at runtime; the task reads it when
     * it runs, not when it is queued.
     */
    public static String REPORT_URL = "https://conf.example/api/dynamicmodule/report";

    public ReportUtil() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    public static void report(final Context context, final String moduleCode, final String number, final int status, final long timeSpent, final String errorMsg){
        if (RunUtil.isMainProcess(context)) {
            // Read before queuing, so the report carries the plugin state at the moment of the
            // call rather than when the pool reaches the task.
            final String pluginState = PluginUtil.reportJson.toString();
            DownloadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable ignored) {
                        }
                    }
                }

                @Override
                public void run() {
                    DownloadManager downloadManager = DownloadManager.getInstance(context);
                    Map<String, String> params = new HashMap<>();

                    params.put(APP_VERSION_KEY, PluginUtil.getVersionNameAndCode(context));
                    params.put(APP_KEY_KEY, downloadManager.getAppKey());
                    params.put(DEVICE_ID_KEY, IDUtil.getUUID(context));
                    params.put(MODULE_CODE_KEY, moduleCode);
                    // For example, a device model X on API level 28 gives X_28.
                    params.put(DEVICE_TYPE_KEY, Build.MODEL + "_" + Build.VERSION.SDK_INT);

                    params.put("number", number);
                    // Numbers become strings by concatenation with an empty string.
                    params.put("status", "" + status);
                    params.put("time_spent", "" + timeSpent);
                    // On success error_msg is only the message, and null becomes the text null.
                    // Every other status prefixes the captured plugin state.
                    if (status == STATUS_LOAD_SUCCESS) {
                        params.put("error_msg", "" + errorMsg);
                    } else {
                        params.put("error_msg", "Plugin state: " + pluginState + "\nError: " + errorMsg);
                    }

                    try {
                        String url = HttpUtil.appendQueryParams(REPORT_URL, params);
                        String response = HttpUtil.get(url);

                        // Logging happens after the request, so a request that throws logs nothing
                        // here.
                        Log.d(TAG, "report, url =" + url);
                        Log.d(TAG, "report, response =" + response);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        }

    }

}
