/*
 * Sends a traffic-event report at most once per report item. tryReport checks a static set of
 * already reported item hash codes, builds request parameters from the activity, fixed info and
 * real-time info, and then hands them to an RPC service on a background thread together with any
 * screenshot, gallery image and audio files. The set and a finish flag are static, so every caller
 * shares them, and resetEnvironment clears them. tryReport is synchronized, so the check and the
 * mark on the set happen as one step.
 */
package com.didi.sdk.keyreport.tools;

import android.app.Activity;
import android.content.Context;

import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.NetworkParameter;
import com.didi.sdk.keyreport.media.screenshot.ScreenshotHelper;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.ui.MapParameter;
import com.didi.sdk.keyreport.unity.ReportItem;
import com.didi.sdk.keyreport.unity.fromserver.ReportResult;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("all")
public class ReportUtil {
    private static final String TAG = "ReportTag";

    public ReportUtil() {
    }

    /**
     * Stores the hashCode values of items already passed to tryReport rather than the items
     * themselves, so two items with equal hash codes count as the same report.
     */
    private static final HashSet<Integer> sReportedSet = new HashSet<>();
    private static boolean sFinishFromMoreInfoActivity = false;

    /**
     * After this call, tryReport accepts items that were reported before.
     */
    public static void resetEnvironment() {
        sReportedSet.clear();
        sFinishFromMoreInfoActivity = false;
    }

    private static boolean hasBeenReported(ReportItem reportItem) {
        return sReportedSet.contains(reportItem.hashCode());
    }

    private static void markAsReported(ReportItem reportItem) {
        sReportedSet.add(reportItem.hashCode());
    }

    /**
     * reportSucceed only means the upload thread was started, not that the server accepted the
     * report; the item's map location is copied only in that case.
     */
    private static void reportImplement(final Activity activity, ReportItem reportItem, FixInfo fixInfo, RealTimeInfo realTimeInfo, RpcService.Callback<ReportResult> callback) {

        HashMap<String, Object> parameter = NetworkParameter.getReportParameter(activity, reportItem, fixInfo, realTimeInfo);

        boolean reportSucceed = reportImplement(activity.getApplication(), reportItem, parameter, callback);
        if (reportSucceed) {
            putLocationForMapRouter(parameter, reportItem);
            if (!CommonUtil.isDriverClient(fixInfo)) {
            }
        }
    }

    /**
     * 底图使用的坐标是经度在前，纬度在后
     */
    private static void putLocationForMapRouter(HashMap<String, Object> parameter, ReportItem reportItem) {
        // x is stored as longitude and y as latitude. String.valueOf turns a missing key into the
        // text "null" instead of failing.
        if (parameter != null && reportItem != null) {
            Object x = parameter.get("locationx");
            Object y = parameter.get("locationy");

            if (reportItem.mapParameter == null) {
                reportItem.mapParameter = new MapParameter(String.valueOf(x), String.valueOf(y), null, null);
            } else {
                // Updates the existing mapParameter in place, so its other fields keep their
                // values.
                reportItem.mapParameter.latitude = String.valueOf(y);
                reportItem.mapParameter.longitude = String.valueOf(x);
            }
        }
    }


    private static boolean reportImplement(final Context context, final ReportItem reportItem, final HashMap<String,Object> parameter, final RpcService.Callback<ReportResult> callback) {
        // A null item or null extraInfo returns false before any thread starts, so the caller
        // skips the location copy.
        if (null == reportItem || null == reportItem.extraInfo) {
            LogUtils.e(TAG, "reportImplement with empty parameters.");
            return false;
        }

        // 注意是https
        final RpcServiceReport rpcService = NetworkParameter.getRpcService(context, "https://poi.map.example/trafficevent");
        // File checks and screenshot compression run off the calling thread. The method returns
        // true right away, and the outcome arrives only through callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String imagePath = reportItem.extraInfo.mScreenShotImagePath;
                boolean hasScreenShot = ScreenshotHelper.hasScreenShot(reportItem, imagePath);
                boolean hasAudio = CommonUtil.fileExists(reportItem.extraInfo.mRecordAudioPath);

                LogUtils.w(TAG, "Report attachment, hasScreenShot:%b, hasAudio:%b", hasScreenShot, hasAudio);

                // The screenshot goes through the compression helper only when hasScreenShot is
                // true, and audio is attached only when its file exists.
                File fileImage = hasScreenShot ? CommonUtil.getCompressScreenShotFile(imagePath, 2) : null;
                File fileAudio = hasAudio ? new File(reportItem.extraInfo.mRecordAudioPath) : null;
                File galleryImage = CommonUtil.getFile(reportItem.extraInfo.mGalleryImagePath);

                rpcService.reportImplement(parameter, "", fileImage, galleryImage, fileAudio, callback);
            }
        }).start();

        return true;
    }

    public synchronized static void tryReport(
            Activity activity, ReportItem reportItem, FixInfo fixInfo, RealTimeInfo realTimeInfo,
            RpcService.Callback<ReportResult> callback
    ) {
        // The item is marked after every attempt, whatever its outcome. An item whose extraInfo
        // was null is therefore still rejected on later calls until resetEnvironment runs.
        if (hasBeenReported(reportItem)) {
            LogUtils.e(TAG, "Report abandon.");
        } else {
            // Debug mode logs the whole item through its string form; otherwise only a short
            // message is logged.
            if (Constant.DEBUG_MODE) {
                LogUtils.e(TAG, "Begin report:%s", reportItem);
            } else {
                LogUtils.d(TAG, "Begin report.");
            }
            reportImplement(activity, reportItem, fixInfo, realTimeInfo, callback);
            markAsReported(reportItem);
        }
    }

}
