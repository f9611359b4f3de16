/*
 * Takes detection events of types 11 to 19, may send an immediate alert request for each, and
 * buffers every event per order for a periodic batch report. recordEvent builds a unit stamped
 * with the current time and location; fatigue events and types 11–14, 17 and 18 pass a network
 * check and a per-type cooldown stored in AppPrefs before sendAlert. Buffered units are grouped by
 * encoded driver uid and by order id in reportItems. start schedules ReportTask every reportD
 * minutes; it moves the current driver's items into pendingReports, serialises them, and clears
 * them only after a successful response, so a failed batch goes out again with the next one.
 * recordEvent and the report hand-off both lock on the monitor.
 */
package com.didi.galrotra.detail.func.safety;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.base.ui.ActivityStack;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.carmate.detail.func.safety.model.BtsAlertConfig;
import com.didi.galrotra.detail.func.safety.model.BtsReportItem;
import com.didi.carmate.detail.func.safety.model.BtsSafetyAlert;
import com.didi.carmate.detail.func.safety.net.BtsSafetyAlertRequest;
import com.didi.carmate.detail.func.safety.net.BtsSafetyReportRequest;
import com.didi.galrotra.detail.view.BtsDetailPageActivity;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.NetworkUtils;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 安全感知机
 */
public class SafetyMonitor {
    public static final int TYPE_ALERT_11 = 11;
    public static final int TYPE_ALERT_12 = 12;
    public static final int TYPE_ALERT_13 = 13;
    public static final int TYPE_ALERT_14 = 14;
    public static final int TYPE_ALERT_15 = 15;
    public static final int TYPE_ALERT_16 = 16; // 疲劳驾驶；
    public static final int TYPE_ALERT_17 = 17;
    public static final int TYPE_ALERT_18 = 18;

    /**
     * Fatigue threshold, compared with an event's dt, read from dynamic config with a default of
     * 120 and reread by start.
     */
    private int fatigueDuration = 0;
    private BtsAlertConfig alertConfig = BtsAlertConfig.getConfigFromApollo();
    /**
     * Items taken out of reportItems that still await a successful report; these accumulate across
     * failed runs.
     */
    private ArrayList<BtsReportItem> pendingReports;
    /**
     * Keyed by the encoded uid of the driver who produced the events, each value holding one item
     * per order.
     */
    private ConcurrentHashMap<String, ArrayList<BtsReportItem>> reportItems;


    public SafetyMonitor() {
        fatigueDuration = BtsDynamicConfig.getInstance().getValue(
                "bts_safety_tracker_new", "fatigue_duration",
                120).intValue();
    }

    private Timer reportTimer;
    private List<String> orderIds;

    public void start() {
        fatigueDuration = BtsDynamicConfig.getInstance().getValue(
                "bts_safety_tracker_new", "fatigue_duration",
                120).intValue();
        alertConfig = BtsAlertConfig.getConfigFromApollo();
        // A timer is created only when reporting is enabled and none is running, so a second start
        // does not reschedule it; e.g. reportD 5 gives a first run and a period of 300000 ms.
        if (alertConfig.needReport != 0 && reportTimer == null) {
            reportTimer = new Timer("safety_report");
            reportTimer.schedule(new ReportTask(),
                    alertConfig.reportD * 60 * 1000,
                    alertConfig.reportD * 60 * 1000);
        }
    }

    public void stop() {
        if (reportTimer != null) {
            // A cancelled Timer cannot be reused, so the field is nulled and the next start builds
            // a new one.
            reportTimer.cancel();
            reportTimer = null;
        }
    }

    public void setOrderIds(List<String> orderIds) {
        // The previous list object is emptied before being replaced, which also empties it for any
        // other holder of that list.
        if (this.orderIds != null) {
            this.orderIds.clear();
        }
        this.orderIds = orderIds;
    }

