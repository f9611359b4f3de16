/*
 * Drives a safety ball widget and the safety panel it opens, keeping both in step with data held
 * in a SafeDataStore taken from the hosting fragment or activity. Ball and panel data are
 * requested through the store's requester, come back through LiveData observers, get rendered, and
 * then decide which order's danger listener is registered in BallDangerStore or PanelDangerStore.
 * Refreshes are triggered by EventBus events, invite push messages, recorder state changes,
 * push-component actions and danger updates. While the host is not resumed they are parked in
 * pending flags and replayed in onResume. Lifecycle callbacks register and release the listeners,
 * push components and delayed tasks, and most clicks are reported as tracker events.
 */
package com.didi.carmate.common.safe.center.common.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.LifecycleObserver;
import com.didi.carmate.framework.ui.lifecycle.LifecycleComponent;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.carmate.common.R;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.push.PushManager;
import com.didi.carmate.common.push.model.BtsInviteChangeMsg;
import com.didi.galrotra.common.push.model.BtsPushMsg;
import com.didi.carmate.common.push20.BtsPushComponent;
import com.didi.carmate.common.push20.handle.AttrsBuilder;
import com.didi.carmate.common.push20.handle.ComponentAction;
import com.didi.carmate.common.push20.handle.PushComponentManager;
import com.didi.carmate.common.push20.model.action.BtsRefreshAction;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.safe.center.common.SafeBallCallback;
import com.didi.carmate.common.safe.center.common.SafeCenterNavigator;
import com.didi.carmate.common.safe.center.common.SafeCenterTracker;
import com.didi.carmate.common.safe.center.common.SafePanel;
import com.didi.carmate.common.safe.center.common.store.SafeDataStore;
import com.didi.carmate.common.safe.center.common.view.SafeOrderListView;
import com.didi.carmate.common.safe.center.model.BtsDangerInfo;
import com.didi.carmate.common.safe.center.model.BtsSafeCenterBallModel;
import com.didi.carmate.common.safe.center.shadow.view.GuardView;
import com.didi.carmate.common.safe.center.shero.model.BtsSheroListModel;
import com.didi.carmate.common.safe.center.shero.view.SheroView;
import com.didi.carmate.common.safe.danger.BallDangerStore;
import com.didi.carmate.common.safe.helper.DangerTitleHelper;
import com.didi.carmate.common.safe.danger.PanelDangerStore;
import com.didi.carmate.common.safe.recorder.RecordCallbacks;
import com.didi.carmate.common.safe.recorder.RecordParam;
import com.didi.carmate.common.safe.recorder.SafeRecordManager;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.carmate.common.utils.NumberUtils;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.framework.utils.action.ActionCallback;
import com.didi.carmate.framework.utils.permission.PermissionResult;
import com.didi.carmate.gear.login.LoginHelperFactory;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.common.utils.ColorUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/**
 * Implements every callback interface itself, so the ball view, data store, navigator, tracker,
 * panel and push manager all call back into this one object. The Handler field is created without
 * a Looper argument, so the controller must be built on a thread that has one, normally the main
 * thread.
 */
