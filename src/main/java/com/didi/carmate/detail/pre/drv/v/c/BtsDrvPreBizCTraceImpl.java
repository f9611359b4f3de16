/*
 * Reports analytics trace events for the driver's pre-order detail page on top of the inherited
 * page controller. Most overrides let the parent do its work and then report, and each listener
 * getter wraps the parent's listener so the parent runs first and a trace follows. Most reports
 * read route, order and invite ids from getPageStore(), and many also read the current detail
 * model. Two pieces of state span calls: startTime is set on resume and read on stop for the stay
 * time, and mapListener is registered on a changed model load and removed in onDestroy.
 */
package com.didi.carmate.detail.pre.drv.v.c;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.map.MapGestureListener;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.common.model.order.OrderNotice;
import com.didi.carmate.common.trace.TraceCommonParams;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.common.utils.CollectionUtil;
import com.didi.carmate.list.common.util.AlertDialogHelper;
import com.didi.carmate.common.widget.SourceTracker;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.seatpicker.model.BtsCarLimitInfo;
import com.didi.carmate.detail.util.ListUtils;
import com.didi.carmate.detail.base.m.m.BtsTracer;
import com.didi.carmate.detail.cm.BtsDetailMsgView;
import com.didi.carmate.detail.cm.TrafficVm;
import com.didi.carmate.detail.map.MapTrackUtils;
import com.didi.carmate.detail.net.model.BtsDetailModelV2;
import com.didi.carmate.detail.net.model.BtsOrderInfo;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.didi.carmate.detail.pre.drv.m.m.BtsDrvInviteResult;
import com.didi.carmate.detail.pre.drv.m.m.BtsPreDriverDetailModel;
import com.didi.carmate.detail.pre.drv.v.v.BtsPreOrderDrvCard;
import com.didi.carmate.detail.view.BtsDetailPageActivity;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceEventAdder;
import com.didi.carmate.widget.ui.dialog.CommonDialog;

public class BtsDrvPreBizCTraceImpl extends BtsDrvPreBizC implements BtsDetailMsgView.TraceListener {

    /**
     * Each map gesture callback reports an event and then returns the interface's default result,
     * so the gesture itself behaves as it would without this listener. Scroll and two-finger zoom
     * do not report directly: they hand the report to MapTrackUtils.track as a callback, each
     * under its own key.
     */
    private MapGestureListener mapListener = new MapGestureListener() {
        /**
         * 手指按压后的双击地图事件
         *
         * @param x x坐标
         * @param y y坐标
         */
        @Override
        public boolean onDoubleTap(float x, float y) {
            traceCommon("beat_d_map_dbl_ck");
            return MapGestureListener.super.onDoubleTap(x, y);
        }

        /**
         * 手指按压后的移动地图事件
         */
        @Override
        public boolean onScroll(float v, float v1) {

            MapTrackUtils.track("d_pre_map_move", new MapTrackUtils.TrackCallback() {
                @Override
                public void onTrack() {
                    traceCommon("beat_d_map_sd");
                }
            });

            return MapGestureListener.super.onScroll(v, v1);
        }

        /**
         * 双指触摸后的地图缩放事件
         */
        @Override
        public boolean onTwoFingerZoom(PointF pointF, PointF pointF1, double v, double v1) {

            MapTrackUtils.track("d_pre_map_two_finger", new MapTrackUtils.TrackCallback() {
                @Override
                public void onTrack() {
                    traceCommon("beat_d_map_zoom_sd");
                }
            });
            return MapGestureListener.super.onTwoFingerZoom(pointF, pointF1, v, v1);
        }
    };

    /**
     * Wall-clock milliseconds taken at the latest onResume, so stay_time in traceStayTime covers
     * only the latest resume-to-stop span.
     */
    private long startTime;

    public BtsDrvPreBizCTraceImpl(BtsDetailPageActivity activity) {
        super(activity);

    }

    @Override
    public void onResume() {
        // The timestamp is taken before super.onResume, so any time the parent spends resuming
        // counts toward the stay.
        startTime = System.currentTimeMillis();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs after the parent's onStop and reads whatever detail model the page store holds at
        // that moment; nothing is reported if the store has no model.
        traceStayTime();

    }

