/*
 * Keeps a background service running that watches a driver's upcoming and active orders and runs
 * driving-safety detection while each trip is under way. The static updateData sorts orders into
 * two lists: orders not yet due for the start-time check, and orders already due that wait for a
 * distance check. refreshData starts or stops the service and sends both lists in the intent. On
 * the main-thread handler, preCheckTask moves orders into waitOrders once their setup time plus a
 * random offset has passed. waitCheckTask marks an order finished once the device is within
 * distanceThreshold metres of its destination. startDetect and stopDetect start and stop the
 * shared SecurityTracker, the SafetyMonitor and the location listener.
 */
package com.didi.galrotra.detail.func.safety;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.CountryManager2;
import com.didi.galrotra.common.location.BtsWzConfig;
import com.didi.galrotra.common.location.EmptyLocateListener;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.carmate.common.model.item.BtsOrderInfo;
import com.didi.galrotra.common.navi.NaviLauncher;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.prefs.SafetyCheckManager;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.utils.login.OrderStatusUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.detail.R;
import com.didi.carmate.detail.func.safety.model.BtsCheckOrder;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.tracklib.AppSource;
import com.didichuxing.tracklib.Country;
import com.didichuxing.tracklib.GPSCoordinate;
import com.didichuxing.tracklib.ILocation;
import com.didichuxing.tracklib.ISecurityTracker;
import com.didichuxing.tracklib.ITrackerContext;
import com.didichuxing.tracklib.OnDistractionListener;
import com.didichuxing.tracklib.OnFatigueCallback;
import com.didichuxing.tracklib.OnTrackerListener;
import com.didichuxing.tracklib.RiskBehavior;
import com.didichuxing.tracklib.SecurityTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * 司机安全驾驶检测触发器，检测逻辑为：<br/>
 * 第一级：定时检查行程开始时间<br/>
 * 第二级：定时判断当前与目的地的距离
 */
public class BtsCheckService extends Service {
    public BtsCheckService() {
        // Boolean.FALSE unboxes to false, so the print never runs; the block only refers to the
        // Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returned to the tracker by the ITrackerContext built in initTracker.
     */
    private static final String appKey = "YOUR_APP_KEY";
    private static final String appSecret = "YOUR_APP_SECRET";
    private static final String LOG_TAG = "BtsCheckService";

    /**
     * Polling period of preCheckTask in milliseconds; onCreate replaces it with the configured
     * time_offset seconds times 1000, for example 10 becomes 10000.
     */
    private int preInterval = 10 * 1000;
    /**
     * Polling period of waitCheckTask; checkWaitOrders drops it to 1000 ms near a destination and
     * restores it to preInterval when an order arrives.
     */
    private int waitInterval = 10 * 1000;
    private int distanceThreshold = 200; //检测触发距离：200米
    /**
     * Seconds, drawn from 0 to 299 in onCreate, but only when the new tracker toggle is on;
     * otherwise it stays 0 and an order is promoted as soon as its setup time has passed.
     */
    private int randomOffset; //随机延时（秒）

    // 安全驾驶时间检测工具
    @Nullable
    private static DriverDepartureDetector reminder;

    /**
     * Stays null unless onCreate finds the bts_safety_tracker_new toggle on, so every tracker call
     * below is guarded by a null check.
     */
    private ISecurityTracker tracker;
    /**
     * Receives events from reportRisk and order IDs from startJourneys; it is null under the same
     * toggle as tracker.
     */
    private SafetyMonitor eventReporter;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Start-only service: callers reach it through startService in refreshData, never by
        // binding.
        return null;
    }

