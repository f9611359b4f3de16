/*
 * Uses activity lifecycle events to switch into the beatles business and to replay work queued
 * before a page was ready. onActivityResumed posts setupRunnable, and setupActivity then
 * subscribes to EventBus, starts a connectivity receiver, dispatches a pending Uri or push message
 * once and registers emcListener; onActivityDestroyed undoes these. A "change_business" event
 * calls switchBusiness, which sets switchPending and broadcasts a context switch, and
 * onActivityStarted re-sends that broadcast while still outside beatles. An emergency-contact
 * change sets resumePending, which checkResume, run on each start, turns into one delayed
 * add-contact request.
 */
package com.didi.carmate.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.events.EventCenter;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.BtsNetStateReceiver;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.net.service.BtsAddContactRequest;
import com.didi.galrotra.common.push.model.BtsPushMsg;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.app.AppBridge;
import com.didi.galrotra.framework.api.app.lifecycle.ActivityLifecycleCallback;
import com.didi.galrotra.framework.api.platform.PlatformService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.BtsStatusStore;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.sdk.util.UiThreadHandler;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 回调每个activity的生命周期
 * 来统一进行工具的初始化
 */
@ServiceProvider(ActivityLifecycleCallback.class)
public class BtsActivityCallback implements ActivityLifecycleCallback {
    private static final int RESUME_DELAY_MS = 1000;

    /**
     * Static, so it is shared by every instance; set true in onActivityStarted, false in
     * onActivityPaused, and read through isResumed.
     */
    private static boolean resumed = false;
    /**
     * Set by emcListener and cleared by checkResume before it schedules its check, so one contact
     * change leads to at most one check.
     */
    private static boolean resumePending = false;
    private Handler handler = new Handler();
    /**
     * Set from outside; setupActivity opens it and then nulls it, so each Uri or push message is
     * dispatched only once.
     */
    public static Uri pendingUri;
    public static BtsPushMsg pendingPushMsg;
    /**
     * True after a switch was requested while outside beatles; cleared once the current business
     * is beatles, or by resetSwitchRunnable.
     */
    public static boolean switchPending = false;
    private BtsNetStateReceiver netStateReceiver;
    /**
     * Remembers the context the receiver was registered with, so startNetStateListener unregisters
     * with that same context.
     */
    private Context netStateContext;

