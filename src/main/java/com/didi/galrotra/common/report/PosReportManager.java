/*
 * Runs periodic location reporting for carpool orders, driven by a server-issued config that has a
 * timestamp, frequency, finish time and flags. A config arrives by HTTP through requestConfig,
 * from preferences at init, or through a direct applyConfig call. applyConfig keeps only newer
 * configs, then starts or stops a single-thread scheduler, registers or unregisters a location
 * listener, persists the config and toggles the keep-alive. Each scheduler tick fetches a position
 * request from PushDispatcher, logs it and counts it. Once the finish time passes, the tick hands
 * control to the UI thread to stop and re-request. A UI-thread beat sends the per-minute report
 * count while scheduling lasts. All state is static and shared by every caller.
 */
package com.didi.galrotra.common.report;

import android.content.Context;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.keeper.BtsOrderSvKeeper;
import com.didi.galrotra.common.location.BtsWzConfig;
import com.didi.galrotra.common.location.EmptyLocateListener;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.net.service.BtsReportPosConfigRequest;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.push.PushDispatcher;
import com.didi.carmate.common.push.model.BtsReportPosConfigMsg;
import com.didi.galrotra.common.push.protobuffer.CollectSvrCoordinateReq;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.utils.BtsStatusStore;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.Utils;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 拼车订单低频上报位置功能<br/>
 * 按服务端下发的配置定时上报位置。
 */

public class PosReportManager {
    private static final String logTag = "WzReport";
    private static final boolean debugEnabled = false;
    private static final int DEFAULT_FREQ = 1;
    /**
     * Scheduler period in seconds while navigating; it replaces the server frequency.
     */
    private static final int NAVIGATION_FREQ = 6;
    /**
     * requestConfig drops calls made within 10 s of the previous attempt.
     */
    private static final int REQUEST_INTERVAL = 10 * 1000;
    /**
     * The "reporting location" info line is written at most once per two minutes.
     */
    private static final int LOCATION_LOG_INTERVAL = 120 * 1000;

    /**
     * Non-null exactly while reports are scheduled; isScheduling and the beat rely on that.
     */
    private static @Nullable
    ScheduledExecutorService scheduler;

    /**
     * config is the active one; spConfig holds the one just loaded from preferences until
     * applyConfig recognises it, so it is not written back.
     */
    private static BtsReportPosConfigMsg config, spConfig;
    /**
     * Guards against starting a second self-reposting beat chain.
     */
    private static boolean beatRunning = false;

    /**
     * 上报期间每分钟打点一次，标明上报的次数
     */
    private static int reportCount = 0, lastReportCount = 0;

    /**
     * lastRequestTime drives the request throttle; lastReportTime only feeds the interval log.
     */
    private static long lastReportTime, lastRequestTime, lastLocationLogTime;
    /**
     * 导航中使用导航上报频率
     */
    private static boolean navigating = false;
    /**
     * Set only by the delayed init runnable, so switching to the home tab afterwards does not run
     * init a second time.
     */
    private static boolean initialized = false;

    // ////////////////////////////// Beat ////////////////////////////////

    private static final int BEAT_INTERVAL = 60 * 1000;
    /**
     * Each minute sends how many ticks were counted since the last beat, e.g. reportCount 25 and
     * lastReportCount 19 give rep_cnt 6. It reposts itself while a scheduler exists. Otherwise it
     * clears beatRunning so the next startReport starts a new chain.
     */
    private static final Runnable beatTask = new Runnable() {
        @Override
        public void run() {
            OmegaTracker.createEventBuilder("beat_d_x_onemin_lbs_sw")
                    .put("rep_cnt", reportCount - lastReportCount)
                    .send();
            lastReportCount = reportCount;
            if (isScheduling()) {
                UiThreadHandler.postDelayed(this, BEAT_INTERVAL);
            } else {
                beatRunning = false;
            }
        }
    };

