/*
 * Runs app-wide setup and teardown from activity lifecycle events. onActivityResumed posts
 * initRunnable, and initLoginAndServices, guarded by receiversRegistered, registers login and
 * logout receivers, the IM receiver when push keep-alive is off, EventBus, a status listener and
 * the app state listener, and starts report, user info and string loading. onActivityDestroyed
 * removes these and clears the flag, so the next resume registers again. Start and pause are
 * forwarded to BtsActivityManager, and each start also pulls unread IM messages and handles
 * pending push and recorder work. The two login receivers reset or refresh per-user state.
 */
package com.didi.carmate.common;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.didi.beatles.im.manager.IMManager;
import com.didi.beatles.im.pref.IMPreference;
import com.didi.carmate.common.base.ui.BtsActivityManager;
import com.didi.galrotra.common.events.EmptyEvent;
import com.didi.galrotra.common.events.EventCenter;
import com.didi.galrotra.common.im.BtsIMConfig;
import com.didi.carmate.common.im.BtsIMControllerMsgReceiver;
import com.didi.galrotra.common.keeper.BtsOrderSvKeeper;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.galrotra.common.map.sug.BtsSugHelper;
import com.didi.carmate.common.notification.NotificationHelper;
import com.didi.galrotra.common.operation.BtsOperateManager;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.push.PushManager2;
import com.didi.galrotra.common.recorder.RecorderManager;
import com.didi.galrotra.common.report.PosReportManager;
import com.didi.carmate.common.store.BtsFaceDetectStore;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.debug.BtsDebugMonitor;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.common.utils.xmlstrings.BtsXmlReader;
import com.didi.galrotra.common.h5.BtsWebComponent;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.app.AppBridge;
import com.didi.galrotra.framework.api.app.lifecycle.ActivityLifecycleCallback;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.BtsStatusStore;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.broadcast.LoginReceiver;
import com.didi.sdk.location.DIDILocationListener;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 回调每个activity的生命周期
 * 来统一进行工具的初始化
 */
@ServiceProvider(ActivityLifecycleCallback.class)
public class BtsGalrotraActivityCallback implements ActivityLifecycleCallback {
    /**
     * Bound to the looper of the constructing thread; initRunnable posted here is removed on
     * destroy.
     */
    private Handler mainHandler = new Handler();
    /**
     * Non-null only while registered; unregisterImReceiver sets it back to null.
     */
    private BtsIMControllerMsgReceiver imMessageReceiver;
    /**
     * Set true only at the end of initLoginAndServices, making later posts of initRunnable no-ops
     * until onActivityDestroyed resets it.
     */
    private boolean receiversRegistered = false;

