/*
 * Ties a passenger alert settings model to an activity's lifecycle. Refresh requests come from
 * three places: the BtsAlertSettingsChangedMsg push, a push 2.0 refresh action, and an EventBus
 * AutoAcceptEvent. All three lead to refreshSettings, which clears the cached settings and checks
 * notification permission again. The permission result then either loads the settings or updates
 * the loaded ones and reports them. When the user acts on an item, the item's callbacks save the
 * change, send trace events and set flags. pendingRefresh is consumed in onResume and
 * autoAcceptChanged in onDestroy. Subclasses supply applySettings and may override the click
 * hooks.
 */
package com.didi.carmate.common.widget.touchsetting.controller;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.permission.ActivityUtils;
import com.didi.carmate.common.push.PushManager;
import com.didi.carmate.common.push.model.BtsAlertSettingsChangedMsg;
import com.didi.galrotra.common.push.model.BtsPushMsg;
import com.didi.carmate.common.push20.BtsPushComponent;
import com.didi.carmate.common.push20.handle.ComponentAction;
import com.didi.carmate.common.push20.handle.PushComponentManager;
import com.didi.carmate.common.push20.model.action.BtsRefreshAction;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.common.widget.solidlist.adapter.SolidAdapterBuilder;
import com.didi.carmate.common.widget.touchsetting.item.BtsPsgSettingCallback;
import com.didi.carmate.common.widget.touchsetting.item.BtsPsgSettingItem;
import com.didi.carmate.common.widget.touchsetting.model.BtsPsgAlertSettingsInfo;
import com.didi.carmate.common.widget.touchsetting.store.BtsPsgInviteSettingModel;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceEventAdder;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BtsPsgInviteSettingBaseC implements LifecycleObserver, PushManager.PushMsgListener, BtsPushComponent {

    protected BtsBaseActivity activity;
    protected BtsPsgInviteSettingModel settingModel;

    protected BtsPsgSettingCallback settingCallback;
    protected String orderId;
    /**
     * Set when the switch for notifyType 3 changes. onDestroy reads it once, posts an
     * AutoAcceptEvent and resets it.
     */
    protected boolean autoAcceptChanged = false;

    // Had been asked for setting, refresh on next onResume
    protected boolean pendingRefresh = false;


    /**
     * Binding happens inside the constructor. Adding a lifecycle observer makes androidx replay
     * the events up to the current state, so onCreate still runs even if the activity is already
     * created.
     */
    public BtsPsgInviteSettingBaseC(BtsBaseActivity activity) {
        bindActivity(activity);
    }

    /**
     * Java runs the field initializers for settingsListener and refreshHandler before any
     * constructor body, so both are non-null here. Each call creates a fresh model, which replaces
     * any earlier settings.
     */
    protected void bindActivity(BtsBaseActivity activi) {
        this.activity = activi;

        settingModel = new BtsPsgInviteSettingModel();
        settingModel.setListener(settingsListener);

        activi.getLifecycle().addObserver(this);

        // This is the only message class registered, which is why onMsgReceived can cast without a
        // check.
        PushManager.getInstance().registerListener(this, BtsAlertSettingsChangedMsg.class);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // The check keeps a second ON_CREATE dispatch from registering this instance on EventBus
        // twice.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }

        PushComponentManager.getInstance().register(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // pendingRefresh is set only by onItemClick, for types 0 and 1, where the user leaves to
        // system settings or to a URL. The refresh runs once on return, and the flag is cleared
        // first.
        PushComponentManager.getInstance().resume(this);
        if (pendingRefresh) {
            pendingRefresh = false;
            refreshSettings();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        PushComponentManager.getInstance().pause(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // This instance unregisters from EventBus before posting AutoAcceptEvent. Because of that
        // order it does not receive its own event and refresh a page that is being destroyed.
        activity.getLifecycle().removeObserver(this);
        PushManager.getInstance().unregisterListener(this, BtsAlertSettingsChangedMsg.class);
        PushComponentManager.getInstance().unregister(this);
        EventBusHelper.getInstance().unregister(this);

        if (autoAcceptChanged) {
            EventBusHelper.getInstance().post(new OrderRouteEvents.AutoAcceptEvent());
            autoAcceptChanged = false;
        }
    }


    /**
     * Runs on the main thread. An AutoAcceptEvent from another instance's onDestroy ends up here
     * and reloads the settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onAutoAcceptEvent(OrderRouteEvents.AutoAcceptEvent event) {
        Logger.getLogService().debug("BtsPsgInviteSettingCont",
                "[onEvent] #EventUpdateAutoAcceptStatus#");
        refreshSettings();
    }


    /**
     * Checks the notification permission, then updates the settings.
     */
    public void requestNotificationPermission() {
        // Uses the application context. The result is applied first and only then logged.
        ActivityUtils.checkNotificationPermission(activity.getApplicationContext(), new ActivityUtils.PermissionCallback() {
            @Override
            public void onResult(boolean isGranted) {
                onPermissionResult(isGranted);
                Logger.getLogService().debug("BtsPsgInviteSettingCont",
                        "Notification permission grant? " + isGranted);
            }
        });
    }

    /**
     * refreshSettings always nulls the info first, so after a refresh the load branch runs. The
     * else branch runs only when this method is reached while settings are already loaded. It then
     * calls updateStatus with 0 and the grant flag, and reports the list if there is one.
     */
    private void onPermissionResult(boolean isGranted) {
        if (settingModel.getSettingsInfo() == null) {
            settingModel.loadSettings(isGranted);
        } else {
            settingModel.updateStatus(0, isGranted);
            if (settingModel.getSettingsInfo().settings != null)
                reportSettings(settingModel.getSettingsInfo().settings);
        }
    }


    /**
     * Create and Get the Adapter
     */
    protected RecyclerView.Adapter createAdapter() {
        // The adapter is built from the model's items as they are at call time. Every item uses
        // the one shared callback from getSettingCallback.
        RecyclerView.Adapter adapter =
                new SolidAdapterBuilder()
                        .addItem(BtsPsgSettingItem.class, getSettingCallback())
                        .setData(settingModel.getItems()).build();
        return adapter;
    }


    /**
     * BtsAlertSettingsChangedMsg has come
     */
    @Override
    public void onMsgReceived(BtsPushMsg msg) {
        // Safe only because bindActivity registers this listener for BtsAlertSettingsChangedMsg
        // alone.
        onAlertSettingsChanged((BtsAlertSettingsChangedMsg) msg);
    }

    public void onAlertSettingsChanged(BtsAlertSettingsChangedMsg msg) {
        refreshSettings();
    }

    /**
     * Clears the current settings and checks the notification permission again.
     */
    public void refreshSettings() {
        // Clearing the info is what steers onPermissionResult into loadSettings instead of
        // updateStatus.
        settingModel.setSettingsInfo((BtsPsgAlertSettingsInfo) null);
        requestNotificationPermission();
    }


    protected abstract void applySettings(BtsPsgAlertSettingsInfo info);

    /**
     * The callback is created lazily and reused, so every adapter built here shares one instance.
     */
    protected BtsPsgSettingCallback getSettingCallback() {
        if (settingCallback == null) {
            settingCallback = new BtsPsgSettingCallback() {
                // The trace records info.status, which is the old value before saving. For
                // example, turning type 3 off from 1 reports rem_status 1 and then saves false. A
                // change to type 3 sets autoAcceptChanged. The method always returns true.
                @Override
                public boolean onSwitchChanged(BtsPsgAlertSettingsInfo.BtsSettingInfo info, boolean newStatus) {
                    // 有关播报开关均无需跳转
                    reportReactionClick(info.notifyType, info.status);
                    settingModel.saveSetting(activity, info.notifyType, newStatus);
                    Logger.getLogService().debug("BtsPsgInviteSettingCont",
                            "Voice Play Setting " + newStatus);

                    // Auto-Accept，记下需要刷新的事
                    if (info.notifyType == 3) autoAcceptChanged = true;
                    return true;
                }

                @Override
                public boolean onItemClick(BtsPsgAlertSettingsInfo.BtsSettingInfo info, int newStatus) {
                    // Reports the click, then picks where to send the user. Type 0 opens the
                    // system notification settings. Any other type with a non-empty openUrl is
                    // dispatched. Anything else only logs an error.
                    reportReactionClick(info.notifyType, info.status);
                    if (info.notifyType == 0) {
                        // 如下为通知权限
                        ActivityUtils.openNotificationSettings(activity);
                    } else if (!TextUtils.isEmpty(info.openUrl)) {
                        Dispatcher.getInstance().dispatch(activity, info.openUrl);
                    } else {
                        Logger.getLogService().error("BtsPsgInviteSettingCont", "No URL Had been Set!!!");
                    }

                    // Need refresh the status
                    if (info.notifyType == 0 || info.notifyType == 1) {
                        // Only types 0 and 1 reach this line. These settings can change outside
                        // the app, so they are reloaded on the next onResume.
                        pendingRefresh = true;
                    }

                    return true;
                }
            };
        }
        return settingCallback;
    }


    /**
     * Model的回调
     */
    private BtsPsgInviteSettingModel.SettingsListener settingsListener =
            new BtsPsgInviteSettingModel.SettingsListener() {

                // Model events go to overridable hooks that do nothing by default, so a subclass
                // decides what each action does.
                @Override
                public void onDetailAction() {
                    onDetailClick();
                }

                @Override
                public void onSwitchAction() {
                    onSwitchClick();
                }

                @Override
                public void onRetryAction() {
                    onRetryClick();
                }

                @Override
                public void onSettingsLoaded(BtsPsgAlertSettingsInfo info) {
                    // A null info is dropped here, so applySettings never receives null.
                    if (info != null) applySettings(info);
                }
            };


    protected void onSwitchClick() {
    }

    protected void onDetailClick() {
    }

    protected void onRetryClick() {
    }


    /**
     * A null orderId is replaced with an empty string and kept. The event gets one key per item,
     * built from its type. For example, items of type 0 with status 1 and type 3 with status 0 add
     * type_0=1 and type_3=0.
     */
    protected void reportSettings(List<BtsPsgAlertSettingsInfo.BtsSettingInfo> list) {
        if (orderId == null) orderId = "";
        TraceEventAdder adder = Logger.getTraceService().newEvent("beat_p_inv_set_sw")
                .add("order_id", orderId)
                .add("page_type", settingModel.getPageType());
        for (BtsPsgAlertSettingsInfo.BtsSettingInfo si : list) {
            adder.add("type_" + si.notifyType, si.status);
        }
        adder.report();
    }

    /**
     * Stores the empty-string default into orderId in the same way reportSettings does.
     */
    private void reportReactionClick(int notifyType, int status) {
        if (orderId == null) orderId = "";
        Logger.getTraceService().newEvent("beat_p_react_set_ck")
                .add("page_type", settingModel.getPageType())
                .add("order_id", orderId)
                .add("rem_type", notifyType)
                .add("rem_status", status)
                .report();
    }


    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public boolean isResume() {
        // Returns false when no activity is bound.
        return activity != null && activity.isResume();
    }

    @Override
    public ComponentAction getComponentAction() {
        // Gives push 2.0 the handler whose refresh action triggers refreshSettings.
        return refreshHandler;
    }

    @Override
    public String getComponentType() {
        return "widget";
    }

    @Override
    public String getPageId() {
        return "alert_setting";
    }

    @Override
    public Map<String, Object> getAttrs() {
        return null;
    }


    /*-----------------------------  Push 2.0 handler  ---------------------------*/


    private ComponentAction refreshHandler = new ComponentAction() {
        // A push 2.0 refresh action follows the same reload path as the other two refresh
        // triggers.
        @Override
        public void onRefreshAction(BtsRefreshAction refreshAction) {
            refreshSettings();
        }
    };
}