    public synchronized void recordEvent(int type, float lp, float sp,
                            long takeTs, long takeTe, int duration, double conf) {

        // Only types 11 through 19 are accepted; types 15 and 19 are never alerted and are only
        // buffered for reporting.
        if (type <= 10 || type >= 20) {
            return;
        }
        // Event time is kept in seconds, which the cooldown checks below rely on.
        long tss = System.currentTimeMillis() / 1000;

        BtsReportItem.BtsReportUnit alertUnit = new BtsReportItem.BtsReportUnit();
        alertUnit.tm = tss;
        alertUnit.tp = type;
        alertUnit.ts = takeTs;
        alertUnit.te = takeTe;
        alertUnit.dt = duration;
        alertUnit.conf = (float) conf;
        // The position is the current fix at recording time, not the position at takeTs.
        alertUnit.lat = (float) LocationHelper.getLatitude();
        alertUnit.lng = (float) LocationHelper.getLongitude();
        alertUnit.lp = lp;
        alertUnit.sp = sp;

        // 1. 处理告警
        if (alertConfig.needAlert != 0) {
            if (type == TYPE_ALERT_16) {
                // 疲劳驾驶处理
                processTired(alertUnit);
            } else if ((type == TYPE_ALERT_11)
                    || (type == TYPE_ALERT_13)
                    || (type == TYPE_ALERT_12)
                    || (type == TYPE_ALERT_14)
                    || (type == TYPE_ALERT_17)
                    || (type == TYPE_ALERT_18)) {
                processThreeTracker(alertUnit);
            }
        }

        // 2. 处理上报
        if (alertConfig.needReport != 0) {
            if (reportItems == null) {
                reportItems = new ConcurrentHashMap<>(2);
            }
            // Without tracked orders the event may still be alerted but is not buffered.
            if (orderIds == null || orderIds.size() <= 0) {
                return;
            }
            String didiUid = BtsUserInfoStore.getInstance().getEncodedUid();
            ArrayList<BtsReportItem> nowList = null;
            // An unseen uid means a different driver, the first event, or a map emptied by a report
            // run. Buffered items are dropped, and pending items too when they belong to another
            // driver, so reports never mix drivers.
            if (reportItems.containsKey(didiUid)) {
                nowList = reportItems.get(didiUid);
                if (nowList == null) {
                    nowList = new ArrayList<>(3);
                }
            } else {
                if (reportItems != null) {
                    reportItems.clear();
                }
                if (pendingReports != null && !pendingReports.isEmpty()
                        && !TextUtils.equals(pendingReports.get(0).driverId, didiUid)) {
                    pendingReports.clear();
                }
                nowList = new ArrayList<>(3);
            }
            for (int i = 0; i < orderIds.size(); i ++) {
                String orderId = orderIds.get(i);
                BtsReportItem newItem = new BtsReportItem();
                newItem.orderId = orderId;
                newItem.driverId = didiUid;
                if (nowList == null) {
                    return;
                }
                // contains and indexOf use BtsReportItem's equality to find this order's existing
                // item.
                if (nowList.contains(newItem)) {
                    int newsIndex = nowList.indexOf(newItem);
                    if (newsIndex == -1) {
                        continue;
                    }
                    // The same unit object is appended to every order's list, so one event is
                    // reported once per tracked order.
                    nowList.get(newsIndex).list.add(alertUnit);
                } else {
                    ArrayList<BtsReportItem.BtsReportUnit> listDD = new ArrayList<>(10);
                    listDD.add(alertUnit);
                    newItem.list = listDD;
                    nowList.add(newItem);
                }
            }
            // Stores the list back because a list created above is not yet in the map.
            reportItems.put(didiUid, nowList);
        }
    }

