/*
 * Tracks whether a phone call is ringing or active so that spoken prompts can be held back during
 * calls, and offers a helper that opens the system dialer. onInitTrigger registers a
 * PhoneStateListener, and onViewDestroy unregisters it. While registered, the listener sets a
 * static flag and stops TTS through the platform service when a call rings or goes off-hook.
 * isInCall reads that flag, and when the flag is false it checks whether the top running task is
 * the phone app's in-call screen. The flag is static, so every caller shares one state.
 */
package com.didi.galrotra.common.navi;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.platform.PlatformService;
import com.didi.galrotra.framework.init.DelayInit;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.List;

/**
 * 打电话状态监测，通话中语音TTS播报需暂停
 */
@ServiceProvider(alias = "activity", value = DelayInit.class)
public class CallStateService implements DelayInit {

    /**
     * Written only by the listener callback, so it stays false until onInitTrigger has registered
     * the listener and a call-state change arrives.
     */
    private static boolean inCall = false;

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                // Ringing counts as being in a call, as off-hook does, so speech is cut as soon as
                // a call comes in, not only once it is answered.
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    inCall = true;
                    // Stops speech that is already playing. Later prompts are gated by callers
                    // checking isInCall.
                    FrameworkServiceCache.loadImpl(PlatformService.class)
                            .stopTts(AppContext.getAppContext());
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                // Idle and any unrecognised state both clear the flag.
                default:
                    inCall = false;
                    break;
            }
        }

    };

    public static void dialPhone(Context ctx, @NonNull String phoneNum) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));

        // Checks for an activity that handles ACTION_DIAL before starting it, so a device with no
        // dialer gets the "dial failed" toast instead of an ActivityNotFoundException.
        List list = ctx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            try {
                ctx.startActivity(intent);
            } catch (Exception e) {
                // Any exception from startActivity is reported with the permission-failure
                // message.
                ToastHelper.showShortError(ctx, ResourceStrings.getString2(R.string.bts_common_dial_failed_of_permission));
            }
        } else {
            ToastHelper.showShortError(ctx, ResourceStrings.getString2(R.string.bts_common_dial_failed));
        }
    }

    public static boolean isInCall() {
        boolean result = inCall;
        // Fallback for when the listener has not reported a call, for example because registration
        // failed with a SecurityException.
        if (!result) {
            ComponentName topActivity = getTopActivity();
            result = topActivity != null
                    && topActivity.getPackageName().equalsIgnoreCase("com.android.phone")
                    && topActivity.getClassName().contains("InCallScreen");
        }
        return result;
    }

    private static ComponentName getTopActivity() {
        Context ctx = AppContext.getAppContext();
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() >= 1) {
            return runningTaskInfos.get(0).topActivity;
        }
        return null;
    }

    @Override
    public long getDelay() {
        return 200;
    }

    @Override
    public void onInitTrigger(Context context) {
        TelephonyManager manager = (TelephonyManager) AppContext.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // If the phone-state permission is missing, the SecurityException is swallowed, no
            // listener is registered, and isInCall relies only on the top-activity check.
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
        }
    }

    @Override
    public void onViewDestroy() {
        TelephonyManager manager = (TelephonyManager) AppContext.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // LISTEN_NONE on the same listener instance stops its callbacks. Any exception is
            // swallowed, as in onInitTrigger.
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        } catch (SecurityException e) {
        }
    }
}