    /**
     * Needs a login token. The timestamp is stored before the request is sent, so a failed request
     * still blocks retries for 10 s.
     */
    public static void requestConfig() {
        if (TextUtil.isEmpty(LoginFacade.getToken())) {
            logInfo("user token is null，cannot request");
            return;
        }

        if (System.currentTimeMillis() - lastRequestTime < REQUEST_INTERVAL) {
            logInfo("request interval is short，ignore request");
            return;
        }
        lastRequestTime = System.currentTimeMillis();

        BtsReportPosConfigRequest request = new BtsReportPosConfigRequest();
        // Only a successful response reaches applyConfig; failures leave the current config in
        // place.
        ResponseCallback<BtsReportPosConfigMsg> callback = new ResponseCallback<BtsReportPosConfigMsg>() {
            @Override
            public void onSuccess(@Nullable BtsReportPosConfigMsg msg) {
                super.onSuccess(msg);
                logInfo("get config from http：" + msg);
                applyConfig(msg);
            }
        };
        RpcManager.getInstance().execute(request, new ResponseCallbackAdapter<BtsReportPosConfigMsg>(callback) {
        });
    }


    /**
     * 应用新的上报配置，新配置的timestamp不大于当前配置时丢弃新配置
     *
     * @param newConfig
     */
    public static void applyConfig(BtsReportPosConfigMsg newConfig) {
        // A null new config, or no current config, skips the check. Equal timestamps count as
        // stale, so resending the same config changes nothing.
        if (newConfig != null && config != null) {
            if (newConfig.getTimestamp() <= config.getTimestamp()) {
                logInfo("new config timestamp <= running config");
                return;
            }
        }

        // Assigned before refreshReport and updateLocateConfig because both read config through
        // shouldReport.
        config = newConfig;

        refreshReport();
        // 无论持续上传还是停止上传，都要动态更新定位；
        updateLocateConfig();

        // Identity check: initFromSp sets spConfig to the same object right before calling here.
        // Clearing it lets every later config be saved.
        if (spConfig != null && spConfig == newConfig) {
            // 如果和sp中保存的是同一个， 不需要再写入
            spConfig = null;
        } else {
            logInfo("save config to SP");
            saveConfigToSp(AppContext.getAppContext(), newConfig);
        }

        // A null config, or one without keep-alive, stops the keeper.
        if (config != null && config.isKeepAlive()) {
            BtsOrderSvKeeper.startKeepAlive(AppContext.getAppContext());
        } else {
            BtsOrderSvKeeper.stopKeepAlive(AppContext.getAppContext());
        }
    }

    /**
     * Registers or unregisters the same listener object each time, following the current
     * shouldReport result.
     */
    private static void updateLocateConfig() {
        if (shouldReport()) {
            LocationHelper.registerListener(locateConfig);
        } else {
            LocationHelper.unregisterListener(locateConfig);
        }
    }

    /**
     * The background flag is worked out each time getLocateConfig is called, so it follows config
     * changes without re-registering.
     */
    private static EmptyLocateListener locateConfig = new EmptyLocateListener() {
        @Override
        public BtsWzConfig getLocateConfig() {
            return new BtsWzConfig()
                    .setNeedWz(true)
                    .setBackground(shouldLocateInBackground())
                    .setFrequency(BtsWzConfig.NORMAL_INTERVAL)
                    .setModuleName("ReportWz");
        }
    };

