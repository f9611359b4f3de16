/*
 * Captures a screenshot for a report item whose extra info requires one, showing a loading dialog
 * while the capture runs. The captured file path is stored on the item, and control then passes to
 * either the caller's finish callback or the UI screenshot callback, both on the UI thread. The
 * stored path is the state shared with shouldTakeScreenShot: after a successful capture it returns
 * false for that item. hasScreenShot checks a separately supplied image path against the file
 * system.
 */
package com.didi.sdk.keyreport.media.screenshot;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.reportparameter.extra.ItemExtraInfo;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.LogUtils;
import com.didi.sdk.keyreport.ui.widge.KeyReportLoadingDialog;
import com.didi.sdk.keyreport.ui.widge.popupdialog.BottomPopupDialog;
import com.didi.sdk.keyreport.unity.ReportItem;
import com.didi.sdk.keyreport.unity.fromserver.ReportResult;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.File;

/**
 * 截屏帮助类
 */
public class ScreenshotHelper {
    public ScreenshotHelper() {
        // Hotpatch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns at once, firing no callback, when the item has no extra info or does not require a
     * screenshot; otherwise the result arrives later through one of the two callbacks.
     */
    public static void takeScreenShot(final Activity activity,
                                      final ReportItem item, final ScreenShotCallback screenShotCallback, final FixInfo fix,
                                      final RealTimeInfo info, final RpcService.Callback<ReportResult> callback,
                                      final BottomPopupDialog.UiScreenshotCallback uiScreenshotCallback) {
        ItemExtraInfo extra = item.extraInfo;
        if (extra == null || !extra.mustScreenShot) {
            return;
        }
        // Built on the application context so it exists even for an invalid activity, but it is
        // only shown, and later removed, when validActivity is true.
        final KeyReportLoadingDialog mLoadingDialog=new KeyReportLoadingDialog(activity.getApplication());
        // Computed once and kept final so the same decision controls both showing and removing the
        // dialog.
        final boolean validActivity = !CommonUtil.invalidActivity(activity);
        if (validActivity) {
            mLoadingDialog.showLoadingDialog(true, activity.getResources()
                    .getString(R.string.report_shooting_desc));
        }
        final ScreenShotService screenshot = new ScreenShotService(activity);
        screenshot.takeScreenshot(new ScreenShotService.ScreenshotCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onScreenshotTaken(final Uri path) {
                // Android dialogs must be touched on the UI thread, so removal is posted there
                // rather than run in the capture callback.
                activity.runOnUiThread(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e1) {}
                        }
                    }

                    @Override
                    public void run() {
                        if (validActivity && mLoadingDialog != null) {
                            mLoadingDialog.removeLoadingDialog();
                        }
                    }
                });
                if (Constant.DEBUG_MODE) {
                    LogUtils.e("ReportJoey", "Taken pic:%s", path);
                } else {
                    LogUtils.d("ReportJoey", "Takxen pic:%s", path);
                }

                // With a null Uri the dialog is still removed, but neither callback fires and the
                // item path stays unset.
                if (path != null) {
                    // Setting this path is what makes shouldTakeScreenShot return false for this
                    // item from now on.
                    item.extraInfo.mScreenShotImagePath = path.getPath();
                    activity.runOnUiThread(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e1) {}
                            }
                        }

                        @Override
                        public void run() {
                            // The finish callback is used only when supplied and the item needs
                            // more info; in every other case uiScreenshotCallback is called, so it
                            // must be non-null then.
                            if (screenShotCallback != null && item.extraInfo.needMoreInfo) {
                                screenShotCallback.onFinish(path);
                            } else {
                                uiScreenshotCallback.onScreenshotToken(activity, item,fix,info,callback);
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Precondition: item.extraInfo must be non-null. For example, mustScreenShot true with a null
     * or empty stored path gives true.
     */
    public static boolean shouldTakeScreenShot(ReportItem item) {
        return item.extraInfo.mustScreenShot
                && TextUtils.isEmpty(item.extraInfo.mScreenShotImagePath);
    }


    /**
     * Checks the given realTimeImage path, not the path stored on the item, and is true only if a
     * screenshot is required and that file exists on disk.
     */
    public static boolean hasScreenShot(ReportItem item, String realTimeImage) {
        return item.extraInfo.mustScreenShot
                && !TextUtils.isEmpty(realTimeImage)
                && new File(realTimeImage).exists();
    }
}
