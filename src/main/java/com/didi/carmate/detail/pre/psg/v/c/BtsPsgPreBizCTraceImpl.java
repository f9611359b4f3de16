/*
 * Adds analytics to BtsPsgPreBizC without changing its behaviour: each override runs the base
 * logic first and then reports an event. bindData reports a page-show event. Wrapped user-info,
 * invite-action and IM listeners report click events with ck_op codes. A map gesture listener is
 * added in bindView and removed in onDestroy. Every parameter getter reads the detail model held
 * by the request builder, not the model passed to bindData, and yields null when that builder has
 * no model yet.
 */
package com.didi.carmate.detail.pre.psg.v.c;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;

import com.didi.carmate.common.map.MapGestureListener;
import com.didi.carmate.common.pre.psg.func.BtsPrePsgInviteDrv;
import com.didi.carmate.common.pre.psg.func.model.BtsPrePsgUserAction;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.map.MapGestureTracer;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.didi.carmate.detail.pre.psg.m.a.BtsPrePsgDetailRequestBuilder;
import com.didi.carmate.detail.pre.psg.m.m.BtsPrePsngerDetailModel;
import com.didi.carmate.detail.pre.psg.v.v.BtsDetailPrePsgUserInfoBar;
import com.didi.carmate.detail.view.BtsDetailPageActivity;
import com.didi.carmate.microsys.Logger;

public class BtsPsgPreBizCTraceImpl extends BtsPsgPreBizC {
    private boolean traceEnabled = false;

    public BtsPsgPreBizCTraceImpl(BtsDetailPageActivity activity) {
        super(activity);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // mapListener is a field initialised before the constructor body runs, so it exists here.
        // The same instance must be passed to removeGestureListener in onDestroy.
        getMapController().addGestureListener(mapListener);
    }

    @Override
    protected void bindData(BtsPrePsngerDetailModel model, boolean isUserClick) {
        super.bindData(model, isUserClick);
        // Runs after the base bind. Its values come from the request builder's stored model, so
        // they reflect whatever that builder holds at this moment.
        reportDetailShow();
    }

    private void reportDetailShow() {
        Logger.trace().newEvent("beat_p_driverdetp_sw").add("route_id", getRequestBuilder().getRouteId())
                .add("order_id", getRequestBuilder().getOrderId())
                .add("inv_id", getRequestBuilder().getInviteId()).add("way_similar", getWaySimilar())
                .add("route_state", getRouteStateParam())
                .add("invite_state", getInviteStateParam()).report();
    }

    /**
     * Requires the request builder to be a BtsPrePsgDetailRequestBuilder and its model to be a
     * BtsPrePsngerDetailModel; otherwise the casts throw ClassCastException. The value also feeds
     * btw_degree in map events.
     */
    private String getWaySimilar() {
        if (((BtsPrePsgDetailRequestBuilder) getRequestBuilder()).getDetailModel() != null) {
            BtsPrePsngerDetailModel model = (BtsPrePsngerDetailModel) getRequestBuilder().getDetailModel();
            return model.getByDegree();
        }
        return null;
    }

    /**
     * Same null guard and casts as getWaySimilar, delegating to the model's getRouteState.
     */
    private String getRouteStateParam() {
        if (((BtsPrePsgDetailRequestBuilder) getRequestBuilder()).getDetailModel() != null) {
            BtsPrePsngerDetailModel model = (BtsPrePsngerDetailModel) getRequestBuilder().getDetailModel();
            return model.getRouteState();
        }
        return null;
    }

    /**
     * Same pattern, delegating to getInviteState, so a driver invite status takes precedence over
     * a passenger one.
     */
    private String getInviteStateParam() {
        if (((BtsPrePsgDetailRequestBuilder) getRequestBuilder()).getDetailModel() != null) {
            BtsPrePsngerDetailModel model = (BtsPrePsngerDetailModel) getRequestBuilder().getDetailModel();
            return model.getInviteState();
        }
        return null;
    }

    /**
     * ck_op：
     * 1-点击头像；
     * 2-点击默认发起im；
     * 3-点击修改接单时间；
     * 4-点击和他一起顺路；
     * 5-点击取消邀请；
     * 6-点击确认邀请；
     */
    private void traceClick(String op) {
        // Click events carry only route, order and way-similar values with the op code; unlike the
        // show event, no invite id is sent.
        Logger.trace().newEvent("beat_p_driverdetp_ck")
                .add("route_id", getRequestBuilder().getRouteId())
                .add("order_id", getRequestBuilder().getOrderId())
                .add("way_similar", getWaySimilar())
                .add("ck_op", op)
                .report();
    }