    /**
     * 更新订单信息，进行对Service的操作。线程安全，PS:做刷单等操作时可快速调用
     *
     * @param orders 订单列表
     */
    @MainThread
    public synchronized static void updateData(List<BtsOrderInfo> orders) {

        // 2.0梳理后的订单列表
        ArrayList<BtsCheckOrder> waitOrders_v2 = new ArrayList<>(10);
        ArrayList<BtsCheckOrder> preOrders_v2 = new ArrayList<>(10);

        //工单列表
        List<String> orderIds = new ArrayList<>(3);

        // A null list means there are no orders: the departure detector stops listening for
        // location and is dropped, and refreshData(null, null) normally stops the service.
        if (orders == null) {
            LogUtils2.info(LOG_TAG, "updateData empty");
            if (reminder != null) {
                reminder.setLocationListening(false);
                reminder = null;
            }
            refreshData(null, null);

        } else {
            // 一级检测：筛选出符合条件的订单:
            //      订单时间: [有效期, 30min]
            //      目的地页: 经纬度存在
            for (BtsOrderInfo order : orders) {
                if (order == null) {
                    continue;
                }

                // Orders that SafetyCheckManager reports as stopped are skipped entirely,
                // including the speed-detection list.
                boolean canCheck = !SafetyCheckManager.getInstance(null).isStopped(order.orderId);
                if (canCheck) {
                    int status = ParseUtils.parseIntOrDefault(order.orderStatus, 0);
                    // Comparisons below use the normalized status: 21 may be triggered by time or
                    // distance, while 22 and 23 go straight to the distance check.
                    status = OrderStatusUtils.normalizeStatus(status, 1);

                    String setupTime = order.setupTime;
                    // Worked out once per order and shared by both the safety check and the
                    // speed-detection filter below.
                    boolean timeIsValid = isWithinValidTime(setupTime);
                    String toLat = order.toLat;
                    String toLng = order.toLng;
                    if (status == 21) {
                        // 进入二级检测
                        BtsCheckOrder btsCheckOrder = new BtsCheckOrder();
                        // For example, a setup time 10 minutes ahead gives millis = 600000, which
                        // is below 1800000 and not negative, so the order waits in waitOrders_v2
                        // for the time check; a setup time 5 minutes ago gives negative millis and
                        // goes to preOrders_v2 with isTake set.
                        btsCheckOrder.orderId = order.orderId;
                        // 距开车时间的毫秒数
                        long millis = parseTimestamp(setupTime) - System.currentTimeMillis();
                        // 当前订单需要通过时间触发或者距离触发 （有效期内）
                        if (timeIsValid && !TextUtils.isEmpty(toLat)
                                && !TextUtils.isEmpty(toLng)
                                && !AppPrefs.getInstance(null).isSafetyCheckOrderChecked(btsCheckOrder.orderId) // 行程尚未结束
                                && millis < 1000 * 60 * 30) { // 触发时间小于30分钟
                            btsCheckOrder.setupTime = setupTime;
                            btsCheckOrder.toLat = ParseUtils.toDouble(toLat);
                            btsCheckOrder.toLng = ParseUtils.toDouble(toLng);
                            // 触发时间已过（时间点）
                            if (millis < 0) {
                                // A setup time already in the past skips the time stage and goes
                                // straight into the distance-check list.
                                btsCheckOrder.isTake = true;
                                preOrders_v2.add(btsCheckOrder);
                            } else {
                                btsCheckOrder.isTake = false;
                                waitOrders_v2.add(btsCheckOrder);
                            }
                        }

                        // 运单是否需要开启车速检测(预约探测用)
                        // 1. 时间在有效期内
                        // 2. 距开车时间小于配置时长
                        //    NOTE：没有按距离筛选
                        int duration = BtsDynamicConfig.getInstance().getValue("bts_sctx_config", "d_speed_time",
                                Integer.valueOf(120)).intValue();
                        // With the default of 120 minutes, the limit is 7200000 ms, so an order
                        // becomes eligible two hours before setup and stays eligible while
                        // timeIsValid holds.
                        if (timeIsValid && millis < duration * 60 * 1000) {
                            orderIds.add(order.orderId);
                        }
                    } else if (status == 23 || status == 22) {
                        // 进入二级检测（触发方式直接为 距离触发）
                        BtsCheckOrder btsCheckOrder = new BtsCheckOrder();
                        // A status of 22 or 23 skips the 30-minute window; only validity,
                        // coordinates and the not-yet-checked flag are tested.
                        btsCheckOrder.orderId = order.orderId;// 1.运单是否在有效期内
                        // 2.当前订单需要通过距离触发
                        // 3.行程尚未结束
                        if (timeIsValid && !TextUtils.isEmpty(toLat)
                                && !TextUtils.isEmpty(toLng)
                                && !AppPrefs.getInstance(null).isSafetyCheckOrderChecked(btsCheckOrder.orderId)) {
                            btsCheckOrder.setupTime = setupTime;
                            btsCheckOrder.toLat = ParseUtils.toDouble(toLat);
                            btsCheckOrder.toLng = ParseUtils.toDouble(toLng);
                            btsCheckOrder.isTake = true;
                            preOrders_v2.add(btsCheckOrder);
                        }
                    }
                }
            }

            // 2.0数据开关
            boolean toggleOn = BtsDynamicConfig.getInstance().isToggleOn("bts_driver_safety_params_v5");
            // With the toggle off, both lists are discarded, so the service only keeps running if
            // a check is still pending.
            if (!toggleOn) {
                refreshData(null, null);
            } else {
                refreshData(waitOrders_v2, preOrders_v2);
            }

            // 预约探测：订单初始化或者更新
            if (reminder == null) {
                // The detector survives between calls because it is static; it is rebuilt only
                // after a null update has cleared it.
                reminder = new DriverDepartureDetector();
            }
            // Runs even when the toggle is off, because speed detection depends only on orderIds.
            reminder.updateOrderList(orderIds);
        }
    }

