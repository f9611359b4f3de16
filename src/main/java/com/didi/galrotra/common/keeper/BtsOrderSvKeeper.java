/*
 * Keeps a foreground service alive while dynamic config enables it, and periodically requests
 * PosReportManager config and restarts the push service if it is disconnected. Callers send one of
 * three actions: keep-alive shows an ongoing notification, starts a handler loop, a repeating
 * alarm to BtsKeeperReceiver and a periodic BtsKeeperJob, and persists STARTED. Stop cancels
 * these, stops push and persists STOPPED. Normal check, sent by the receiver and the job after
 * they take the wake lock, runs AliveChecker.checkAlive and releases the lock.
 */
package com.didi.galrotra.common.keeper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.didi.galrotra.common.R;
import com.didi.carmate.common.notification.NotificationHelper;
import com.didi.galrotra.common.report.PosReportManager;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.push.PushHelper;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.LogUtils2;

public final class BtsOrderSvKeeper extends Service {

    private final static String TAG = "BtsOrderSvKeeper";
    /**
     * Routed by onStartCommand; each static starter puts exactly one of these on an explicit
     * intent to this service.
     */
    private static final String KEEP_ALIVE_ACTION = "keep_alive";
    private static final String STOP_ALIVE_ACTION = "stop_alive";
    private static final String NORMAL_CHECK_ACTION = "normal_check";

    private static final int NOTIFICATION_ID = 113;

    /**
     * -1 until isPushAliveEnabled first reads config, then 1 or 0 for the rest of the process, so
     * later config changes are not picked up.
     */
    private static int sPushAliveState = -1;
    /**
     * Set by KEEP_ALIVE and cleared by STOP_ALIVE, so the open event is sent once per foreground
     * period instead of on every repeated keep-alive.
     */
    private static boolean sForeground = false;

    @Nullable
    private static AliveChecker sAliveChecker;

    private boolean enabled;
    @NonNull
    private KeeperState keeperState = new KeeperState();

    /**
     * 启动常驻
     */
    public static void startKeepAlive(Context context) {
        Intent intent = new Intent(context, BtsOrderSvKeeper.class);
        intent.setAction(KEEP_ALIVE_ACTION);
        // startService can throw, for example when a background app starts a service on newer
        // Android versions; the request is then dropped silently.
        try {
            context.startService(intent);
        } catch (Exception ignored) {
            // ignored
        }
    }

    /**
     * 停止常驻
     */
    public static void stopKeepAlive(Context context) {
        // Stopping also goes through startService so that onStartCommand can cancel the alarm and
        // the job and persist STOPPED. If the service is not running, it is created first, and
        // onCreate runs one check.
        Intent intent = new Intent(context, BtsOrderSvKeeper.class);
        intent.setAction(STOP_ALIVE_ACTION);
        try {
            context.startService(intent);
        } catch (Exception ignored) {
            // ignored.
        }
    }

    /**
     * Called by BtsKeeperReceiver and BtsKeeperJob right after they acquire the wake lock, and
     * FROM labels the trigger in the check event. If startService throws, the lock is freed only
     * by its 5-minute timeout.
     */
    static void startNormalCheck(Context context, String from) {
        Intent intent = new Intent(context, BtsOrderSvKeeper.class);
        intent.setAction(NORMAL_CHECK_ACTION);
        intent.putExtra("FROM", from);
        try {
            context.startService(intent);
        } catch (Exception ignored) {
            // ignored.
        }
    }