    @Override
    public boolean onBackPressed() {
        // The back click is reported before the parent handles it, so it is sent whatever the
        // parent returns.
        traceBackClick();
        return super.onBackPressed();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The TrafficVm is looked up with this as lifecycle owner, and each emission of true
        // reports a route-condition exposure through traceWithInviteInfo.
        getViewModel().getShowCondition().observe(this, v -> traceRouteCondition(v));

        if (pageView.getMsgView() != null) {
            // Registering this as the message view's trace listener is what routes onMsgShown,
            // onBtnClick and onPsgClick here.
            pageView.getMsgView().setTraceListener(this);
        }
    }

    private void traceRouteCondition(Boolean show) {
        if (show) {
            traceWithInviteInfo(new BtsTracer().setEventId("beat_d_route_conditon_sw"));
        }
    }

    /**
     * ViewModelProviders.of is given the host activity, so this returns the one TrafficVm shared
     * by everything else scoped to that activity.
     */
    private TrafficVm getViewModel() {
        return ViewModelProviders.of(getHostActivity()).get(TrafficVm.class);
    }


    @Override
    protected void onModelLoaded(BtsPreDriverDetailModel detailModel, boolean changed) {
        super.onModelLoaded(detailModel, changed);
        // The gesture listener is added only when the load reports a change; onDestroy removes it
        // again.
        if (changed) {
            getMapView().addGestureListener(mapListener);
        }

        // Reports with the page store's model rather than the detailModel parameter;
        // traceInviteShow returns without reporting when that model is null.
        traceInviteShow(getPageStore().getDetailModel());

        // The invalid-button exposure fires only when viewStyle is 7 and bottomTips carries an
        // invalidBtn, the same condition traceInvalidButton uses for the click event.
        if ((detailModel.bottomTips != null) && (detailModel.viewStyle == 7)) {
            if (detailModel.bottomTips.invalidBtn != null) {
                Logger.trace()
                        .event("beat_d_invite_invalid_button_sw")
                        .addAll(TraceCommonParams.build(CollectionUtil.toParams(getContext())))
                        .add("route_id", getPageStore().getRouteId()).add("order_id", getPageStore().getOrderId())
                        .add("way_similar", getWaySimilarDegree())
                        .report();
            }
        }

        // Only the first notice tip is examined; an empty list, a null first entry or a first
        // entry without limitInfo means no pop-up event, even if a later tip has limit info.
        if (detailModel.noticeTips != null && !detailModel.noticeTips.isEmpty() && detailModel.noticeTips.get(0) != null
                && detailModel.noticeTips.get(0).limitInfo != null) {
            BtsCarLimitInfo btsCarLimitInfo = detailModel.noticeTips.get(0).limitInfo;

            Logger.trace()
                    .event("beat_d_invite_page_pop_sw")
                    .addAll(TraceCommonParams.build(CollectionUtil.toParams(getContext())))
                    .add("type_order", btsCarLimitInfo.getTypeOrder())
                    .add("odd_even_limit", btsCarLimitInfo.getOddEvenLimit())
                    .add("last_num_limit", btsCarLimitInfo.getLastNumLimit())
                    .add("is_out_limit", btsCarLimitInfo.isOutlimit())
                    .add("identity", btsCarLimitInfo.getIdentity())
                    .report();
        }

    }