    /**
     * 判断是否有效时间之内 0:该订单已取消，或者时间非法
     *
     * @param setupTime 开车时间
     * @return 是否有效时间之内
     */
    private static boolean isWithinValidTime(String setupTime) {
        // An empty or null time is never valid, so an order without a setup time cannot enter
        // either list.
        if (TextUtils.isEmpty(setupTime)) {
            return false;
        }
        try {
            // parseTimestamp returns 0 when parsing fails, and the check below rejects that value.
            long timestamp = parseTimestamp(setupTime);
            int validHours = BtsDynamicConfig.getInstance().getValue("bts_driver_safety_params_v5", "valid_time",
                    Integer.valueOf(24)).intValue();
            // With the default of 24 hours, an order stays valid until 86400000 ms after its setup
            // time; a future setup time gives a negative difference and is always valid.
            return timestamp != 0 && System.currentTimeMillis() - timestamp < validHours * 60 * 60 * 1000;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 解析setupTime为时间戳（兼容毫秒数与日期格式）
     *
     * @param setupTime 开车时间
     * @return 时间戳
     */
    private static long parseTimestamp(String setupTime) {
        // Stays 0 when both parses fail; callers treat 0 as invalid.
        long timestamp = 0;
        try {
            // First tries the text as a number of epoch milliseconds; if that throws, it falls
            // back to the date-format parser.
            timestamp = Long.valueOf(setupTime);
        } catch (Exception e) {
            try {
                timestamp = DateUtil.parseTimeMillis(setupTime);
            } catch (Exception e1) {
                LogUtils2.error(e1);
            }
        }

        return timestamp;
    }

    /**
     * The two lists are put into the intent under crossed keys: waitList, which holds orders
     * before their time trigger, goes under order_pre, and preList goes under order_wait.
     * onStartCommand reads them back in the same crossed way, so each list reaches the matching
     * checkData parameter.
     */
    private static void refreshData(ArrayList<BtsCheckOrder> waitList, ArrayList<BtsCheckOrder> preList) {
        try {
            // The labels in this log follow the extra keys, not the parameter names.
            LogUtils2.info(LOG_TAG, "refreshData pre->" + waitList + ", wait->" + preList);

            // 如果未登录，停止服务
            // 如果列表均为空 & 行程未结束的工单队列为空时，停止服务
            if (!LoginFacade.isLoginNow() ||
                    (CollectionUtil.isEmpty(waitList) && CollectionUtil.isEmpty(preList) &&
                            !SafetyCheckManager.getInstance(AppServiceProvider.getAppContext()).hasPendingCheck())) {
                // Stopping runs onDestroy, which cancels both polling tasks and stops the engine
                // but keeps the journeys recorded.
                Context appContext = AppContext.getAppContext();
                appContext.stopService(new Intent(appContext, BtsCheckService.class));
            } else {
                // 触发
                if (waitList == null) {
                    // Nulls are replaced with empty lists so the service still gets a start
                    // command and checkData clears its state.
                    waitList = new ArrayList<>(1);
                }
                if (preList == null) {
                    preList = new ArrayList<>(1);
                }
                Context appContext = AppContext.getAppContext();
                Intent intent = new Intent(appContext, BtsCheckService.class);
                // startService on a running service only delivers a new onStartCommand, so
                // repeated updates replace the lists instead of creating a second instance.
                intent.putParcelableArrayListExtra("order_pre", waitList);
                intent.putParcelableArrayListExtra("order_wait", preList);
                appContext.startService(intent);
            }
        } catch (Exception e) {
            LogUtils2.error(e);
        }
    }

    @Override
    public void onCreate() {
        LogUtils2.info(LOG_TAG, "onCreate");
        super.onCreate();
        //时间检测降级时间
        preInterval = BtsDynamicConfig.getInstance().getValue("bts_driver_safety_params_v5", "time_offset", Integer.valueOf(10)).intValue() * 1000;
        // Both polling periods start equal; only waitInterval is changed later, by distance.
        waitInterval = preInterval;
        //检测触发距离阈值：200米
        distanceThreshold = BtsDynamicConfig.getInstance().getValue("bts_driver_safety_params_v5", "distance", Integer.valueOf(200)).intValue();

        // Without this toggle, onCreate builds no tracker or monitor, so detection only runs the
        // two polling stages and records checked orders.
        if (BtsDynamicConfig.getInstance().isToggleOn("bts_safety_tracker_new")) {
            eventReporter = new SafetyMonitor();

            // 2.0降级时间检测
            Random rand = new Random();
            // Spreads the time-triggered start over up to five minutes after setup;
            // promotePreOrders compares this offset against the seconds elapsed.
            randomOffset = rand.nextInt(5 * 60);
            initTracker();
        }
    }

    /**
     * 初始化事件检测工具
     */
    private void initTracker() {
        LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance().append("initTracker->").append(randomOffset).toString());
        // The tracker is a process-wide singleton, so listeners set here are cleared again in
        // onDestroy.
        tracker = SecurityTracker.getInstance();

        // 安全工具初始化
        tracker.init(getApplication(), new ITrackerContext() {
            @Override
            public String getAppKey() {
                return appKey;
            }

            @Override
            public String getAppSecret() {
                return appSecret;
            }

            @Override
            public String getDriverId() {
                return LoginFacade.getUid();
            }

            @Override
            public String getToken() {
                return LoginFacade.getToken();
            }

            @Override
            public int getBizType() {
                // Fixed business type passed to the tracker as is.
                return 259;
            }

            @Override
            public Country getCountry() {
                return Country.CHINA;
            }

            @Override
            public GPSCoordinate getGPSCoordinate() {
                // Coordinate type code 3 selects WGS84; every other code selects GCJ02.
                if (LocationHelper.getCoordinateTypeCode() == 3) {
                    return GPSCoordinate.WGS84;
                } else {
                    return GPSCoordinate.GCJ02;
                }
            }

            @Override
            public AppSource getAppSource() {
                // Flavor 2 reports the hitchhiking app source; any other flavor reports the
                // passenger source.
                return FwEnvironment.getFlavor() == 2 ?
                        AppSource.DIDI_HITCHHIKING : AppSource.DIDI_PASSENGER;
            }
        });

        tracker.setOnTrackerListener(new OnTrackerListener() {
            @Override
            public void onRiskFound(RiskBehavior riskBehavior, double gForce) {
                LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance().append("onRiskFound ->").append(riskBehavior).append("，confidence->").append(gForce).toString());
                // Harsh-movement events carry only a g-force value, so the time, occurrence and
                // duration fields are zero.
                reportRisk(riskBehavior, gForce, 0L, 0L, 0, 0);
            }
        });

        // 分心驾驶
        if (BtsDynamicConfig.getInstance().getValue("bts_safety_tracker_new", "open_distraction", Boolean.valueOf(false)).booleanValue()) {
            tracker.setDistractionEnabled(true);
            tracker.setOnDistractionListener(new OnDistractionListener() {
                @Override
                public void onDistractionFound(RiskBehavior riskBehavior, long startTime, long endTime, double dif, double radar, float occur) {
                    LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance().append("onDistractionFound ->").append(riskBehavior).toString());
                    // Duration is whole minutes between the two timestamps, for example 150000 ms
                    // gives 150000 / 1000 / 60 = 2.
                    reportRisk(riskBehavior, 0, startTime, endTime, occur, (int) ((endTime - startTime) / 1000 / 60));
                }
            });
        } else {
            tracker.setDistractionEnabled(false);
        }

