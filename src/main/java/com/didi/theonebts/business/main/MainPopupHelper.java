/*
 * Decides whether the home page shows its operations popup, driven by mainPopupModel in the
 * configuration. Type "1" builds a native MainPopupView, limited by a per-id show count kept in
 * prefs. Type "0" opens a web dialog once ActivityHook reports that the activity is in front.
 * After BtsMainFragmentStore.shown is set, further calls return false, and popupShowing tracks
 * whether a popup is up.
 */
package com.didi.theonebts.business.main;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.didi.carmate.common.CommonContext;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.common.net.service.BtsMisReportRequest;
import com.didi.carmate.common.prefs.BtsPrefs;
import com.didi.carmate.common.utils.TraceUtil;
import com.didi.carmate.common.widget.BtsWebViewDialog;
import com.didi.galrotra.framework.utils.ServiceRegistry;
import com.didi.galrotra.framework.api.activity.ActivityHook;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.DeviceUtils;
import com.didi.theonebts.business.main.fragment.BtsEntranceFragment;
import com.didi.theonebts.business.main.hot.MainPopupView;
import com.didi.theonebts.business.main.store.BtsMainFragmentStore;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 主页面的popup弹窗帮助类，包括原生弹窗和web运营弹窗
 */
public class MainPopupHelper {

    /**
     * Set when a popup starts. It is cleared when the web dialog is dismissed, when the role does
     * not match, or when the activity is not in front.
     */
    public static boolean popupShowing = false;

    private MainPopupHelper() {

    }

    /**
     * Missing config or an empty id means no quota. The check uses greater-than, so with a limit
     * of 2 a stored count of 2 still passes and a count of 3 fails.
     */
    public static boolean hasPopupQuota(Context context) {
        BtsConfiguration.BtsMainOperationInfo operationInfo = BtsConfiguration.getInstance().mainOperationInfo;
        if (operationInfo == null || operationInfo.mainPopupModel == null) {
            return false;
        }
        if (TextUtils.isEmpty(operationInfo.mainPopupModel.id)) {
            return false;
        }
        String id = operationInfo.mainPopupModel.id;
        int times = BtsPrefs.getInstance(context).getPopupShowCount(id);
        if (times > operationInfo.mainPopupModel.times) {
            return false;
        }
        return true;
    }

    /**
     * Returns true when a native popup was built or a web popup check was scheduled, and false
     * otherwise. A cached configuration never shows a popup.
     */
    public static boolean showMainPopup(final Activity activity) {
        if (BtsMainFragmentStore.shown || BtsConfiguration.getInstance().mainOperationInfo == null || BtsConfiguration.getInstance().mainOperationInfo.mainPopupModel == null) {
            return false;
        }
        if (BtsConfiguration.getInstance().isCache) {
            return false;
        }
        String configId = BtsConfiguration.getInstance().mainOperationInfo.mainPopupModel.id;
        String type = BtsConfiguration.getInstance().mainOperationInfo.mainPopupModel.type;
        if ("1".equals(type)) {
            if (hasPopupQuota(activity)) {
                MainPopupView popupView = new MainPopupView(activity);
                popupView.setMode(1);
                popupView.setPopupModel(BtsConfiguration.getInstance().mainOperationInfo.mainPopupModel);
                // The count is bumped when the view is built, so the quota counts every popup
                // created through this path.
                BtsPrefs.getInstance(activity).setPopupShowCount(configId, BtsPrefs.getInstance(activity).getPopupShowCount(configId) + 1);
                BtsMainFragmentStore.shown = true;
                popupShowing = true;
                return true;
            }
        } else if ("0".equals(type)
                && !TextUtils.isEmpty(BtsConfiguration.getInstance().mainOperationInfo.mainPopupModel.htmlUrl)) {
            LogUtils2.info("showMainWebView Url-->" + BtsConfiguration.getInstance().mainOperationInfo.mainPopupModel.htmlUrl);
            // Both flags are set before the asynchronous check. The method therefore returns true
            // and blocks repeat calls even if the callback later decides not to show.
            popupShowing = true;
            BtsMainFragmentStore.shown = true;
            ServiceRegistry.get(ActivityHook.class).verify(activity, new ActivityHook.ResultCallback2() {
                @Override
                public void onResult(boolean isFront) {
                    if (activity == null) {
                        return;
                    }
                    // The configuration is read again here rather than captured earlier, so a
                    // popup model cleared before the callback runs leads to the not-shown branch.
                    if (isFront && BtsConfiguration.getInstance().mainOperationInfo != null &&
                            BtsConfiguration.getInstance().mainOperationInfo.mainPopupModel != null) {
                        final BtsWebViewDialog webViewDialog = new BtsWebViewDialog(activity,
                                BtsConfiguration.getInstance().mainOperationInfo.mainPopupModel.htmlUrl);

                        if (!webViewDialog.isShowing()) {
                            //逻辑判断是否展示webView
                            int role = BtsConfiguration.getInstance().mainOperationInfo.mainPopupModel.role;
                            // Role 0 shows to everyone, role 1 only in the passenger role and role
                            // 2 only in the driver role. Any other role never matches and clears
                            // popupShowing. Non-zero roles also switch on the dialog's role mode.
                            if ((BtsEntranceFragment.isPassengerRole() && role == 1) || (BtsEntranceFragment.isDriverRole() && role == 2) || role == 0) {
                                if (role != 0) {
                                    webViewDialog.enableRoleMode();
                                }
                                //日志-Beatles_Bea_Webview_Switch
                                if (BtsConfiguration.getInstance().mainOperationInfo.mainPopupModel != null) {
                                    // The trace carries the device id, mk_id and type 2, and the
                                    // mis report that follows also uses type 2.
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("udid", DeviceUtils.getDeviceId(CommonContext.getContext()));
                                    params.put("mk_id", BtsConfiguration.getInstance().mainOperationInfo.mainPopupModel.mkId);
                                    params.put("type", 2);
                                    TraceUtil.traceWithParams("beat_x_yung_beatles_webview_sw", params);
                                }
                                //上报
                                BtsMisReportRequest.tryReportMisData(BtsConfiguration.getInstance().mainOperationInfo.mainPopupModel, 2);
                                //展示dialog
                                webViewDialog.show();
                            } else {
                                popupShowing = false;
                            }
                        }

                        //弹窗关闭的回调处理
                        webViewDialog.setOnDismissListener(new BtsWebViewDialog.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                //回调消息到主页，关闭隐藏底图
                                popupShowing = false;
                                // Subscribers listening under the "bts_home_op_dismiss" tag
                                // receive an empty string payload.
                                EventBus.getDefault().post("", "bts_home_op_dismiss");
                            }
                        });
                    } else {
                        // Reached when the activity is not in front or the popup config is gone.
                        // The flag is cleared and an exception event is reported, but
                        // BtsMainFragmentStore.shown stays true.
                        popupShowing = false;
                        //页面未展示时日志埋点
                        TraceUtil.newEvent("WebviewExceptionEvent").report();
                    }
                }
            });
            return true;
        }
        return false;
    }
}
