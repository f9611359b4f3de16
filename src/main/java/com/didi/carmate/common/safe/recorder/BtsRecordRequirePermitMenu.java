/*
 * A permission menu built on BtsDreamBoxMenu that, when a RecordPermitEvent arrives, leads the
 * user to grant RECORD_AUDIO. The menu subscribes to the event bus when shown and unsubscribes
 * when dismissed, so the event has an effect only while the menu is on screen. On handling the
 * event, it returns early if the permission is already held. Otherwise it requests the permission
 * at runtime on Android 6.0 and later, or opens the app's settings page on older versions.
 */
package com.didi.carmate.common.safe.recorder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.dreambox.container.BtsDreamBoxMenu;
import com.didi.carmate.common.utils.CollectionUtil;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.framework.utils.PermissionUtil;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BtsRecordRequirePermitMenu extends BtsDreamBoxMenu implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener{

    private static final String logTag = BtsRecordRequirePermitMenu.class.getSimpleName();

    /**
     * Carries no data; posting an instance while this menu is shown triggers jumpRecordPermission.
     */
    public static final class RecordPermitEvent {
    }

    public BtsRecordRequirePermitMenu(Activity activity, String model) {
        super(activity, model);

        // The casts pick which overload receives this, since the class implements both listener
        // interfaces and an uncast call would be ambiguous.
        a((DialogInterface.OnShowListener) this);
        a((DialogInterface.OnDismissListener) this);
    }

    @Override
    protected void d() {
    }

    @Override
    public String n_() {
        return "beatles_ab_client_db_template_record_require_permit";
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The isRegistered check avoids a second register call if the show callback fires more
        // than once.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void jumpRecordPermission(RecordPermitEvent event) {
        // 先时取消浮层展示
        e();
        // 先检查权限是否已开启
        if (PermissionUtil.checkPermissions(getContext(), new String[]{Manifest.permission.RECORD_AUDIO})) {
            Logger.getInstance().info(logTag, "[jumpRecordPermission] permission granted.");
            return;
        }

        Context context = getContext();
        FragmentActivity activity = null;
        // instanceof is false for null, so a null context also leads to the error log and early
        // return below.
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
        if (activity == null) {
            Logger.getInstance().error(logTag, StringUtils2.concat("[jumpRecordPermission] Invalid context : ", context));
            return;
        }

        // 录音权限缺失
        // 高版本通过权限框引导打开，低版本通过应用详情页引导
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A separate variable is needed because activity is reassigned above and so cannot be
            // captured by the anonymous callback.
            FragmentActivity finalActivity = activity;
            PermissionUtil.requestPermissions(activity, new PermissionUtil.PermissionCallback2() {
                @Override
                public void onGranted(String... permissions) {
                    Logger.getInstance().info(logTag, StringUtils2.concat("[jumpRecordPermission] onGranted"));
                }

                @Override
                public void onDenied(PermissionUtil.PermissionResult... results) {
                    // Only the first result is checked, which matches the single permission
                    // requested below.
                    Logger.getInstance().info(logTag, StringUtils2.concat("[jumpRecordPermission] onDenied"));
                    // 判断是否勾选 “不在提示”
                    if (results.length > 0 && results[0].permission.equals(Manifest.permission.RECORD_AUDIO)
                            && results[0].neverAskAgain) {
                        // 勾选了“不再提示”，引导打开设置页修改权限
                        Logger.getInstance().info(logTag, "[jumpRecordPermission] #onDenied# open setting for never ask");
                        CollectionUtil.openAppSettings(finalActivity);
                        return;
                    }
                    // 没有勾选 “不再提示” ，弹出权限框让用户获得权限，默认该场景不需要弹出自定义弹窗
                }
            }, new String[]{Manifest.permission.RECORD_AUDIO});
        } else {
            // Before Android 6.0, permissions are granted at install time and cannot be requested
            // at runtime, so the settings page is the only route.
            Logger.getInstance().info(logTag, "[jumpRecordPermission] onNoPermissionOnLowVer");
            CollectionUtil.openAppSettings(activity);
        }
    }

}
