/*
 * Carries out the page routes registered by RouterInitializer, choosing an action by the Uri path.
 * The actions are: open a web page, show a location, launch the alarm or emergency-contact
 * activity by implicit action within this package, show an H5 alert, open IM screens, or switch to
 * the operation context. dispatch returns true for every recognized path, even when a required
 * parameter is missing and nothing is launched. It returns false only for an empty or unknown
 * path, and RouteDispatcher.dispatchToHandler passes that result back as its own.
 */
package com.didi.galrotra.common.dispatcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.access.IMEngine;
import com.didi.beatles.im.module.entity.IMBusinessParam;
import com.didi.galrotra.common.R;
import com.didi.galrotra.common.im.BtsViewPositionActivity;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.app.AppBridge;
import com.didi.galrotra.framework.api.sidebar.SidebarApi;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ServiceRegistry;
import com.didi.galrotra.framework.web.AlertHandler;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.UiThreadHandler;

import java.util.Iterator;

/**
 * 将已注册的页面路由分发到对应的页面。
 */
public class PageRouteHandler implements RouteParams {

    public PageRouteHandler() {
        // 热补丁占位代码，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public boolean dispatch(final Context context, final Uri uri) {
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // The String switch uses exact equality, so the path must match a label including its
        // leading slash; for example, "/im/imsessionlist/" falls to default and returns false.
        switch(path){

            case "/beatles_webpage": {   // 网页调起
                // weburl为必传参数
                String web_url = uri.getQueryParameter("weburl");
                String web_title = uri.getQueryParameter("web_title");

                // 是否需要携带base参数，缺省为携带
                boolean isPostBaseParams =
                        ParseUtils.parseIntOrDefault(uri.getQueryParameter("isPostBaseParams"), 1) == 1;

                // isPostBaseParams defaults to 1 when the parameter is absent, so base params are
                // posted unless it is given as something else, such as "0". A null title is passed
                // on as "".
                if(!TextUtil.isEmpty(web_url)) {
                    new BtsWebActivity.LaunchBuilder(context, web_url).
                            setPostBaseParams(isPostBaseParams).
                            setTitle(web_title == null ? "" : web_title).
                            start();
                }
            }
            break;

            case "/beatles_im_location":
            case "/beatles/view_position":   // 订单地址查看
                openViewPosition(context, uri);
                break;

            case "/beatles/orderalarm":      // 一键报警
                try {
                    // setPackage restricts the implicit action to this app. If nothing in the
                    // package handles it, startActivity throws ActivityNotFoundException and an
                    // error toast is shown instead.
                    Intent intent = new Intent("com.didi.sdk.onealarm");
                    intent.setPackage(context.getPackageName());
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastHelper.showLongError(context, ResourceStrings.getString2(R.string.bts_onealarm_not_find));
                }
                break;

            case "/beatles/alertwebview":   // H5弹窗页面
            {
                String web_url = uri.getQueryParameter("weburl");

                if(!TextUtil.isEmpty(web_url)) {
                    // Only the first registered AlertHandler is used. Once one exists the case
                    // ends, even if that element is null, so the foreground check below runs only
                    // when no handler is registered.
                    Iterator<AlertHandler> alerts = ServiceRegistry.getServices(AlertHandler.class);
                    if(alerts.hasNext())
                    {
                        AlertHandler alert = alerts.next();
                        if(alert != null)
                            alert.showAlertWebView(web_url);
                        break;
                    }

                    // 应用不在前台时拉起启动页
                    if (!BtsUtils.isAppForeground()) {
                        // With no AlertHandler the url itself is never shown; this only brings the
                        // splash activity forward, as a MAIN/LAUNCHER intent in a new task, and
                        // only when the app is not in the foreground.
                        Intent launchMainActivity = new Intent(Intent.ACTION_MAIN);
                        launchMainActivity.setClass(context, FrameworkServiceCache.loadImpl(SidebarApi.class)
                                .getSplashActivityClass());
                        launchMainActivity.addCategory(Intent.CATEGORY_LAUNCHER);
                        launchMainActivity.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(launchMainActivity);
                    }
                }
            }
            break;

            case "/im/imsessionlist":        // IM消息列表
                IMEngine.startChatListActivityNewTask(context);
                break;

            case "/im/msg_single_detail":    // IM聊天页面
                String sessionid = uri.getQueryParameter("sessionid");
                String peeruid = uri.getQueryParameter("peer_uid");
                IMBusinessParam param = new IMBusinessParam();
                // A value of 0 for either id is treated as missing, and the case ends without
                // opening IM, yet dispatch still returns true.
                long sessionId_new = ParseUtils.toLong(sessionid);
                long peeruid_new = ParseUtils.toLong(peeruid);
                if(sessionId_new == 0 || peeruid_new == 0){
                    break;
                }
                param.setSessionId(sessionId_new);
                // Example: peer uid 12345 becomes 12345 | 281474976710656 = 281474976723001. A uid
                // that already has that bit set is unchanged.
                param.setPeerUid(peeruid_new | ((long)1<<48));// 对端uid需置上第48位
                param.setSelfUid(IMContextInfoHelper.getUid());
                param.setBusinessId(259);
                IMEngine.startIMActivityWithNewTaskFlag(context, param);
                break;

            case "/beatles/blord/operation": {   // 运营页：清除栈顶后拉起应用页面
                // The start is posted to the UI thread, so switchContext below runs before this
                // Runnable starts the activity.
                UiThreadHandler.post(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void run() {
                        Intent intent = new Intent(context,
                            FrameworkServiceCache.loadImpl(AppBridge.class).getActivityClass());
                        // With CLEAR_TOP, if that activity already exists in the task, the
                        // activities above it are finished instead of a new copy being stacked on
                        // top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                // 切换业务线
                FrameworkServiceCache.loadImpl(AppBridge.class).switchContext(context, "operation");
            }
            break;

            case "/beatles/emergency_contacter": {// 司乘紧急联系人页面
                try {
                    Intent intent = new Intent("didi.passenger.intent.action.EmergencyContacterActivity");
                    intent.setPackage(context.getPackageName());
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastHelper.showLongError(context, ResourceStrings.getString2(R.string.bts_emergency_not_find));
                }
            }
            break;

            default:
                return false;
        }

        return true;
    }

    /**
     * 跳转到订单位置查看页面。
     *
     * @param context 上下文
     * @param uri     用于路由的Uri
     */
    private static void openViewPosition(final Context context, final Uri uri) {
        String toName = uri.getQueryParameter("toName");
        String toAddress = uri.getQueryParameter("toAddress");
        String toLat = uri.getQueryParameter("toLat");
        String toLng = uri.getQueryParameter("toLng");
        String countryCode = uri.getQueryParameter("country_iso_code");

        // Only lat and lng are required; name, address and country code may be null and are passed
        // through as they are. When a coordinate is missing, only an error is logged.
        if (toLat != null && toLng != null) {
            BtsViewPositionActivity.start(context, toName, toAddress, ParseUtils.toDouble(toLat),
                    ParseUtils.toDouble(toLng), countryCode, false);
        } else {
            LogUtils2.error("BtsDispatcherCenter", "redirect ImLocationActivity failed because lat or lng is null");
        }
    }
}