    /**
     * Null until the first init; removed from BtsStatusStore on destroy.
     */
    @Nullable
    private BtsStatusStore.BtsStatusListener loginSwitchListener;

    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            initLoginAndServices();
        }
    };

    public BtsGalrotraActivityCallback() {

    }

    @Override
    public void onActivityCreated(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtils2.info("BtsGalrotraActivityCallback", "@onCreate");

        if (FwEnvironment.debugEnabled) {
            BtsDebugMonitor.onCreate(BtsActivityCallback.getCurrentActivity());
        }

        // Posted rather than run inline, so setup happens after this lifecycle call returns.
        mainHandler.post(initRunnable);

        // Cookies are cleared 200 ms later with false; the logout receiver clears them with true.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BtsWebComponent.clearCookie(false);
            }
        }, 200);

        BtsOperateManager.init();

        // The cast selects the overload taking a DIDILocationListener; null means the one-shot
        // result is not delivered to a listener here.
        LocationHelper.requestLocationOnce((DIDILocationListener) null);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        BtsActivityManager.getInstance().onResume(activity);

        if (FwEnvironment.debugEnabled) {
            BtsDebugMonitor.onResume(activity);
        }

        // 获取下离线未读
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IMManager.getInstance().pullMessage(0, 0L);
                // User info is rechecked on every start, besides the check made during init.
                BtsUserInfoStore.getInstance().checkUserInfo(true);
            }
        });

        // Pending push operations go to the activity that just started.
        PushManager2.dispatchPendingOperate(activity);

        // Only a FragmentActivity can take the pending recorder task; for other activities it
        // stays pending for a later start.
        if (RecorderManager.getInstance().getRecorder().hasPendingTask() && activity instanceof FragmentActivity) {
            RecorderManager.getInstance().getRecorder().tryHandlePendingTask((FragmentActivity) activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        BtsActivityManager.getInstance().onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops an init that was posted but has not run yet.
        mainHandler.removeCallbacks(initRunnable);

        // Called even when init never ran and the listener was never added.
        FrameworkServiceCache.loadImpl(AppBridge.class).removeAppStateListener(frontBackListener);

        if (FwEnvironment.debugEnabled) {
            BtsDebugMonitor.onDestroy(BtsActivityCallback.getCurrentActivity());
        }
        // Receivers are unregistered only if init completed; resetting the flag lets the next
        // resume register them again.
        if (receiversRegistered) {
            LoginReceiver.unRegister(activity, loginSuccessReceiver);
            LoginReceiver.unRegister(activity, loginOutReceiver);
            receiversRegistered = false;
        }
        // Does nothing when the IM receiver was never registered.
        unregisterImReceiver(activity);

        if (loginSwitchListener != null) {
            BtsStatusStore.getInstance().removeListener(loginSwitchListener);
        }

        EventBus.getDefault().unregister(this);
    }


    private void initLoginAndServices() {
        // Guard against duplicate registration when several resumes post initRunnable.
        if (receiversRegistered) {
            return;
        }
        // May be null; registerImReceiver falls back to the application context.
        final Activity activity = AppContext.getCurrentActivity();
        // 注册登录、登出广播
        LoginReceiver.registerLoginSuccessReceiver(activity, loginSuccessReceiver);
        LoginReceiver.registerLoginOutReceiver(activity, loginOutReceiver);

        // 注册IM接受者
        if (!BtsOrderSvKeeper.isPushAliveEnabled()) {
            registerImReceiver(activity);
        }

        try {
            // A failure here is caught and printed so the remaining registrations still run.
            PosReportManager.init(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 注册EventBus
        EventBus.getDefault().register(this);

        // Any change of the current-business flag resets the IM start tab to 0; home changes are
        // ignored. It keeps the activity captured at init time.
        loginSwitchListener = new BtsStatusStore.BtsStatusListener() {
            @Override
            public void onCurrentBtsChanged(boolean useBts) {
                // 标记IM切换时应该首先显示那个页面
                IMPreference.getInstance(activity).saveTabNumber(0);
            }

            @Override
            public void onBtsHomeChanged(boolean isBtsHome) {
            }
        };
        BtsStatusStore.getInstance().addListener(loginSwitchListener);

        FrameworkServiceCache.loadImpl(AppBridge.class).addAppStateListener2(frontBackListener);

        // 检查用户信息
        try {
            BtsUserInfoStore.getInstance().checkUserInfo(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loads strings in the background without waiting.
        BtsXmlReader.loadAsync();

        // Set last, so the guard only blocks re-entry after every step above has run.
        receiversRegistered = true;
    }

    /**
     * Always clears tracked activities; logs out and opens the login page only when the current
     * business is beatles.
     */
    @Subscriber(tag = "invalid_token")
    @Keep
    public void onTokenInvalid(EmptyEvent event) {
        BtsActivityManager.getInstance().clear();
        if (BtsStatusStore.getInstance().getCurrentBts()) {
            LoginFacade.loginOut();
            LoginUtils.goToLogin(AppContext.getCurrentActivity());
        }
    }

    /**
     * On logout, clears notifications, position reporting config, guides, user info, face-detect
     * session, hot cities and cookies, posts "logout", and stops an active recording with a toast.
     */
    private LoginReceiver loginOutReceiver = new LoginReceiver() {
        @Override
        public void onNotify(Bundle bundle) {
            NotificationHelper.cancelAll();
            PosReportManager.logInfo("logout\uff0cstop report");
            PosReportManager.resetConfig();
            AppPrefs.getInstance(AppServiceProvider.getAppContext()).resetGuides();
            BtsUserInfoStore.getInstance().resetUserInfo();
            EventBus.getDefault().post(new EmptyEvent(), "logout");
            BtsFaceDetectStore.getInstance().clearSessionId();
            BtsSugHelper.clearHotCities();
            BtsWebComponent.clearCookie(true);

            // 注销时停止录音
            if (RecorderManager.getInstance().getRecorder().isRecording2(null)) {
                ToastHelper.showLongInfo(AppContext.getAppContext(), ResourceStrings.getString2(R.string.bts_record_quit_cause_logout));
                RecorderManager.getInstance().getRecorder().stopRecord2();//录音强制结束
            }
        }
    };

    /**
     * On login, fetches reporting config, initializes IM with the current activity, posts 0L under
     * "im_message_for_update" and an EmptyEvent under "login", then refreshes hot cities and user
     * info and clears the face-detect session.
     */
    private LoginReceiver loginSuccessReceiver = new LoginReceiver() {
        @Override
        public void onNotify(Bundle bundle) {
            PosReportManager.logInfo("login\uff0cget report location config");
            PosReportManager.requestConfig();

            // 初始化IM
            new BtsIMConfig().onInitTrigger(AppContext.getCurrentActivity());

            EventBus.getDefault().post(0L, "im_message_for_update");
            EventBus.getDefault().post(new EmptyEvent(), "login");
            BtsSugHelper.refreshHotCities();
            BtsUserInfoStore.getInstance().checkUserInfo(true);
            BtsFaceDetectStore.getInstance().clearSessionId();
        }
    };


    /**
     * Falls back to the application context when none is given. The system receiver is registered
     * only when debugEnabled, the local one always; unregisterImReceiver checks the same flag, so
     * it must not change in between.
     */
    private void registerImReceiver(Context c) {
        LogUtils2.info("BtsPush", "MainActivity register receiver");
        imMessageReceiver = new BtsIMControllerMsgReceiver();
        if (c == null) {
            c = AppServiceProvider.getAppContext();
        }
        IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction("beatles_sharepos_10000");
        statusFilter.addAction("beatles_push");
        statusFilter.addAction("beatles_sc_num");
        statusFilter.addAction("im_action_location_request");
        if (FwEnvironment.debugEnabled) {
            c.registerReceiver(imMessageReceiver, statusFilter);
        }

        LocalBroadcastManager.getInstance(c).registerReceiver(imMessageReceiver,
                statusFilter);
    }

    private void unregisterImReceiver(Context c) {
        LogUtils2.info("BtsPush", "MainActivity unregister receiver");
        // No-op when nothing is registered; the field is nulled so a second call does nothing.
        if (imMessageReceiver != null) {
            if (FwEnvironment.debugEnabled) {
                c.unregisterReceiver(imMessageReceiver);
            }
            LocalBroadcastManager.getInstance(c).unregisterReceiver(
                    imMessageReceiver);
            imMessageReceiver = null;
        }
    }

    /**
     * State 0 posts "bts_front_to_back" and state 1 "bts_back_to_front", both skipped while
     * shouldSkipStateEvent is true; other states are ignored.
     */
    AppBridge.AppStateListener frontBackListener = new AppBridge.AppStateListener() {

        @Override
        public void onStateChanged(int state) {
            switch (state) {
                case 0:
                    if (!BtsActivityManager.getInstance().shouldSkipStateEvent()) {
                        EventCenter.post2("", "bts_front_to_back");
                    }

                    break;
                case 1:
                    if (!BtsActivityManager.getInstance().shouldSkipStateEvent()) {
                        EventCenter.post2("", "bts_back_to_front");
                    }

                    break;
                default:
                    break;
            }
        }
    };

}
