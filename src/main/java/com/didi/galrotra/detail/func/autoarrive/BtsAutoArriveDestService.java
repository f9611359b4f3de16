/*
 * Tracks a driver's orders to measure how long each one runs and to report that duration to the
 * server when the driver gets near the destination, when the order's window ends, or when the
 * order is canceled. Order windows fetched from the server are stored as JSON entries in
 * SharedPreferences, and each entry moves through the PENDING, CHECKING, RECORDED and REPORTED
 * states. All tasks run on a single background Worker thread: RecordTask ticks durations,
 * CheckTask tests expiry and GPS distance, and RetryTask resends failed reports with backoff.
 * GpsListener turns location fixes into new CheckTasks, and the store's listener shuts down the
 * worker and GPS once no entry still needs work. Event-bus messages, order result callbacks and
 * login/logout drive initialization, window refreshes and cleanup.
 */
package com.didi.galrotra.detail.func.autoarrive;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Pair;

import com.didi.galrotra.common.events.EmptyEvent;
import com.didi.galrotra.common.location.BtsWzConfig;
import com.didi.galrotra.common.location.LocateListener;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.carmate.common.map.util.CoordUtils;
import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.item.BtsOrderInfo;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.config.ApolloKey;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.utils.config.IBtsApollo;
import com.didi.galrotra.detail.callback.extras.ExtraKeys.ResultCallback;
import com.didi.galrotra.detail.store.DetailStateManager.EventDispatcher;
import com.didi.galrotra.detail.func.safety.BtsCheckService;
import com.didi.carmate.detail.net.model.BtsOrderWindowTime;
import com.didi.galrotra.detail.net.request.BtsGetOrderWindowRequest;
import com.didi.galrotra.detail.net.request.BtsReportOrderDurationRequest;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.init.DelayInit;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.NetworkUtils;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.common.map.model.LatLng;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.location.ErrInfo;
import com.didi.sdk.util.UiThreadHandler;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 司机运营优化-上报时长-自动动点
 */
@ServiceProvider(alias = "app", value = DelayInit.class)
public class BtsAutoArriveDestService implements ResultCallback, DelayInit {

    private static final String TAG = "AADS";
    private static final String WORKER_TAG = TAG + "-Worker";
    private static final String STORE_TAG = TAG + "-Store";

    /**
     * Dynamic configuration loaded in initialize. It is null before the first initialize and after
     * cleanup, and Worker.postDelayed drops every task while it is null.
     */
    private ApolloConfig config;

    /**
     * Created in initialize or ensureWorker, and discarded on cleanup or when the store listener
     * decides all work is done. A Worker keeps its own reference, captured when it is built.
     */
    @Nullable
    private GpsListener gpsListener;

    /**
     * The single background thread for all tasks. ensureWorker creates it lazily, and it is quit
     * and nulled whenever the store reports no remaining work, so the next ensureTask2 builds a
     * fresh one.
     */
    @Nullable
    private Worker worker;

    /**
     * Persistent order cache, replaced on each initialize and nulled by cleanup.
     */
    private OrderCacheStore store;

    /**
     * Arrival radius copied from config.distance; it is static so that CheckTask, a static nested
     * class, can read it in checkGps.
     */
    private static int arriveDistance;

    /**
     * Record tick period in milliseconds: config.interval times 1000, so an interval of 60 gives
     * 60000.
     */
    private static long recordInterval;

    /**
     * Process-wide guard so that a second init trigger does not register the event subscribers
     * twice.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Builds the store and its listener and loads config. It then resumes work from the cache, or
     * on a first run fetches all order windows and marks the store before resuming. Login calls it
     * again, which replaces the previous store and listener.
     */
    private void initialize() {
        store = new OrderCacheStore();
        // The only place the worker and GPS are torn down while logged in. It is reached from
        // OrderCacheStore.save on entries carrying the STATE_DONE bit, and from notifyListener
        // after retries end.
        store.setListener(new OrderCacheStore.CacheListener() {
            @Override
            public void onCacheChanged(@Nullable List<OrderCacheStore.CacheEntry> data) {
                LogUtils2.debug(TAG, "An order check is DONE, try cleanup.");
                // Work remains if any entry is waiting for its window, is being checked, or is
                // RECORDED while a RetryTask is queued (armed) or looping (running); otherwise
                // everything stops. A null list means the store holds no usable entries, so
                // stopAll stays true.
                boolean stopAll = true;
                if (data != null) {
                    for (OrderCacheStore.CacheEntry entry : data) {
                        if (entry.state == OrderCacheStore.STATE_PENDING
                                || entry.state == OrderCacheStore.STATE_CHECKING
                                || (entry.state == OrderCacheStore.STATE_RECORDED
                                    && (RetryTask.running || RetryTask.armed))) {
                            stopAll = false;
                            break;
                        }
                    }
                }

                LogUtils2.debug(TAG, ReusableStringBuilder.getInstance()
                        .append("stop all? ").append(stopAll).toString());
                if (stopAll) {
                    // Clearing the flag under the lock lets the next onOrderUpdated or ensureTask2
                    // start a new RecordTask chain on a new worker.
                    synchronized (RecordTask.lock) {
                        RecordTask.recording = false;
                    }
                    if (worker != null) {
                        worker.quit();
                    }
                    worker = null;

                    if (gpsListener != null) {
                        gpsListener.reset();
                        gpsListener = null;
                    }
                }
            }

            // Called when save runs with notify set, which happens when an entry first enters
            // STATE_CHECKING. It starts the duration-recording chain unless one is already
            // running.
            @Override
            public void onOrderUpdated(String orderId) {
                LogUtils2.debug(TAG, ReusableStringBuilder.getInstance()
                        .append("first check for oid=")
                        .append(orderId).toString());

                // A transition that arrives while no worker exists starts no recording here;
                // ensureTask2 posts a RecordTask when it builds the next worker.
                if (worker == null) {
                    LogUtils2.error(TAG, "unlikely none worker for check task.");
                    return;
                }

                // recording is set only by RecordTask.execute, in its finally block, so this check
                // sees a chain only after that chain's first tick has found a CHECKING entry.
                synchronized (RecordTask.lock) {
                    if (!RecordTask.recording) {
                        LogUtils2.info(TAG, "execute new record task.");
                        worker.post(new RecordTask());
                    } else {
                        LogUtils2.info(TAG, "record task is recording...");
                    }
                }
            }
        });

        // Pushes cached orders to BtsCheckService off the main thread, because feedSafeDrive reads
        // every preference and is marked @WorkerThread.
        IoThreader.execute(new Runnable() {
            @Override
            public void run() {
                store.feedSafeDrive();

                if (FwEnvironment.debugEnabled) {
                    store.dumpAll();
                }
            }
        });

        config = BtsDynamicConfig.getInstance().loadConfig("bts_auto_arrive_dest_config", ApolloConfig.class);
        // Without remote config both features are switched off, and Worker.postDelayed then drops
        // every RecordTask and CheckTask. distance and interval keep their default of zero.
        if (config == null) {
            LogUtils2.warn(TAG, "apollo config fetch failed.");
            config = new ApolloConfig();
            config.gpsEnable = false;
            config.recordEnable = false;
        }

        arriveDistance = config.distance;
        recordInterval = config.interval * 1000L;

        gpsListener = new GpsListener();

        // The "marked" flag records that the initial full window fetch has completed once. It
        // survives restarts, but cleanup's clearAll removes it.
        if (store.isMarked()) {
            LogUtils2.debug(TAG, "has marked.");
            ensureTask2();
        } else {
            LogUtils2.debug(TAG, "none marked.");
            // A null order id asks for all windows. If the user is not logged in or is not an
            // authenticated driver, requestWindow returns without calling back, so the store stays
            // unmarked and nothing starts.
            store.requestWindow(new OrderCacheStore.OidCallback() {
                @Override
                public void onResult(@Nullable String orderId) {
                    LogUtils2.debug(TAG, "first request done, mark it.");
                    store.markInitialized();
                    ensureTask2();
                }
            });
        }
    }

