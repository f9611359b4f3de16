/*
 * Opens an external map app for navigation through an implicit view intent pinned to the package
 * named by the model's appId. launchNavi picks one of three URIs: a plain geo URI when the model
 * has no direct template; a route template filled with the trip and intermediate points when both
 * intermediate points have coordinates and the model allows routes; or otherwise the direct
 * template filled with start and destination. A static flag records whether any launch succeeded;
 * isLaunched reads it and resetLaunched clears it.
 */
package com.didi.galrotra.common.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.galrotra.common.R;
import com.didi.carmate.common.navi.model.BtsNaviTypeModel;
import com.didi.galrotra.common.navi.model.NaviPoint;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.utils.DeviceUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ToastHelper;

/**
 * @Description 调用外部导航
 */
public final class NaviLauncher {

    /**
     * Used both to resolve and start the intent and to supply the package name for the app-name
     * placeholder.
     */
    private Context context;

    private NaviLauncher(Context context) {
        this.context = context;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Each call builds a new launcher; no instance is cached.
     */
    public static NaviLauncher create(Context context) {
        return new NaviLauncher(context);
    }

    /** Same as create. */
    public static NaviLauncher with(Context context) {
        return create(context);
    }

    /** Same as launchNavi. */
    public boolean launch(BtsNaviTypeModel naviTypeModel, NaviPoint from,
                          NaviPoint to, NaviPoint partFrom, NaviPoint partTo) {
        return launchNavi(naviTypeModel, from, to, partFrom, partTo);
    }

    /**
     * 启动外部地图导航，成功返回true
     * partFrom、partTo 都不为空且支持路线时使用 routeUri
     */
    public boolean launchNavi(BtsNaviTypeModel naviTypeModel, NaviPoint from,
                              NaviPoint to, NaviPoint partFrom, NaviPoint partTo) {
        // Stays false on every path except one where the intent resolves and is started.
        boolean ret = false;
        // A null model or the excluded package id returns false without a toast, unlike the
        // missing-coordinate case below.
        if (naviTypeModel == null) {
            ret = false;
        } else if ("com.xiaojukeji.map".equals(naviTypeModel.appId)) {
            // 该应用不通过外部跳转
            ret = false;
        } else if (from != null && from.latLng != null && to != null && to.latLng != null) {
            // This writes the default label into the caller's start point, so the change is still
            // visible after the call returns.
            if (TextUtils.isEmpty(from.title)) {
                from.title = "我的位置";
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(naviTypeModel.appId);// 强行指定哪个应用跳转
            if (TextUtils.isEmpty(naviTypeModel.directUri)) {
                // Only the destination is used here; a destination at 39.9, 116.4 yields
                // geo:39.9,116.4.
                intent.setData(Uri.parse("geo:" + to.latLng.latitude + ","
                        + to.latLng.longitude));
            } else {
                // The route template is used only when both intermediate points and their
                // coordinates exist and the model declares route support.
                if (null != partFrom && null != partTo && null != partFrom.latLng
                        && null != partTo.latLng && naviTypeModel.routeSupport) {
                    // String.replace swaps every occurrence of each token, so a template may
                    // repeat one, and tokens absent from the template are skipped. For example, a
                    // template ending in lat=<p_to_lat> with a second intermediate latitude of
                    // 30.5 becomes lat=30.5.
                    intent.setData(Uri.parse(naviTypeModel.
                            routeUri.replace("<d_from_lat>",
                                    String.valueOf(from.latLng.latitude))
                            .replace("<d_from_lng>",
                                    String.valueOf(from.latLng.longitude))
                            .replace("<d_from_name>",
                                    String.valueOf(from.title))
                            .replace("<d_to_lat>",
                                    String.valueOf(to.latLng.latitude))
                            .replace("<d_to_lng>",
                                    String.valueOf(to.latLng.longitude))
                            .replace("<d_to_name>",
                                    String.valueOf(to.title))
                            .replace("<p_from_lat>",
                                    String.valueOf(partFrom.latLng.latitude))
                            .replace("<p_from_lng>",
                                    String.valueOf(partFrom.latLng.longitude))
                            .replace("<p_from_name>",
                                    String.valueOf(partFrom.title))
                            .replace("<p_to_lat>",
                                    String.valueOf(partTo.latLng.latitude))
                            .replace("<p_to_lng>",
                                    String.valueOf(partTo.latLng.longitude))
                            .replace("<p_to_name>",
                                    String.valueOf(partTo.title))
                            .replace("<app_name>", context.getPackageName())
                    ));
                } else {
                    //替换参数
                    String fromName = String.valueOf(from.title);
                    String toName = to.title;
                    // The direct template uses its own unprefixed tokens, distinct from the d_ and
                    // p_ tokens of the route template, so route tokens are not filled on this
                    // path.
                    String uriString = naviTypeModel.directUri.replace("<from_lat>",
                            String.valueOf(from.latLng.latitude))
                            .replace("<from_lng>", String.valueOf(from.latLng.longitude))
                            .replace("<from_name>",
                                    TextUtils.isEmpty(fromName) ?
                                            ResourceStrings.getString2(R.string.bts_navi_to_start_for_psnger) : fromName)
                            .replace("<to_lat>", String.valueOf(to.latLng.latitude))
                            .replace("<to_lng>", String.valueOf(to.latLng.longitude))
                            .replace("<to_name>",
                                    TextUtils.isEmpty(toName) ?
                                            ResourceStrings.getString2(R.string.bts_navi_to_end_for_psnger) : toName)
                            .replace("<app_name>", context.getPackageName());
                    LogUtils2.debug("BtsMapEngine uriString->" + uriString);
                    intent.setData(Uri.parse(uriString));
                }
            }
            // The activity is started only when DeviceUtils reports that the intent resolves;
            // otherwise a failure toast is shown and the result stays false.
            if (DeviceUtils.canResolveIntent(context, intent)) {
                context.startActivity(intent);
                // Static, so the flag is shared by all launchers and stays set until resetLaunched
                // is called.
                launched = true;
                ret = true;
            } else {
                ToastHelper.showShortError(context, ResourceStrings.getString2(R.string.bts_navi_to_map_failed));
            }
        } else {
            // Reached when either point or either point's coordinates is null; an error toast is
            // shown and false is returned.
            ToastHelper.showShortError(context, ResourceStrings.getString2(R.string.bts_navi_tip_need_located));
        }
        return  ret;
    }

    /**
     * Starts false at class load, is set to true only after a successful startActivity, and is
     * cleared only by resetLaunched.
     */
    private static boolean launched;
    public static void resetLaunched() {
        launched = false;
    }

    public static boolean isLaunched() {
        return launched;
    }
}