public final class BtsSafeBallController
        implements LifecycleObserver, LifecycleComponent,
        PushManager.PushMsgListener, SafeDataStore.Callback,
        SafeCenterTracker.Callback, SafeCenterNavigator.Callback, SafeBallCallback.GuardListener,
        SheroView.Callback, ActionCallback {

    private final FragmentActivity activity;
    private final Fragment fragment;
    /**
     * May be null. Every use is null-checked, and without a ball view the constructor sets up no
     * ball observer, ball danger key or ball component.
     */
    final SafeBallCallback ballView;
    /**
     * Assigned once in the constructor, from the fragment when one is given and otherwise from the
     * activity. The same choice picks the lifecycle owner for the ball observer.
     */
    private SafeDataStore dataStore;
    /**
     * Mapped to role 1 (true) or 0 (false) by getDriverRole, which is the fallback when the panel
     * model carries no role.
     */
    private boolean driver;

    private String channelSource;
    private int fromSource;
    private GuardView.SafeGuardInfoProvider ballSource;
    /**
     * Sent with every ball and detail fetch and with action tracking. onShieldTypeChanged replaces
     * it.
     */
    private int shieldType;
    private SafeBallComponent ballComponent;

    /**
     * True only between ON_RESUME and ON_PAUSE. The request* methods check it, and the push
     * components report it through isResume.
     */
    private boolean resumed = false;
    /**
     * The three flags record refreshes asked for while paused. onResume replays them and then
     * clears all three; a pending refresh-all covers the other two.
     */
    private boolean pendingRefreshAll = false;
    private boolean pendingBallRefresh = false;
    private boolean pendingDetailRefresh = false;
    /**
     * Non-null from openPanel, or from a forced result in isFetchDetailResultValid, until
     * onPanelDismiss clears it. Refreshes, recorder callbacks and the panel danger listener all
     * check it.
     */
    private SafePanel panel;
    /**
     * Set when forced panel data reaches panelDataObserver and reset in onPanelDismiss. While set,
     * fetchDetail passes false as its forced-related argument and isFetchDetailResultValid matches
     * order ids for a panel that is not showing.
     */
    private boolean forcedPanel = false;

    /**
     * Last danger title and info from ballDangerListener. onFrameRender applies them again so a
     * freshly rendered frame keeps the danger title.
     */
    private BtsRichInfo ballDangerTitle;
    private BtsDangerInfo ballDangerInfo;

    /**
     * Runs the delayed refetch tasks. onDestroy removes all of its callbacks and messages.
     */
    Handler handler = new Handler();
    /**
     * At most one delayed ball fetch is pending, because each new ball model removes the old task
     * before posting another.
     */
    Runnable ballDelayTask;
    private Runnable detailDelayTask;

    /**
     * Order id whose danger store currently holds the matching listener, or null when none is
     * registered. Only updateBallDangerKey and updatePanelDangerKey change the two keys.
     */
    private String ballDangerKey;
    private String panelDangerKey;

    private SafeCenterTracker actionTracker;

    /**
     * Last frame passed to onFrameRender. Click tracking reads its title, subtitle, icon type and
     * risk type from here.
     */
    private BtsSafeCenterBallModel.Frame frame;
    // 当前正在操作的订单
    private BtsSheroListModel.OrderInfo selectedOrder;

    /**
     * Created lazily by attachRecorderListener. setRecorderActive(false) nulls it, and onResume
     * only reattaches while it is non-null.
     */
    private SafeRecordManager.RecorderHolder.RecorderListener recorderListener;

    /**
     * Created the first time the panel dialog shows. Removed from PushComponentManager and nulled
     * on panel dismiss and on destroy.
     */
    private SafeBallComponent detailComponent;

    /**
     * Listens to the danger store keyed by ballDangerKey. onTitle repaints the ball title in
     * white; onDangerInfoUpdate fetches the ball again when the reported danger differs from the
     * cached ball model's.
     */
    private DangerTitleHelper.Callback ballDangerListener = new DangerTitleHelper.Callback() {
        @Override
        public void onTitle(CharSequence title, BtsDangerInfo info) {
            // A hidden ball or a null title leaves the stored title and info untouched.
            if (!isBallVisible() || title == null) {
                return;
            }
            ballDangerTitle = new BtsRichInfo(title.toString());
            ballDangerTitle.msgColor = ColorUtils.getColor(activity, R.color.bts_white_color);
            ballDangerInfo = info;
            Logger.get().i("BtsSafeBallController", "updateBallDangerTitle...onTick");
            if (ballView != null) {
                ballView.updateTitle(ballDangerTitle, ballDangerInfo);
            }
        }

        @Override
        public void onDangerInfoUpdate(BtsDangerInfo dangerInfo) {
            if (!isBallVisible()) {
                return;
            }
            // With no cached ball model yet, currInfo is null, and isSameDanger decides whether
            // that counts as a change.
            BtsDangerInfo currInfo = dataStore.ball().getValue() != null ?
                    dataStore.ball().getValue().getDangerInfo() : null;
            if (DangerTitleHelper.isSameDanger(dangerInfo, currInfo)) {
                return;
            }
            Logger.get().i("BtsSafeBallController", StringUtils2.concat(
                    "fetchBall...onDangerInfoUpdate currType=", (currInfo != null ? currInfo.type : "null"),
                    ", currTime=", (currInfo != null ? currInfo.timestamp : "null"),
                    ", newType=", (dangerInfo != null ? dangerInfo.type : "null"),
                    ", newTime=", (dangerInfo != null ? dangerInfo.timestamp : "null")));
            // A ball request already in flight will bring fresh data, so no second request is
            // started.
            if (!dataStore.isBallLoading()) {
                fetchBall(null);
            }
        }
    };

    /**
     * Same pattern as ballDangerListener, for the panel: active only while a panel exists, and
     * keyed by panelDangerKey.
     */
    private DangerTitleHelper.Callback panelDangerListener = new DangerTitleHelper.Callback() {
        @Override
        public void onTitle(CharSequence title, BtsDangerInfo info) {
            if (panel == null || title == null) {
                return;
            }
            Logger.get().i("BtsSafeBallController", "updatePanelDangerTitle...onTick");
            panel.updateTitle(title, info);
        }

        @Override
        public void onDangerInfoUpdate(BtsDangerInfo dangerInfo) {
            if (panel == null) {
                return;
            }
            BtsDangerInfo currInfo = dataStore.panel().getValue() != null ?
                    dataStore.panel().getValue().getDangerInfo() : null;
            if (DangerTitleHelper.isSameDanger(dangerInfo, currInfo)) {
                return;
            }
            Logger.get().i("BtsSafeBallController", StringUtils2.concat(
                    "fetchDetail...onDangerInfoUpdate currType=", (currInfo != null ? currInfo.type : "null"),
                    ", currTime=", (currInfo != null ? currInfo.timestamp : "null"),
                    ", newType=", (dangerInfo != null ? dangerInfo.type : "null"),
                    ", newTime=", (dangerInfo != null ? dangerInfo.timestamp : "null")));
            // The null extra data matches a plain user refresh. A request already loading is not
            // duplicated.
            if (!dataStore.isPanelLoading()) {
                fetchDetail((String) null);
            }
        }
    };

    /**
     * Every recorder state change, with or without play details, refreshes both ball and panel.
     * The refresh is deferred when paused.
     */
    private SafeRecordManager.StateHolder.StateObserver stateListener = new SafeRecordManager.StateCallback() {
        @Override
        public void onStateChanged(
                SafeRecordManager.State state, int playDuration, String playUrl) {
            requestRefreshAll();
        }

        @Override
        public void onStateChanged() {
            requestRefreshAll();
        }
    };

    /**
     * Adds the detail push component only once the panel dialog is actually shown. The same
     * component is reused across shows until a dismiss or destroy removes it.
     */
    private DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialogInterface) {
            if (detailComponent == null) {
                detailComponent = createDetailComponent();
            }
            PushComponentManager.get().add(detailComponent);
        }
    };

    /**
     * Attached with the activity as owner in openPanel and in forced-panel setup, and removed in
     * onPanelDismiss. Each new panel value is rendered into the open panel.
     */
    private Observer<BtsSheroListModel> panelDataObserver = new Observer<BtsSheroListModel>() {
        @Override
        public void onChanged(BtsSheroListModel panelData) {
            if (panelData == null || panel == null) {
                return;
            }
            // showType 1 is the normal display. 2 is used when the data is a forced request and
            // the panel is not already half-showing, which the log labels dangerHalf.
            int showType = 1;
            if (panelData.isForcedReq) {
                forcedPanel = true;
                if (!panel.isHalfShowing()) {
                    showType = 2;
                    Logger.get().i("BtsSafeBallController", "onPanelDataChanged...showType is dangerHalf");
                }
            }
            // New data drops any order the user picked from the list, so the ids written below
            // come from the model, the ball source or the list top.
            selectedOrder = null;
            panelData.orderId = resolvePanelOrderId();
            panelData.routeId = resolvePanelRouteId();
            panel.show(panelData, resolvePanelRole(), showType);
            // Any earlier delayed detail fetch is cancelled first. delayTs is in seconds: a
            // delayTs of 5 posts a fetch with the model's delayExtraData after 5000 ms.
            if (handler != null) {
                handler.removeCallbacks(detailDelayTask);
                if (panelData.delayCb != null && panelData.delayCb.delayTs > 0) {
                    detailDelayTask = new Runnable() {
                        @Override
                        public void run() {
                            fetchDetail(panelData.delayCb.delayExtraData);
                        }
                    };
                    handler.postDelayed(detailDelayTask, panelData.delayCb.delayTs * 1000);
                }
            }
            // Moves the panel danger listener onto the order the new data resolves to.
            updatePanelDangerKey(resolvePanelOrderId());
        }
    };

    /**
     * PushComponentManager calls these actions. They go through the request* path so a push that
     * arrives while paused is replayed on resume.
     */
    ComponentAction ballRefreshAction = new ComponentAction() {
        @Override
        public void onAction(BtsRefreshAction action) {
            requestBallRefresh();
        }
    };

    ComponentAction detailRefreshAction = new ComponentAction() {
        @Override
        public void onAction(BtsRefreshAction action) {
            requestDetailRefresh();
        }
    };

    /**
     * Throws IllegalArgumentException unless context is a FragmentActivity. A non-null fragment
     * makes the fragment, not the activity, own the lifecycle and the data store.
     */
    public BtsSafeBallController(Context context, SafeBallCallback safeBallView,
                                 Fragment fragment, boolean driver,
                                 int fromSource, String channelSource,
                                 GuardView.SafeGuardInfoProvider sourceProvider, int shieldType) {
        if (!(context instanceof FragmentActivity)) {
            throw new IllegalArgumentException("Context 必须是 FragmentActivity.");
        }
        this.activity = (FragmentActivity) context;
        this.fragment = fragment;
        this.ballView = safeBallView;
        if (this.ballView != null) {
            this.ballView.setOnGuardListener(this);
        }
        this.driver = driver;
        this.fromSource = fromSource;
        this.channelSource = channelSource;
        this.ballSource = sourceProvider;
        this.shieldType = shieldType;

        actionTracker = new SafeCenterTracker(activity, this.fromSource);

        // With androidx lifecycle, addObserver brings a late observer up to the owner's current
        // state, so onCreate (and onResume, if the owner is resumed) still runs when the
        // controller is built later.
        if (fragment != null) {
            fragment.getLifecycle().addObserver(this);
        } else {
            activity.getLifecycle().addObserver(this);
        }

        LifecycleOwner lifecycleOwner = fragment;
        if (fragment != null) {
            dataStore = SafeDataStore.of(fragment);
        } else {
            lifecycleOwner = activity;
            dataStore = SafeDataStore.of(activity);
        }
        if (ballView != null) {
            // Renders each ball model and, when the model asks for a delayed callback, schedules a
            // fetch with its extra data. Afterwards it moves the danger listener to the order the
            // model now resolves to.
            dataStore.ball().observe(lifecycleOwner, new Observer<BtsSafeCenterBallModel>() {
                @Override
                public void onChanged(final BtsSafeCenterBallModel model) {
                    // While the ball is hidden, models are neither rendered nor rescheduled.
                    if (model == null || !isBallVisible()) {
                        return;
                    }
                    ballView.renderModel(model);
                    if (handler != null) {
                        handler.removeCallbacks(ballDelayTask);
                        if (model.delayCb != null && model.delayCb.delayTs > 0) {
                            ballDelayTask = new Runnable() {
                                @Override
                                public void run() {
                                    fetchBall(model.delayCb.delayExtraData);
                                }
                            };
                            // delayTs is in seconds; a value of 3 fetches again after 3000 ms.
                            handler.postDelayed(ballDelayTask, model.delayCb.delayTs * 1000);
                        }
                    }
                    updateBallDangerKey(resolveBallOrderId());
                }
            });
            // Registers the first danger listener before any model exists. At that point
            // resolveBallOrderId can only use the source provider.
            updateBallDangerKey(resolveBallOrderId());
            if (ballComponent == null) {
                ballComponent = createBallComponent();
            }
            PushComponentManager.get().add(ballComponent);
        }
        // Paired with the unregister in onDestroy. Only invite-change messages are delivered to
        // onMsgReceived.
        PushManager.get().register(this, BtsInviteChangeMsg.class);
        // Registers this controller as the tracker's callback.
        actionTracker.a(this);
    }

    /**
     * Keeps at most one registration. With key "A" and id "B", A is unregistered and B registered.
     * With id "A", nothing changes. With a null or empty id, A is unregistered and the key stays
     * null.
     */
    private void updateBallDangerKey(String orderId) {
        if (ballDangerKey != null && !TextUtils.equals(ballDangerKey, orderId)) {
            Logger.get().i("BtsSafeBallController", "unregisterBallDangerListener");
            BallDangerStore.of(ballDangerKey).unregister(ballDangerListener);
            ballDangerKey = null;
        }

        if (ballDangerKey == null && !TextUtils.isEmpty(orderId)) {
            ballDangerKey = orderId;
            Logger.get().i("BtsSafeBallController", "registerBallDangerListener");
            BallDangerStore.of(ballDangerKey).register(ballDangerListener);
        }
    }

    /**
     * Panel twin of updateBallDangerKey, working against PanelDangerStore and panelDangerListener.
     */
    private void updatePanelDangerKey(String orderId) {
        if (panelDangerKey != null && !TextUtils.equals(panelDangerKey, orderId)) {
            Logger.get().i("BtsSafeBallController", "unregisterPanelDangerListener");
            PanelDangerStore.of(panelDangerKey).unregister(panelDangerListener);
            panelDangerKey = null;
        }

        if (panelDangerKey == null && !TextUtils.isEmpty(orderId)) {
            panelDangerKey = orderId;
            Logger.get().i("BtsSafeBallController", "registerPanelDangerListener");
            PanelDangerStore.of(panelDangerKey).register(panelDangerListener);
        }
    }

    /**
     * Each registration here has a matching removal in onDestroy.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    @Override
    public void onCreate() {
        EventBusHelper.get().register(this);
        SafeRecordManager.get().stateHolder().addListener(stateListener);
        SafeCenterNavigator.get().register(this);
    }

    /**
     * Flags are cleared after the replay whatever path was taken. A pending refresh-all runs both
     * refreshes, so the single flags are skipped in that case.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @Override
    public void onResume() {
        if (ballView != null) {
            ballView.resume();
        }
        resumed = true;

        if (pendingRefreshAll) {
            onRefresh();
        } else {
            if (pendingBallRefresh) {
                refreshBall();
            }
            if (pendingDetailRefresh) {
                refreshDetail();
            }
        }
        pendingRefreshAll = false;
        pendingBallRefresh = false;
        pendingDetailRefresh = false;

        // 录音 - 监听
        if (this.panel != null && recorderListener != null) {
            attachRecorderListener();
        }

        // Push components registered earlier are resumed together with the host.
        if (ballComponent != null) {
            PushComponentManager.get().resume(ballComponent);
        }
        if (detailComponent != null) {
            PushComponentManager.get().resume(detailComponent);
        }
    }

    /**
     * Setting resumed to false first makes later refresh requests queue until onResume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    @Override
    public void onPause() {
        if (ballView != null) {
            ballView.pause();
        }
        resumed = false;

        // 录音 - 监听
        detachRecorderListener();

        if (ballComponent != null) {
            PushComponentManager.get().pause(ballComponent);
        }
        if (detailComponent != null) {
            PushComponentManager.get().pause(detailComponent);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy() {
        if (ballView != null) {
            ballView.destroy();
        }
        if (handler != null) {
            // Passing null removes every pending delayed ball and detail fetch.
            handler.removeCallbacksAndMessages(null);
        }
        // A null id unregisters the ball and panel danger listeners and leaves the keys null.
        updateBallDangerKey(null);
        updatePanelDangerKey(null);
        // Components are nulled after removal, so a later lifecycle call cannot resume them again.
        PushManager.get().unregister(this, BtsInviteChangeMsg.class);

        if (ballComponent != null) {
            PushComponentManager.get().remove(ballComponent);
            ballComponent = null;
        }
        if (detailComponent != null) {
            PushComponentManager.get().remove(detailComponent);
            detailComponent = null;
        }

        SafeCenterNavigator.get().unregister(this);
        EventBusHelper.get().unregister(this);
        SafeRecordManager.get().stateHolder().removeListener(stateListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public final void onLogout(OrderRouteEvents.LogoutEvent event) {
        // Only a half-showing panel is dismissed on logout.
        if (panel != null && panel.isHalfShowing()) {
            panel.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onGotRefreshEvent(OrderRouteEvents.RefreshEvent event) {
        requestRefreshAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onTransSafePanelShowEvent(OrderRouteEvents.ActivityEvent event) {
        // Events that name this controller's own activity, or no activity, are ignored. An event
        // from another activity closes this controller's half-showing panel.
        if (event == null || event.activity == null || event.activity == activity) {
            return;
        }
        if (panel != null && panel.isHalfShowing()) {
            Logger.get().i("BtsSafeBallController", "onTransSafePanelShowEvent...dismissPanel");
            panel.dismiss();
        }
    }

    /**
     * The three request methods run the refresh now when resumed, or set the matching pending flag
     * for onResume.
     */
    private void requestRefreshAll() {
        if (resumed) {
            onRefresh();
        } else {
            pendingRefreshAll = true;
        }
    }

    private void requestBallRefresh() {
        if (resumed) {
            refreshBall();
        } else {
            pendingBallRefresh = true;
        }
    }

    private void requestDetailRefresh() {
        if (resumed) {
            refreshDetail();
        } else {
            pendingDetailRefresh = true;
        }
    }

    @Override
    public void onBallIconClick() {
        openPanel();
        trackBallClick("盾牌");
    }

    @Override
    public void onBallIconLongClick() {
        openPanel();
        trackBallClick("盾牌");
    }

    @Override
    public void onFrameRender(int frameType, BtsSafeCenterBallModel.Frame frame, boolean fromCache) {
        // Frames arriving while the ball is hidden are ignored and do not replace the stored
        // frame.
        if (!isBallVisible() || frame == null) {
            return;
        }

        this.frame = frame;
        // Hands the frame's extra data to the store's requester.
        dataStore.requester().setExtraData(frame.extraData);
        if (ballView != null) {
            Logger.get().i("BtsSafeBallController", "updateBallDangerTitle...onFrameRender");
            ballView.updateTitle(ballDangerTitle, ballDangerInfo);
        }

        // Exposure is tracked only for frames that did not come from the cache.
        if (!fromCache) {
            Logger.tracker().event("beat_p_shield_sw")
                    .param("role", getDriverRole())
                    .param("order_id", resolveBallOrderId())
                    .param("order_status", resolveBallOrderStatus())
                    .param("risk_level", frame.type)
                    .param("shield_word", frame.showTitle == null ? null : frame.showTitle.message)
                    .param("sub_tittle", frame.desc == null ? null : frame.desc.message)
                    .param("from_source", fromSource)
                    .param("channel_source", channelSource)
                    .param("ae_type", frame.iconType)
                    .param("route_id", resolveBallRouteId())
                    .param("sex_type", BtsUserInfoStore.getInstance().getSexType())
                    .param("ana_params", dataStore.ball().getValue() != null ? dataStore.ball().getValue()
                            .anaParams : null)
                    .send();
        }
    }

    @Override
    public void onShieldTypeChanged(int shieldType) {
        this.shieldType = shieldType;
    }

    @Override
    public void refreshAll() {
        // Each half checks its own condition, so a hidden ball or a closed panel is simply
        // skipped.
        refreshBall();
        refreshDetail();
    }

    private void refreshBall() {
        if (isBallVisible()) {
            Logger.get().d("BtsSafeBallController", "refresh ball");
            fetchBall(null);
        }
    }

    /**
     * 仅刷新详情数据
     */
    private void refreshDetail() {
        // Only a half-showing panel is refreshed; otherwise nothing is fetched.
        if (panel != null && panel.isHalfShowing()) {
            Logger.get().d("BtsSafeBallController", "refresh detail");
            fetchDetail((String) null);
        }
    }

    /**
     * Ball上的action
     */
    @Override
    public void onActionClick(BtsUserAction action) {
        if (action == null) {
            return;
        }
        Logger.get().d("BtsSafeBallController", StringUtils2.concat("action click", action.type));
        // The action title wins when it is non-empty; otherwise the plain text is tracked. Source
        // 2 marks ball actions, while bottom panel buttons use 1.
        trackBallClick((action.title == null || action.title.isEmpty()) ? action.text : action.title.message);
        actionTracker.track(action, 2, resolveBallOrderId(),
                resolveBallOrderStatus(), getDriverRole() == 1, shieldType);
    }

    @Override
    public boolean onCustomAction(BtsUserAction action, String eventKey) {
        return false;
    }

    @Override
    public void onCustomActionDone(BtsUserAction action, String eventKey) {

    }

    @Override
    public void clearPanelCache() {
        // Clearing the LiveData value means the next panel observer does not receive stale data.
        dataStore.setPanel((BtsSheroListModel) null);
        Logger.get().i("BtsSafeBallController", "clearPanelCacheData...clearCache");
    }

    private void openPanel() {
        // Each call builds a new SafePanel and replaces the reference. The icon animation stops
        // here and is restarted in onPanelDismiss.
        stopIconAnimation();
        this.panel = new SafePanel(activity, this);
        this.panel.setOnShowListener(showListener);

        // LiveData delivers its current value to a new active observer, so cached panel data can
        // render before the fetch below returns.
        dataStore.panel().observe(activity, panelDataObserver);
        updatePanelDangerKey(resolvePanelOrderId());

        fetchDetail((String) null);
    }

    private void stopIconAnimation() {
        if (ballView != null) {
            LottieAnimationView lottieView = ballView.getIconView();
            if (lottieView != null) {
                lottieView.pauseAnimation();
                lottieView.cancelAnimation();
            }
        }
    }

    @Override
    public boolean showSafePanelIfResumed(BtsSheroListModel data) {
        if (!resumed || (fragment != null && !fragment.getUserVisibleHint())
                || (panel == null && !isBallVisible())) {
            Logger.get().i("BtsSafeBallController", "showSafePanelIfResumed...showSafePanel->false");
            return false;
        }
        Logger.get().i("BtsSafeBallController", "showSafePanelIfResumed...showSafePanel->true");
        showSafePanel(data);
        return true;
    }

    public SafePanel showSafePanel(BtsSheroListModel data) {
        // Returns null for null data or data that isFetchDetailResultValid rejects. Otherwise it
        // stores the data, which reaches panelDataObserver, and returns the current panel.
        if (data == null) {
            return null;
        }
        if (!isFetchDetailResultValid(data)) {
            Logger.get().i("BtsSafeBallController", "showSafePanel...isFetchDetailResultValid->false");
            return null;
        }

        // Cleared before setting the data so the observer resolves ids from the new model.
        selectedOrder = null;
        dataStore.setPanel(data);
        // Registers the panel danger listener again with the danger info of the model just stored.
        refreshDangerTitle(2);
        return panel;
    }

    /**
     * 获取BallModel 然后进行刷新 ballView
     */
    private void fetchBall(final String extraData) {
        // The stored sex type is parsed to an int. This controller is passed as the requester's
        // callback.
        dataStore.requester().fetchBall(activity, getDriverRole(),
                NumberUtils.parseInt(BtsUserInfoStore.getInstance().getSexType()),
                resolveBallOrderId(), resolveBallRouteId(),
                fromSource, resolveBallOrderStatus(),
                extraData, shieldType, this);
    }

    /**
     * 获取详情 并刷新
     */
    private void fetchDetail(String extraData) {
        // The forced flag is sent inverted: after forced data has arrived, later detail requests
        // pass false.
        dataStore.requester().fetchDetail(activity, resolvePanelRole(),
                NumberUtils.parseInt(BtsUserInfoStore.getInstance().getSexType()),
                resolvePanelOrderId(), resolvePanelOrderStatus(),
                resolvePanelRouteId(), resolvePanelRouteStatus(),
                fromSource, extraData, !forcedPanel, shieldType, this);
    }

    @Override
    public void refreshDangerTitle(int type) {
        if (type == 1) {
            if (ballDangerKey != null) {
                BallDangerStore.of(ballDangerKey)
                        .register(ballDangerListener, dataStore.ball().getValue() != null ?
                                dataStore.ball().getValue().getDangerInfo() : null);
            }
        } else if (type == 2) {
            if (panelDangerKey != null) {
                PanelDangerStore.of(panelDangerKey)
                        .register(panelDangerListener, dataStore.panel().getValue() != null ?
                                dataStore.panel().getValue().getDangerInfo() : null);
            }
        }
    }

    @Override
    public boolean isFetchDetailResultValid(BtsSheroListModel panelData) {
        // Forced results open a panel if needed unless showHalf is not 1, in which case any
        // showing panel is dismissed and false returned. Unforced results need an existing panel;
        // a showing one is closed when showHalf is not 1.
        if (panelData.isForcedReq) {
            if (panelData.showHalf != 1) {
                if (panel != null && panel.isShowing()) {
                    panel.dismiss();
                }
                Logger.get().i("BtsSafeBallController", "isFetchDetailResultValid...force=true, showHalf=false -> false");
                return false;
            } else if (panel == null){
                stopIconAnimation();
                this.panel = new SafePanel(activity, this);
                this.panel.setOnShowListener(showListener);
                // The cache is cleared before observing, so the new observer does not render old
                // data. The forced data is stored afterwards by showSafePanel.
                dataStore.setPanel((BtsSheroListModel) null);

                dataStore.panel().observe(activity, panelDataObserver);
                updatePanelDangerKey(resolvePanelOrderId());
            }
            Logger.get().i("BtsSafeBallController", "isFetchDetailResultValid...force=true, showHalf=true -> true");
            return true;
        }
        if (panel == null) {
            Logger.get().i("BtsSafeBallController", "isFetchDetailResultValid...menuView is null -> false");
            return false;
        } else if (panel.isShowing()) {
            if (panelData.showHalf != 1) {
                panel.dismiss();
                Logger.get().i("BtsSafeBallController", "isFetchDetailResultValid...showingHalf and showHalf=false -> false");
                return false;
            }
            return true;
        } else {
            // After forced data, a panel that is not showing only accepts results for the same
            // order. With resolved id "A": data order "A" is accepted and "B" rejected, and with
            // no data order the list's first order id is compared.
            if (forcedPanel) {
                String previnfo = resolvePanelOrderId();
                // With no resolved order id, any result is accepted.
                if (TextUtils.isEmpty(resolvePanelOrderId())) {
                    return true;
                }

                if (!TextUtils.isEmpty(panelData.getOrderId())) {
                    boolean isbool = TextUtils.equals(previnfo, panelData.getOrderId());
                    Logger.get().i("BtsSafeBallController", StringUtils2.concat("isFetchDetailResultValid...isForcedPanel=true -> ", isbool));
                    return isbool;
                }
                boolean isbool = TextUtils.equals(previnfo, panelData.getListFirstOrderId());
                Logger.get().i("BtsSafeBallController", StringUtils2.concat("isFetchDetailResultValid...isForcedPanel=true -> ", isbool));
                return isbool;
            }
        }
        return true;
    }

    /**
     * 优先选择Ball自己内部设置的orderInfo
     */
    final String resolveBallOrderId() {
        if (dataStore.ball().getValue() != null) {
            String orderId = dataStore.ball().getValue().getOrderId();
            if (!TextUtils.isEmpty(orderId)) {
                return orderId;
            }
        }

        if (ballSource != null) {
            return ballSource.a();
        }

        return null;
    }

    /**
     * 选择当前正在观察的订单
     */
    final String resolvePanelOrderId() {
        if (selectedOrder != null) {
            return selectedOrder.orderId;
        }
        String ballOrder = null;
        String topOrder = null;
        if (dataStore.panel().getValue() != null) {
            ballOrder = dataStore.panel().getValue().getOrderId();
            topOrder = dataStore.panel().getValue().getListFirstOrderId();
        }
        if (!TextUtils.isEmpty(ballOrder)) {
            return ballOrder;
        }
        if (ballSource != null && !TextUtils.isEmpty(ballSource.a())) {
            return ballSource.a();
        }
        if (!TextUtils.isEmpty(topOrder)) {
            return topOrder;
        }
        return null;
    }

    /**
     * Uses only the source provider's c(). The ball model's route id is not consulted.
     */
    final String resolveBallRouteId() {
        if (ballSource != null) {
            return ballSource.c();
        }
        return null;
    }

    /**
     * 选择当前正在观察的订单
     */
    final String resolvePanelRouteId() {
        if (selectedOrder != null) {
            return selectedOrder.routeId;
        }
        String ballRoute = null;
        String topRoute = null;
        if (dataStore.panel().getValue() != null) {
            ballRoute = dataStore.panel().getValue().getRouteId();
            topRoute = dataStore.panel().getValue().getListFirstRouteId();
        }
        if (!TextUtils.isEmpty(ballRoute)) {
            return ballRoute;
        }
        if (ballSource != null && !TextUtils.isEmpty(ballSource.c())) {
            return ballSource.c();
        }
        if (!TextUtils.isEmpty(topRoute)) {
            return topRoute;
        }
        return null;
    }

    /**
     * Uses the model's status only when the model carries a non-empty route id. There is no
     * provider fallback here.
     */
    private String resolvePanelRouteStatus() {
        if (selectedOrder != null) {
            return selectedOrder.routeStatus;
        }
        if (dataStore.panel().getValue() != null && !TextUtils.isEmpty(dataStore.panel().getValue()
                .getRouteId())) {
            return dataStore.panel().getValue().getRouteStatus();
        }
        return null;
    }

    /**
     * Uses the model's status only when the model's own order id is non-empty, otherwise the
     * provider's b().
     */
    private String resolveBallOrderStatus() {
        if (dataStore.ball().getValue() != null && !TextUtils.isEmpty(dataStore.ball().getValue()
                .getOrderId())) {
            return dataStore.ball().getValue().getOrderStatus();
        }
        if (ballSource != null) {
            return ballSource.b();
        }
        return null;
    }


    /**
     * Each status is taken from the same source that resolvePanelOrderId would pick, so id and
     * status stay paired. With an empty model id and a non-empty a(), the result is b().
     */
    private String resolvePanelOrderStatus() {
        if (selectedOrder != null) {
            return selectedOrder.orderStatus;
        }
        String ballOrder = null;
        String ballStatus = null;
        String topOrder = null;
        String topStatus = null;
        if (dataStore.panel().getValue() != null) {
            ballOrder = dataStore.panel().getValue().getOrderId();
            ballStatus = dataStore.panel().getValue().getOrderStatus();
            topOrder = dataStore.panel().getValue().getListFirstOrderId();
            topStatus = dataStore.panel().getValue().getListFirstOrderStatus();
        }
        if (!TextUtils.isEmpty(ballOrder)) {
            return ballStatus;
        }
        if (ballSource != null && !TextUtils.isEmpty(ballSource.a())) {
            return ballSource.b();
        }
        if (!TextUtils.isEmpty(topOrder)) {
            return topStatus;
        }
        return null;
    }

    private int getDriverRole() {
        return driver ? 1 : 0;
    }

    /**
     * A model role of "1" gives 1, and any other non-empty role gives 0. An empty role, or no
     * model, falls back to the driver flag.
     */
    private int resolvePanelRole() {
        if (dataStore.panel().getValue() != null) {
            String role = dataStore.panel().getValue().getRole();
            if (!TextUtils.isEmpty(role)) {
                return TextUtils.equals(role, "1") ? 1 : 0;
            }
        }
        return getDriverRole();
    }

    @Override
    public void setRecorderActive(boolean active) {
        if (active) {
            attachRecorderListener();
        } else {
            detachRecorderListener();
            recorderListener = null;
        }
    }

    /**
     * The listener object is reused once created. It is set on the holder for the panel role
     * resolved at attach time.
     */
    private void attachRecorderListener() {
        if (recorderListener == null) {
            recorderListener = new SafeRecordManager.RecorderHolder.RecorderListener() {
                @Override
                public void onRecorderResult(int errNo) {
                    // Recording is turned off when the panel is gone or the panel does not handle
                    // the result.
                    if (panel == null) {
                        setRecorderActive(false);
                        return;
                    }
                    if (!panel.handleRecorder(errNo)) {
                        setRecorderActive(false);
                    }
                }
            };
        }
        SafeRecordManager.get().recorderHolder()
                .forRole(resolvePanelRole()).setListener(recorderListener);
    }

    /**
     * Clears the holder for the role resolved now, so it only removes the listener
     * attachRecorderListener set when that role is unchanged.
     */
    private void detachRecorderListener() {
        SafeRecordManager.get().recorderHolder()
                .forRole(resolvePanelRole()).setListener(null);
    }

    @Override
    public void onPanelActionClick(BtsSheroListModel.Action action, String btnText,
                                   BtsSheroListModel sheroListModel) {
        if (action == null) {
            Logger.get().i("BtsSafeBallController", "onActionClick...action is null!!!");
            return;
        }
        if (action.type == null) {
            Logger.get().i("BtsSafeBallController", "onActionClick...action's type is null!!!");
            return;
        }
        // When logged out, the five listed action types open login instead of acting. The tracking
        // below is still sent.
        if (!LoginHelperFactory.get().isLogin() && (action.type.equals("contacter")
                || action.type.equals("record")
                || action.type.equals("location")
                || action.type.equals("check")
                || action.type.equals("share"))) {
            LoginHelperFactory.get().login(activity);
        } else {
            switch (action.type) {
                case "help":
                    SafeCenterNavigator.get().openHelp(activity, resolvePanelOrderId());
                    break;
                case "share":
                    // The order status is parsed with -1 as the default when it is not a number.
                    SafeCenterNavigator.get().openShare(activity, resolvePanelRole(),
                            resolvePanelOrderId(),
                            NumberUtils.parseInt(resolvePanelOrderStatus(), -1).intValue(),
                            true, null);
                    break;
                case "record":
                    // Without the permission flag there is no break, so control falls through to
                    // default and opens the action's link.
                    if (action.isPermission()) {
                        SafeRecordManager.get().startRecord(activity, true,
                                new RecordParam(resolvePanelRole()), new RecordCallbacks.RecordCallback() {
                                    @Override
                                    public void onSuccess(String... orderIds) {
                                        // A successful recording start refreshes ball and panel,
                                        // deferred when paused.
                                        requestRefreshAll();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onDenied(PermissionResult... results) {

                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                });
                        break;
                    }
                default:
                    // Any type without its own case, including "help"-like links of other types,
                    // opens action.link when it is non-empty.
                    if (!TextUtils.isEmpty(action.link)) {
                        Dispatcher.get().open(activity, action.link);
                    }
                    break;
            }
        }
        // Help and share clicks go to the bb event with ck_op; every other type goes to the stm
        // event with the tool type and button text. The special role sends none of these.
        if (!isSpecialRole()) {
            (action.type.equals("help") || action.type.equals("share")
                    ? Logger.tracker().event("beat_p_shieldpanel_bb_ck")
                            .param("ck_op", action.type)
                    : Logger.tracker().event("beat_p_shieldpanel_stm_ck")
                            .param("tools_is", action.type)
                            .param("tools_label", btnText))
                    .param("role", resolvePanelRole())
                    .param("order_id", resolvePanelOrderId())
                    .param("top_word", sheroListModel == null ? "": sheroListModel.getTitle())
                    .param("risk_level", sheroListModel == null ? "" : sheroListModel.type)
                    .param("strategy_id", sheroListModel == null ? "" : sheroListModel.strategyId)
                    .param("order_status", resolvePanelOrderStatus())
                    .param("from_source", fromSource)
                    .send();
        }
    }

    @Override
    public void onBottomButtonClick(BtsSheroListModel data, BtsUserAction action, int panelStatus) {
        // Source 1 marks panel bottom-button actions. panel_status is sent as 1 when panelStatus
        // is 2, otherwise 0.
        actionTracker.track(action, 1, resolvePanelOrderId(),
                resolvePanelOrderStatus(), resolvePanelRole() == 1, shieldType);
        String eventId = chooseEventName("beat_p_home_fsa_ck", "beat_p_shieldpanel_tb_ck");
        if (data != null) {
            Logger.tracker().event(eventId)
                    .param("role", resolvePanelRole())
                    .param("order_id", resolvePanelOrderId())
                    .param("top_word", data.getTitle())
                    .param("risk_level", data.type)
                    .param("strategy_id", data.strategyId)
                    .param("order_status", resolvePanelOrderStatus())
                    .param("from_source", fromSource)
                    .param("channel_source", channelSource)
                    .param("button_word", action.text)
                    .param("ana_params", data.anaParams)
                    .param("panel_status", panelStatus == 2 ? 1 : 0)
                    .send();
        }
    }


    @Override
    public void onOrderListClick(BtsSheroListModel data) {
        // Needs the list header. The list highlights the resolved order id, or the route id when
        // no order id resolves.
        if (data == null || data.listHeader == null) {
            return;
        }
        final SafeOrderListView orderList = new SafeOrderListView(activity, data.listHeader.list,
                TextUtils.isEmpty(resolvePanelOrderId()) ? resolvePanelRouteId() : resolvePanelOrderId());
        orderList.setListener(new SafeOrderListView.OrderSelectListener() {
            @Override
            public void onSelect(BtsSheroListModel.OrderInfo order) {
                // A picked order overrides every other source in the resolve* methods until new
                // panel data arrives or the panel is dismissed. The danger listener and detail
                // data follow the pick.
                selectedOrder = order;
                updatePanelDangerKey(resolvePanelOrderId());
                fetchDetail((String) null);
                orderList.dismiss();
                if (panel != null) {
                    panel.refreshList();
                }
            }
        });
        orderList.show();

        String eventId = chooseEventName("beat_p_home_fsa_sel_ck", "beat_p_shieldpanel_cr_ck");
        Logger.tracker().event(eventId)
                .param("role", resolvePanelRole())
                .param("order_id", resolvePanelOrderId())
                .param("top_word", data.getTitle())
                .param("risk_level", data.type)
                .param("strategy_id", data.strategyId)
                .param("order_status", resolvePanelOrderStatus())
                .param("from_source", fromSource)
                .send();
    }

    protected String chooseEventName(String special, String normal) {
        // The special role gets the first event name and all others the second.
        return isSpecialRole() ? special : normal;
    }

    @Override
    public void onBannerEvent(int type, BtsSheroListModel.OperationInfo operation) {
        Logger.tracker().event("beat_x_yung")
                .param("type", type)
                .param("mk_id", operation.mkId)
                .param("order_id", resolvePanelOrderId())
                .param("role", resolvePanelRole() == 0 ? 1 : 2)
                .param("channelid", operation.channelId)
                .param("route_id", resolvePanelRouteId())
                .send();
    }

    @Override
    public void onDetailClick(boolean half) {
        BtsSheroListModel model = dataStore.panel().getValue();
        if (model != null) {
            Logger.tracker().event("beat_p_shieldpanel_det_ck")
                    .param("role", resolvePanelRole())
                    .param("order_id", resolvePanelOrderId())
                    .param("top_word", model.getTitle())
                    .param("risk_level", model.type)
                    .param("strategy_id", model.strategyId)
                    .param("order_status", resolvePanelOrderStatus())
                    .param("from_source", fromSource)
                    .param("ck_status", half ? 1 : 2)
                    .send();
        }
    }

    @Override
    public void onRobClick(BtsSheroListModel model, String robId, String robTip) {
        Logger.tracker().event("beat_p_home_fsa_rob_ck")
                .param("role", resolvePanelRole())
                .param("order_id", resolvePanelOrderId())
                .param("top_word", model.getTitle())
                .param("risk_level", model.type)
                .param("strategy_id", model.strategyId)
                .param("order_status", resolvePanelOrderStatus())
                .param("from_source", fromSource)
                .param("route_id", resolvePanelRouteId())
                .param("switch_b_word", robId)
                .param("switch_a_word", robTip)
                .send();
    }

    @Override
    public void onMoreClick(BtsSheroListModel model) {
        Logger.tracker().event("beat_p_home_fsa_more_ck")
                .param("role", resolvePanelRole())
                .param("order_id", resolvePanelOrderId())
                .param("top_word", model.getTitle())
                .param("risk_level", model.type)
                .param("strategy_id", model.strategyId)
                .param("order_status", resolvePanelOrderStatus())
                .param("from_source", fromSource)
                .param("route_id", resolvePanelRouteId())
                .send();
    }

    private boolean isSpecialRole() {
        // The special role is a stored sex type equal to "2".
        String sexType = BtsUserInfoStore.getInstance().getSexType();
        return sexType.equals("2");
    }

    @Override
    public void onPanelDismiss() {
        // Resets the panel state set up by openPanel: reference, selection, observer, danger
        // listener and detail component.
        panel = null;
        selectedOrder = null;

        dataStore.panel().removeObserver(panelDataObserver);
        updatePanelDangerKey(null);
        if (detailComponent != null) {
            PushComponentManager.get().remove(detailComponent);
            detailComponent = null;
        }

        BtsSheroListModel model = dataStore.panel().getValue();
        // The cached panel data is dropped after a forced panel, or when the model has a danger
        // header or a delayed callback. A plain model is kept, so reopening shows it at once
        // through the observer.
        boolean clearCache = forcedPanel || (model != null
                && (model.dangerHeader != null
                || (model.delayCb != null && model.delayCb.delayTs > 0)));
        if (clearCache) {
            dataStore.setPanel((BtsSheroListModel) null);
            Logger.get().i("BtsSafeBallController", "onPanelDismiss...clearCache");
        }
        // Reset only after clearCache has read it; resetting earlier would keep forced data
        // cached.
        forcedPanel = false;
        // A pending delayed detail fetch is dropped now that there is no panel.
        if (handler != null) {
            handler.removeCallbacks(detailDelayTask);
        }
        // Restarts and shows the icon animation that opening the panel stopped.
        if (ballView != null && ballView.getIconView() != null) {
            LottieAnimationView lottieView = ballView.getIconView();
            lottieView.playAnimation();
            lottieView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPanelClose(final BtsSheroListModel data, int closeOp, int panelStatus) {
        Logger.tracker().event("beat_p_shieldpanel_close_ck")
                .param("channel_source", channelSource)
                .param("close_op", closeOp)
                .param("ana_params", data != null ? data.anaParams : null)
                .param("panel_status", panelStatus == 2 ? 1 : 0)
                .param("role", resolvePanelRole())
                .send();
    }

    @Override
    public void onPanelSwitch(final BtsSheroListModel data, int panelStatus) {
        // The special role gets the home event name.
        String eventId = isSpecialRole() ?
                "beat_p_home_fsa_sw" : "beat_p_shieldpanel_sw";
        Logger.tracker().event(eventId)
                .param("role", resolvePanelRole())
                .param("order_id", resolvePanelOrderId())
                .param("top_word", data.getTitle())
                .param("risk_level", data.type)
                .param("strategy_id", data.strategyId)
                .param("order_status", resolvePanelOrderStatus())
                .param("from_source", fromSource)
                .param("channel_source", channelSource)
                .param("route_id", resolvePanelRouteId())
                .param("ana_params", data.anaParams)
                .param("panel_status", panelStatus == 2 ? 1 : 0)
                .send();
    }

    @Override
    public void onMsgReceived(BtsPushMsg msg) {
        // The cast relies on the controller being registered only for BtsInviteChangeMsg.
        handleInviteChange((BtsInviteChangeMsg) msg);
    }

    public void handleInviteChange(BtsInviteChangeMsg msg) {
        // Only an invite status of 1 triggers anything. The ball and the half-showing panel each
        // refresh when their resolved order equals the message's order.
        if (msg == null || msg.getInviteStatus() != 1) {
            return;
        }
        if (TextUtils.equals(msg.getOrderId(), resolveBallOrderId()) && isBallVisible()) {
            Logger.get().d("BtsSafeBallController", "onBtsInviteChangeMsgReceived...refresh ball");
            fetchBall(null);
        }
        if (TextUtils.equals(msg.getOrderId(), resolvePanelOrderId())
                && panel != null && panel.isHalfShowing()) {
            Logger.get().d("BtsSafeBallController", "onBtsInviteChangeMsgReceived...refresh detail");
            fetchDetail((String) null);
        }
    }

    private void trackBallClick(String opType) {
        // Frame fields are sent as 0 or null before any frame has rendered.
        Logger.tracker().event("beat_p_shield_ck")
                .param("role", getDriverRole())
                .param("order_id", resolveBallOrderId())
                .param("order_status", resolveBallOrderStatus())
                .param("risk_level", getRiskLevel())
                .param("shield_word", getShieldWord())
                .param("sub_tittle", getSubTitle())
                .param("from_source", fromSource)
                .param("channel_source", channelSource)
                .param("ae_type", getAeType())
                .param("route_id", resolveBallRouteId())
                .param("ck_op", opType)
                .param("ana_params", dataStore.ball().getValue() != null ? dataStore.ball().getValue().anaParams : null)
                .send();
    }

    private String getShieldWord() {
        String shieldWord = null;
        if (frame != null && frame.showTitle != null) {
            shieldWord = frame.showTitle.message;
        }
        return shieldWord;
    }

    private String getSubTitle() {
        String subTitle = null;
        if (frame != null && frame.desc != null) {
            subTitle = frame.desc.message;
        }
        return subTitle;
    }

    private Integer getAeType() {
        // Returns 0 when no frame has rendered yet.
        return frame == null ? 0 : frame.iconType;
    }

    private Integer getRiskLevel() {
        return frame == null ? 0 : frame.type;
    }


    @Override
    public void onRefresh() {
        // Goes straight to refreshAll and ignores the resumed flag.
        refreshAll();
    }

    final boolean isBallVisible() {
        // Visible means a non-null view reporting View.VISIBLE; invisible and gone both count as
        // hidden.
        return ballView != null && ballView.getVisibility() == View.VISIBLE;
    }

    private SafeBallComponent createBallComponent() {
        return new SafeBallComponent() {
            @Override
            public Map<String, Object> getAttrs() {
                // Attributes are built on each call, so they follow the ids the ball currently
                // resolves to.
                return new AttrsBuilder()
                        .setOrderId(resolveBallOrderId())
                        .setRouteId(resolveBallRouteId())
                        .build();
            }

            @Override
            public ComponentAction getComponentAction() {
                return ballRefreshAction;
            }
        };
    }

    private SafeBallComponent createDetailComponent() {
        return new SafeBallComponent() {
            @Override
            public Map<String, Object> getAttrs() {
                // Uses the panel resolvers, so a picked order changes the attributes this
                // component reports.
                return new AttrsBuilder()
                        .setOrderId(resolvePanelOrderId())
                        .setRouteId(resolvePanelRouteId())
                        .build();
            }

            @Override
            public ComponentAction getComponentAction() {
                return detailRefreshAction;
            }
        };
    }

    /**
     * Inner base for both push components. It reads the controller's activity and resumed flag,
     * and every instance reports the fixed type "widget" and page "safe_center".
     */
    abstract class SafeBallComponent implements BtsPushComponent {

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public boolean isResume() {
            return resumed;
        }

        @Override
        public String getComponentType() {
            return "widget";
        }

        @Override
        public String getPageId() {
            return "safe_center";
        }
    }
}
