/*
 * Watches location fixes for orders not yet reported and, once the driver appears to be moving,
 * sends one speed request per such order. updateOrderList splits the incoming list into orders
 * already reported, kept in a static list shared by every instance and persisted through
 * SctxSetOidsStore, and pending ones. Location listening stays on only while some orders are
 * pending. onLocated keeps rolling windows of the last three distance and speed samples and
 * reports departure when either average reaches its configured threshold. A successful response
 * adds the order to the reported list and saves it, so later fixes skip that order.
 */
package com.didi.galrotra.detail.func.safety;

import android.support.annotation.Nullable;

import com.didi.galrotra.common.location.BtsWzConfig;
import com.didi.galrotra.common.location.LocateListener;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.carmate.common.map.util.CoordUtils;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.detail.func.sctx.BtsSctxConfig;
import com.didi.carmate.detail.func.sctx.SctxSetOidsStore;
import com.didi.galrotra.detail.net.request.BtsSctxDriverSpeedRequest;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.location.ErrInfo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * 司机启程检测器
 */
class DriverDepartureDetector implements LocateListener {

    /**
     * Window size shared by both sample queues; an average is taken only when a queue holds
     * exactly this many samples.
     */
    private static final int SAMPLE_COUNT = 3;
    private boolean listening;
    /**
     * Static, so every detector shares it; it is loaded lazily by ensureReportedOrders and written
     * back to the store after every change.
     */
    private static ArrayList<String> reportedOrderIds;

    /**
     * Rebuilt on each non-empty updateOrderList from the orders that have not yet been reported.
     */
    private ArrayList<String> pendingOrderIds = new ArrayList<>(SAMPLE_COUNT);
    private Queue<Integer> speedSamples = new ArrayDeque<>(SAMPLE_COUNT);
    private BtsSctxConfig sctxConfig;
    private Queue<Integer> distanceSamples = new ArrayDeque<>(SAMPLE_COUNT);
    /**
     * Set only on the first GPS fix after listening starts, so each distance sample measures how
     * far the driver is from that starting point.
     */
    private LatLng lastLatLng;

    DriverDepartureDetector() {
    }

    void updateOrderList(List<String> list) {
        filterOrderList(list);
    }

    /**
     * 过滤订单列表
     *
     * @param list 订单列表
     */
    private void filterOrderList(List<String> list) {
        // A null or empty list only stops listening, and the pending and reported lists are left
        // as they are.
        if (list == null || list.size() == 0) {
            setLocationListening(false);
            return;
        }

        ensureReportedOrders();
        pendingOrderIds.clear();
        // Reported ids missing from the new list are dropped and the store is resaved, e.g.
        // reported [A,B] with list [B,C] leaves reported [B] and pending [C].
        if (reportedOrderIds.size() > 0) {
            LogUtils2.debug("mergePreOrder find nousedList");
            List<String> nousedList = new ArrayList<>(5);
            for (String orderId : reportedOrderIds) {
                if (!list.contains(orderId)) {
                    nousedList.add(orderId);
                }
            }
            if (nousedList.size() > 0) {
                LogUtils2.debug("mergePreOrder remove nousedList");
                reportedOrderIds.removeAll(nousedList);
                SctxSetOidsStore.getInstance().saveSctxSetOids(reportedOrderIds);
            }
        }

        for (int i = 0; i < list.size(); i++) {
            String orderId = list.get(i);
            if (!reportedOrderIds.contains(orderId)) {
                pendingOrderIds.add(orderId);
            }
        }

        if (pendingOrderIds.size() > 0) {
            setLocationListening(true);
        } else {
            setLocationListening(false);
        }
    }

    /**
     * Idempotent in both directions; starting a session resets the anchor point and both sample
     * windows, so old samples never count towards a new departure.
     */
    public void setLocationListening(boolean isListen) {
        if (isListen) {
            if (!listening) {
                lastLatLng = null;
                distanceSamples.clear();
                speedSamples.clear();
                LocationHelper.registerListener(this);
                listening = true;
            }
        } else {
            if (listening) {
                LocationHelper.unregisterListener(this);
                listening = false;
            }
        }
    }