    private void processThreeTracker(BtsReportItem.BtsReportUnit unit) {
        LogUtils2.info("BtsCheckService", "processThreeTracker");
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            return;
        }
        // The cooldown compares seconds, e.g. alertD 10 needs 600 s since this type's last alert;
        // the request is sent either way, with the outcome only passed as a flag.
        boolean canGoAlert = (unit.tm - AppPrefs.getInstance((Context) null).getLastSafeAlertTime(unit.tp)) >= (alertConfig.alertD * 60);
        sendAlert(unit, canGoAlert);
    }

    private void processTired(BtsReportItem.BtsReportUnit unit) {
        LogUtils2.info("BtsCheckService", "processTired");
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            return;
        }

        // Fatigue counts when the end time is after the start time or dt reaches the threshold,
        // e.g. dt 130 with a threshold of 120.
        if (unit.te > unit.ts || unit.dt >= fatigueDuration) {
            boolean canGoAlert = (unit.tm - AppPrefs.getInstance((Context) null).getLastSafeAlertTime(unit.tp)) >= (alertConfig.tiredD * 60);
            LogUtils2.info("BtsCheckService", "processTired hit");
            sendAlert(unit, canGoAlert);
        }
    }

    private void sendAlert(final BtsReportItem.BtsReportUnit unit, final boolean hitAlert) {
        LogUtils2.info("BtsCheckService", ReusableStringBuilder.getInstance()
                .append("hitAlert playTts->").append(hitAlert)
                .append(",type=").append(unit.tp).toString());
        BtsSafetyAlertRequest btsSafetyAlertRequest = new BtsSafetyAlertRequest(unit.tp, unit.ts, unit.te,
                unit.sp, unit.lp, getCurrentOrderId(), hitAlert,
                unit.conf, unit.dt);

        ResponseCallback<BtsSafetyAlert> responseCallback = new ResponseCallback<BtsSafetyAlert>() {
            @Override
            public void onSuccess(@Nullable BtsSafetyAlert response) {
                LogUtils2.info("BtsCheckService", ReusableStringBuilder.getInstance()
                        .append("hitAlert alert->").append(response).toString());
                // The cooldown restarts only when this call was outside the cooldown and the
                // server answered misAlert 1; any other answer leaves the previous alert time in
                // place.
                if (hitAlert && response != null && response.misAlert == 1) {
                    AppPrefs.getInstance((Context) null).setLastSafeAlertTime(unit.tp);
                }
            }
        };
        ResponseCallbackAdapter<BtsSafetyAlert> callback = new ResponseCallbackAdapter<BtsSafetyAlert>(responseCallback) {};
        RpcManager.getInstance().executeRequest(btsSafetyAlertRequest, callback);
    }

    /**
     * Returns an order id only when the top activity is the detail page and its order is one of
     * the tracked ids, otherwise null.
     */
    private String getCurrentOrderId() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity instanceof BtsDetailPageActivity) {
            String taskOrderId = ((BtsDetailPageActivity) activity).getOrderId();
            if (orderIds != null && true == orderIds.contains(taskOrderId)) {
                return taskOrderId;
            }
        }
        return null;
    }

    private class ReportTask extends TimerTask {
        @Override
        public void run() {
            LogUtils2.info("BtsCheckService", "ReportTask run");
            if (reportItems == null || reportItems.size() <= 0) {
                return;
            }
            Iterator<Map.Entry<String, ArrayList<BtsReportItem>>> iterator
                    = reportItems.entrySet().iterator();
            while (iterator.hasNext()) {
                try {
                    Map.Entry<String, ArrayList<BtsReportItem>> next = iterator.next();
                    // Only the entry of the driver currently logged in is sent, and only while the
                    // network is available.
                    String curDidiUid = BtsUserInfoStore.getInstance().getEncodedUid();
                    String itemDidiUid = next.getKey();
                    if (TextUtils.equals(itemDidiUid, curDidiUid)
                            && NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
                        String reportJson;
                        // Locking keeps recordEvent from adding items between the copy into
                        // pendingReports and the clear of the map.
                        synchronized (SafetyMonitor.this) {
                            if (pendingReports == null) {
                                pendingReports = new ArrayList<>(next.getValue());
                            } else {
                                pendingReports.addAll(next.getValue());
                            }
                            // Clears every uid's entry, not just the one being reported.
                            reportItems.clear();

                            // The whole pending list is serialised, including batches left over
                            // from earlier failed runs.
                            reportJson = JsonUtils.toJson(pendingReports,
                                    (new TypeToken<ArrayList<BtsReportItem>>() {
                                    }).getType());
                        }
                        BtsSafetyReportRequest reportRequest = new BtsSafetyReportRequest(reportJson);
                        ResponseCallback<BtsBaseObject> responseCallback = new ResponseCallback<BtsBaseObject>() {
                            @Override
                            public void onSuccess(@Nullable BtsBaseObject response) {
                                synchronized (SafetyMonitor.this) {
                                    if (pendingReports == null) {
                                        return;
                                    }
                                    // Cleared only after a successful response; on error the items
                                    // stay and are resent with the next run.
                                    pendingReports.clear();
                                }
                            }

                            @Override
                            public void onError(int errNo, String errMsg) {
                                // nothing to do
                            }
                        };
                        ResponseCallbackAdapter<BtsBaseObject> callback = new ResponseCallbackAdapter<BtsBaseObject>(responseCallback) {};
                        RpcManager.getInstance().executeRequest(reportRequest, callback);
                        // At most one report is sent per timer run.
                        return;
                    }
                } catch (Exception e) {
                    // A failure in one entry is logged and the loop moves on to the next entry.
                    LogUtils2.error("BtsCheckService", e);
                }
            }
        }
    }
}
