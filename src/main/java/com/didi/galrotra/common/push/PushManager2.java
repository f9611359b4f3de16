/*
 * Takes push messages from PushDispatcher and from the IM channel, filters them, and turns each
 * one into notifications, floating windows, TTS, sounds, page jumps, dialogs or EventBus posts.
 * onInitTrigger attaches typed listeners to PushDispatcher and, when push keep-alive is enabled, a
 * broadcast receiver. handleImMsg fans IM messages out by type to the handler methods.
 * PushMsgChecker's msgId record is shared by the generic push listener and handleImMsg, so a
 * message that reaches both paths is handled once. Operation messages that cannot act right away
 * park a URL or alert in static pending fields, which dispatchPendingOperate later uses or clears.
 */
package com.didi.galrotra.common.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.CountryManager2;
import com.didi.galrotra.common.R;
import com.didi.galrotra.common.base.ui.ActivityStackManager;
import com.didi.galrotra.common.dispatcher.BtsLaunchActivity;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.im.BtsIMControllerMsgReceiver;
import com.didi.galrotra.common.keeper.BtsOrderSvKeeper;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.galrotra.common.navi.CallStateService;
import com.didi.carmate.common.notification.FloatNotiWindow;
import com.didi.carmate.common.notification.NotificationHelper;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.push.model.BtsAutoTripFailureMsg;
import com.didi.galrotra.common.push.model.BtsAutoTripInfoMsg;
import com.didi.galrotra.common.push.model.BtsCarpoolOrderMsg;
import com.didi.galrotra.common.push.model.BtsDriverRouteListChangeMsg;
import com.didi.galrotra.common.push.model.BtsDriverS2SListStatusChangeEventMsg;
import com.didi.galrotra.common.push.model.BtsFlexibleOperateMsg;
import com.didi.galrotra.common.push.model.BtsInviteTripInfoMsg;
import com.didi.galrotra.common.push.model.BtsOrderListChangedMsg;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.carmate.common.push.model.BtsPkgOrderPushMsg;
import com.didi.galrotra.common.push.model.BtsPsgInviteEventMsg;
import com.didi.galrotra.common.push.model.BtsPsngerRouteListChangeMsg;
import com.didi.galrotra.common.push.model.BtsPushMsg;
import com.didi.galrotra.common.push.model.BtsRefreshMsg;
import com.didi.carmate.common.push.model.BtsReportPosConfigMsg;
import com.didi.carmate.common.push.model.BtsSafeModeMsg;
import com.didi.carmate.common.push.model.BtsSctxEtaUpdateMsg;
import com.didi.carmate.common.push.model.BtsSimilarRouteMsg;
import com.didi.carmate.common.push.model.BtsTempRouteTimeoutMsg;
import com.didi.galrotra.common.report.PosReportManager;
import com.didi.carmate.common.tts.TtsPlayer;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.common.widget.AlertDialogHelper;
import com.didi.carmate.common.widget.BtsWrongRouteMenu;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.platform.PlatformService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.init.InitCallback;
import com.didi.galrotra.framework.utils.BtsStatusStore;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ServiceRegistry;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.Iterator;

import org.simple.eventbus.EventBus;
import com.didi.carmate.common.push.PushDispatcher;
import com.didi.carmate.common.push.PushMsgChecker;

/**
 * Exposed as an InitCallback implementation through the service-provider annotation, so
 * onInitTrigger is where listening starts.
 */
@ServiceProvider({InitCallback.class})
public class PushManager2 implements InitCallback {
    // Log tag shared by every log call in this class except the safe-mode ones, which log without
    // it.
    public static final String TAG = "BtsPush";
    // Lazily created on the first getInstance call and kept for the life of the process.
    private static PushManager2 instance;
    // Set by registerReceiver2 and cleared by unregisterReceiver2; null means no receiver is
    // currently registered.
    private BtsIMControllerMsgReceiver imReceiver;

    // Static, so a URL parked by handleFlexibleOperateMsg on any instance is seen by the static
    // dispatchPendingOperate; a later operation message without a URL clears it.
    private static BtsFlexibleOperateMsg.BtsOpenUrl pendingOpenUrl;
    // Static like pendingOpenUrl; holds an alert that could not be shown at once and waits for
    // dispatchPendingOperate to get a FragmentActivity.
    private static BtsAlertInfo pendingAlertInfo;