    /**
     * Expects config to be non-null; every caller checks shouldReport first. Period in seconds:
     * the server freq, or 6 while navigating, and any value below 3 becomes 30. E.g. freq 1 gives
     * 30, freq 10 gives 10.
     */
    private static void startReport() {
        int freq = config.getFreq();
        if (navigating) {
            freq = NAVIGATION_FREQ;
        }
        if (freq < 3) {
            freq = 30;
        }
        lastReportTime = System.currentTimeMillis();
        // Finish time is captured once; a later config reaches the task only by restarting it
        // through startReport.
        final long finishTime = config.getFinishTime();
        // Ends any previous executor so a restart (new config, navigation change) never leaves two
        // tasks running.
        stopScheduler();

        scheduler = Executors.newSingleThreadScheduledExecutor();
        // First tick one second after scheduling, then every freq seconds.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Runs on the scheduler thread; stopping and re-requesting are posted to the UI
                // thread.
                if (System.currentTimeMillis() >= finishTime) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            logInfo("time is up，stop report");
                            stopScheduler();
                            // shouldReport is now false because the finish time has passed, so
                            // this unregisters the location listener.
                            updateLocateConfig();
                            BtsOrderSvKeeper.stopKeepAlive(AppContext.getAppContext());

                            logInfo("time is up，re-request");
                            // requestConfig's 10 s throttle limits how often this can reach the
                            // server.
                            requestConfig();
                        }
                    });
                } else {
                    LogUtils2.debug(logTag, "upload interval is ：" + (System.currentTimeMillis() - lastReportTime));
                    lastReportTime = System.currentTimeMillis();
                    // A null request is only logged; the tick is still counted below.
                    CollectSvrCoordinateReq req = PushDispatcher.getCollectPositionReq();
                    if (req != null) {
                        LogUtils2.debug(logTag, "reported location ：" + formatLocation(req));
                    } else {
                        LogUtils2.debug(logTag, "current location is null");
                    }

                    if (System.currentTimeMillis() - lastLocationLogTime > LOCATION_LOG_INTERVAL) {
                        logInfo("reporting location");
                        lastLocationLogTime = System.currentTimeMillis();
                    }
                    if (!Utils.isNetworkConnected(AppContext.getAppContext())) {
                        logInfo("network is worse，maybe report fail");
                    }
                    reportCount++;
                }
            }
        }, 1, freq, TimeUnit.SECONDS);

        // The beat starts once and keeps running across scheduler restarts.
        if (!beatRunning) {
            startBeat();
        }
    }

    /**
     * A null config passes the timestamp guard, so this stops reporting, unregisters location
     * updates and stops the keep-alive.
     */
    public static void resetConfig() {
        applyConfig(null);
    }

    /**
     * Keeps config and the location listener, so resumeReport can restart with the same settings.
     */
    public static void stopReport() {
        stopScheduler();
    }

    /**
     * Does nothing if reporting is already scheduled or the config no longer applies.
     */
    public static void resumeReport() {
        if (!isScheduling() && shouldReport()) {
            startReport();
        }
    }

    /**
     * Restarts even while already scheduling, so the 6 s navigation period takes effect at once.
     */
    public static void onNavigationStart() {
        navigating = true;
        if (shouldReport()) {
            logInfo("start navigation，change report freq");
            startReport();
        }
    }

    public static void onNavigationStop() {
        navigating = false;
        if (shouldReport()) {
            logInfo("stop navigation，resume origin freq");
            startReport();
        }
    }

    /**
     * shutdownNow interrupts a running tick; nulling the field makes isScheduling false and ends
     * the beat at its next run.
     */
    private static void stopScheduler() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    private static boolean isScheduling() {
        return scheduler != null;
    }

    private static void refreshReport() {
        if (shouldReport()) {
            startReport();
        } else {
            stopScheduler();
            logInfo("stop report");
        }
    }

    /**
     * Same test as shouldReport, plus the config's keep-in-background flag.
     */
    public static boolean shouldLocateInBackground() {
        return config != null
                && config.isNeedReport()
                && (config.getFinishTime() > System.currentTimeMillis())
                && (config.isKeepInBackground());
    }

    /**
     * The finish time must be strictly later than now; a finish time equal to now already stops
     * reporting.
     */
    public static boolean shouldReport() {
        return config != null
                && config.isNeedReport()
                && (config.getFinishTime() > System.currentTimeMillis());
    }