    @Override
    SafeClickListener getCardListener() {
        // The parent's listener is fetched once, here, and the wrapper calls it (when non-null)
        // before reporting, so a card click is logged under the back-click event id.
        final SafeClickListener superListener = super.getCardListener();
        return new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (superListener != null) {
                    superListener.onSafeClick(v);
                }
                traceBackClick();
            }
        };
    }

    @Override
    BtsPreOrderDrvCard.FinishListener getFinishListener() {
        // Same wrapping as the card listener; the finish position is forwarded unchanged to both
        // the parent listener and traceExpandClick.
        final BtsPreOrderDrvCard.FinishListener superListener = super.getFinishListener();
        return i -> notifyFinish(superListener, i);
    }

    private void notifyFinish(BtsPreOrderDrvCard.FinishListener superListener, int i) {
        if (superListener != null) {
            superListener.onFinish(i);
        }
        traceExpandClick(i);
    }

    @Override
    AlertDialogHelper.ButtonListener getBabySeatListener() {
        // Baby-seat dialog buttons report ck_op 1 for positive and 0 for negative, always after
        // the parent's handler; onShow only forwards and reports nothing.
        final AlertDialogHelper.ButtonListener superListener = super.getBabySeatListener();
        return new AlertDialogHelper.ButtonListener() {
            @Override
            public void onShow(CommonDialog dialog) {
                if (superListener != null) {
                    superListener.onShow(dialog);
                }
            }

            @Override
            public void onPositive() {
                if (superListener != null) {
                    superListener.onPositive();
                }
                traceOperation("beat_d_route_babyseat_ck", 1);
            }

            @Override
            public void onNegative() {
                if (superListener != null) {
                    superListener.onNegative();
                }
                traceOperation("beat_d_route_babyseat_ck", 0);
            }
        };
    }

    @Override
    AlertDialogHelper.ButtonListener getConfirmListener(BtsPreDriverDetailModel.ConfirmInfo confirmInfo) {
        // Invite-confirmation dialog uses the same pattern as the baby-seat dialog: positive
        // reports ck_op 1 and negative reports 0, after the parent's handler.
        final AlertDialogHelper.ButtonListener superListener = super.getConfirmListener(confirmInfo);

        return new AlertDialogHelper.ButtonListener() {

            @Override
            public void onShow(CommonDialog dialog) {
                if (superListener != null) {
                    superListener.onShow(dialog);
                }
            }

            @Override
            public void onPositive() {
                if (superListener != null) {
                    superListener.onPositive();
                }
                traceOperation("beat_d_route_invite_sure_ck", 1);
            }

            @Override
            public void onNegative() {
                if (superListener != null) {
                    superListener.onNegative();
                }
                traceOperation("beat_d_route_invite_sure_ck", 0);
            }
        };
    }

    @Override
    void onInviteResult(BtsDrvInviteResult result, int operation, int source) {
        super.onInviteResult(result, operation, source);

        // Only operation 0 is traced. Source 0 counts as a plain invite click; any other source is
        // reported as the change-time pop-up, together with the inherited selectTime.
        if (operation == 0) {
            if (source == 0) {
                traceInviteClick(result.errNo, result.traceId);
            } else {
                traceChangeTimePop(result.errNo, result.inviteType, selectTime, result.traceId);
            }
        }
    }

    private void traceInviteShow(BtsPreDriverDetailModel detailModel) {
        if (detailModel == null) {
            return;
        }
        BtsOrderInfo orderInfo = detailModel.orderInfo;
        // Fields are gathered first with fallbacks: way_similar falls back to "" without
        // inviteInfo, invite_num to "" without orderInfo, and invite_state to 0.
        String wayThrough = getWaySimilar(detailModel.inviteInfo);
        String inviteNumber = orderInfo == null ? "" : orderInfo.inviteCount;
        int inviteState = getInviteStatus2(detailModel);

        String pickUpStatus = null;
        // pick_up_status comes from the first card's cardInfo and stays null when the card list is
        // empty or that card has no cardInfo.
        if (!ListUtils.isEmpty(detailModel.cardList)) {
            BtsDetailModelV2.Card card = detailModel.cardList.get(0);
            if (card.cardInfo != null) {
                pickUpStatus = card.cardInfo.pickUpStatus;
            }
        }
        Logger.trace()
                .event("beat_d_invite_sw")
                .add("route_id", getPageStore().getRouteId())
                .add("order_id", getPageStore().getOrderId())
                .add("invite_id", getPageStore().getInviteId())
                .add("way_similar", wayThrough)
                .add("invite_num", inviteNumber)
                .add("auto_accept", getAutoAccept())
                .add("pick_up_status", pickUpStatus)
                .add("price", getPrice(detailModel))
                .addAll(TraceCommonParams.build(CollectionUtil.toParams(getContext())))
                .add("is_auth_zhima", getAuthZhima(detailModel))
                .add("invite_state", inviteState)
                .add("from_source", getPageStore().getPageParams().fromSource)
                .add("traceid", detailModel.traceId)
                .report();
    }

    /**
     * Returns "" only when inviteInfo is null; otherwise bywayDegree is passed through as is, null
     * included.
     */
    private String getWaySimilar(BtsPreDriverDetailModel.InviteInfo inviteInfo) {
        if (inviteInfo == null) {
            return "";
        } else {
            return inviteInfo.bywayDegree;
        }
    }

    /**
     * Returns 1 when the first card has a non-null autoStrive. It returns 0 when the store, the
     * model or the card list is missing or empty, and also when autoStrive is null.
     */
    private int getAutoAccept() {

        if (getPageStore() != null && getPageStore().getDetailModel() != null
                && getPageStore().getDetailModel().cardList != null
                && getPageStore().getDetailModel().cardList.size() > 0) {

            if (getPageStore().getDetailModel().cardList.get(0).autoStrive == null)
                return 0;
            else {
                return 1;
            }
        } else {
            return 0;
        }
    }


    /**
     * Uses the same fields as the invite exposure, plus a fixed page_id and the elapsed stay. For
     * example, resuming at 1,000 ms and stopping at 6,500 ms reports stay_time 5,500. Here traceid
     * comes from the page store rather than the model.
     */
    private void traceStayTime() {
        BtsPreDriverDetailModel model = getPageStore().getDetailModel();
        if (model == null) {
            return;
        }
        BtsPreDriverDetailModel.InviteInfo inviteInfo = model.inviteInfo;
        BtsOrderInfo orderInfo = model.orderInfo;
        String wayThrough = getWaySimilar(inviteInfo);
        String inviteNumber = orderInfo == null ? "" : orderInfo.inviteCount;
        int inviteState = getInviteStatus2(model);

        Logger.trace()
                .event("beat_d_stay_time_sw")
                .add("route_id", getPageStore().getRouteId())
                .add("order_id", getPageStore().getOrderId())
                .add("invite_id", getPageStore().getInviteId())
                .add("page_id", "302")
                .add("way_similar", wayThrough)
                .add("invite_num", inviteNumber)
                .add("auto_accept", getAutoAccept())
                .add("price", getPrice(model))
                .add("invite_state", inviteState)
                .add("from_source", getPageStore().getPageParams().fromSource)
                .add("stay_time", System.currentTimeMillis() - startTime)
                .add("traceid", getPageStore().getTraceId())
                .report();
    }


    @Override
    public void onUserAction(BtsUserAction action) {
        super.onUserAction(action);
        // Actions with an empty type are ignored here after the parent has seen them; of the rest,
        // only "consult_time" produces a change-time click event.
        if (TextUtils.isEmpty(action.type)) {
            return;
        }
        if (TextUtils.equals(action.type, "consult_time")) {
            traceChangeTimeClick();
        }
    }

    /**
     * Shared by the price-detail click, map zoom, map move, map back and IM click. It carries only
     * the three ids and the invite state, and the state defaults to 0 without a model.
     */
    private void traceEvent(String eventId) {
        Logger.trace().event(eventId).add("route_id", getPageStore().getRouteId())
                .add("order_id", getPageStore().getOrderId())
                .add("invite_id", getPageStore().getInviteId())
                .add("invite_state", getInviteStatus2(getPageStore().getDetailModel()))
                .report();
    }

    /**
     * is_ck carries the action's enable flag. Without a model, traceid is the literal string
     * "null", whereas traceOperation sends a null value in that case.
     */
    private void traceInviteRecall(BtsUserAction action) {
        Logger.trace().event("beat_d_invite_recall_ck")
                .add("route_id", getPageStore().getRouteId())
                .add("order_id", getPageStore().getOrderId())
                .add("invite_id", getPageStore().getInviteId())
                .add("invite_state", getInviteStatus2(getPageStore().getDetailModel()))
                .add("is_ck", action.enable)
                .add("traceid", (getPageStore().getDetailModel() != null)
                        ? getPageStore().getDetailModel().traceId : "null")
                .report();
    }

    private void traceInviteOther(BtsUserAction action) {
        // ck_state carries the enable flag of the action that matched onceagainAction.
        Logger.trace().event("beat_d_invite_other_ck")
                .add("route_id", getPageStore().getRouteId())
                .add("order_id", getPageStore().getOrderId())
                .add("ck_state", action.enable)
                .report();
    }

    @Override
    void onAlertShow(BtsAlertInfo info) {
        super.onAlertShow(info);
        // Reported after the parent shows the alert, with the alert's message as content.
        Logger.trace().event("beat_d_route_alert_ck")
                .add("route_id", getPageStore().getRouteId())
                .add("order_id", getPageStore().getOrderId())
                .add("content", info.message)
                .report();
    }

    /**
     * This event reports the invite status under the key "invite_status", while the other events
     * in this class use "invite_state".
     */
    private void traceInviteClick(int errorNo, String traceId) {
        Logger.trace().event("beat_d_invite_ck")
                .add("route_id", getPageStore().getRouteId())
                .add("order_id", getPageStore().getOrderId())
                .add("invite_id", getPageStore().getInviteId())
                .add("invite_status", getInviteStatus2(getPageStore().getDetailModel()))
                .add("error_num", errorNo)
                .add("auto_accept", getAutoAccept())
                .add("from_source", getPageStore().getPageParams().fromSource)
                .add("traceid", traceId)
                .report();
    }

    private void traceOperation(String id, int opAgree) {
        // traceid is a null value when the store has no detail model.
        String traceId = (getPageStore().getDetailModel() != null) ? getPageStore().getDetailModel().traceId : null;
        Logger.trace().event(id).add("route_id", getPageStore().getRouteId())
                .add("order_id", getPageStore().getOrderId()).add("ck_op", opAgree).add("traceid", traceId).report();
    }

    private void traceBackClick() {
        Logger.trace().event("beat_d_invite_back_ck")
                .add("route_id", getPageStore().getRouteId())
                .add("order_id", getPageStore().getOrderId())
                .report();
    }

    /**
     * ck_op is 2 when the finish position equals 16 and 1 for any other position; for example,
     * position 16 gives 2 and position 3 gives 1.
     */
    private void traceExpandClick(int pos) {
        Logger.trace().event("beat_d_invite_zhankai_ck")
                .add("route_id", getPageStore().getRouteId())
                .add("order_id", getPageStore().getOrderId())
                .add("invite_id", getPageStore().getInviteId())
                .add("invite_state", getInviteStatus2(getPageStore().getDetailModel()))
                .add("ck_op", (pos == 16) ? 2 : 1)
                .add("traceid", (getPageStore().getDetailModel() != null)
                        ? getPageStore().getDetailModel().traceId : "null")
                .report();
    }

    /**
     * Falls back to 0 for a null model or a null inviteInfo; otherwise it returns the
     * server-provided status unchanged.
     */
    private int getInviteStatus2(BtsPreDriverDetailModel detailModel) {
        if (detailModel == null) {
            return 0;
        }
        BtsPreDriverDetailModel.InviteInfo inviteInfo = detailModel.inviteInfo;
        if (inviteInfo == null) {
            return 0;
        }
        return inviteInfo.status;
    }

    /**
     * Follows the chain first card, cardInfo, displayPrice, text, and returns "" at the first
     * missing or empty link. The model itself must be non-null; both callers check it before
     * calling.
     */
    private String getPrice(BtsPreDriverDetailModel detailModel) {
        final String DEFAULT = "";
        if (detailModel.cardList == null || detailModel.cardList.isEmpty()) {
            return DEFAULT;
        }
        BtsDetailModelV2.Card card = detailModel.cardList.get(0);
        if (card == null) {
            return DEFAULT;
        }
        if (card.cardInfo == null) {
            return DEFAULT;
        }
        if (card.cardInfo.displayPrice == null) {
            return DEFAULT;
        }
        if (TextUtils.isEmpty(card.cardInfo.displayPrice.displayPrice)) {
            return DEFAULT;
        }
        return card.cardInfo.displayPrice.displayPrice;
    }

    /**
     * Takes the base model type, so the pre-driver model can be passed directly. It returns 0
     * without userAliInfo, and the model must be non-null.
     */
    private int getAuthZhima(BtsDetailModelV2 detailModel) {
        if (detailModel.userAliInfo == null) {
            return 0;
        }
        return detailModel.userAliInfo.isAuthZhima;
    }

    private void traceZhimaClick() {
        // Both the store and its detail model are required here, because way_similar and
        // is_auth_zhima read from the model.
        if (getPageStore() == null || getPageStore().getDetailModel() == null) {
            return;
        }
        BtsPreDriverDetailModel detailModel = getPageStore().getDetailModel();
        Logger.trace()
                .event("beat_d_invite_zhima_ck")
                .add("route_id", getPageStore().getRouteId())
                .add("order_id", getPageStore().getOrderId())
                .add("way_similar", getWaySimilar(detailModel.inviteInfo))
                .add("is_auth_zhima", getAuthZhima(detailModel))
                .report();
    }

    private void traceFromSource() {
        // Nothing is sent when there is no context or the host activity's from-source is empty.
        // Otherwise the from-source and the invite status, as a string, go to SourceTracker, with
        // null as the middle argument.
        if (getContext() == null || TextUtils.isEmpty(getHostActivity().getFromSource())) {
            return;
        }
        SourceTracker.track(getHostActivity().getFromSource(),
                null,
                StringUtils2.of(getInviteStatus2(getPageStore().getDetailModel()))
        );
    }

    private void traceChangeTimePop(int errorNo, int inviteType, String selectTime, String traceId) {
        // Unlike most other reports, this one tolerates a missing page store by skipping;
        // selectTime is passed in by onInviteResult.
        if (getPageStore() == null) {
            return;
        }
        Logger.trace()
                .event("beat_d_inv_changetime_pop_ck")
                .add("route_id", getPageStore().getRouteId())
                .add("order_id", getPageStore().getOrderId())
                .add("error_num", errorNo)
                .add("from_source", getPageStore().getPageParams().fromSource)
                .add("inv_type", inviteType)
                .add("traceid", traceId)
                .add("select_time", selectTime)
                .report();
    }

    private void traceChangeTimeClick() {
        // Reached from onUserAction for "consult_time" actions; it needs the detail model because
        // traceid is read from it.
        if (getPageStore() == null || getPageStore().getDetailModel() == null) {
            return;
        }

        Logger.trace()
                .event("beat_d_inv_changetime_ck")
                .add("route_id", getPageStore().getRouteId())
                .add("order_id", getPageStore().getOrderId())
                .add("traceid", getPageStore().getDetailModel().traceId)
                .add("from_source", getPageStore().getPageParams().fromSource)
                .report();

    }

    @Override
    public void onDestroy() {
        // Removing the gesture listener before the parent tears down keeps the pairing with the
        // add in onModelLoaded.
        getMapView().removeGestureListener(mapListener);
        super.onDestroy();
    }

    /**
     * 地图打点
     */
    private void traceCommon(String eventName) {
        // order_id, current_page and order_status are always sent. invite_status, btw_degree and
        // carpool_count are added only when a detail model exists, so early gestures report fewer
        // fields.
        TraceEventAdder eventAdder = Logger.trace()
                .event(eventName)
                .add("order_id", getPageStore().getOrderId())
                .add("current_page", getFromSource())
                .add("order_status", getPageStore().getOrderStatus());
        if (getPageStore().getDetailModel() != null) {
            eventAdder.add("invite_status", getPageStore().getDetailModel().getInviteStatus())
                    .add("btw_degree", getPageStore().getDetailModel().getByDegree())
                    .add("carpool_count", getPageStore().getDetailModel().getCarpoolCount());
        }
        eventAdder.report();
    }

    @Override
    public void onPriceDetailClick(BtsDisplayPrice info) {
        super.onPriceDetailClick(info);
        traceEvent("beat_d_invite_price_ck");
    }

    @Override
    public void onMapZoomed(double v) {
        super.onMapZoomed(v);
        traceEvent("beat_d_invite_map_ck");
    }

    @Override
    public void onMapMoved(double v) {
        super.onMapMoved(v);
        traceEvent("beat_d_invite_map_ck");
    }

    @Override
    public void onMapBack(boolean isZoom) {
        super.onMapBack(isZoom);
        // Only a return with isZoom true is reported; other map-back calls reach the parent but
        // send nothing.
        if (isZoom) {
            traceEvent("beat_d_invite_mapback_ck");
        }
    }

    @Override
    public boolean onImClick(View v, BtsUserInfoModel userInfo) {
        // The report is guarded on the page store and sent before the parent handles the click, so
        // it goes out whatever the parent returns.
        if (getPageStore() != null) {
            traceEvent("beat_d_invite_im_ck");
        }
        return super.onImClick(v, userInfo);
    }


    @Override
    View.OnClickListener getClickListener() {
        // Every click through this listener runs the parent's handler and then sends both the
        // zhima click and the from-source report.
        final View.OnClickListener superListener = super.getClickListener();
        return v -> handleClick(superListener, v);
    }

    private void handleClick(View.OnClickListener superListener, View v) {
        if (superListener != null) {
            superListener.onClick(v);
        }
        traceZhimaClick();
        traceFromSource();
    }

    @Override
    protected void onActionClick(BtsUserAction action) {
        super.onActionClick(action);
        if (getPageStore() != null && getPageStore().getDetailModel() != null) {
            // The action is compared by reference, so only the model's own onceagainAction
            // instance matches, not an equal copy. The revoke check below is independent, so one
            // action can produce both events.
            if (action == getPageStore().getDetailModel().onceagainAction) {
                traceInviteOther(action);
            }
        }
        if ("invite_revoke".equals(action.type)) {
            traceInviteRecall(action);
        }
    }


    @Override
    protected void onTrace(BtsTracer tracer) {
        super.onTrace(tracer);
        // The listed event ids are re-sent with route, order and invite details attached; any
        // other id gets only the parent's handling.
        switch (tracer.getEventId()) {
            case "beat_d_route_condition_btn_sw":
            case "beat_d_route_condition_ck":
            case "beat_d_pick_overview_ck":
            case "beat_d_pick_overview_sw":
            case "beat_d_switch_route_ck":

                traceWithInviteInfo(tracer);
                break;
        }
    }

    /**
     * Without a detail model only the two ids are sent. With one, is_first is "0" when the carpool
     * count parses (default 0) to a positive number and "1" otherwise: "3" gives "0", while "" or
     * "0" gives "1".
     */
    private void traceWithInviteInfo(BtsTracer page) {
        TraceEventAdder adder = page.newEvent().add("route_id", getPageStore().getRouteId())
                .add("order_id", getPageStore().getOrderId());
        if (getPageStore().getDetailModel() != null) {
            adder.add("is_invite", getPageStore().getDetailModel().getInviteStatus());
            String carpoolCount = getPageStore().getDetailModel().getCarpoolCount();
            if (!TextUtils.isEmpty(carpoolCount)) {
                if (ColorUtils.parseInt(carpoolCount, 0) > 0) {
                    adder.add("is_first", "0");
                } else {
                    adder.add("is_first", "1");
                }
            } else {
                adder.add("is_first", "1");
            }
        }

        adder.report();
    }


    @Override
    protected void onGuideListClick(String scheme) {
        super.onGuideListClick(scheme);

        // Reports the guide-list button click after the parent handles the scheme, using the
        // model's degree for way_similar.
        Logger.trace()
                .event("beat_d_guide_list_button_ck")
                .addAll(TraceCommonParams.build(CollectionUtil.toParams(getContext())))
                .add("route_id", getPageStore().getRouteId()).add("order_id", getPageStore().getOrderId())
                .add("way_similar", getWaySimilarDegree())
                .add("invite_state", getInviteStatus2(getPageStore().getDetailModel()))
                .report();
    }

    /**
     * Returns null without a model, unlike getWaySimilar, which returns "" for a missing
     * inviteInfo; it also reads the model's getByDegree rather than inviteInfo.bywayDegree.
     */
    private String getWaySimilarDegree() {
        if (getPageStore().getDetailModel() != null) {
            return getPageStore().getDetailModel().getByDegree();
        }
        return null;
    }

    @Override
    public boolean traceInvalidButton() {
        // Same condition as the exposure in onModelLoaded, read from the page store's current
        // model; the parent's result is returned either way.
        if (getPageStore().getDetailModel() != null) {
            if ((getPageStore().getDetailModel().viewStyle == 7)
                    && (getPageStore().getDetailModel().bottomTips != null)
                    && (getPageStore().getDetailModel().bottomTips.invalidBtn != null)) {
                Logger.trace()
                        .event("beat_d_invite_invalid_button_ck")
                        .addAll(TraceCommonParams.build(CollectionUtil.toParams(getContext())))
                        .add("route_id", getPageStore().getRouteId()).add("order_id", getPageStore().getOrderId())
                        .add("way_similar", getWaySimilarDegree())
                        .report();
            }
        }

        return super.traceInvalidButton();
    }

    @Override
    public void onMsgShown(OrderNotice param) {
        // Only notices of type 3 are reported, as guide-list exposures; every other type is
        // ignored.
        if (param.type == 3) {
            Logger.trace()
                    .event("beat_d_guide_list_sw")
                    .addAll(TraceCommonParams.build(CollectionUtil.toParams(getContext())))
                    .add("route_id", getPageStore().getRouteId())
                    .add("order_id", getPageStore().getOrderId())
                    .add("way_similar", getWaySimilarDegree())
                    .add("invite_state", getInviteStatus2(getPageStore().getDetailModel()))
                    .report();
        }
    }


    /**
     * Required by the message view's trace listener; button and passenger clicks report nothing
     * here.
     */
    @Override
    public void onBtnClick(OrderNotice param) {

    }

    @Override
    public void onPsgClick(OrderNotice param) {

    }
}