    // Returns the shared instance, creating it on first use.
    public static PushManager2 getInstance() {
        if (instance == null) {
            instance = new PushManager2();
        }
        return instance;
    }

    // Generic listener for messages that have no typed listener; it decides between showing a
    // notification and launching the app with the message.
    private PushDispatcher.PushListener<BtsPushMsg> pushListener = new PushDispatcher.PushListener<BtsPushMsg>() {
        @Override
        public void onPushEvent(BtsPushMsg pushOutMsg, Object... args) {
            LogUtils2.info(TAG, "onPushArrive beatles received out push msg : " + pushOutMsg.toString());
            // Messages tied to an account are dropped while logged out; messages not tied to an
            // account still go through.
            if (!LoginUtils.isLoggedIn() && pushOutMsg.isRelatedWithAccount()) {
                return;
            }

            if (PushMsgChecker.isChecked(pushOutMsg.msgId)) {//已处理 直接early-return
                LogUtils2.info(TAG, "out msg is been checked " + pushOutMsg.toString());
                return;
            }

            // Records when the safe-mode message arrived and keeps it in a static field, so the
            // countdown can later be reduced by the time that has passed.
            if (pushOutMsg instanceof BtsSafeModeMsg) {
                BtsSafeModeMsg.recordTimestamp((BtsSafeModeMsg) pushOutMsg);
                BtsSafeModeMsg.mSafeModeMsg = (BtsSafeModeMsg) pushOutMsg;
            }

            // Channel "2" is shown as a notification here; any other channel opens
            // BtsLaunchActivity with the message attached.
            if ("2".equals(pushOutMsg.pushChannel)) {
                boolean shown = false;
                pushOutMsg.pushChannel = "2";
                if (pushOutMsg instanceof BtsSimilarRouteMsg) {
                    // A sound value of 0 means the notification plays its own sound. For any other
                    // value the notification is silent and, if it was shown, the bundled bell
                    // plays instead. Example: sound = 1 gives false, so the notification is silent
                    // and the bell rings once.
                    boolean isSimilarRouteSoundOn = ((BtsSimilarRouteMsg) pushOutMsg).sound == 0;

                    shown = NotificationHelper.showNotification(pushOutMsg, new NotificationHelper.Options().setSound(isSimilarRouteSoundOn));

                    if (shown && !isSimilarRouteSoundOn) {
                        BtsUtils.playRawSound(AppServiceProvider.getAppContext(), R.raw.bell_new_order);
                    }
                } else if (pushOutMsg instanceof BtsAutoTripInfoMsg) {
                    boolean isAutoTripSoundOn = ((BtsAutoTripInfoMsg) pushOutMsg).sound == 0;
                    shown = NotificationHelper.showNotification(pushOutMsg, new NotificationHelper.Options().setSound(isAutoTripSoundOn));

                    if (shown && !isAutoTripSoundOn) {
                        BtsUtils.playRawSound(AppServiceProvider.getAppContext(), R.raw.bell_new_order);
                    }
                } else {
                    shown = NotificationHelper.showNotification(pushOutMsg);
                }
                // "1" records that a notification was shown and "2" that it was not;
                // reportPushChannel sends this value with the channel.
                pushOutMsg.viewNotify = shown ? "1" : "2";
                reportPushChannel(pushOutMsg);
            } else {
                LogUtils2.info(TAG, "received msg from mi push : " + pushOutMsg.toString());
                // Counted as shown because the launch activity receives the message directly.
                pushOutMsg.viewNotify = "1";
                Intent intent = new Intent(AppServiceProvider.getAppContext(), BtsLaunchActivity.class);
                intent.putExtra("notification_data", pushOutMsg);
                // Required because the activity is started from the application context, not from
                // an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppServiceProvider.getAppContext().startActivity(intent);
            }
            // The id is marked only after handling finishes, so a copy arriving later through this
            // listener or handleImMsg is skipped.
            PushMsgChecker.markChecked(pushOutMsg.msgId);
        }
    };

