/*
 * Extends the driver detail controller with tracking events. Double taps, drags and pinch zooms on
 * the map each send an event with order id, source page and order status, plus carpool count and
 * view style when a driver model exists; drags and zooms go through MapEventLimiter under their
 * own keys, while double taps are sent directly. The gesture listener is attached on the first
 * render and detached in onDestroy2. Message views get a trace listener for trip-safety notices of
 * type 1: an exposure is sent once per order and anaParams pair, a click every time, and neither
 * while the map is in navigation mode.
 */
package com.didi.carmate.detail.drv.v.c;

import android.graphics.PointF;

import com.didi.carmate.common.map.MapGestureListener;
import com.didi.carmate.common.model.order.OrderNotice;
import com.didi.carmate.common.trace.TraceCommonParams;
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel;
import com.didi.carmate.detail.cm.BtsDetailMsgView;
import com.didi.carmate.detail.cm.DetailMsgView;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.carmate.detail.map.MapEventLimiter;
import com.didi.carmate.detail.view.BtsDetailPageActivity;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceEventAdder;

import java.util.HashSet;
import java.util.Set;

/**
 * 司机端详情页打点
 * - 地图操作追踪
 * - 行程安全提示
 */
public class BtsDrvDetailBizCTraceImpl extends BtsDrvDetailBizC {

    // 地图手势监听器
    private MapGestureListener mapGestureListener = new MapGestureListener() {
        // Each handler only records the event and then returns the interface's default result, so
        // gesture handling itself is unchanged.
        @Override
        public boolean onDoubleTap(float x, float y) {
            confirmDriveToStart("beat_d_map_dbl_ck");
            return MapGestureListener.super.onDoubleTap(x, y);
        }

        @Override
        public boolean onScroll(float x, float y) {
            // Drag callbacks pass through MapEventLimiter under the d_map_move key instead of
            // being sent on every call.
            MapEventLimiter.limit("d_map_move", new MapEventLimiter.Action() {
                @Override
                public void run() {
                    confirmDriveToStart("beat_d_map_sd");
                }
            });
            return MapGestureListener.super.onScroll(x, y);
        }

        @Override
        public boolean onZoom(PointF start, PointF end, double startSpan, double curSpan) {
            MapEventLimiter.limit("d_map_two_finger", new MapEventLimiter.Action() {
                @Override
                public void run() {
                    confirmDriveToStart("beat_d_map_zoom_sd");
                }
            });
            return MapGestureListener.super.onZoom(start, end, startSpan, curSpan);
        }
    };

    // 行程安全事件已上报集合(去重)
    private Set<DangerKey> reportedKeys;

    @Override
    protected void dispatchDataChanged(BtsDetailBaseModel model, boolean isFirst) {
        // The cast is unconditional, so this controller expects only BtsDetailDriverModel
        // instances; any other model type fails with ClassCastException.
        render2((BtsDetailDriverModel) model, isFirst);
    }

    public BtsDrvDetailBizCTraceImpl(BtsDetailPageActivity activity) {
        super(activity);
    }

    @Override
    protected void render2(BtsDetailDriverModel model, boolean isFirst) {
        super.render2(model, isFirst);
        // Attaching only on the first render keeps later renders from adding the same listener
        // again.
        if (isFirst) {
            driverMapC.addGestureListener(mapGestureListener);
        }
    }

    @Override
    public void onDestroy2() {
        // Detached before the parent's onDestroy2 runs, so the map no longer calls back into this
        // controller.
        driverMapC.removeGestureListener(mapGestureListener);
        super.onDestroy2();
    }

    @Override
    public void onMsgViewShow(int type, DetailMsgView msgView) {
        // The trace listener is installed before delegating to the parent; a null view skips it
        // and is still passed on.
        if (msgView != null) {
            msgView.setTraceListener(new BtsDetailMsgView.TraceListener() {
                @Override
                public void onMsgShown(OrderNotice notice) {
                    if (mapComp.isNaviMode()) {
                        return;
                    }
                    if (notice != null && 1 == notice.type) {
                        // 行程安全事件
                        if (reportedKeys == null) {
                            // Created on the first safety notice and kept for the life of this
                            // controller, so deduplication covers every message view it sees.
                            reportedKeys = new HashSet<>();
                        }
                        DangerKey curKey = new DangerKey(getStore2().getOrderId(), notice.anaParams);
                        // Example: the same notice shown twice for order A with identical
                        // anaParams sends one exposure; a different anaParams or order sends
                        // another.
                        if (!reportedKeys.contains(curKey)) {
                            Logger.tracker().event("beat_p_Itinerary_danger_sw")
                                    .addParams(TraceCommonParams.create(getActivity()))
                                    .put("page_type", "detail")
                                    .put("order_id", getStore2().getOrderId())
                                    .put("ana_params", notice.anaParams).send();

                            reportedKeys.add(curKey);
                        }
                    }
                }

                @Override
                public void onBtnClick(OrderNotice notice) {
                    if (mapComp.isNaviMode()) {
                        return;
                    }
                    // Clicks are not deduplicated; every click on a safety notice is reported.
                    if (notice != null && 1 == notice.type) {
                        // 行程安全事件
                        Logger.tracker().event("beat_p_Itinerary_danger_ck")
                                .addParams(TraceCommonParams.create(getActivity()))
                                .put("page_type", "detail")
                                .put("order_id", getStore2().getOrderId())
                                .put("ana_params", notice.anaParams).send();
                    }
                }

                @Override
                public void onPsgClick(OrderNotice notice) {
                }
            });
        }
        super.onMsgViewShow(type, msgView);
    }

    /**
     * 地图操作相关打点
     */
    private void confirmDriveToStart(String event) {
        TraceEventAdder eventAdder = Logger.tracker().event(event)
                .addParams(TraceCommonParams.create(getActivity()))
                .put("order_id", getStore2().getOrderId())
                .put("current_page", getFromSource())
                .put("order_status", getStore2().getOrderStatus());
        // carpool_count and view_style are added only when the store holds a driver model; the
        // other fields are always sent.
        if (getStore2().getDriverModel() != null) {
            eventAdder.put("carpool_count", getStore2().getDriverModel().getCarpoolCount());
            eventAdder.put("view_style", getStore2().getDriverModel().viewStyle);
        }
        eventAdder.send();
    }

    /**
     * 已上报事件key
     */
    private static final class DangerKey {
        private String orderId;
        private String anaParams;

        DangerKey(String orderId, String anaParams) {
            this.orderId = orderId;
            this.anaParams = anaParams;
        }

        @Override
        public boolean equals(Object o) {
            // Keys are equal when both fields match, with two nulls counting as equal, so a notice
            // without anaParams is still deduplicated per order.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DangerKey dangerKey = (DangerKey) o;

            if (orderId != null ? !orderId.equals(dangerKey.orderId) : dangerKey.orderId != null)
                return false;
            return anaParams != null ? anaParams.equals(dangerKey.anaParams) : dangerKey.anaParams == null;

        }

        @Override
        public int hashCode() {
            // Null fields count as 0, which keeps the hash consistent with equals for HashSet
            // lookups.
            int result = orderId != null ? orderId.hashCode() : 0;
            result = 31 * result + (anaParams != null ? anaParams.hashCode() : 0);
            return result;
        }
    }

}