    public static boolean isPushAliveEnabled() {
        // Example: with push_alive true on the first call, 1 is stored, and every later call
        // returns true without reading config.
        if (sPushAliveState == -1) {
            if (BtsDynamicConfig.getInstance().
                    getValue("bts_keep_alive_cfg_v2", "push_alive", Boolean.FALSE)) {
                sPushAliveState = 1;
            } else {
                sPushAliveState = 0;
            }
        }
        return sPushAliveState == 1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // enable defaults to false, so missing config leaves the service disabled.
        enabled = BtsDynamicConfig.getInstance().
                getValue("bts_keep_alive_cfg_v2", "enable", Boolean.FALSE);
        LogUtils2.info(TAG, "onCreate, enable? " + enabled);
        if (!enabled) {
            stopSelf();
            sAliveChecker = null;
        } else {
            if (sAliveChecker == null) {
                sAliveChecker = new AliveChecker(BtsOrderSvKeeper.this);
            }
            // Runs before intervalMs is set. On a new checker this first call only records
            // markTime, so the unset interval of 0 is not consulted. With the default 3, the
            // interval becomes 3 * 60 * 1000 = 180000 ms.
            sAliveChecker.checkAlive("CREATE");
            sAliveChecker.intervalMs = BtsDynamicConfig.getInstance().
                    getValue("bts_keep_alive_cfg_v2", "interval", 3) * 60 * 1000L;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sAliveChecker != null) {
            sAliveChecker.shutdown();
        }
        sAliveChecker = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system recreates a sticky service; it skips the switch
        // and only the return value is computed.
        if (enabled && sAliveChecker != null &&
                intent != null && !TextUtils.isEmpty(intent.getAction())) {
            LogUtils2.info(TAG, "onStartCommand, action: " + intent.getAction());
            switch (intent.getAction()) {
                case KEEP_ALIVE_ACTION:
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                            NotificationHelper.CHANNEL_ID);
                    builder.setOngoing(true)
                            .setSmallIcon(R.drawable.ic_notification)
                            .setAutoCancel(false)
                            .setContentTitle(ResourceStrings.getString2(
                                    R.string.bts_keeper_ntf_title))
                            .setContentText(ResourceStrings.getString2(
                                    FwEnvironment.getFlavor() == 1 ? R.string.bts_keeper_ntf_content
                                            : R.string.bts_keeper_ntf_content_blord))
                            .setPriority(NotificationCompat.PRIORITY_MAX);

                    startForeground(NOTIFICATION_ID, builder.build());

                    // Each keep-alive reposts the loop, sets the alarm again with a matching
                    // PendingIntent and reschedules the job under the same id, so repeats replace
                    // rather than add.
                    sAliveChecker.scheduleKeepAlive();
                    keeperState.saveState(this, KeeperState.STATE_STARTED);

                    if (!sForeground) {
                        OmegaTracker.createEventBuilder("beat_od_kpr_open")
                                .send();
                    }
                    sForeground = true;
                    break;
                case STOP_ALIVE_ACTION:
                    // The loop, alarm, job and push service are shut down before the service
                    // stops. STOPPED then ends checkRunnable and makes the return below
                    // START_NOT_STICKY.
                    sAliveChecker.shutdown();
                    stopSelf();
                    keeperState.saveState(this, KeeperState.STATE_STOPPED);
                    sForeground = false;
                    OmegaTracker.createEventBuilder("beat_od_kpr_close")
                            .send();
                    break;
                case NORMAL_CHECK_ACTION:
                    // Releases the lock that the receiver or job took before this start. It is
                    // released after the check runs.
                    /*
                     * 普通的存活探测，如果状态已经停止了就不要做无用功了
                     */
                    if (keeperState.getState(BtsOrderSvKeeper.this) == KeeperState.STATE_STARTED) {
                        sAliveChecker.checkAlive(intent.getStringExtra("FROM"));
                    }
                    WakeLockHolder.releaseWakeLock();
                    break;
            }
        }
        // Disabled config or STOPPED state gives START_NOT_STICKY. Otherwise START_STICKY lets the
        // system recreate the service after a kill, and its onCreate then runs a check.
        if (!enabled || keeperState.getState(BtsOrderSvKeeper.this) == KeeperState.STATE_STOPPED) {
            LogUtils2.info(TAG, "there is no need restart self, cause of "
                    + (enabled ? " STOPPED" : "DISABLE"));
            return START_NOT_STICKY;
        } else {
            return START_STICKY;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Process-wide holder of one partial wake lock. A non-null instance means a lock was requested
     * and not yet released, so further acquire calls do nothing until releaseWakeLock clears it.
     */
    static class WakeLockHolder {

        private static WakeLockHolder instance = null;
        private PowerManager.WakeLock wakeLock;

        private WakeLockHolder() {
        }

        static void acquireWakeLock(Context context) {
            if (instance == null) {
                instance = new WakeLockHolder();
                PowerManager pm = (PowerManager) context.getSystemService(POWER_SERVICE);
                if (pm != null) {
                    instance.wakeLock = pm.
                            newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "bts_keep_alm_lock");
                    // Not reference counted, so one release frees the lock however many times it
                    // was acquired.
                    instance.wakeLock.setReferenceCounted(false);
                    //防止同一个wakelock重复申请频繁请求cpu
                    if (instance.wakeLock.isHeld()) {
                        LogUtils2.debug(TAG, "Lock already be held.");
                        return;
                    }
                    // The timeout frees the lock after 5 minutes even if releaseWakeLock is never
                    // reached.
                    instance.wakeLock.acquire(5 * 60 * 1000L /*5 minutes*/);
                }
                LogUtils2.debug(TAG, "Lock acquire.");
            }
        }

        // 需要在分发任务结束时主动释放锁
        static void releaseWakeLock() {
            if (instance != null) {
                if (instance.wakeLock != null) {
                    instance.wakeLock.release();
                    LogUtils2.debug(TAG, "Lock release.");
                }
                instance = null;
            }
        }
    }