    /**
     * 定位回调
     *
     * @param location 地点
     */
    @Override
    public void onLocated(DIDILocation location) {
        if (pendingOrderIds.size() == 0) {
            return;
        }

        // 每个订单上报一遍
        ensureReportedOrders();
        // Nothing is left to report once every pending order has already succeeded.
        if (reportedOrderIds.containsAll(pendingOrderIds)) {
            return;
        }
        LogUtils2.debug(ReusableStringBuilder.getInstance()
                .append("sctx Log, ")
                .append("setDriverSctxInfo mPreList->")
                .append(pendingOrderIds).toString());
        // The config is fetched once per detector and then reused.
        if (sctxConfig == null) {
            sctxConfig = BtsSctxConfig.getConfigFromApollo();
        }

        // Only GPS fixes add distance samples, while speed below is sampled from every fix
        // whatever its provider.
        if ("gps".equals(location.getProvider())) {
            LatLng currLatLng = CoordUtils.locationToLatLng(location);
            if (lastLatLng == null) {
                lastLatLng = CoordUtils.locationToLatLng(location);
            } else {
                if (distanceSamples.size() >= SAMPLE_COUNT) {
                    distanceSamples.poll();
                }

                // The distance is truncated to whole units before it is queued.
                int distance = (int) CoordUtils.distanceBetween(lastLatLng, currLatLng);
                distanceSamples.add(distance);
            }
        }

        boolean distanceHit = false;
        // For example, samples 30, 40 and 50 average to 40, which counts as departure when
        // driverDepartMinDist is 40 or less.
        if (SAMPLE_COUNT == distanceSamples.size()) {
            int distanceSum = 0;
            for (int item : distanceSamples) {
                distanceSum += item;
            }
            int driverDepartureDistance = distanceSum / distanceSamples.size();
            distanceHit = driverDepartureDistance >= sctxConfig.driverDepartMinDist;
            LogUtils2.debug(ReusableStringBuilder.getInstance()
                    .append("sctx Log, ")
                    .append("driver departure distance=").append(driverDepartureDistance)
                    .append(", isDeparture=").append(distanceHit)
                    .toString());
        }

        boolean speedHit = false;
        // Scaled by 3.6, the metres-per-second to km/h factor, and truncated; when distance
        // triggers, this instantaneous value is what gets reported.
        int speed = (int) (location.getSpeed() * 3.6f);
        // Speed is sampled only while distance has not already triggered, so a distance hit leaves
        // the speed window untouched.
        if (!distanceHit) {
            if (speedSamples.size() >= SAMPLE_COUNT) {
                speedSamples.poll();
            }
            speedSamples.add(speed);

            // 最近速度满足要求
            if (SAMPLE_COUNT == speedSamples.size()) {
                int speedSum = 0;
                for (int item : speedSamples) {
                    speedSum += item;
                }
                // 命中时按平均速度上报
                speed = speedSum / speedSamples.size();
                speedHit = speed >= sctxConfig.driverSpeedEta;
                LogUtils2.debug(ReusableStringBuilder.getInstance()
                        .append("sctx Log, ")
                        .append("driver departure speed=").append(speed)
                        .append(", isDeparture=").append(speedHit)
                        .toString());
            }
        }

        // Both windows are emptied so that a later departure needs three fresh samples.
        if (distanceHit || speedHit) {
            speedSamples.clear();
            distanceSamples.clear();
            LogUtils2.debug(ReusableStringBuilder.getInstance()
                    .append("sctx Log, ")
                    .append("setDriverSctxInfo speed->")
                    .append(speed).toString());
            // 所有订单用同一个速度上报
            if (speed < 1) {
                // The reported speed is at least 1, so a distance hit while the car is momentarily
                // still still sends a positive speed.
                speed = 1;
            }
            for (int i = 0; i < pendingOrderIds.size(); i++) {
                final String orderId = pendingOrderIds.get(i);
                if (!reportedOrderIds.contains(orderId)) {
                    BtsSctxDriverSpeedRequest request = new BtsSctxDriverSpeedRequest(speed, orderId);
                    ResponseCallback<BtsBaseObject> responseCallback = new ResponseCallback<BtsBaseObject>() {
                        @Override
                        public void onSuccess(@Nullable BtsBaseObject response) {
                            super.onSuccess(response);
                            // Only a successful response marks the order as reported, so after a
                            // failed request the order stays pending and is sent again on the next
                            // hit.
                            reportedOrderIds.add(orderId);
                            SctxSetOidsStore.getInstance().saveSctxSetOids(reportedOrderIds);
                        }
                    };
                    ResponseCallbackAdapter<BtsBaseObject> callback2 = new ResponseCallbackAdapter<BtsBaseObject>(responseCallback) {};
                    RpcManager.getInstance().executeRequest(request, callback2);
                }
            }
        }
    }

    @Override
    public void onLocateError(int i, ErrInfo errInfo) {

    }

    @Override
    public void onStatusChanged(String s, int i, String s1) {

    }

    @Override
    public BtsWzConfig getLocateConfig() {
        // Requests background location updates at the normal interval, so detection continues
        // while the app is not in the foreground.
        return new BtsWzConfig()
                .setNeedWz(true)
                .setBackground(true)
                .setFrequency(BtsWzConfig.NORMAL_INTERVAL)
                .setModuleName("SafeDriver");
    }

    /**
     * Loads the shared list only once per process, because the field is static.
     */
    private void ensureReportedOrders() {
        if (reportedOrderIds == null) {
            LogUtils2.debug("initSetList");
            reportedOrderIds = SctxSetOidsStore.getInstance().loadSctxSetOids();
        }
    }

}