        // 疲劳驾驶
        if (BtsDynamicConfig.getInstance().getValue("bts_safety_tracker_new", "open_fatigue", Boolean.valueOf(false)).booleanValue()) {
            tracker.setFatigueEnabled(true);
            tracker.setOnFatigueCallback(new OnFatigueCallback() {
                @Override
                public void onDriving(int duration) {
                    LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance().append("onDriving ->").append(duration).toString());
                    // Fatigue callbacks are mapped to EXHAUSTION and pass the callback's duration
                    // through unchanged.
                    reportRisk(RiskBehavior.EXHAUSTION, 0, 0, 0, 0, duration);
                }
            });
        } else {
            tracker.setFatigueEnabled(false);
        }
    }

    /**
     * Shows a debug toast for every non-null behavior, but records to the monitor only when the
     * behavior maps to a positive code and a monitor exists.
     */
    private void reportRisk(RiskBehavior riskBehavior, double gForce, long startTime, long endTime, float occur, int duration) {
        if (riskBehavior != null) {
            if (FwEnvironment.debugEnabled) {
                ToastHelper.showShortInfo(getApplicationContext(),
                        ReusableStringBuilder.getInstance().append("命中安全驾驶事件->").append(riskBehavior).toString());
            }

            // Unmapped behaviors map to 0 and are dropped by the check below.
            int alertType = riskBehaviorToCode(riskBehavior);
            if (alertType > 0 && eventReporter != null) {
                // Start and end times are divided by 1000 before recording, turning milliseconds
                // into seconds.
                eventReporter.recordEvent(alertType, 0, occur, startTime / 1000, endTime / 1000, duration, gForce);
            }
        }
    }

    /**
     * 行为事件转换为危险驾驶编码
     */
    private int riskBehaviorToCode(RiskBehavior riskBehavior) {
        // Fixed mapping from behavior to alert code, for example DECELERATION gives 11 and
        // SPEEDING gives 17; the debug dialog cycles through the same eight codes.
        if (riskBehavior == RiskBehavior.ACCELERATION) {
            return 12;
        } else if (riskBehavior == RiskBehavior.DECELERATION) {
            return 11;
        } else if (riskBehavior == RiskBehavior.SWERVE) {
            return 13;
        } else if (riskBehavior == RiskBehavior.DISTRACTION_PHONE) {
            return 14;
        } else if (riskBehavior == RiskBehavior.DISTRACTION_BACKGROUND) {
            return 15;
        } else if (riskBehavior == RiskBehavior.EXHAUSTION) {
            return 16;
        } else if (riskBehavior == RiskBehavior.LANE_CHANGING) {
            return 18;
        } else if (riskBehavior == RiskBehavior.SPEEDING) {
            return 17;
        } else {
            return 0;
        }
    }

    @Override
    public void onDestroy() {
        LogUtils2.debug(LOG_TAG, "onDestroy");
        super.onDestroy();
        // 停止轮询
        UiThreadHandler.getsUiHandler().removeCallbacks(preCheckTask);
        // Both tasks are removed before the engine stops, so no queued check can call
        // startJourneys after teardown.
        UiThreadHandler.getsUiHandler().removeCallbacks(waitCheckTask);
        // 停止检测，保留行程
        stopDetect(true);

        // Listeners are cleared because the singleton tracker would otherwise keep calling back
        // into this destroyed service.
        if (tracker != null) {
            tracker.setOnFatigueCallback(null);
            tracker.setOnTrackerListener(null);
            tracker.setOnDistractionListener(null);
        }

        // Stops only while still tracking, because stopDetect(true) above may already have stopped
        // it.
        if (tracker != null && tracker.isTracking()) {
            tracker.stop();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils2.debug(LOG_TAG, "onStartCommand");
        // A null intent carries no lists, so the current state is left as it is.
        if (intent != null) {
            // 安全检测
            checkData(intent.getParcelableArrayListExtra("order_pre"),
                    intent.getParcelableArrayListExtra("order_wait"));
        }
        // After the system kills the process the service is not restarted; the next updateData
        // call starts it again.
        return START_NOT_STICKY;
    }

    /**
     * 根据订单信息判断设置下次触发流程
     */
    private void checkData(ArrayList<BtsCheckOrder> preList, ArrayList<BtsCheckOrder> waitList) {
        LogUtils2.debug(LOG_TAG, "checkData");

        // The open_tw flag overrides the region check so the feature can be tested where it is
        // otherwise disabled.
        boolean testFunc = BtsDynamicConfig.getInstance().getValue("bts_safety_tracker_new", "open_tw", Boolean.valueOf(false)).booleanValue();
        // In the disabled region, both queues and tasks are cleared and the journeys are also
        // stopped.
        if (!testFunc && CountryManager2.getInstance().isTaiwan()) {
            // 中国台湾不开放安全驾驶功能
            UiThreadHandler.getsUiHandler().removeCallbacks(preCheckTask);
            UiThreadHandler.getsUiHandler().removeCallbacks(waitCheckTask);
            if (this.preOrders != null)
                this.preOrders.clear();
            if (this.waitOrders != null)
                this.waitOrders.clear();
            stopDetect(false);
        } else {
            // 距离触发（如有）
            if (waitList == null || waitList.size() == 0) {
                // An empty distance list ends all journeys, since stopDetect(false) also calls
                // stopJourneys(null).
                UiThreadHandler.getsUiHandler().removeCallbacks(waitCheckTask);
                if (this.waitOrders != null)
                    this.waitOrders.clear();
                stopDetect(false);
            } else {
                // 1. 先解绑在绑定
                // 2. 开始检测
                // 3. 设置倒计时
                UiThreadHandler.getsUiHandler().removeCallbacks(waitCheckTask);
                // The incoming list replaces the previous one rather than merging with it.
                this.waitOrders = waitList;
                startJourneys();
                // post runs the check on the next loop pass; removing the task first keeps only
                // one copy queued.
                UiThreadHandler.getsUiHandler().post(waitCheckTask);
            }

            // 时间触发（如有，或有将有的）
            if (preList == null || preList.size() <= 0) {
                // Clearing preOrders also makes a preCheckTask that is already running stop on its
                // next pass.
                UiThreadHandler.getsUiHandler().removeCallbacks(preCheckTask);
                if (this.preOrders != null)
                    this.preOrders.clear();
            } else {
                UiThreadHandler.getsUiHandler().removeCallbacks(preCheckTask);
                this.preOrders = preList;
                // The first check runs right away, so orders whose offset has already passed are
                // promoted without waiting preInterval.
                UiThreadHandler.getsUiHandler().post(preCheckTask);
            }
        }
    }

    //开始安全检查，调启事件检测
    private void startJourneys() {
        // Nothing starts without distance orders, which keeps the engine idle during the time
        // stage.
        if (waitOrders == null || waitOrders.size() == 0) {
            return;
        }

        // 更新工单信息（SafetyCheckManager） - 过滤掉不用检测的订单
        List<String> orderIds = new ArrayList<>(3);
        for (int i = 0; i < waitOrders.size(); i++) {
            orderIds.add(waitOrders.get(i).orderId);
        }
        // The current IDs go to SafetyCheckManager, and every ID it returns is stopped on the
        // tracker before the remaining journeys start.
        stopJourneys(orderIds);

        // 记录有效工单
        LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance().append("updateOrderInfo->").append(orderIds).toString());
        // The monitor is given the full current ID list each time, replacing the previous set.
        if (eventReporter != null) {
            eventReporter.setOrderIds(orderIds);
        }

        // 开始监测
        BtsCheckService.this.startDetect();

        // 更新引擎
        if (this.tracker != null) {
            // onJourneyStart and the start event are sent only for orders where startSafetyCheck
            // returns true.
            for (String orderId : orderIds) {
                // 为订单安排安全驾驶检测
                if (SafetyCheckManager.getInstance(getBaseContext()).startSafetyCheck(orderId))
                {
                    LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance().append("onJourneyStart->").append(orderId).toString());
                    tracker.onJourneyStart(orderId);
                    // 埋点记录
                    int minutes = DateUtil.getCalendar().get(Calendar.MINUTE);
                    // Reports the minute of the hour at which a journey started.
                    OmegaTracker.createEventBuilder("bts_safety_start")
                            .add("s_minute", Integer.valueOf(minutes))
                    .report();
                }
            }
            LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance().append("mTracker->").append(tracker.isTracking()).toString());
        }

        // 模拟测试代码
        if (FwEnvironment.debugEnabled && FwEnvironment.testMode) {
            // Tapping the debug text records one fake event per tap with fixed sample values,
            // moving through these codes in order.
            final int[] alertCodes = {12, 11, 13, 14, 15, 16, 17, 18};
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Activity activity = AppContext.getCurrentActivity();
                    if (activity != null) {
                        TextView textView = new TextView(activity);
                        textView.setTextColor(activity.getResources().getColor(R.color.bts_cm_fc9153));
                        textView.setText("安全驾驶调试，点我，点我，点我");
                        textView.setTextSize(15);
                        textView.setPadding(15, 15, 15, 15);
                        textView.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {

                                if (eventReporter != null) {
                                    eventReporter.recordEvent(alertCodes[debugIndex], 75, 80, 11201, 11220, 45 * 3, 0.6);
                                }

                                // Wraps around after the last code, so indexes run 0 to 7 and then
                                // start again at 0.
                                if (debugIndex < alertCodes.length - 1) {
                                    debugIndex++;
                                } else {
                                    debugIndex = 0;
                                }
                            }
                        });

                        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                                .setView(textView)
                                .create();

                        alertDialog.setCancelable(true);
                        alertDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Position in alertCodes for the next debug tap; it is kept across dialogs because it is a
     * field.
     */
    private int debugIndex = 0;

    /**
     * Orders waiting for their setup time plus randomOffset; moved into waitOrders once due.
     */
    private List<BtsCheckOrder> preOrders;
    /**
     * Reschedules itself every preInterval while preOrders is non-empty and stops once it is
     * empty.
     */
    private Runnable preCheckTask = new Runnable() {
        @Override
        public void run() {
            // removeCallbacks before postDelayed keeps only one pending copy even when checkData
            // or onDestroy has posted concurrently.
            if (promotePreOrders()) {
                UiThreadHandler.getsUiHandler().removeCallbacks(preCheckTask);
                UiThreadHandler.getsUiHandler().postDelayed(preCheckTask, preInterval);
            } else {
                UiThreadHandler.getsUiHandler().removeCallbacks(preCheckTask);
            }
        }
    };

    /**
     * 检测当前时间晋升
     *
     * @return true 还需继续检测
     */
    private boolean promotePreOrders() {
        // Returns true whenever the list was non-empty on entry, even if every order was promoted;
        // the next run then sees it empty and ends the loop.
        if (preOrders != null && preOrders.size() > 0) {
            List<BtsCheckOrder> remove = new ArrayList<>(2);
            for (int i = 0; i < preOrders.size(); i++) {
                BtsCheckOrder btsCheckOrder = preOrders.get(i);

                try {
                    // 计算距开车时间已过去的秒数，并判断是否已超过随机延时
                    long spent = (System.currentTimeMillis() / 1000) - (parseTimestamp(btsCheckOrder.setupTime) / 1000);
                    // For example, with randomOffset 120 and setup at 10:00:00, at 10:01:30 spent
                    // is 90 and the order stays; from 10:02:00 it is promoted. An order whose
                    // setup time cannot be parsed counts from 0, so it is promoted at once.
                    if (spent >= randomOffset) {
                        // 打印LOG，方便测试
                        btsCheckOrder.isTake = true;
                        remove.add(btsCheckOrder);
                        LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance().append("driver_safety 时间命中->").append(btsCheckOrder.orderId).toString());
                    }
                } catch (Exception e) {
                }
            }

            // 切换时间检测
            if (remove.size() > 0) {
                // Removing after the loop avoids changing the list while it is being indexed.
                preOrders.removeAll(remove);
                // The distance task is restarted so newly promoted orders are checked right away
                // instead of after waitInterval.
                UiThreadHandler.getsUiHandler().removeCallbacks(waitCheckTask);
                if (this.waitOrders == null) {
                    this.waitOrders = new ArrayList<>(2);
                }
                this.waitOrders.addAll(remove);
                startJourneys();
                // startJourneys has already run for the merged list, so the engine is tracking
                // before the first distance check.
                UiThreadHandler.getsUiHandler().post(waitCheckTask);
            }
            // Returning true keeps preCheckTask scheduled; see the note at the top of this method.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Orders in the distance stage; each one stays until the current location comes within
     * distanceThreshold of its destination.
     */
    private List<BtsCheckOrder> waitOrders;
    /**
     * Same self-rescheduling pattern as preCheckTask, but uses waitInterval, which changes with
     * distance.
     */
    private Runnable waitCheckTask = new Runnable() {
        @Override
        public void run() {
            if (checkWaitOrders()) {
                UiThreadHandler.getsUiHandler().removeCallbacks(waitCheckTask);
                UiThreadHandler.getsUiHandler().postDelayed(waitCheckTask, waitInterval);
            } else {
                UiThreadHandler.getsUiHandler().removeCallbacks(waitCheckTask);
            }
        }
    };

    /**
     * 检测当前距离晋升
     *
     * @return true 还需继续检测
     */
    private boolean checkWaitOrders() {
        // Returns true whenever the list was non-empty on entry, so the task keeps polling until a
        // later run finds it empty.
        if (waitOrders != null && waitOrders.size() > 0) {
            List<BtsCheckOrder> remove = new ArrayList<>(2);
            for (int i = 0; i < waitOrders.size(); i++) {
                BtsCheckOrder btsCheckOrder = waitOrders.get(i);

                // Distance is in metres from the last known location to the order's destination;
                // arguments are passed longitude first.
                double distance = LatLngUtil.getDistance(LocationHelper.getLongitude(), LocationHelper.getLatitude(),
                        btsCheckOrder.toLng, btsCheckOrder.toLat);
                // For example, with a threshold of 200, at 150 m the order ends; at 1500 m the
                // poll period drops to 1000 ms; beyond 2000 m the period is left unchanged.
                // Because waitInterval is shared, one nearby order speeds up polling for all
                // orders.
                if (distance < distanceThreshold) {
                    // 打印LOG，方便测试
                    remove.add(btsCheckOrder);
                    LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance().append("driver_safety 距离命中->").append(btsCheckOrder.orderId).toString());
                    // 记录已完成安全检测的行程ID
                    AppPrefs.getInstance(getApplicationContext()).addSafetyCheckOrder(btsCheckOrder.orderId);
                    // 还原距离探测检测精度
                    waitInterval = preInterval;
                } else if (distance < 2000) {
                    // 距离较近的提高检测精度
                    waitInterval = 1000;
                }
            }

            // 切换距离检测
            if (remove.size() > 0) {
                // The task is removed here because it is reposted just below, or not at all once
                // the list is empty.
                UiThreadHandler.getsUiHandler().removeCallbacks(waitCheckTask);
                waitOrders.removeAll(remove);
                // When the last order arrives, the monitor and engine stop and every journey is
                // released.
                if (waitOrders.size() == 0) {
                    stopDetect(false);
                } else {
                    // 未完成的行程（有未完成的安全播报）重新绑定
                    startJourneys();
                    UiThreadHandler.getsUiHandler().post(waitCheckTask);
                }
            }
            // Returning true keeps waitCheckTask scheduled; see the note at the top of this
            // method.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Safe to call repeatedly: the monitor restarts each time, but the engine and location
     * listener start only when not already tracking.
     */
    private void startDetect() {
        LogUtils2.info(LOG_TAG, "try startDSDetect");

        // 历史事件开始收集
        if (eventReporter != null) {
            eventReporter.start();
        }

        // 安全引擎开始检测
        if (tracker != null && !tracker.isTracking()) {
            LogUtils2.info(LOG_TAG, "------startDSDetect 开始------");

            // The location listener is registered only together with the engine start, so it is
            // registered once per tracking session.
            tracker.start();

            // 开启定位监听
            LocationHelper.registerListener(locationListener);
        }
    }

    /**
     * onlyStopEngine true keeps SafetyCheckManager's journeys, as onDestroy needs; false also ends
     * them all.
     */
    private void stopDetect(boolean onlyStopEngine) {
        // 普通导航中断
        LogUtils2.info(LOG_TAG, "try stopDSDetect");
        // Navigation launch state is reset on every call, whether or not the engine was running.
        NaviLauncher.resetLaunched();

        // 安全检测消息清空
        if (eventReporter != null) {
            eventReporter.stop();
        }

        // 停止行程
        if (!onlyStopEngine) {
            // A null list is passed, so the journeys to stop are whatever removeSafetyCheck
            // returns for null.
            stopJourneys(null);
        }

        // 安全引擎结束检测
        if (tracker != null && tracker.isTracking()) {
            LogUtils2.info(LOG_TAG, "------stopDSDetect 结束------");

            // The location listener is removed only here, together with the engine stop, matching
            // its registration in startDetect.
            tracker.stop();

            //关闭定位监听
            LocationHelper.unregisterListener(locationListener);
        }
    }

    /**
     * 停止Journey，已结束行程将通过回调返回
     *
     * @param withoutJourneyIds 工单列表（传入时说明工单结束，无需再Check；反之说明，抛弃无需检测的订单）
     */
    private void stopJourneys(List<String> withoutJourneyIds) {
        // 更新引擎
        if (tracker != null) {
            // 已check列表
            ArrayList<String> orderIds = SafetyCheckManager.getInstance(getBaseContext()).removeSafetyCheck(withoutJourneyIds);
            // Only IDs that SafetyCheckManager returns are sent to the tracker; a null or empty
            // result changes nothing.
            if (orderIds != null && orderIds.size() > 0) {
                // 通知引擎移除订单
                for (String orderId : orderIds) {
                    LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance().append("onJourneyStop->").append(orderId).toString());
                    // Tells the engine to drop each returned journey.
                    tracker.onJourneyStop(orderId);
                }
            }
        }
    }

    /**
     * Feeds device locations to the tracker; it is registered and removed together with the engine
     * start and stop.
     */
    private EmptyLocateListener locationListener = new EmptyLocateListener() {
        @Override
        public void onLocated(final DIDILocation location) {
            // Checks the engine state again because a fix may arrive after tracking has stopped
            // but before the listener is removed.
            if (BtsCheckService.this.tracker != null && BtsCheckService.this.tracker.isTracking()) {
                BtsCheckService.this.tracker.onLocationUpdate(new ILocation() {
                    @Override
                    public double getLatitude() {
                        return location.getLatitude();
                    }

                    @Override
                    public double getLongitude() {
                        return location.getLongitude();
                    }

                    @Override
                    public String getProvider() {
                        return location.getProvider();
                    }

                    @Override
                    public float getSpeed() {
                        return location.getSpeed();
                    }

                    @Override
                    public double getAccuracy() {
                        return location.getAccuracy();
                    }

                    @Override
                    public long getTimeStamp() {
                        return location.getTime();
                    }
                });
            }
        }

        @Override
        public BtsWzConfig getLocateConfig() {
            // Requests background location at the normal interval under this module name while the
            // engine is tracking.
            return new BtsWzConfig()
                    .setNeedWz(true)
                    .setBackground(true)
                    .setFrequency(BtsWzConfig.NORMAL_INTERVAL)
                    .setModuleName("CheckService");
        }
    };
}