    /**
     * Runs on logout. It stops the worker, resets every static task flag and map so the next login
     * starts clean, stops GPS listening, and wipes the persisted cache including the marked flag.
     * The static fields must be reset here because they outlive this instance's state.
     */
    private void cleanup() {
        LogUtils2.info(TAG, "cleanup invoked.");
        if (worker != null) {
            worker.quit();
        }
        worker = null;

        synchronized (RecordTask.lock) {
            RecordTask.recording = false;
        }
        RetryTask.running = false;
        RetryTask.armed = false;
        RetryTask.runToken = -1L;
        CheckTask.running.clear();
        CheckTask.pending.clear();

        config = null;

        if (gpsListener != null) {
            gpsListener.reset();
        }
        gpsListener = null;

        store.clearAll();
        store.setListener(null);
        store = null;
    }

    @Override
    public long getDelay() {
        return 3000L;
    }

    @Override
    public void onInitTrigger(Context context) {
        LogUtils2.info(TAG, "app init trigger.");
        if (initialized.get()) {
            LogUtils2.warn(TAG, "duplicate init.");
            return;
        }
        initialized.set(true);

        // Subscribes to event-bus tags and order result callbacks before initialize runs, so
        // events arriving during the first window fetch already reach this instance.
        EventBus.getDefault().register(this);
        EventDispatcher.getInstance().addStatusListener(this);

        initialize();
    }

    /**
     * Tasks run on Worker; the three fields are injected when posted.
     */
    private abstract static class BaseTask implements Runnable {
        /**
         * Filled by Worker.postDelayed just before queuing, so these stay null on a task that has
         * not been posted.
         */
        protected Worker worker;
        protected OrderCacheStore store;
        protected GpsListener gpsListener;

        @Override
        public void run() {
            // run delegates to execute so the Handler can run any task as a plain Runnable.
            execute();
        }

        abstract void execute();
    }

    /**
     * Resends duration reports for entries left in STATE_RECORDED after a failed report. The first
     * execute only arms a loop: if any RECORDED entry exists, it claims the static runToken and
     * reposts itself after retryDelay. Later executes with that token resend each RECORDED entry
     * in turn, then reschedule with a doubled delay while entries remain and fewer than maxRetries
     * passes have run.
     */
    private static class RetryTask extends BaseTask {

        private static final String TAG = BtsAutoArriveDestService.TAG + "-ReT";

        /**
         * Shared by all instances. running is true while one instance owns the retry loop,
         * runToken names that owner, and armed marks a constructed task that has not yet claimed
         * the loop. The store listener reads running and armed to decide whether RECORDED entries
         * still keep the worker alive.
         */
        private static boolean running = false;
        private static boolean armed = false;
        private static long runToken = -1L;

        /**
         * The first pass fires after 10 s; each rescheduling increments retryCount and doubles the
         * delay, giving 20 s, 40 s and so on. With retryCount starting at 1 and maxRetries at 10,
         * at most ten passes run, and the last is scheduled 5120 s after the one before it.
         */
        private long retryDelay = 10 * 1000L;
        private int backoffFactor = 2;
        private int retryCount = 1;
        private int maxRetries = 10;

        /**
         * Creation time in milliseconds, used to tell the instance that owns the loop from later
         * ones.
         */
        private long token;
        private volatile boolean finished;

        RetryTask() {
            super();
            token = System.currentTimeMillis();
            // Set at construction, before posting, so the store listener already counts this task
            // as pending retry work.
            armed = true;
        }