    /**
     * Runs the checks and owns the three scheduling sources: the handler loop, the repeating alarm
     * and the periodic job. markTime keeps their combined checks at least half an interval apart.
     */
    private static class AliveChecker {

        private long intervalMs;
        private final Context appContext;
        private Handler handler = new Handler();
        private PendingIntent alarmIntent;
        private long markTime = -1;

        private static final int JOB_ID = 49;

        /**
         * Reposts itself before checking, and only while the state is STARTED. The state is read
         * from prefs on every run, so a stop ends the loop even if a callback was still queued.
         */
        private Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                // 循环触发
                if (keeperState.getState(appContext) == KeeperState.STATE_STARTED) {
                    handler.postDelayed(checkRunnable, intervalMs);
                }

                checkAlive("HANDLER");
            }
        };

        private KeeperState keeperState = new KeeperState();

        AliveChecker(Context context) {
            appContext = context.getApplicationContext();
        }

        /**
         * 进行存活检查。
         */
        private void checkAlive(String from) {
            LogUtils2.info(TAG, "actCheck, from: " + from);

            boolean check = true;
            long now = -1;
            long diff = 0;
            boolean f = false;
            if (markTime == -1) {
                markTime = System.currentTimeMillis();
                f = true;
                check = false;
                LogUtils2.info(TAG, "first mark: " + markTime);
            }

            if (check) {
                now = System.currentTimeMillis();
                long w = now - markTime;
                if (w < (intervalMs / 2)) {
                    LogUtils2.warn(TAG, "Too frequency check. abort it.");
                    return;
                }
                diff = w;
                markTime = System.currentTimeMillis();
                LogUtils2.info(TAG, "check mark: " + markTime);
            }

            OmegaTracker.EventBuilder ev = OmegaTracker.createEventBuilder("beat_od_kpr_chk")
                    .putParam("diff", (diff / 60_000L))
                    .putParam("from", from);
            if (f) {
                ev.putParam("first", 1);
            }
            ev.send();

            /*
             * 1. 主动请求配置
             * 2. 判断Push服务是否长连接存在
             */

            PosReportManager.logInfo("check by keep alive，request config");
            PosReportManager.requestConfig();
            PushHelper pushHelper = FrameworkServiceCache.loadImpl(PushHelper.class);
            // A startPushService failure is only logged; the log line after the try shows whether
            // push ended up connected.
            if (!pushHelper.isConnected()) {
                try {
                    pushHelper.startPushService(appContext);
                    OmegaTracker.createEventBuilder("beat_od_kpr_op_tp")
                            .send();
                } catch (Exception e) {
                    LogUtils2.warn(TAG, "unlikely exception occurred while re-connect T-push pipe.");
                }
            }
            LogUtils2.info(TAG, "actCheck, PUSH Open? " + pushHelper.isConnected());
        }

        private void scheduleKeepAlive() {
            scheduleAlarm();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                scheduleJob();
            }
        }

        private void scheduleAlarm() {
            handler.removeCallbacks(checkRunnable);
            handler.postDelayed(checkRunnable, intervalMs);
            AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            // Request code 0 and an identical intent give a matching PendingIntent, so setting the
            // alarm again replaces the earlier one.
            alarmIntent = PendingIntent.getBroadcast(appContext, 0,
                    new Intent(appContext, BtsKeeperReceiver.class), 0);
            if (am != null) {
                try {
                    // Wakes the device. It first fires about 1 s from now, then roughly every 2 *
                    // intervalMs, which is 360000 ms with the default. On failure alarmIntent is
                    // cleared, so cancelAlarm has nothing to cancel.
                    am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + 1000L /*1 second*/,
                            2 * intervalMs,
                            alarmIntent);
                } catch (Exception e) {
                    alarmIntent = null;
                    LogUtils2.error(TAG, "AlarmManager set failure.");
                }
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        private void scheduleJob() {
            JobScheduler jobScheduler = (JobScheduler) appContext.
                    getSystemService(JOB_SCHEDULER_SERVICE);
            // 15 minutes is the shortest period JobScheduler allows on newer Android versions. A
            // persisted job survives reboot only when the app holds RECEIVE_BOOT_COMPLETED.
            JobInfo jobInfo =
                    new JobInfo.Builder(JOB_ID,
                            new ComponentName(appContext, BtsKeeperJob.class))
                            .setPeriodic(15 * 60 * 1000L /*15 minutes*/)
                            .setPersisted(true).build();
            if (jobScheduler != null) {
                try {
                    jobScheduler.schedule(jobInfo);
                } catch (Exception ignored) {
                    // ignored.
                }
            }
        }

        /**
         * An exception while stopping push is reported as a warning event instead of propagating.
         */
        private void shutdown() {
            cancelAlarm();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cancelJob();
            }
            try {
                PushHelper pushHelper = FrameworkServiceCache.loadImpl(PushHelper.class);
                pushHelper.stopPushService(appContext);
                OmegaTracker.createEventBuilder("beat_od_kpr_cls_tp").send();
            } catch (Exception e) {
                OmegaTracker.createEventBuilder("bts_warn_od_sv_keeper").send();
            }
        }

        private void cancelAlarm() {
            try {
                handler.removeCallbacks(checkRunnable);
                // Only the PendingIntent kept by this checker is cancelled; it is null if
                // scheduleAlarm never ran on this instance or failed.
                if (alarmIntent != null) {
                    AlarmManager am =
                            (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
                    if (am != null) {
                        am.cancel(alarmIntent);
                    }
                }
            } catch (Exception e) {
                // ignored.
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        private void cancelJob() {
            JobScheduler jobScheduler = (JobScheduler)
                    appContext.getSystemService(JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                try {
                    jobScheduler.cancel(JOB_ID);
                } catch (Exception ignored) {
                    // ignored.
                }
            }
        }
    }

    /**
     * Persists STARTED or STOPPED in private prefs so the state outlives the process, and getState
     * returns STOPPED when nothing was saved. apply writes in the background, but later reads in
     * the same process already see the new value.
     */
    private static class KeeperState {

        private static final int STATE_STARTED = 2;
        private static final int STATE_STOPPED = 4;

        private SharedPreferences getPrefs(@NonNull Context context) {
            return context.getSharedPreferences("kp_alv_st", MODE_PRIVATE);
        }

        void saveState(Context context, int state) {
            getPrefs(context).edit().putInt("st", state).apply();
        }

        int getState(Context context) {
            return getPrefs(context).getInt("st", STATE_STOPPED);
        }
    }
}