////////////////////////////////// log //////////////////////////////////

    public static void logInfo(String str) {
        LogUtils2.info(logTag, str);
    }

    private static String formatLog(String str) {
        return currentTimeString() + ": " + str + "\n";
    }

    /**
     * Returns null for a null request; the only caller checks for null first anyway.
     */
    private static String formatLocation(CollectSvrCoordinateReq req) {
        if (req == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("lng=").append(req.lng)
                .append(", lat=").append(req.lat)
                .append(", locate time=").append(req.locate_time);

        return sb.toString();
    }

    private static String currentTimeString() {
        return DateUtil.createFormat("yyyy.MM.dd HH:mm:ss").format(new Date());
    }

    //////////////////////////////////Init/////////////////////////////////
    public static void init(final Context context) {
        // On the home tab, init runs at once. Otherwise it runs after 8 s, or immediately when the
        // user switches to the home tab, whichever comes first.
        if (BtsStatusStore.getInstance().getBtsHome()) {
            LogUtils2.info(logTag, "is bts tab, to init.");
            initFromSp(context);
        } else {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    LogUtils2.info(logTag, "init run");
                    initFromSp(context);
                    initialized = true;
                }
            };
            // 不在拼车首页时延迟初始化，切换到拼车首页时立即初始化
            LogUtils2.info(logTag, "not bts tab, delay to init.");
            UiThreadHandler.postDelayed(runnable, 8000);
            final BtsStatusStore.BtsStatusListener listener = new BtsStatusStore.BtsStatusListener() {
                @Override
                public void onCurrentBtsChanged(boolean isBts) {
                }

                @Override
                public void onBtsHomeChanged(boolean isBtsHome) {
                    // Any switch to the home tab removes this listener, whether or not init has
                    // already run.
                    if (isBtsHome) {
                        if (!initialized) {
                            LogUtils2.info(logTag, "change to bts tab, remove delay, to init");
                            // Cancels the pending delayed run before posting it, so init happens
                            // once.
                            UiThreadHandler.removeCallbacks(runnable);
                            UiThreadHandler.post(runnable);
                        }
                        final BtsStatusStore.BtsStatusListener self = this;
                        // Removal is posted so it happens after this callback returns rather than
                        // during it.
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                BtsStatusStore.getInstance().removeListener(self);
                            }
                        });
                    }
                }
            };
            BtsStatusStore.getInstance().addListener(listener);
        }
    }

    /**
     * Reads the stored config text, parses and filters it on the IO thread, then applies the
     * result. An empty, unparseable, non-reporting or expired config falls back to an HTTP
     * request.
     */
    private static void initFromSp(final Context context) {
        String configStr = AppPrefs.getInstance(context).getReportPosConfig();

        if (TextUtil.isEmpty(configStr) == false) {
            final String reportPosConfig = configStr;

            IoThreader.executeTask(new IoThreader.BackgroundTask<BtsReportPosConfigMsg>() {
                @Override
                protected BtsReportPosConfigMsg doInBackground() {
                    BtsReportPosConfigMsg res = null;
                    try {
                        res = BtsReportPosConfigMsg.parseFromImJson(reportPosConfig);
                        logInfo("get config from SP : " + res);
                        if (res != null) {
                            // 无需上报则丢弃
                            if (res.isNeedReport() == false) {
                                logInfo("the SP config is not need report");
                                res = null;
                            } else {
                                // 上传但超过时间则丢弃
                                if (res.isNeedReport() && System.currentTimeMillis() >= res.getFinishTime()) {
                                    logInfo("the SP config is expire");
                                    res = null;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        res = null;
                    }
                    return res;
                }

                @Override
                protected void onResult(BtsReportPosConfigMsg res) {
                    if (res != null) {
                        // Set before applyConfig so its identity check skips writing the same
                        // config back.
                        spConfig = res;
                        applyConfig(res);
                    } else {
                        logInfo("the SP config parse error or expire，re-request");
                        requestConfig();
                    }
                }
            });
        } else {
            logInfo("init report module，SP config is null，request config");
            requestConfig();
        }
    }

    /**
     * Serialisation runs in the background. If it throws, null is passed to setReportPosConfig.
     */
    private static void saveConfigToSp(final Context context, final BtsReportPosConfigMsg config) {
        IoThreader.executeTask(new IoThreader.BackgroundTask<String>() {
            @Override
            protected String doInBackground() {
                String res = null;
                try {
                    res = JsonUtils.toJson(config);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return res;
            }

            @Override
            protected void onResult(String res) {
                AppPrefs.getInstance(context).setReportPosConfig(res);
            }
        });
    }

    /**
     * The first beat fires one minute after reporting starts.
     */
    private static void startBeat() {
        UiThreadHandler.postDelayed(beatTask, BEAT_INTERVAL);
        beatRunning = true;
    }
}