    // 订单列表数据有变化
    private PushDispatcher.PushListener<BtsOrderListChangedMsg> orderListListener = new PushDispatcher.PushListener<BtsOrderListChangedMsg>() {
        @Override
        public void onPushEvent(BtsOrderListChangedMsg msg, Object... args) {
            if (!LoginUtils.isLoggedIn() && msg.isRelatedWithAccount()) {
                return;
            }
            msg.viewNotify = "2";
            reportPushChannel(msg);
            EventBus.getDefault().post(msg, "order_list_changed");
        }
    };

    // 有相似行程的下单请求
    private PushDispatcher.PushListener<BtsSimilarRouteMsg> similarRouteListener = new PushDispatcher.PushListener<BtsSimilarRouteMsg>() {
        @Override
        public void onPushEvent(final BtsSimilarRouteMsg msg, Object... args) {
            LogUtils2.info(TAG, "received similar route order msg : " + msg.toString());

            if (!LoginUtils.isLoggedIn() && msg.isRelatedWithAccount()) {
                return;
            }

            // Overrides the incoming channel so the report records these messages as "3".
            msg.pushChannel = "3";

            EventBus.getDefault().post(msg, "similar_route_order");

            boolean shown = NotificationHelper.showNotification(msg);
            FloatNotiWindow.getInstance().enqueue(msg);
            msg.viewNotify = shown ? "1" : "2";
            reportPushChannel(msg);
        }
    };

    // 指派到拼车订单
    private PushDispatcher.PushListener<BtsCarpoolOrderMsg> carpoolOrderListener = new PushDispatcher.PushListener<BtsCarpoolOrderMsg>() {
        @Override
        public void onPushEvent(BtsCarpoolOrderMsg msg, Object... args) {
            // Only orderType 1 is handled; any other type is dropped before the login check.
            if (msg.orderType != 1) {
                return;
            }
            if (!LoginUtils.isLoggedIn() && msg.isRelatedWithAccount()) {
                return;
            }

            msg.pushChannel = "3";

            EventBus.getDefault().post(msg, "new_carpool_order");

            boolean shown = NotificationHelper.showNotification(msg);
            FloatNotiWindow.getInstance().enqueue(msg);
            msg.viewNotify = shown ? "1" : "2";
            reportPushChannel(msg);
        }
    };

    // 临时路线失效
    private PushDispatcher.PushListener<BtsTempRouteTimeoutMsg> tempRouteTimeoutListener = new PushDispatcher.PushListener<BtsTempRouteTimeoutMsg>() {
        @Override
        public void onPushEvent(BtsTempRouteTimeoutMsg msg, Object... args) {
            if (!LoginUtils.isLoggedIn() && msg.isRelatedWithAccount()) {
                return;
            }

            EventBus.getDefault().post(msg, "temp_route_timeout");
            msg.viewNotify = "2";
            reportPushChannel(msg);
        }
    };

    // Public, so an instance can also be created outside getInstance; listener fields and
    // imReceiver belong to each instance, while the pending fields are shared.
    public PushManager2() {
    }

    /**
     * 启动push的监听
     */
    @Override
    public void onInitTrigger(Context context) {
        LogUtils2.info(TAG, "@init, begin...");
        PushDispatcher.registerPushHandlers();

        PushDispatcher.addOrderListListener(orderListListener);
        PushDispatcher.addSimilarRouteListener(similarRouteListener);
        PushDispatcher.addTempRouteTimeoutListener(tempRouteTimeoutListener);
        PushDispatcher.addCarpoolOrderListener(carpoolOrderListener);

        PushDispatcher.addPushListener(pushListener);

        // The IM broadcast receiver is registered only when push keep-alive is enabled;
        // unregisterListeners checks the same flag.
        if (BtsOrderSvKeeper.isPushAliveEnabled()) {
            registerReceiver2(context);
        }
    }

    @Override
    public void onViewDestroy() {

    }