        @Override
        void execute() {
            LogUtils2.info(TAG, "executed()");

            List<Pair<String, OrderCacheStore.CacheEntry>> data = store.loadAll();
            if (data == null) {
                LogUtils2.error(TAG, "no one cache, kidding?");
                reset();
                return;
            }
            Stack<Pair<String, OrderCacheStore.CacheEntry>> hitOnes = new Stack<>();

            // A loop is already running: only the instance whose token matches continues. Any
            // other instance is a late duplicate, so it clears armed and exits.
            if (running) {
                if (runToken != token) {
                    LogUtils2.warn(TAG, "running but not this token");
                    armed = false;
                    return;
                }

                if (store.loadAll() == null) {
                    LogUtils2.error(TAG, "no one cache, kidding?");
                    reset();
                    return;
                }

                // Every RECORDED entry is collected on a stack, so entries are resent in reverse
                // of load order.
                for (Pair<String, OrderCacheStore.CacheEntry> pair : store.loadAll()) {
                    if (pair.second.state == OrderCacheStore.STATE_RECORDED) {
                        LogUtils2.debug(TAG, ReusableStringBuilder.getInstance()
                                .append("hit oid=").append(pair.first).append(", ").append(pair.second).toString());
                        hitOnes.push(pair);
                    }
                }

                while (!hitOnes.empty() && hitOnes.peek() != null) {
                    Pair<String, OrderCacheStore.CacheEntry> current = hitOnes.pop();
                    final String oid = current.first;
                    final OrderCacheStore.CacheEntry mEntry = current.second;

                    LogUtils2.info(TAG, ReusableStringBuilder.getInstance()
                        .append("retry one, left=").append(hitOnes.size()).toString());

                    LogUtils2.debug(TAG, ReusableStringBuilder.getInstance()
                        .append("retry oid=").append(oid).append(", ").append(mEntry)
                        .toString());

                    // Report type 3 marks a retry, alongside the reason codes 0–2 used by
                    // CheckTask. The window end is sent in seconds, so 120000 ms becomes 120.
                    BtsReportOrderDurationRequest request = new BtsReportOrderDurationRequest(
                            oid, mEntry.duration, 3, mEntry.end / 1000);

                    ResponseCallback<BtsBaseObject> callback = new ResponseCallback<BtsBaseObject>() {
                        @Override
                        public void onSuccess(BtsBaseObject object) {
                            super.onSuccess(object);
                            LogUtils2.debug(TAG, ReusableStringBuilder.getInstance()
                                .append("report done with type( ").append("RETRY")
                                .append(" ) for oid=").append(oid).toString());
                            LogUtils2.info(TAG, "report success.");

                            mEntry.state = OrderCacheStore.STATE_REPORTED;
                            store.save(oid, mEntry);
                        }

                        @Override
                        public void onFinish(@Nullable BtsBaseObject object) {
                            super.onFinish(object);
                            LogUtils2.debug(TAG, ReusableStringBuilder.getInstance()
                                .append("retry finished, oid=").append(oid).toString());
                            // onFinish wakes the worker thread waiting below. An entry whose
                            // report did not succeed keeps STATE_RECORDED and is picked up again
                            // in a later pass.
                            synchronized (RetryTask.this) {
                                RetryTask.this.finished = true;
                                RetryTask.this.notify();
                            }
                        }
                    };

                    // Reset before sending so that a previous request's completion cannot release
                    // this wait.
                    finished = false;
                    RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsBaseObject>(callback) {});

                    try {
                        LogUtils2.debug(TAG, ReusableStringBuilder.getInstance()
                            .append("perform retry request for oid=").append(oid).append(", waiting response...")
                            .toString());
                        // Blocks the worker thread until the callback sets finished, so requests
                        // go out one at a time and no other task runs meanwhile. The loop guards
                        // against spurious wakeups, and an interrupt just moves on to the next
                        // entry.
                        synchronized (this) {
                            while (!finished) {
                                this.wait();
                            }
                        }
                    } catch (InterruptedException ignored) { }
                }

                boolean hasNotDone = false;

                if (store.loadAll() != null) {
                    for (Pair<String, OrderCacheStore.CacheEntry> pair : store.loadAll()) {
                        if (pair.second.state == OrderCacheStore.STATE_RECORDED) {
                            hasNotDone = true;
                            LogUtils2.info(TAG, "remain need retry next time");
                            break;
                        }
                    }
                }

                if (hasNotDone && retryCount < maxRetries) {
                    retryCount++;
                    retryDelay *= backoffFactor;
                    worker.postDelayed(this, retryDelay);
                    LogUtils2.info(TAG, ReusableStringBuilder.getInstance()
                        .append("schedule next retry task in ").append(retryDelay).append(", ct=").append(retryCount).toString());
                } else {
                    LogUtils2.info(TAG, ReusableStringBuilder.getInstance()
                        .append("abort retry cause of no one hit or already reach the MAX. ct=").append(retryCount).toString());
                    // Ending the loop, whether finished or out of passes, releases it and asks the
                    // store listener to reassess, which shuts the worker down if nothing else is
                    // pending.
                    reset();
                    store.notifyListener();
                }
            } else {
                // First execute of this instance with no loop running: it only scans, and sending
                // begins on the delayed rerun.
                for (Pair<String, OrderCacheStore.CacheEntry> pair : data) {
                    if (pair.second.state == OrderCacheStore.STATE_RECORDED) {
                        LogUtils2.debug(TAG, ReusableStringBuilder.getInstance()
                                .append("hit oid=").append(pair.first).append(", ").append(pair.second).toString());
                        hitOnes.push(pair);
                    }
                }

                if (hitOnes.size() > 0) {
                    LogUtils2.debug(TAG, ReusableStringBuilder.getInstance()
                        .append("first time delay fire in ").append(retryDelay).toString());
                    LogUtils2.info(TAG, "invoke executed().");
                    // Claims the loop with this instance's token, so the delayed rerun takes the
                    // running branch.
                    armed = false;
                    running = true;
                    runToken = token;
                    worker.postDelayed(this, retryDelay);
                } else {
                    LogUtils2.debug(TAG, "no cache need retry");
                }
            }
        }