    // 延迟清除切换标志
    private Runnable resetSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 1000 ms after a start; onActivityPaused removes it, so if the page pauses
            // within that second the flag stays set for the next start.
            switchPending = false;
        }
    };
    public BtsActivityCallback() {

    }

    /**
     * Posted from onActivityResumed and removed in onActivityDestroyed, so a setup that has not
     * run yet is dropped.
     */
    private Runnable setupRunnable = new Runnable() {
        @Override
        public void run() {
            setupActivity();
        }
    };

    @Nullable
    public static Activity getCurrentActivity() {
        return AppContext.getCurrentActivity();
    }

    /** Same as getCurrentActivity (the name other callers use). */
    @Nullable
    public static Activity getTopActivity() {
        return getCurrentActivity();
    }

    public static boolean isResumed() {
        return resumed;
    }

    public static void setSwitchPending(boolean pending) {
        switchPending = pending;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        LogUtils2.info("BtsActivityCallback", "@onStart");

    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtils2.info("BtsActivityCallback", "@onResume");
        resumed = true;

        // 已位于beatles业务时重置切换标志位
        if (BtsStatusStore.getInstance().getCurrentBts()) {
            switchPending = false;
        } else if (switchPending) {
            // Still outside beatles with a switch requested: broadcast the switch again and plan
            // to clear the flag after 1000 ms.
            handler.postDelayed(resetSwitchRunnable, 1000L);

            sendSwitchContextIntent();
        }

        // Runs any emergency-contact check left pending by emcListener.
        checkResume();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtils2.info("BtsActivityCallback", "@onCreate");

        // Posted instead of called, so setup runs later on the looper of the thread that created
        // this instance, after the current lifecycle call returns.
        handler.post(setupRunnable);
    }

    private void setupActivity() {
        // Needed for the "change_business" subscribers below; onActivityDestroyed unregisters.
        EventBus.getDefault().register(this);

        Activity activity = AppContext.getCurrentActivity();

        // The activity may be null here; startNetStateListener then falls back to the application
        // context.
        startNetStateListener(activity);

        if (pendingUri != null) {
            DispatchRouter.getInstance().openUri(activity, pendingUri, true);
            pendingUri = null;
        }
        if (pendingPushMsg != null) {
            DispatchRouter.getInstance().handlePush(activity, pendingPushMsg);
            pendingPushMsg = null;
        }

        // Same flavor check as AppServiceProvider uses for location init; other flavors send no
        // report.
        if (FwEnvironment.getFlavor() == 2) {
            OmegaTracker.createEventBuilder("beat_p_beatles_app_sw").report();
        }

        // Paired with unregisterEmergencyListener in onActivityDestroyed.
        FrameworkServiceCache.loadImpl(PlatformService.class).registerEmergencyListener(getCurrentActivity(), emcListener);
    }

    private void startNetStateListener(Context context) {
        // Drops any earlier receiver first, so this instance keeps at most one registered
        // receiver; the new listener only logs.
        stopNetStateListener(netStateContext);
        netStateReceiver = new BtsNetStateReceiver();
        if (context == null) {
            context = AppContext.getAppContext();
        }
        netStateContext = context;
        netStateReceiver.registerConnectivityListener(context, new BtsNetStateReceiver.ConnectivityListener() {
            @Override
            public void onConnectivityChanged() {
                LogUtils2.info("BtsActivityCallback", "net connect");
            }
        });
    }

    private void stopNetStateListener(Context context) {
        // No-op when nothing is registered; both fields are cleared so a second call does nothing.
        if (netStateReceiver != null) {
            netStateReceiver.unregister(context);
            netStateReceiver = null;
            netStateContext = null;
        }
    }

    /**
     * Both subscribers share the tag and ignore their argument; each just calls switchBusiness.
     */
    @Subscriber(tag = "change_business")
    @Keep
    public void switchToBeatlesBusinessWhenClickPush(BtsPushMsg msg) {
        switchBusiness();
    }

    @Subscriber(tag = "change_business")
    @Keep
    public void switchToBeatlesBusinessWhenH5Jump(final Uri uri) {
        switchBusiness();
    }

    /**
     * Marks a switch as pending and broadcasts it only when the current business is not beatles;
     * otherwise clears the flag.
     */
    private void switchBusiness() {
        // 判断是否已位于beatles业务
        if (BtsStatusStore.getInstance().getCurrentBts()) {
            switchPending = false;
        } else {
            switchPending = true;

            sendSwitchContextIntent();
        }
    }

    private void sendSwitchContextIntent() {
        Intent intent = new Intent("com.xiaojukeji.action.SWITCH_CONTEXT");
        intent.setData(Uri.parse("OneReceiver://galrotra/entrance"));

        // 切换到拼车业务
        Activity activity = AppContext.getCurrentActivity();
        // With no current activity nothing is sent, but switchPending stays true, so
        // onActivityStarted can send it later.
        if (activity != null) {
            FrameworkServiceCache.loadImpl(AppBridge.class).sendBroadcast2(activity, intent);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtils2.info("BtsActivityCallback", "@onPause");
        resumed = false;

        // Cancelling the reset keeps switchPending set across the pause.
        handler.removeCallbacks(resetSwitchRunnable);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtils2.info("BtsActivityCallback", "@onStop");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtils2.info("BtsActivityCallback", "@onDestroy");
        handler.removeCallbacks(setupRunnable);

        // Unregisters with the destroyed activity as context.
        stopNetStateListener(activity);

        EventBus.getDefault().unregister(this);

        FrameworkServiceCache.loadImpl(PlatformService.class).unregisterEmergencyListener(getCurrentActivity(), emcListener);
    }

    /**
     * Records the change only when a live, unfinished activity is current; the actual check is
     * deferred to checkResume.
     */
    private PlatformService.ContactChangeCallback emcListener = new PlatformService.ContactChangeCallback() {
        @Override
        public void onContactsChanged() {
            if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
                LogUtils2.info("BtsActivityCallback onEmcChange");
                resumePending = true;
            }
        }
    };

    /**
     * Does nothing unless resumePending; the flag is cleared before posting, so repeated starts
     * within 600 ms schedule one check. After the delay it needs a current unfinished activity and
     * at least one emergency contact, then sends BtsAddContactRequest(true); success posts an
     * empty string under "bts_add_contact", failure only logs.
     */
    public static void checkResume() {
        if (resumePending) {
            LogUtils2.info("BtsActivityCallback " + "checkResume");
            resumePending = false;
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
                        LogUtils2.info("BtsActivityCallback " + "check hasContacter");
                        PlatformService platformService = FrameworkServiceCache.loadImpl(PlatformService.class);
                        boolean hasEmContacts = platformService.hasEmergencyContacts(getCurrentActivity());
                        if (hasEmContacts) {
                            LogUtils2.info("BtsActivityCallback " + "checkResume hasContacter");
                            BtsAddContactRequest emContactsRequest = new BtsAddContactRequest(true);
                            ResponseCallback<BtsBaseObject> callback = new ResponseCallback<BtsBaseObject>() {
                                @Override
                                public void onSuccess(@Nullable BtsBaseObject response) {
                                    // The reply arrives later, so the activity is checked again
                                    // before posting; the response body is not used.
                                    if (getCurrentActivity() == null || getCurrentActivity().isFinishing()) {
                                        return;
                                    }
                                    EventCenter.post2(new String(""), "bts_add_contact");
                                }

                                @Override
                                public void onFailure(@Nullable BtsBaseObject response) {
                                    LogUtils2.info("BtsActivityCallback onError");
                                }
                            };
                            // The empty anonymous subclass adds no behaviour; the adapter forwards
                            // results to callback.
                            RpcManager.getInstance().executeRequest(emContactsRequest, new ResponseCallbackAdapter<BtsBaseObject>(callback) {
                            });
                        }
                    }
                }
            }, 600);
        }
    }

}