    /**
     * 停止push的监听并注销receiver
     */
    private void unregisterListeners() {
        // There is no context parameter here, so the application context is used to unregister.
        if (BtsOrderSvKeeper.isPushAliveEnabled()) {
            unregisterReceiver2(AppContext.getAppContext());
        }
        // Removes the same listeners that onInitTrigger added, then unregisters the dispatcher
        // handlers last.
        PushDispatcher.removeOrderListListener(orderListListener);
        PushDispatcher.removeSimilarRouteListener(similarRouteListener);
        PushDispatcher.removeTempRouteTimeoutListener(tempRouteTimeoutListener);
        PushDispatcher.removeCarpoolOrderListener(carpoolOrderListener);
        PushDispatcher.removePushListener(pushListener);
        PushDispatcher.unregisterPushHandlers();
    }

    private void registerReceiver2(Context context) {
        LogUtils2.info(TAG, "PushManager register receiver");
        // A new receiver is created on each call and replaces any earlier reference, so only the
        // latest one can be unregistered.
        imReceiver = new BtsIMControllerMsgReceiver();
        if (context == null) {
            context = AppContext.getAppContext();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("beatles_sharepos_10000");
        filter.addAction("beatles_push");
        filter.addAction("beatles_sc_num");
        //IM
        filter.addAction("im_action_location_request");

        // In debug builds the receiver also listens for global broadcasts on the same actions;
        // otherwise it only gets local broadcasts.
        if (FwEnvironment.debugEnabled) {
            context.registerReceiver(imReceiver, filter);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(imReceiver, filter);
    }

    private void unregisterReceiver2(Context context) {
        LogUtils2.info(TAG, "PushManager unregister receiver");
        if (imReceiver != null) {
            // Mirrors the debug-only global registration in registerReceiver2, so both builds undo
            // exactly what they registered.
            if (FwEnvironment.debugEnabled) {
                context.unregisterReceiver(imReceiver);
            }
            LocalBroadcastManager.getInstance(context).unregisterReceiver(imReceiver);
            // Clearing the field makes a second unregister call do nothing.
            imReceiver = null;
        }
    }

    // 上报配置
    private void handleReportPosConfig(BtsReportPosConfigMsg msg) {
        // The received config is logged before it is applied to position reporting.
        PosReportManager.logInfo("get config from push：" + msg.toString());
        PosReportManager.applyConfig(msg);
    }

    /**
     * 订单状态改变
     */
    public void handleOrderStatusChanged2(final BtsOrderStatusChangedMsg msg) {
        // Handles order status changes arriving through the IM channel: foreground handlers, a
        // response sound, TTS, a notification, UI events and reporting.
        LogUtils2.debug(TAG, "received order status changed msg : " + msg.toString());//打印了推送日志
        if (!LoginUtils.isLoggedIn() && msg.isRelatedWithAccount()) {
            return;
        }

        // Registered OrderStatusHandlers run before any sound or notification; the gates in
        // notifyOrderStatusChanged decide whether they run at all.
        notifyOrderStatusChanged(msg);

        boolean shown = false;

        boolean isOrderStrivedSoundOn = false;

        // A won order plays the response sound unless the flavor is 2 and the package named below
        // is installed. The Taiwan ISO code picks the Taiwan recording. In that case the
        // notification is silenced so only one sound plays.
        if (msg.isOrderStrived() && (FwEnvironment.getFlavor() != 2
                || !SystemUtil.isAppInstalled(AppContext.getAppContext(), "com.sdu.didi.psnger"))) {
            if (CountryManager2.isTaiwanCode(msg.isoCode)) {
                FrameworkServiceCache.loadImpl(PlatformService.class).
                        playMustSound2(R.raw.beatle_response_tw);
            } else {
                FrameworkServiceCache.loadImpl(PlatformService.class).
                        playMustSound2(R.raw.beatle_response);
            }

            isOrderStrivedSoundOn = false;
        } else {
            isOrderStrivedSoundOn = true;
        }


        // When TTS text is present it normally replaces the notification sound, as the comment
        // below describes. Example: ttsDelay = 3 keeps the sound on, but ttsDelay = 2 turns it
        // off.
        if (!TextUtils.isEmpty(msg.ttsText)) {

            if (isOrderStrivedSoundOn) {//有TTS时，仅当延时大于2s才保留通知提示音
                isOrderStrivedSoundOn = false;

                if (msg.ttsDelay > 2) {
                    isOrderStrivedSoundOn = true;
                }
            }

            if (msg.ttsDelay == 0) { // 不延时，直接播放
                playTts(msg.ttsText, msg.isTtsPlayInBack(), msg.isForcePlayTts == 1);
            } else { // 延时播放
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playTts(msg.ttsText, msg.isTtsPlayInBack(), msg.isForcePlayTts == 1);
                    }
                }, msg.ttsDelay * 1000);
            }
        }
        // notification
        if (msg.show != 4) {// 如果是4，说明只播音，不进行消息通知
            NotificationHelper.Options options = new NotificationHelper.Options();
            options.setSound(isOrderStrivedSoundOn);
            // When show is 4 this is skipped and shown stays false, so viewNotify becomes "2".
            shown = NotificationHelper.showNotification(msg, options);

        }