        /**
         * Releases ownership of the loop without touching armed.
         */
        void reset() {
            running = false;
            runToken = -1L;
        }
    }

    /**
     * Ticks the duration of every CHECKING entry once per recordInterval, and reposts itself while
     * at least one CHECKING entry exists. The chain ends on the first tick that finds none,
     * leaving recording false so that the next CHECKING transition starts a new chain.
     */
    private static class RecordTask extends BaseTask {
        static final String TAG = BtsAutoArriveDestService.TAG + "-ReC";

        static boolean recording = false;
        /**
         * Guards recording between listener callbacks and the worker, and is held for the whole
         * tick.
         */
        static final Object lock = new Object();

        @Override
        void execute() {
            synchronized (lock) {
                boolean needRun = false;
                try {
                    // hasEntries counts the marked flag as one key, so a store holding only that
                    // flag ends the chain.
                    if (!store.hasEntries()) {
                        return;
                    }

                    List<Pair<String, OrderCacheStore.CacheEntry>> data = store.loadAll();
                    if (data != null) {
                        for (Pair<String, OrderCacheStore.CacheEntry> pair : data) {
                            if (pair.second.state == OrderCacheStore.STATE_CHECKING) {
                                needRun = true;
                                break;
                            }
                        }
                        if (!needRun) {
                            return;
                        }
                    } else {
                        return;
                    }

                    // Offline ticks are skipped but the chain continues, so duration counts only
                    // ticks taken while the network was available. Its unit is recordInterval: 5
                    // ticks at 60000 ms each mean about five minutes.
                    if (NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
                        OrderCacheStore.CacheEntry entry;
                        for (Pair<String, OrderCacheStore.CacheEntry> pair : data) {
                            entry = pair.second;

                            if (entry.state == OrderCacheStore.STATE_CHECKING) {
                                String oid = pair.first;
                                entry.duration++;
                                LogUtils2.debug(TAG, ReusableStringBuilder.getInstance()
                                        .append("update duration for oid=").append(oid).toString());
                                // Saved without notify, and CHECKING has no STATE_DONE bit, so
                                // these writes trigger no listener callback.
                                store.save(oid, entry);
                            }
                        }
                    } else {
                        LogUtils2.debug(TAG, "network not valid, abort this record.");
                    }

                    // Reposted inside the try so that the finally still records the chain as
                    // alive. Worker.postDelayed drops it if recording is disabled or the worker
                    // has quit.
                    worker.postDelayed(this, recordInterval);
                } finally {
                    // needRun is true only when this tick found a CHECKING entry, so every early
                    // return above ends the chain.
                    recording = needRun;
                }
            }
        }
    }

    /**
     * Evaluates one order. It waits until the order's window starts and marks it CHECKING, then
     * reports it once the window has ended or the driver is within arriveDistance of the
     * destination. Otherwise it hands the order to GpsListener, so each new location fix posts
     * another check. running maps each order under check to the token of the chain that owns it,
     * and pending lists orders waiting for their start; both are static and are only touched on
     * the worker thread or in cleanup.
     */
    private static class CheckTask extends BaseTask {

        private static final String TAG = BtsAutoArriveDestService.TAG + "-CheckTask";

        /**
         * Reason codes sent as the type of the duration report.
         */
        private static final int REASON_GPS = 0;
        private static final int REASON_EXPIRE = 1;
        private static final int REASON_CANCEL = 2;
        private static final int REASON_ABORT = 3;

        private final String orderId;
        private OrderCacheStore.CacheEntry entry;
        private boolean canceled = false;
        /**
         * Identifies the check chain. Tasks from GpsListener reuse the token stored with the
         * order, so they pass the duplicate test; the cancel constructor leaves it at 0.
         */
        private long token;

        static Map<String, Long> running = new HashMap<>();
        static List<String> pending = new ArrayList<>();

        /**
         * Starts a new chain stamped with the current time.
         */
        private CheckTask(String orderId) {
            super();
            this.orderId = orderId;
            token = System.currentTimeMillis();
        }

        /**
         * Continues an existing chain; GpsListener uses it with the token it stored.
         */
        private CheckTask(String orderId, long token) {
            super();
            this.orderId = orderId;
            this.token = token;
        }

        /**
         * Cancellation task. It reports before the duplicate test, so it needs no token.
         */
        private CheckTask(String orderId, boolean canceled) {
            super();
            this.orderId = orderId;
            this.canceled = canceled;
        }

        @Override
        void execute() {
            LogUtils2.debug(TAG, "----------------------------------------------");
            LogUtils2.debug(TAG, ReusableStringBuilder.getInstance()
                .append("gps lock oid=").append(orderId).toString());
            // Hides the order from GpsListener while this check runs, so a location fix cannot
            // post a second check for it; the finally always lifts this.
            gpsListener.ignoreOrder(orderId);

            try {
                entry = store.load(orderId);

                if (entry == null) {
                    LogUtils2.warn(TAG, "no cache for this order.");
                    LogUtils2.debug(TAG, ReusableStringBuilder.getInstance().append("oid=").append(orderId).toString());
                    return;
                }

                // STATE_DONE is tested as a bit. It matches STATE_DONE and STATE_RECORDED (3 & 2
                // == 2) but not STATE_REPORTED (4 & 2 == 0) or STATE_CHECKING (1 & 2 == 0).
                if ((entry.state & OrderCacheStore.STATE_DONE) == OrderCacheStore.STATE_DONE) {
                    LogUtils2.warn(TAG, "order is already done.");
                    LogUtils2.debug(TAG, ReusableStringBuilder.getInstance().append("oid=").append(orderId).toString());
                    gpsListener.removeOrder(orderId);
                    return;
                }

                // A cancellation reports at once with the duration recorded so far, regardless of
                // window or location.
                if (canceled) {
                    LogUtils2.info(TAG, "order canceled.");
                    reportAndUpdate(REASON_CANCEL);
                    return;
                }

                // Another chain already owns this order, for example after a second driver-reach
                // event while GPS checks continue, so this newer task yields.
                if (running.containsKey(orderId) && running.get(orderId) != token) {
                    LogUtils2.warn(TAG, "duplicate check task for same order, abort this one.");
                    LogUtils2.debug(TAG, ReusableStringBuilder.getInstance().append("oid=").append(orderId).toString());
                    return;
                }

                long now = DateUtil.getCalendar().getTimeInMillis();
                // The window has not started: the order is parked as PENDING and this same task is
                // reposted to run 100 ms after the start. A start 5 minutes away gives a delay of
                // 300100 ms. The pending list keeps other tasks from parking the order twice.
                if (entry.start > now) {
                    if (pending.contains(orderId)) {
                        LogUtils2.debug(TAG, "already in pending.");
                        return;
                    }

                    if (entry.state != OrderCacheStore.STATE_PENDING) {
                        entry.state = OrderCacheStore.STATE_PENDING;
                        store.save(orderId, entry);
                    }

                    pending.add(orderId);

                    worker.postDelayed(this, entry.start - now + 100);
                    LogUtils2.info(TAG, "pending task for this order");
                    LogUtils2.debug(TAG, ReusableStringBuilder.getInstance()
                        .append("oid=").append(orderId).append(", ").append(entry.toString())
                        .toString());
                    return;
                } else {
                    pending.remove(orderId);
                }

                LogUtils2.debug(TAG, ReusableStringBuilder.getInstance()
                        .append("check begin for oid=").append(orderId).toString());

                // notify=true on this first transition into CHECKING makes the store listener
                // start the RecordTask chain.
                if (entry.state != OrderCacheStore.STATE_CHECKING) {
                    entry.state = OrderCacheStore.STATE_CHECKING;
                    store.save(orderId, entry, true);
                }

                running.put(orderId, token);

                // Expiry is tested first, so an order past its window end is reported as expired
                // even if the driver is at the destination. Only when neither check hits is the
                // order handed to GpsListener with this chain's token.
                if (!checkExpiry() && !checkGps()) {
                    gpsListener.addOrder(orderId, token);
                }
            } finally {
                LogUtils2.debug(TAG, ReusableStringBuilder.getInstance()
                        .append("gps unlock oid=").append(orderId).toString());
                LogUtils2.debug(TAG, "==============================================");
                gpsListener.unignoreOrder(orderId);
            }
        }

        /**
         * Compares the straight-line distance from the current location to the cached destination
         * with arriveDistance. With no location available it reports nothing and returns false.
         */
        boolean checkGps() {
            boolean hit = false;

            LogUtils2.info(TAG, "gps check");
            LatLng currentLoc = LocationHelper.getLatLng();
            if (currentLoc != null) {
                LatLng destLoc = new LatLng(entry.lat, entry.lng);
                double dis = CoordUtils.distanceBetween(currentLoc, destLoc);
                LogUtils2.info(TAG, ReusableStringBuilder.getInstance().append("straight distance=").append(dis).toString());
                if (dis < arriveDistance) {
                    LogUtils2.info(TAG, "gps hit");
                    reportAndUpdate(REASON_GPS);
                    hit = true;
                }
            }

            return hit;
        }

        /**
         * The window end counts as expired: a now equal to end already hits.
         */
        boolean checkExpiry() {
            boolean hit = false;

            LogUtils2.info(TAG, "expire check");
            long now = DateUtil.getCalendar().getTimeInMillis();
            if (now >= entry.end) {
                LogUtils2.info(TAG, "expire hit");
                reportAndUpdate(REASON_EXPIRE);
                hit = true;
            }

            return hit;
        }

        /**
         * Ends checking for the order and reports it; the entry's state stays unchanged until the
         * request completes. Removing the order from running and from GpsListener first means no
         * later check task acts on it.
         */
        void reportAndUpdate(final int type) {
            LogUtils2.info(TAG, "try report and update cache.");

            running.remove(orderId);

            gpsListener.removeOrder(orderId);
            // Adds the window end plus 30 days (EXPIRE_MS = 2,592,000,000 ms) to expired. For an
            // entry whose expired is 0, this gives end + 30 days, after which ensureTask2 removes
            // the entry.
            entry.expired += entry.end + OrderCacheStore.EXPIRE_MS;
            store.save(orderId, entry);

            BtsReportOrderDurationRequest request = new BtsReportOrderDurationRequest(
                    orderId, entry.duration, type, entry.end / 1000);

            ResponseCallback<BtsBaseObject> callback = new ResponseCallback<BtsBaseObject>() {
                @Override
                public void onSuccess(BtsBaseObject object) {
                    super.onSuccess(object);
                    LogUtils2.debug(TAG, ReusableStringBuilder.getInstance()
                        .append("report done with type(").append(type).append(") for oid=").append(orderId).toString());
                    LogUtils2.info(TAG, "report success.");

                    // REPORTED has no STATE_DONE bit, so this save triggers no listener callback.
                    entry.state = OrderCacheStore.STATE_REPORTED;
                    store.save(orderId, entry);
                }

                @Override
                public void onFinish(@Nullable BtsBaseObject object) {
                    super.onFinish(object);
                    // A completion that did not go through onSuccess leaves the entry RECORDED and
                    // queues a RetryTask. The RetryTask is constructed before the save because
                    // saving a RECORDED entry fires onCacheChanged, and the armed flag set by the
                    // constructor must already keep the worker alive.
                    if (entry.state != OrderCacheStore.STATE_REPORTED) {
                        RetryTask retry = new RetryTask();
                        entry.state = OrderCacheStore.STATE_RECORDED;
                        store.save(orderId, entry);
                        // worker here is the BaseTask field; Worker.postDelayed drops the task if
                        // that worker is no longer running.
                        worker.post(retry);
                    }
                } };

            RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsBaseObject>(callback) {});
        }
    }

    /**
     * Listens for location only while at least one order awaits a location-based check, and on
     * each fix posts a CheckTask for every such order not currently being checked. pendingOrders
     * maps order id to the owning chain's token, and ignoredOrders lists orders under an active
     * check. Both are concurrent collections because they are read in the location callback and
     * written by worker tasks.
     */
    private class GpsListener implements LocateListener {
        private final String TAG = BtsAutoArriveDestService.TAG + "-Gps";
        private boolean listening = false;
        // [oid, token]
        private Map<String, Long> pendingOrders = new ConcurrentHashMap<>();
        private List<String> ignoredOrders = new CopyOnWriteArrayList<>();

        /**
         * The preference flag and registration with LocationHelper are handled on the UI thread.
         */
        private void startGps() {
            LogUtils2.info(TAG, "start gps listening...");
            if (listening) {
                LogUtils2.info(TAG, "already listening, abort this.");
                return;
            } else {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils2.debug(TAG, "start gps in ui thread.");
                        AppPrefs.getInstance(AppContext.getAppContext())
                                .setAadsGps(true);
                        LocationHelper.registerListener(GpsListener.this);
                    }
                });
            }
        }

        /**
         * Clears the flag and unregisters on the UI thread, mirroring startGps.
         */
        private void stopGps() {
            LogUtils2.info(TAG, "stop gps listening...");
            listening = false;
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils2.debug(TAG, "stop gps in ui thread.");
                    AppPrefs.getInstance(AppContext.getAppContext())
                            .setAadsGps(false);
                    LocationHelper.unregisterListener(GpsListener.this);
                }
            });
        }

        @Override
        public void onLocated(DIDILocation location) {
            // A fix with no awaiting orders unregisters the listener, which covers a fix delivered
            // after the last order was removed.
            if (pendingOrders.size() == 0) {
                stopGps();
                return;
            }

            for (String pending : pendingOrders.keySet()) {
                // Orders under an active check are skipped. The stored token is passed so the new
                // CheckTask counts as the same chain, and the worker null check covers fixes that
                // arrive after teardown.
                if (!ignoredOrders.contains(pending) && worker != null) {
                    worker.post(new CheckTask(pending, pendingOrders.get(pending)));
                }
            }
        }

        @Override
        public void onLocateError(int error, ErrInfo errInfo) {}

        @Override
        public void onStatusChanged(String name, int status, String desc) {}

        @Override
        public BtsWzConfig getLocateConfig() {
            // Requests background fixes at normal frequency under this listener's own module name.
            return new BtsWzConfig()
                    .setNeedWz(true)
                    .setBackground(true)
                    .setFrequency(BtsWzConfig.NORMAL_INTERVAL)
                    .setModuleName("AutoArrive");
        }

        void reset() {
            pendingOrders.clear();
            ignoredOrders.clear();
            stopGps();
        }

        /**
         * GPS starts only when the count goes from zero to one awaiting order; adding an order
         * that is already present keeps its original token.
         */
        void addOrder(String orderId, long token) {
            if (!pendingOrders.containsKey(orderId)) {
                int size = pendingOrders.size();
                pendingOrders.put(orderId, token);
                if (size == 0) {
                    startGps();
                }
            }
        }

        /**
         * Listening stops as soon as the last awaiting order is removed.
         */
        void removeOrder(String orderId) {
            pendingOrders.remove(orderId);
            if (pendingOrders.size() == 0) {
                stopGps();
            }
        }

        void ignoreOrder(String orderId) {
            if (!ignoredOrders.contains(orderId)) {
                ignoredOrders.add(orderId);
            }
        }

        void unignoreOrder(String orderId) {
            ignoredOrders.remove(orderId);
        }
    }

    /**
     * A HandlerThread that runs all tasks. Tasks posted before the looper is ready are buffered
     * with their delays and replayed in onLooperPrepared. lock keeps the handler hand-off and the
     * buffer consistent between the posting thread and the worker.
     */
    private class Worker extends HandlerThread {
        boolean running = false;
        private Handler handler;
        private List<Pair<BaseTask, Long>> pendingTasks;
        private final Object lock = new Object();
        private final OrderCacheStore store;
        private final GpsListener gpsListener;

        Worker(OrderCacheStore store, GpsListener gpsListener) {
            super("bts_auto_arrive_dest_worker", Process.THREAD_PRIORITY_BACKGROUND);
            this.store = store;
            this.gpsListener = gpsListener;
        }

        @Override
        public synchronized void start() {
            super.start();
            running = true;
        }

        /**
         * Drops every queued and delayed task before stopping the looper, so reposting chains such
         * as RecordTask and RetryTask end with it.
         */
        @Override
        public boolean quit() {
            running = false;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            handler = null;
            return super.quit();
        }

        @Override
        public boolean quitSafely() {
            return quit();
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            synchronized (lock) {
                LogUtils2.debug(WORKER_TAG, "loop prepared.");
                handler = new Handler(this.getLooper());
                if (pendingTasks != null) {
                    for (Pair<BaseTask, Long> task : pendingTasks) {
                        LogUtils2.debug(WORKER_TAG, "consume pending");
                        // Buffered delays restart from this moment, so a task buffered with a 10 s
                        // delay runs 10 s after the looper is ready.
                        handler.postDelayed(task.first, task.second);
                    }
                    pendingTasks = null;
                }
            }
        }

        void post(BaseTask task) {
            postDelayed(task, 0L);
        }

        /**
         * Every task passes through here. Nothing is queued after quit or while config is null,
         * and RecordTask or CheckTask is dropped when its feature flag is off; RetryTask and the
         * ensureTask2 bootstrap task are not filtered by flag.
         */
        void postDelayed(BaseTask task, long millis) {
            if (!running || config == null) {
                LogUtils2.warn(WORKER_TAG, "not running. task: " + task);
                return;
            }

            if (task instanceof RecordTask) {
                if (!config.recordEnable) {
                    LogUtils2.error(WORKER_TAG, "record function disabled.");
                    return;
                }
            } else if (task instanceof CheckTask) {
                if (!config.gpsEnable) {
                    LogUtils2.error(WORKER_TAG, "check function disabled.");
                    return;
                }
            }

            // Injection happens before queuing, so the task uses this worker's store and listener
            // even if the service's fields are replaced later.
            task.worker = this;
            task.store = store;
            task.gpsListener = gpsListener;

            synchronized (lock) {
                if (handler == null) {
                    LogUtils2.debug(WORKER_TAG, "hit pending");
                    if (pendingTasks == null) {
                        pendingTasks = new ArrayList<>();
                    }
                    pendingTasks.add(new Pair<>(task, millis));
                } else {
                    handler.postDelayed(task, millis);
                }
            }
        }
    }

    /**
     * Persists one JSON CacheEntry per order id in private SharedPreferences, next to a boolean
     * "marked" key. It merges the server's order-window responses into the cache and notifies a
     * CacheListener. Writes use apply, so later reads in this process see them at once while the
     * disk write happens asynchronously.
     */
    static class OrderCacheStore {
        static final long EXPIRE_MS = 30L * 24 * 3600 * 1000;
        /**
         * States are compared both exactly and as bit masks: RECORDED (3) contains the STATE_DONE
         * bit (2), while REPORTED (4) does not.
         */
        static final int STATE_PENDING = 0x00000000;
        // 订单正在check中，但是未上报
        static final int STATE_CHECKING = 0x00000001;
        static final int STATE_DONE = 0x00000002;
        // 订单已完成，且数据未上报；会由重试机制进行后续上报
        static final int STATE_RECORDED = 0x00000003;
        // 订单已上报
        static final int STATE_REPORTED = 0x00000004;

        private static final String PREF_NAME = "bts_aads_cache";

        private CacheListener listener;
        private SharedPreferences prefs;

        OrderCacheStore() {
            this.prefs = AppContext.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }

        void setListener(CacheListener listener) { this.listener = listener; }

        void save(String orderId, CacheEntry entry) {
            save(orderId, entry, false);
        }

        /**
         * After writing, notify fires onOrderUpdated. Any entry carrying the STATE_DONE bit fires
         * onCacheChanged with every cached entry, or with null when the store holds none.
         */
        void save(String orderId, CacheEntry entry, boolean notify) {
            LogUtils2.debug(STORE_TAG, ReusableStringBuilder.getInstance()
                    .append("update for oid(").append(orderId).append("), ").append(entry.toString())
                    .toString());
            String str = JsonUtils.toJson(entry, CacheEntry.class);
            prefs.edit().putString(orderId, str).apply();

            if (listener != null) {
                if (notify) {
                    listener.onOrderUpdated(orderId);
                }
                if ((entry.state & STATE_DONE) == STATE_DONE) {
                    List<Pair<String, CacheEntry>> data = loadAll();
                    if (data == null) {
                        listener.onCacheChanged(null);
                        return;
                    }
                    List<CacheEntry> entries = new ArrayList<>();
                    for (Pair<String, CacheEntry> pair : data) {
                        entries.add(pair.second);
                    }
                    listener.onCacheChanged(entries);
                }
            }
        }

        /**
         * Lets RetryTask ask for a reassessment without changing any entry.
         */
        void notifyListener() {
            if (listener != null) {
                List<Pair<String, CacheEntry>> data = loadAll();
                if (data == null) {
                    listener.onCacheChanged(null);
                    return;
                }
                List<CacheEntry> entries = new ArrayList<>();
                for (Pair<String, CacheEntry> pair : data) {
                    entries.add(pair.second);
                }
                listener.onCacheChanged(entries);
            }
        }

        void markInitialized() { prefs.edit().putBoolean("marked", true).apply(); }

        boolean isMarked() { return prefs.getBoolean("marked", false); }

        void clearAll() { prefs.edit().clear().apply(); }

        /**
         * A null id wipes the whole store, including the marked flag; an empty id does nothing.
         */
        void removeEntry(@Nullable String orderId) {
            if (orderId == null) {
                prefs.edit().clear().apply();
            } else if (!TextUtils.isEmpty(orderId)) {
                prefs.edit().remove(orderId).apply();
            }
        }

        @Nullable
        List<Pair<String, CacheEntry>> loadAll() {
            List<Pair<String, CacheEntry>> result = null;
            Map<String, ?> raw = prefs.getAll();

            if (raw == null || raw.size() <= 1) {
                return null;
            }

            List<Pair<String, CacheEntry>> data = new ArrayList<>();
            String jsonStr;
            CacheEntry entry;
            for (String key : raw.keySet()) {
                if (key.equals("marked")) {
                    continue;
                }

                try {
                    jsonStr = (String) raw.get(key);
                    entry = JsonUtils.fromJson(jsonStr, CacheEntry.class);
                    if (entry != null) {
                        data.add(new Pair<>(key, entry));
                    }
                } catch (Exception e) {
                    LogUtils2.error(STORE_TAG, "wrong cache format.");
                }
            }

            if (data.size() != 0) {
                result = data;
            }

            return result;
        }

        @Nullable
        CacheEntry load(String orderId) {
            CacheEntry ret = null;
            String jsonStr = prefs.getString(orderId, "");
            if (!TextUtils.isEmpty(jsonStr)) {
                ret = JsonUtils.fromJson(jsonStr, CacheEntry.class);
            }
            return ret;
        }

        /**
         * Uses the same key-count rule as loadAll: more than one key is taken to mean at least one
         * order besides the marked flag.
         */
        boolean hasEntries() {
            Map<String, ?> data = prefs.getAll();
            return data != null && data.size() > 1;
        }

        void requestWindow(OidCallback callback) {
            requestWindow(null, callback);
        }

        /**
         * Fetches order windows, all of them when orderId is null, and merges them into the cache.
         * It returns without calling back when no user is logged in or the user is not an
         * authenticated driver, and onFailure only logs, so callers cannot count on the callback
         * arriving.
         */
        void requestWindow(String orderId, final OidCallback callback) {
            if (!LoginFacade.isLoginNow()) {
                LogUtils2.warn(STORE_TAG, "none user login.");
                return;
            }

            if (!BtsUserInfoStore.getInstance().isDriverAuthed()) {
                LogUtils2.debug(STORE_TAG, "user not authed driver");
                return;
            }

            BtsGetOrderWindowRequest request = new BtsGetOrderWindowRequest(orderId);
            RpcService.Callback<BtsOrderWindowTime> callback1 = new RpcService.Callback<BtsOrderWindowTime>() {

                @Override
                public void onSuccess(BtsOrderWindowTime object) {
                    handleWindow(object);
                }

                public void handleWindow(BtsOrderWindowTime object) {
                    // A nonzero errNo discards the whole response without touching the cache or
                    // calling back.
                    if (object != null && object.errNo != 0) {
                        LogUtils2.error(STORE_TAG, "window data error");
                        return;
                    }

                    if (object == null) {
                        return;
                    }

                    List<BtsOrderWindowTime.WindowBean> list = object.list;
                    if (list != null) {
                        long now = DateUtil.getCalendar().getTimeInMillis();
                        CacheEntry entry;
                        for (BtsOrderWindowTime.WindowBean window : list) {
                            if (TextUtils.isEmpty(window.orderId)) {
                                continue;
                            }

                            entry = new CacheEntry();
                            CacheEntry old = load(window.orderId);

                            // Server times are in seconds and "120" becomes 120000 ms. Unparsable
                            // or zero values give 0, and such a window is skipped.
                            long windowStart = ParseUtils.parseLongOrDefault(window.startTimeInSec, 0L) * 1000;
                            long windowEnd = ParseUtils.parseLongOrDefault(window.endTimeInSec, 0L) * 1000;

                            if (windowStart == 0 || windowEnd == 0) {
                                continue;
                            }

                            entry.start = windowStart;
                            entry.end = windowEnd;
                            entry.lat = window.destLat;
                            entry.lng = window.destLng;
                            entry.orderStatus = window.orderStatus;
                            entry.setupTime = window.setupTime;
                            // If now equals start, neither branch applies and the state stays at
                            // its default of 0, PENDING.
                            if (entry.start > now) {
                                entry.state = OrderCacheStore.STATE_PENDING;
                            }
                            if (now > entry.start) {
                                entry.state = OrderCacheStore.STATE_CHECKING;
                            }

                            // Merging keeps the accumulated duration and expiry from the old
                            // entry, and a fresh window never reopens a done or reported state.
                            if (old != null) {
                                entry.duration = old.duration;
                                entry.expired = old.expired;
                                if ((old.state & OrderCacheStore.STATE_DONE) == OrderCacheStore.STATE_DONE
                                        || old.state == OrderCacheStore.STATE_REPORTED) {
                                    entry.state = old.state;
                                }
                                // Only a transition into CHECKING notifies, so the record chain
                                // starts once per transition rather than on every refresh.
                                if (old.state != OrderCacheStore.STATE_CHECKING
                                        && entry.state == OrderCacheStore.STATE_CHECKING) {
                                    save(window.orderId, entry, true);
                                } else {
                                    save(window.orderId, entry);
                                }
                            } else {
                                save(window.orderId, entry);
                            }
                        }
                    }

                    // The callback carries an order id only when the response has exactly one
                    // window. A null list or several windows give null, and an empty list skips
                    // the callback entirely.
                    if (list == null || list.size() > 1) {
                        callback.onResult(null);
                    } else if (list.size() == 1) {
                        callback.onResult(list.get(0).orderId);
                    }

                    feedSafeDrive();
                }

                @Override
                public void onFailure(IOException e1) {
                    LogUtils2.error(STORE_TAG, "window data error");
                }
            };

            RpcManager.getInstance().executeRequest(request, callback1);
        }

        @WorkerThread
        void feedSafeDrive() {
            LogUtils2.info(STORE_TAG, "feed data for safe drive.");
            List<Pair<String, CacheEntry>> data = loadAll();
            if (data == null) {
                return;
            }

            final List<BtsOrderInfo> orderInfos = new ArrayList<>();

            for (Pair<String, CacheEntry> one : data) {
                String oid = one.first;
                CacheEntry entry = one.second;
                BtsOrderInfo orderInfo = new BtsOrderInfo();
                orderInfo.orderId = oid;
                if (!TextUtils.isEmpty(entry.setupTime)) {
                    orderInfo.setupTime = entry.setupTime;
                } else {
                    orderInfo.setupTime = Long.toString(entry.start);
                }
                orderInfo.toLat = Double.toString(entry.lat);
                orderInfo.toLng = Double.toString(entry.lng);
                orderInfo.orderStatus = entry.orderStatus;
                orderInfos.add(orderInfo);
            }

            if (orderInfos.size() > 1) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BtsCheckService.updateData(orderInfos);
                    }
                });
            }
        }

        void dumpAll() {
            List<Pair<String, CacheEntry>> data = loadAll();
            if (data == null) {
                LogUtils2.warn(STORE_TAG, "no one cache.");
                return;
            }

            LogUtils2.debug(STORE_TAG, "------------------------ dump all cache ---------------------");
            for (Pair<String, CacheEntry> pair : data) {
                LogUtils2.debug(STORE_TAG, "oid=" + pair.first + ", " + pair.second.toString());
            }
            LogUtils2.debug(STORE_TAG, "=============================================================");
        }

        /**
         * onCacheChanged reports the full entry list after a finishing save or an explicit notify;
         * onOrderUpdated reports a single order entering CHECKING.
         */
        interface CacheListener {
            void onCacheChanged(@Nullable List<CacheEntry> data);
            void onOrderUpdated(String orderId);
        }

        interface OidCallback {
            void onResult(@Nullable String orderId);
        }

        /**
         * Serialized by JsonUtils through its public fields. start, end and expired are epoch
         * milliseconds, and duration counts record ticks.
         */
        private static class CacheEntry implements BaseModel2 {
            public int state;
            public int duration;
            public long start;
            public long end;
            public long expired;
            public double lat;
            public double lng;
            public String orderStatus;
            public String setupTime;

            private CacheEntry() {}

            @Override
            public String toString() {
                // When debugging is disabled, entries print as an empty string, so logs then omit
                // coordinates and times.
                if (!FwEnvironment.debugEnabled) {
                    return "";
                }
                String stateStr = "unknown";
                // STATE_DONE (2) has no label here and prints as unknown.
                if (state == STATE_PENDING) {
                    stateStr = "PENDING";
                } else if (state == STATE_CHECKING) {
                    stateStr = "CHECKING";
                } else if (state == STATE_REPORTED) {
                    stateStr = "DONE_NET";
                } else if (state == STATE_RECORDED) {
                    stateStr = "DONE_RECORD";
                }
                return ReusableStringBuilder.getInstance()
                        .append("Cache{")
                        .append("state=")
                        .append(stateStr)
                        .append(", start=")
                        .append(DateUtil.formatDateMinute(start))
                        .append(", end=")
                        .append(DateUtil.formatDateMinute(end))
                        .append(", lat=")
                        .append(lat)
                        .append(", lng=")
                        .append(lng)
                        .append(", duration=")
                        .append(duration)
                        .append('}')
                        .toString();
            }
        }
    }

    /**
     * Remote switches read through BtsDynamicConfig. status is a comma-separated list of order
     * status codes that trigger a window refresh, and it is parsed lazily into orderStatus.
     */
    private static class ApolloConfig implements IBtsApollo {
        @ApolloKey(key = "status")
        public String status;

        @ApolloKey(key = "distance")
        public int distance;

        @ApolloKey(key = "record_enable")
        public boolean recordEnable;

        @ApolloKey(key = "gps_enable")
        public boolean gpsEnable;

        @ApolloKey(key = "record_interval")
        public long interval;

        private int[] orderStatus;

        /**
         * On first use, parses status into the cached array and turns unparsable items into -1, so
         * "4,x,7" gives {4, -1, 7} and containStatus(7) returns true. An empty status always
         * yields false.
         */
        boolean containStatus(int orderStatus) {
            if (this.orderStatus == null || this.orderStatus.length == 0) {
                if (TextUtils.isEmpty(status)) {
                    return false;
                }
                String[] items = status.split(",");
                if (items.length == 0) {
                    return false;
                }
                if (this.orderStatus == null) {
                    this.orderStatus = new int[items.length];
                }
                for (int i = 0; i < items.length; i++) {
                    this.orderStatus[i] = ParseUtils.parseIntOrDefault(items[i], -1);
                }
            }
            for (int status : this.orderStatus) {
                if (status == orderStatus) {
                    return true;
                }
            }

            return false;
        }
    }

    @Subscriber(tag = "order_status_changed")
    @Keep
    public void onOrderStateChangeViaPush(BtsOrderStatusChangedMsg msg) {
        if (msg == null || TextUtils.isEmpty(msg.orderId)) {
            return;
        }
        LogUtils2.debug(TAG, msg.toString());
        // config is null before initialize and after logout, so pushes then trigger no refresh.
        if (config != null && config.containStatus(msg.orderNewStatus)) {
            onOrderStateChanged(msg.orderId);
        }

        if (msg.orderNewStatus == 12) {
            onOrderCanceled(msg.orderId);
        }
    }

    @Subscriber(tag = "login")
    @Keep
    public void onUserLogin(EmptyEvent event) {
        initialize();
    }

    @Subscriber(tag = "logout")
    @Keep
    public void onUserLogou(EmptyEvent event) {
        cleanup();
    }

    @Subscriber(tag = "drv_auto_reach_start")
    @Keep
    public void onDrvAutoReach(String orderId) {
        LogUtils2.info(TAG, "driver reached, type:AUTO");
        LogUtils2.debug(TAG, ReusableStringBuilder.getInstance().append("oid=").append(orderId).toString());
        startArriveCheck(orderId);
    }

    @Subscriber(tag = "drv_reach_start")
    @Keep
    public void onDrvReach(String orderId) {
        LogUtils2.info(TAG, "driver reached, type:MANUAL");
        LogUtils2.debug(TAG, ReusableStringBuilder.getInstance().append("oid=").append(orderId).toString());
        startArriveCheck(orderId);
    }

    /**
     * Refreshes this order's window and, when the response names exactly one order, starts a new
     * check chain for it. No check starts if the worker is gone.
     */
    private void startArriveCheck(String orderId) {
        store.requestWindow(orderId, new OrderCacheStore.OidCallback() {
            @Override
            public void onResult(@Nullable String orderId) {
                if (!TextUtils.isEmpty(orderId) && worker != null) {
                    worker.post(new CheckTask(orderId));
                }
            }
        });
    }

    @Override
    public void onViewDestroy() { }

    @Override
    public void onResult(String orderId, int resultCode, @Nullable Bundle bundle) {
        if (resultCode == 512) {
            LogUtils2.info(TAG, "order strive.");
            onOrderStateChanged(orderId);
        }

        if (resultCode == 12) {
            LogUtils2.info(TAG, "order canceled.");
            onOrderCanceled(orderId);
        }
    }

    /**
     * A refresh that names one order rebuilds the task set through ensureTask2, which recreates
     * the worker if the listener had torn it down.
     */
    private void onOrderStateChanged(String orderId) {
        LogUtils2.debug(TAG, ReusableStringBuilder.getInstance().append("order state changed. oid=").append(orderId).toString());
        if (store == null) {
            return;
        }
        store.requestWindow(orderId, new OrderCacheStore.OidCallback() {
            @Override
            public void onResult(@Nullable String orderId) {
                if (!TextUtils.isEmpty(orderId)) {
                    ensureTask2();
                }
            }
        });
    }

    /**
     * Without a worker the cancellation is dropped, because the cancel check has to run on the
     * worker thread.
     */
    private void onOrderCanceled(String orderId) {
        if (worker != null) {
            worker.post(new BtsAutoArriveDestService.CheckTask(orderId, true));
        } else {
            LogUtils2.info(TAG, "order canceled but no worker valid, do nothing.");
        }
    }

    /**
     * Makes sure a worker exists, then queues one bootstrap task. That task restarts recording if
     * needed, posts a CheckTask for every PENDING or CHECKING entry, deletes done entries whose
     * expiry has passed, and queues a RetryTask for any RECORDED ones.
     */
    private void ensureTask2() {
        ensureWorker();
        if (worker == null) {
            LogUtils2.warn(TAG, "unlikely none worker while ensureTask() invoked.");
            return;
        }
        // Inside this anonymous task, worker, store and gpsListener resolve to the fields
        // inherited from BaseTask, which Worker.postDelayed fills in, not to the outer
        // service fields.
        worker.post(new BaseTask() {
            @Override
            void execute() {
                LogUtils2.debug(TAG, "ensure task invoked.");
                boolean needStopGPS = false;
                synchronized (RecordTask.lock) {
                    if (!RecordTask.recording) {
                        worker.post(new RecordTask());
                    }
                }

                List<Pair<String, OrderCacheStore.CacheEntry>> data;
                data = store.loadAll();
                if (data != null) {
                    long now = DateUtil.getCalendar().getTimeInMillis();
                    for (Pair<String, OrderCacheStore.CacheEntry> content : data) {
                        String orderId = content.first;
                        OrderCacheStore.CacheEntry entry = content.second;

                        if (entry.state == OrderCacheStore.STATE_PENDING
                                || entry.state == OrderCacheStore.STATE_CHECKING) {
                            LogUtils2.debug(TAG, ReusableStringBuilder.getInstance()
                                    .append("ensureTask(). check oid(").append(orderId)
                                    .append("), ").append(entry).toString());
                            // needStopGPS being true means some order is mid-check, so GPS is kept
                            // running.
                            if (entry.state == OrderCacheStore.STATE_CHECKING) {
                                needStopGPS = true;
                            }
                            worker.post(new CheckTask(orderId));
                        }

                        // Deletion uses the expiry set in CheckTask.reportAndUpdate; only entries
                        // carrying the STATE_DONE bit are considered.
                        if ((entry.state & OrderCacheStore.STATE_DONE) == OrderCacheStore.STATE_DONE) {
                            if (now > entry.expired) {
                                store.removeEntry(orderId);
                                LogUtils2.info(TAG, ReusableStringBuilder.getInstance()
                                    .append("cache clean, oid=").append(orderId)
                                    .append(", expire=").append(entry.expired)
                                    .append(", current=").append(now).toString());
                            }
                        }
                    }

                    // This reset runs before the CheckTasks posted above, which are queued behind
                    // this task on the same thread, so those checks can add orders back to
                    // GpsListener afterwards.
                    if (!needStopGPS) {
                        LogUtils2.info(TAG, "no one order need check, cleanup gps");
                        gpsListener.reset();
                    }

                    // Posted on every bootstrap; RetryTask's static running flag and token keep it
                    // from starting a second loop.
                    worker.post(new RetryTask());
                }
            }
        });
    }

    /**
     * The Worker is built with the current store and listener, and a later replacement of either
     * does not reach an existing worker.
     */
    private void ensureWorker() {
        if (gpsListener == null) {
            gpsListener = new GpsListener();
        }

        if (worker != null) {
            LogUtils2.debug(TAG, "already have worker, abort.");
            return;
        }

        worker = new Worker(store, gpsListener);
        worker.start();
    }
}