    @Override
    protected BtsDetailPrePsgUserInfoBar.UserInfoClickListener createUserInfoClickListener() {
        // The base listener may be null. Code 1 is still reported after the optional base call.
        final BtsDetailPrePsgUserInfoBar.UserInfoClickListener baseListener = super.createUserInfoClickListener();
        return new BtsDetailPrePsgUserInfoBar.UserInfoClickListener() {
            @Override
            public void onUserInfoClick(BtsUserInfoModel model) {
                if (baseListener != null) {
                    baseListener.onUserInfoClick(model);
                }
                traceClick("1");
            }
        };
    }

    @Override
    protected BtsPrePsgInviteDrv.UserActionListener createInviteActionListener(final BtsPrePsngerDetailModel model) {
        final BtsPrePsgInviteDrv.UserActionListener baseListener = super.createInviteActionListener(model);
        return new BtsPrePsgInviteDrv.UserActionListener() {
            @Override
            public void onUserAction(BtsPrePsgUserAction actionModel) {
                if (baseListener != null) {
                    baseListener.onUserAction(actionModel);
                }

                // The base listener has already handled the action before this check. A null or
                // empty type, or any type not matched below, reports nothing.
                if (TextUtils.isEmpty(actionModel.type)) {
                    return;
                }

                // Maps action types to the ck_op codes in the comment above. For example,
                // reject_invite reports 5. Both im here and the IM circle click report code 2.
                switch (actionModel.type) {
                    case "im":
                        traceClick("2");
                        break;
                    case "adjust_time_invite":
                        traceClick("3");
                        break;
                    case "invite_driver":
                        traceClick("4");
                        break;
                    case "reject_invite":
                        traceClick("5");
                        break;
                    case "confirm_invite":
                        traceClick("6");
                        break;
                }
            }
        };
    }

    @Override
    protected SafeClickListener createImClickListener() {
        final   SafeClickListener baseListener = super.createImClickListener();
                return new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (baseListener != null) {
                            // Delegates through the base listener's onClick and then reports code
                            // 2, the same code used for the im action type.
                            baseListener.onClick(v);
                        }
                        traceClick("2");
                    }
                };
    }

    //region 地图手势事件

    private MapGestureListener mapListener = new MapGestureListener() {
        // A double tap is reported on every call. Scroll and two-finger moves instead pass through
        // MapGestureTracer under a key. Each handler returns the interface default, so gesture
        // handling is unchanged.
        @Override
        public boolean onDoubleTap(float x, float y) {
            traceMapEvent("beat_p_map_dbl_ck");
            return MapGestureListener.super.onDoubleTap(x, y);
        }

        @Override
        public boolean onScroll(float x, float y) {
            // MapGestureTracer decides when the callback runs for the p_pre_map_move key; the
            // event is sent only from that callback.
            MapGestureTracer.trace("p_pre_map_move", new MapGestureTracer.TraceCallback() {
                @Override
                public void onTrace() {
                    traceMapEvent("beat_p_map_sd");
                }
            });
            return MapGestureListener.super.onScroll(x, y);
        }

        @Override
        public boolean onTwoFingerMove(PointF startPoint, PointF endPoint, double scaleRatio, double rotateAngle) {
            MapGestureTracer.trace("p_pre_map_two_finger", new MapGestureTracer.TraceCallback() {
                @Override
                public void onTrace() {
                    traceMapEvent("beat_p_map_zoom_sd");
                }
            });
            return MapGestureListener.super.onTwoFingerMove(startPoint, endPoint, scaleRatio, rotateAngle);
        }
    };

    @Override
    public void onDestroy() {
        // Removes the listener before the base teardown so the map controller no longer calls back
        // into this page.
        getMapController().removeGestureListener(mapListener);
        super.onDestroy();
    }

    /**
     * Map events send the way-similar value as btw_degree and add carpool count, the inherited
     * getFromSource value, order status and invite state.
     */
    private void traceMapEvent(String event) {
        Logger.trace().newEvent(event).add("order_id", getRequestBuilder().getOrderId())
                .add("btw_degree", getWaySimilar())
                .add("carpool_count", getCarpoolCountParam())
                .add("current_page", getFromSource())
                .add("order_status", getRequestBuilder().getOrderStatus())
                .add("invite_status", getInviteStateParam())
                .report();
    }

    /**
     * Same guard and casts as the other getters, returning the model's carpool count.
     */
    private String getCarpoolCountParam() {
        if (((BtsPrePsgDetailRequestBuilder) getRequestBuilder()).getDetailModel() != null) {
            BtsPrePsngerDetailModel model = (BtsPrePsngerDetailModel) getRequestBuilder().getDetailModel();
            return model.getCarpoolCount();
        }
        return null;
    }
    //endregion
}