        // For orderType 2 the message content is saved as the waiting-add-price text;
        // notifyOrderStatusChanged also skips this type.
        if (msg.orderType == 2) {
            AppPrefs.getInstance(AppServiceProvider.getAppContext()).setWaitingAddPrice(msg.getContent());
        }

        // 触发UI更新
        EventBus.getDefault().post(msg, "order_status_changed");
        msg.viewNotify = shown ? "1" : "2";
        reportPushChannel(msg);

        // Clears the stored auto-navigation map data for this message only after the UI event and
        // report are sent.
        AppPrefs.getInstance(AppServiceProvider.getAppContext()).clearAutoNaviMap(msg);
    }

    /**
     * 自动接单失败
     */
    public void handleAutoTripFailure2(final BtsAutoTripFailureMsg msg) {
        // Runs the registered AutoTripFailureHandlers first, subject to the gates in
        // notifyAutoTripFailure.
        notifyAutoTripFailure(msg);

        boolean isSoundOn = true;
        // TTS plays only when there is text and no phone call is active; the notification is then
        // silent so the two do not overlap. Example: empty tts leaves isSoundOn true and the
        // notification uses its own sound.
        if (!TextUtils.isEmpty(msg.tts) && !CallStateService.isInCall()) {
            TtsPlayer.playTts(AppServiceProvider.getAppContext(), msg.tts, msg.isForcePlayTts == 1);
            isSoundOn = false;
        }
        NotificationHelper.Options options = new NotificationHelper.Options();
        options.setSound(isSoundOn);
        // The notification is shown whether or not TTS played; there is no show flag check here.
        NotificationHelper.showNotification(msg, options);

        // 触发UI更新
        EventBus.getDefault().post(msg, "event_auto_match_invalid");
    }

    /**
     * 处理来自IM通道的推送消息
     */
    public void handleImMsg(Context context, BtsPushMsg msgFromIm) {
        // A null message is ignored before logging or de-duplication.
        if (msgFromIm == null) {
            return;
        }
        LogUtils2.debug(TAG, "handleMsgFromIm->" + msgFromIm);

        if (PushMsgChecker.isChecked(msgFromIm.msgId)) {//已处理 直接early-return
            LogUtils2.info(TAG, "msg from im is been checked " + msgFromIm.toString());
            return;
        }

        // Marked before dispatch, so a message of a type that matches no branch below is still
        // used up and a later copy is skipped.
        PushMsgChecker.markChecked(msgFromIm.msgId);

        // The first matching type wins, so each message goes to exactly one branch.
        if (msgFromIm instanceof BtsOrderStatusChangedMsg) {
            handleOrderStatusChanged2((BtsOrderStatusChangedMsg) msgFromIm);

        } else if (msgFromIm instanceof BtsRefreshMsg) {

            // Action "20002" goes to the finished-verification event; any other action goes to the
            // new-user-to-old event.
            if ("20002".equals(((BtsRefreshMsg) msgFromIm).action)) {
                // 完成验证后
                EventBus.getDefault().post(msgFromIm, "profile_red_point_finish_verify");
            } else {
                EventBus.getDefault().post(msgFromIm, "event_new_user_to_old");
            }

        } else if (msgFromIm instanceof BtsPsgInviteEventMsg) {

            handlePsgInviteEvent((BtsPsgInviteEventMsg) msgFromIm);

        } else if (msgFromIm instanceof BtsInviteTripInfoMsg) {

            handleInviteTripInfo((BtsInviteTripInfoMsg) msgFromIm);

        } else if (msgFromIm instanceof BtsDriverRouteListChangeMsg) {

            // 司机：司机跟单/预约list有变化
            EventBus.getDefault().post(msgFromIm, "event_driver_route_list_change");

        } else if (msgFromIm instanceof BtsPsngerRouteListChangeMsg) {

            // 乘客：乘客跟单/预约list有变化
            EventBus.getDefault().post(msgFromIm, "event_psnger_route_list_change");

        } else if (msgFromIm instanceof BtsAutoTripFailureMsg) {

            // 自动接单失败
            handleAutoTripFailure2((BtsAutoTripFailureMsg) msgFromIm);

        } else if (msgFromIm instanceof BtsAutoTripInfoMsg) {

            // Auto-trip info always goes to the floating window and the UI.
            handleAutoTripInfo((BtsAutoTripInfoMsg) msgFromIm);

        } else if (msgFromIm instanceof BtsFlexibleOperateMsg) {

            // 运营弹窗/消息
            handleFlexibleOperateMsg(context, (BtsFlexibleOperateMsg) msgFromIm);

        } else if (msgFromIm instanceof BtsPkgOrderPushMsg) {

            // 跟单行程推送
            handlePkgOrderPush((BtsPkgOrderPushMsg) msgFromIm);

        } else if (msgFromIm instanceof BtsSctxEtaUpdateMsg) {

            // Forwards ETA update requests to subscribers with no other handling.
            EventBus.getDefault().post(msgFromIm, "sctx_eta_update_request");

        } else if (msgFromIm instanceof BtsDriverS2SListStatusChangeEventMsg) {

            // 司机跟单list有变化
            EventBus.getDefault().post(msgFromIm, "event_driver_route_s2s_status_change");

        } else if (msgFromIm instanceof BtsReportPosConfigMsg) {
            // Applies a new position-report config that came through the IM channel.
            handleReportPosConfig((BtsReportPosConfigMsg) msgFromIm);
        } else if (msgFromIm instanceof BtsSafeModeMsg) {
            // The timestamp must be recorded before handleSafeModeMsg, which subtracts the time
            // since receipt from the countdown.
            BtsSafeModeMsg.recordTimestamp((BtsSafeModeMsg) msgFromIm);
            handleSafeModeMsg((BtsSafeModeMsg) msgFromIm);
        }

    }


    //路线异常弹框
    public void handleSafeModeMsg(@NonNull final BtsSafeModeMsg msg) {
        // The route-abnormal dialog needs a foreground Activity; without one it falls back to a
        // notification, if the message allows it.
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity == null) {
            //no activity available, show notification instead.
            if (msg.showNotification()) {
                NotificationHelper.showNotification(msg);
            }
            return;
        }
        //seconds elapsed since the message was received
        long deltaSecond = (System.currentTimeMillis() - BtsSafeModeMsg.getReceivedTime(msg)) / 1000;
        // Changes the message's countdown in place. Example: a countdown of 30 received 12.5 s ago
        // becomes 18, and the dialog is shown.
        msg.countdown = (int) (msg.countdown - deltaSecond);
        // A countdown of zero or less means the window already passed, so neither the dialog nor
        // the tracking event is produced.
        if (msg.countdown < 1) {
            //missed timeout
            return;
        }
        LogUtils2.info("handleSafeModeMsg show");
        // Records that the dialog was shown, with role, order id and new status; each button click
        // below reports its own event with the same parameters.
        OmegaTracker.createEventBuilder("beat_*_route_abnormal_sw").setRole(msg.userRole).addParam("order_id", msg.orderId).addParam("status", Integer.valueOf(msg.orderNewStatus)).report();
        new BtsWrongRouteMenu(activity, msg, new BtsWrongRouteMenu.WrongRouteListener() {
            @Override
            public void onHelpClick() {
                LogUtils2.info("handleSafeModeMsg onHelp");
                OmegaTracker.createEventBuilder("beat_*_route_abnormal_help_ck").setRole(msg.userRole).addParam("order_id", msg.orderId).addParam("status", Integer.valueOf(msg.orderNewStatus)).report();
            }

            @Override
            public void onConfirmClick() {
                LogUtils2.info("handleSafeModeMsg onSafe");
                OmegaTracker.createEventBuilder("beat_*_route_abnormal_safe_ck").setRole(msg.userRole).addParam("order_id", msg.orderId).addParam("status", Integer.valueOf(msg.orderNewStatus)).report();
            }
        }).show();
    }

    // Calls the handlers only when the app is in the foreground, this business is current,
    // orderType is not 2 and the content is not empty.
    private void notifyOrderStatusChanged(BtsOrderStatusChangedMsg msg) {
        if (!BtsUtils.isAppForeground()) {
            return;
        }
        if (!BtsStatusStore.getInstance().getCurrentBts()) {
            return;
        }
        if (msg.orderType == 2) {
            return;
        }
        // 文案为空的时候
        if (TextUtils.isEmpty(msg.getContent())) {
            return;
        }
        // Every registered OrderStatusHandler is called in the order the registry returns them.
        Iterator iterator = ServiceRegistry.getServices(OrderStatusHandler.class);
        while (iterator.hasNext()) {
            ((OrderStatusHandler) iterator.next()).handleOrderStatusChanged(msg);
        }
    }

    // Same gates as notifyOrderStatusChanged except the orderType check.
    private void notifyAutoTripFailure(BtsAutoTripFailureMsg msg) {
        if (!BtsUtils.isAppForeground()) {
            return;
        }
        if (!BtsStatusStore.getInstance().getCurrentBts()) {
            return;
        }
        // 文案为空的时候
        if (TextUtils.isEmpty(msg.getContent())) {
            return;
        }
        Iterator iterator = ServiceRegistry.getServices(AutoTripFailureHandler.class);
        while (iterator.hasNext()) {
            ((AutoTripFailureHandler) iterator.next()).handleAutoTripFailure(msg);
        }
    }

    // Each part of an operation message is handled on its own: notification, TTS, URL and alert,
    // in that order.
    private void handleFlexibleOperateMsg(Context context, BtsFlexibleOperateMsg message) {
        if (message.notification != null) {
            NotificationHelper.showNotification(message.notification);
        }
        if (message.tts != null) {
            // For the Taiwan ISO code with an audio value, playback goes through playTtsWithSuffix
            // without the foreground check; otherwise playTts applies its foreground-or-background
            // rule.
            if (CountryManager2.isTaiwanCode(message.isoCode) && !TextUtils.isEmpty(message.tts.audio)) {
                TtsPlayer.playTtsWithSuffix(AppServiceProvider.getAppContext(),
                        message.tts.text,
                        message.tts.audio,
                        message.tts.isForcePlayTts == 1);
            } else {
                playTts(message.tts.text, message.tts.isPlayInBackground(), message.tts.isForcePlayTts == 1);
            }
        }
        // The URL opens at once in the foreground. In the background it is parked only when
        // allowed, and otherwise dropped. When this business is not current nothing happens, and
        // any earlier pending URL is kept.
        if (message.openUrl != null) {
            if (!BtsStatusStore.getInstance().getCurrentBts()) {
                // 非当前业务,不跳转
            } else if (BtsUtils.isAppForeground()) {
                // 前台直接跳转
                DispatchRouter.getInstance().openUrl(AppServiceProvider.getAppContext(), message.openUrl.url);
            } else if (message.openUrl.isOpenInBack()) {
                pendingOpenUrl = message.openUrl;
            }
        } else {
            // A message without a URL also discards any URL parked earlier.
            pendingOpenUrl = null;
        }

        // A FragmentActivity on top shows the alert at once, even if this business is not current,
        // because that check comes later.
        if (message.alertInfo != null) {
            Activity activity = ActivityStackManager.getInstance().getTopActivity();
            if (activity instanceof FragmentActivity) {
                // 如果当前页面可用,弹窗
                AlertDialogHelper.show((FragmentActivity) activity, message.alertInfo, "operate_dialog");

            } else if (!BtsStatusStore.getInstance().getCurrentBts()) {
                // 非当前业务,不弹窗

            } else if (BtsUtils.isAppForeground()) {
                // 前台时挂起弹窗
                pendingAlertInfo = message.alertInfo;

            } else if (message.alertInfo.isShowInBack()) { // 后台时，只有允许后台展示才挂起弹窗
                // Like pendingOpenUrl, any earlier pending alert stays unchanged in branches that
                // do not assign it.
                pendingAlertInfo = message.alertInfo;
            }
        } else {
            pendingAlertInfo = null;
        }
    }

    // Runs parked operations once conditions allow; whatever cannot run yet stays pending for the
    // next call.
    public static void dispatchPendingOperate(Context context) {
        // Leaving this business discards both pending operations, not just delays them.
        if (!BtsStatusStore.getInstance().getCurrentBts()) {
            pendingOpenUrl = null;
            pendingAlertInfo = null;
            return;
        }

        // The URL is opened only in the foreground and is cleared only after it opens.
        if (pendingOpenUrl != null && BtsUtils.isAppForeground()
                && BtsStatusStore.getInstance().getCurrentBts()) {
            DispatchRouter.getInstance()
                    .openUrl(AppServiceProvider.getAppContext(), pendingOpenUrl.url);
            pendingOpenUrl = null;
        }

        // The alert needs a FragmentActivity context; with any other context it stays parked.
        if (pendingAlertInfo != null && context != null && context instanceof FragmentActivity) {
            AlertDialogHelper.show((FragmentActivity) context, pendingAlertInfo, "operate_dialog");
            pendingAlertInfo = null;
        }
    }

    // The floating window is used only if the message asks for it, but the UI event is always
    // posted.
    private static void handlePsgInviteEvent(BtsPsgInviteEventMsg message) {
        if (message.showFloatWindow()) {
            FloatNotiWindow.getInstance().enqueue(message);
        }

        EventBus.getDefault().post(message, "event_psg_invite");
    }

    // Same pattern as handlePsgInviteEvent, with a different event tag.
    private static void handleInviteTripInfo(BtsInviteTripInfoMsg message) {
        if (message.showFloatWindow()) {
            FloatNotiWindow.getInstance().enqueue(message);
        }

        EventBus.getDefault().post(message, "event_invite_trip");
    }

    // 自动接单行程
    private static void handleAutoTripInfo(BtsAutoTripInfoMsg message) {
        // Unlike the invite messages, auto-trip info always goes to the floating window.
        FloatNotiWindow.getInstance().enqueue(message);

        EventBus.getDefault().post(message, "event_auto_trip");
    }

    // 跟单消息推送
    private static void handlePkgOrderPush(BtsPkgOrderPushMsg message) {
        // Uses the same login gate as the dispatcher listeners, then shows both a notification and
        // a floating window.
        if (!LoginUtils.isLoggedIn() && message.isRelatedWithAccount()) {
            return;
        }
        NotificationHelper.showNotification(message);
        FloatNotiWindow.getInstance().enqueue(message);
    }

    // Speaks the text only when the app is in the foreground or the caller allows background
    // playback; otherwise the text is dropped, not queued.
    private static void playTts(String tts, boolean playInBg, boolean forcePlay) {
        LogUtils2.debug(TAG, "playTTS() invoked. bg=" + playInBg + ", force=" + forcePlay + ", text=" + tts);
        if (BtsUtils.isAppForeground() || playInBg) {
            TtsPlayer.playTts(AppServiceProvider.getAppContext(), tts, forcePlay);
        }
    }

    // Sends the message's channel and payload to the push-shown tracking event; a null message
    // sends nothing.
    private static void reportPushChannel(BtsPushMsg msg) {
        if (msg == null) {
            return;
        }
        OmegaTracker.createEventBuilder("beat_*_x_push_to_sw")
                .addParam("channel", msg.pushChannel)
                .addParam("payload", msg.payload)
                .report();
    }
}
