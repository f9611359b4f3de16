/*
 * Keeps one process-wide store of location-sharing data: it fetches share info from the server,
 * starts or stops a periodic report of the user's own location based on that info, and relays peer
 * push updates to screens through local broadcasts. Fetched info flows through ShareState.update,
 * which switches the reporting loop and the once-a-minute DataChecker and then broadcasts a
 * data-update action. Screens subscribe for data changes and peer open/close requests through
 * registerDataReceiver or the register overloads, and for each key through
 * registerLocationListener for ETA checks, own-location ticks and peer positions. Event-bus login,
 * logout and share messages trigger refetches or clearing. Report and push counters build up
 * between checks and are sent as a tracking event on each check.
 */
package com.didi.galrotra.detail.func.sharelocation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.didi.galrotra.common.events.EmptyEvent;
import com.didi.galrotra.common.location.BtsWzConfig;
import com.didi.galrotra.common.location.EmptyLocateListener;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.push.PushDispatcher;
import com.didi.galrotra.common.push.model.BtsLocationShareChangedMsg;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.carmate.detail.func.sharelocation.model.BtsShareLocation20Info;
import com.didi.carmate.detail.func.sharelocation.model.BtsShareLocation20PeerDataRequest;
import com.didi.carmate.detail.func.sharelocation.model.BtsShareMsg;
import com.didi.galrotra.detail.net.request.BtsShareLocInfoRequest;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.init.DelayInit;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.utils.BtsStatusStore;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.UiThreadHandler;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Exposed as a DelayInit service provider; the constructor makes the first object built the shared
 * instance.
 */
@ServiceProvider(value = DelayInit.class, alias = "activity")
public final class BtsShareLocation20Store implements DelayInit {

    /**
     * Set by the first constructor call; later constructions leave it alone and do none of the
     * setup.
     */
    private static BtsShareLocation20Store instance;

    /**
     * Local broadcast actions: the first two reach DataReceiver, the last three reach
     * LocationReceiver.
     */
    private static final String ACTION_DATA_UPDATE = "action.sl.20.data.update";
    private static final String ACTION_PEER_OPEN_CLOSE = "action.sl.20.peer.openclose";
    private static final String ACTION_ETA_CHECK = "action.sl.20.eta.check";
    private static final String ACTION_MINE_LOCATION_UPDATE = "action.sl.20.mine.location.update";
    private static final String ACTION_PEER_LOCATION_UPDATE = "action.sl.20.peer.location.update";

    /**
     * Floor for the reporting period; getUploadIntervalMs never returns less.
     */
    private static final int MIN_UPLOAD_INTERVAL_MS = 3000;
    /**
     * Period of DataChecker's ETA-check broadcast and tracking flush.
     */
    private static final int DATA_CHECK_INTERVAL_MS = 60000;

    /**
     * Set once the deferred fetch from fetchShareInfo has run, so a later switch to the home tab
     * does not fetch again.
     */
    private static boolean initialFetchDone = false;

    private boolean loggedIn = false;
    public static final String LOG_TAG = "ShareLocation";

    /**
     * Own-location ticks since the last data check; DataChecker resets it to zero.
     */
    private int reportCount = 0;
    /**
     * Peer pushes counted per key since the last check; DataChecker removes an entry by the
     * share's localId once it has reported it.
     */
    private Map<String, Integer> reportCounts = new HashMap<>();
    /**
     * Set to a reason when a report tick finds no location; cleared after each data check.
     */
    private String locationError = null;

    public BtsShareLocation20Store() {
        LogUtils2.info(LOG_TAG, "share store construct");
        if (instance == null) {
            LogUtils2.info(LOG_TAG, "instance init invoked.");
            // Clears the stored share-location flag first, because startReporting only proceeds
            // while that flag is false.
            stopReporting(false);
            instance = this;
            // Event-bus registration is what delivers the tagged login, logout and share-message
            // events to this object.
            EventBus.getDefault().register(this);
            // Fetches only when the login has not expired; otherwise the first fetch waits for a
            // login event handled by onUserLogin.
            if (!LoginUtils.isLoginExpired()) {
                try {
                    fetchShareInfo();
                    LogUtils2.info(LOG_TAG, "launch request location info");
                } catch (Exception e) {
                    LogUtils2.error(e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * On the home tab the info is requested at once; elsewhere the request waits 8 seconds, or
     * runs at once if the user reaches the home tab before then.
     */
    private void fetchShareInfo() {
        if (BtsStatusStore.getInstance().getBtsHome()) {
            LogUtils2.info(LOG_TAG, "is bts tab, to get.");
            requestShareInfo();
        } else {
            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    LogUtils2.info(LOG_TAG, "get run");
                    requestShareInfo();
                    initialFetchDone = true;
                }
            };
            LogUtils2.info(LOG_TAG, "not bts tab, delay to get.");
            UiThreadHandler.postDelayed(task, 8000L);
            BtsStatusStore.BtsStatusListener statusListener = new BtsStatusStore.BtsStatusListener() {

                @Override
                public void onCurrentBtsChanged(boolean current) {

                }

                @Override
                public void onBtsHomeChanged(boolean home) {
                    if (home) {
                        if (!initialFetchDone) {
                            LogUtils2.info(LOG_TAG, "change to bts tab, remove delay, to get");
                            // Removing the pending delayed run before posting keeps the task from
                            // running twice.
                            UiThreadHandler.removeCallbacks(task);
                            UiThreadHandler.post(task);
                        }
                        // The listener unsubscribes on the first switch to home, whether or not it
                        // fetched; the removal is posted so it happens after this callback
                        // returns.
                        final BtsStatusStore.BtsStatusListener self = this;
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                BtsStatusStore.getInstance().removeListener(self);
                            }
                        });
                    }
                }
            };
            BtsStatusStore.getInstance().addListener(statusListener);
        }
    }

    /**
     * Lazily builds the store; the constructor assigns instance itself, so the new object is not
     * stored here.
     */
    public static BtsShareLocation20Store getInstance() {
        if (instance == null) {
            new BtsShareLocation20Store();
        }
        return instance;
    }

    @Override
    public long getDelay() {
        return 500;
    }

    /**
     * The init hooks do nothing; all setup happens in the constructor.
     */
    @Override
    public void onInitTrigger(Context context) { }

    @Override
    public void onViewDestroy() { }

    /**
     * Parses the pushed JSON in a background task and acts only on peer data requests; other
     * message types, and pushes while logged out, are dropped.
     */
    @Subscriber(tag = "handle_share_msg")
    @Keep
    public void onHandleShareMsg(final String json) {
        if (LoginFacade.isLoginNow()) {
            IoThreader.executeTask(new IoThreader.BackgroundTask<BtsShareMsg>() {
                @Override
                protected BtsShareMsg doInBackground() {
                    return BtsShareMsg.parseFromJson(json);
                }

                @Override
                protected void onResult(BtsShareMsg result) {
                    if (result instanceof BtsShareLocation20PeerDataRequest) {
                        onPeerDataRequest((BtsShareLocation20PeerDataRequest) result);
                    }
                }
            });
        }
    }

    /**
     * Broadcasts the peer's request only while a live activity is showing, but refetches share
     * info in every case.
     */
    private void onPeerDataRequest(BtsShareLocation20PeerDataRequest data) {
        Activity activity = AppContext.getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            Intent i = new Intent(ACTION_PEER_OPEN_CLOSE);
            // DataReceiver reads the request back under the key "data".
            i.putExtra("data", data);

            LogUtils2.info("BtsShareLoc20", "onPeerDataRequest: peer data request.");
            LocalBroadcastManager.getInstance(AppContext.getAppContext()).sendBroadcast(i);
        }
        LogUtils2.info(LOG_TAG, "push request location info");
        requestShareInfo();
    }

    /**
     * Each call makes a new receiver; the caller must keep it and pass it to
     * unregisterDataReceiver, or it stays registered.
     */
    public DataReceiver registerDataReceiver(Context context, ShareDataListener listener) {
        LogUtils2.info(LOG_TAG, "attach registerReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DATA_UPDATE);
        filter.addAction(ACTION_PEER_OPEN_CLOSE);

        DataReceiver receiver = new DataReceiver(listener);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        return receiver;
    }

    public void unregisterDataReceiver(Context context, DataReceiver receiver) {
        // A null receiver or context is ignored, so callers may unregister unconditionally.
        if (receiver == null || context == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Login triggers a fetch; logout empties the state through ShareState.clear, which stops
     * reporting and the data checker and broadcasts the empty data.
     */
    @Subscriber(tag = "login")
    @Keep
    public void onUserLogin(EmptyEvent e) {
        loggedIn = true;
        LogUtils2.info(LOG_TAG, "login request location info");
        requestShareInfo();
    }

    @Subscriber(tag = "logout")
    @Keep
    public void onUserLogout(EmptyEvent e) {
        loggedIn = false;
        shareData.clear();
    }

    /**
     * Fetch results go to ShareState.update; a null success body and failures leave the current
     * state unchanged.
     */
    public void requestShareInfo() {
        BtsShareLocInfoRequest request = new BtsShareLocInfoRequest();
        ResponseCallback<BtsShareLocation20Info> callback = new ResponseCallback<BtsShareLocation20Info>() {
            @Override
            public void onSuccess(@Nullable BtsShareLocation20Info response) {
                if (response != null) {
                    shareData.update(response);
                }
            }

            @Override
            public void onFailure(@Nullable BtsShareLocation20Info response) {}
        };
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsShareLocation20Info>(callback) { });
    }

    @Nullable
    public BtsShareLocation20Info.ShareInfo findShareInfo(String localId) {
        BtsShareLocation20Info.ShareInfo share = null;
        if (!(shareData.getInfo() == null || TextUtils.isEmpty(localId))) {
            if (shareData.getInfo().shareInfos != null && !shareData.getInfo().shareInfos.isEmpty()) {
                for (BtsShareLocation20Info.ShareInfo d : shareData.getInfo().shareInfos) {
                    if (localId.equals(d.orderId)) {
                        share = d;
                        break;
                    }
                }
            }
        }
        return share;
    }

    /**
     * Server frequency is in seconds: uploadFreq 5 gives 5000 ms, uploadFreq 2 gives max(2000,
     * 3000) = 3000 ms, and missing info or a value of 0 or less falls back to 3000 ms.
     */
    private int getUploadIntervalMs() {
        return (shareData.getInfo() == null || shareData.getInfo().uploadFreq <= 0) ? MIN_UPLOAD_INTERVAL_MS : Math.max(shareData.getInfo().uploadFreq * 1000, MIN_UPLOAD_INTERVAL_MS);
    }

    @Nullable
    public BtsShareLocation20Info getShareInfo() {
        return shareData.getInfo();
    }

    /**
     * Single holder of the fetched info; outside reads go through getInfo or the shareData field.
     */
    private class ShareState {

        @Nullable
        private BtsShareLocation20Info shareInfo;

        private DataChecker checker;

        /**
         * Stores the info before switching reporting, because startReporting and stopReporting
         * read it back through shareData. Reporting follows the upload flag, the checker runs only
         * while there are share entries, and listeners are told of every update, including a null
         * one.
         */
        void update(@Nullable BtsShareLocation20Info shareInfo) {
            this.shareInfo = shareInfo;
            if (shareInfo != null && shareInfo.upload) {
                startReporting();
            } else {
                // With fromUpdate true, stopReporting logs a stop event for each entry of the info
                // just stored.
                stopReporting(true);
            }

            if (shareInfo == null || shareInfo.shareInfos == null || shareInfo.shareInfos.size() <= 0) {
                // The checker is dropped entirely when there is nothing to check; a non-empty
                // update creates a new one.
                if (checker != null) {
                    checker.stop();
                    checker = null;
                }
            } else {
                LogUtils2.debug("BtsShareLoc20", ReusableStringBuilder.obtain().append("data.shareInfos->").append(shareInfo.shareInfos).toString());
                if (checker == null) {
                    checker = new DataChecker();
                }
                // start is a no-op while the checker is already running.
                checker.start();
            }

            LogUtils2.debug("BtsShareLoc20", "update: share location v2.0 data has updated.");
            LocalBroadcastManager.getInstance(AppContext.getAppContext()).sendBroadcast(new Intent(ACTION_DATA_UPDATE));
        }

        @Nullable
        BtsShareLocation20Info getInfo() {
            return shareInfo;
        }

        /**
         * Logout path: with null info, update stops reporting and the checker and still broadcasts
         * the data change.
         */
        void clear() {
            LogUtils2.debug("BtsShareLoc20", "clear");
            shareInfo = null;
            update(null);
        }

    }

    private ShareState shareData = new ShareState();

    /**
     * Once-a-minute loop on the UI handler; stop only clears the flag, so a run already posted
     * still fires once, sees running false and does not reschedule.
     */
    private class DataChecker {

        boolean running = false;

        private Runnable checkTask = new Runnable() {
            @Override
            public void run() {
                if (running) {
                    LogUtils2.debug("BtsShareLoc20", "worker run: Data check");
                    LocalBroadcastManager.getInstance(AppContext.getAppContext()).sendBroadcast(new Intent(ACTION_ETA_CHECK));
                    // The next run is posted 60 seconds after this one starts, before the tracking
                    // work below.
                    UiThreadHandler.postDelayed(checkTask, DATA_CHECK_INTERVAL_MS);

                    if (shareData.shareInfo != null && shareData.shareInfo.shareInfos != null) {
                        for (BtsShareLocation20Info.ShareInfo shareInfo : shareData.shareInfo.shareInfos) {
                            // One event per share entry carries the ticks since the last check
                            // (about 20 at the 3-second floor) and the pushes counted under that
                            // entry's localId, after which that count is cleared.
                            OmegaTracker.createEventBuilder("beat_*_x_lbs_sw")
                                    .add("local_id", shareInfo.localId)
                                    .add("rep_cnt", reportCount)
                                    .add("get_cnt", reportCounts.get(shareInfo.localId))
                                    .add("reason", TextUtils.isEmpty(locationError) ? "" : locationError)
                                    .send();
                            reportCounts.remove(shareInfo.localId);
                        }
                    }
                    // Counters restart for the next minute-long window.
                    locationError = null;
                    reportCount = 0;
                }
            }
        };

        void start() {
            if (!running) {
                running = true;
                UiThreadHandler.post(checkTask);
            }
        }

        void stop() {
            running = false;
        }

    }

    /**
     * Own-location tick: notes a missing fix for the next check, calls
     * PushDispatcher.getPullPeerPositionReq, counts the tick, broadcasts the mine-location action
     * and reposts itself after getUploadIntervalMs, so the period follows the most recently
     * fetched uploadFreq.
     */
    private Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            if (LocationHelper.getLocation() == null) {
                locationError = "null location";
            }
            PushDispatcher.getPullPeerPositionReq();
            reportCount++;
            LocalBroadcastManager.getInstance(AppContext.getAppContext()).sendBroadcast(new Intent(ACTION_MINE_LOCATION_UPDATE));
            UiThreadHandler.postDelayed(reportRunnable, getUploadIntervalMs());
        }
    };

    /**
     * Location config requested while reporting: setNeedWz true, background updates, high
     * frequency, tagged with LOG_TAG.
     */
    private EmptyLocateListener locateCallback = new EmptyLocateListener() {
        @Override
        public BtsWzConfig getLocateConfig() {
            return new BtsWzConfig()
                    .setNeedWz(true)
                    .setBackground(true)
                    .setFrequency(BtsWzConfig.HIGH_FREQUENCY_INTERVAL)
                    .setModuleName(LOG_TAG);
        }
    };

    /**
     * Starts only while the stored share-location flag is false, so a second call does nothing
     * until stopReporting clears the flag. stopReporting(false) first removes any leftover tick
     * and listener; then the flag is set, the location listener is registered, a start event is
     * logged per entry and the tick loop begins.
     */
    private void startReporting() {
        AppPrefs prefs = AppPrefs.getInstance(AppContext.getAppContext());
        LogUtils2.info("BtsShareLoc20", ReusableStringBuilder.obtain()
                .append("Functions startReporting: true;")
                .append(shareData.shareInfo).toString());
        if (!prefs.isShareLocation() && (shareData.shareInfo == null || shareData.shareInfo.upload)) {
            stopReporting(false);
            prefs.setShareLocation(true);
            LocationHelper.registerListener(locateCallback);
            if (shareData.shareInfo.shareInfos != null) {
                for (BtsShareLocation20Info.ShareInfo shareInfo : shareData.shareInfo.shareInfos) {
                    OmegaTracker.createEventBuilder("beat_*_x_lbs_ck").add("local_id", shareInfo.localId).add("op", 1).send();
                }
            }
            UiThreadHandler.post(reportRunnable);
        }
    }

    /**
     * Always clears the stored flag, cancels the pending tick and unregisters the location
     * listener; stop events are logged per entry only when called from an update that has entries.
     */
    private void stopReporting(boolean fromUpdate) {
        AppPrefs.getInstance(AppContext.getAppContext()).setShareLocation(false);
        LogUtils2.info("BtsShareLoc20", ReusableStringBuilder.obtain()
                .append("Function stopReporting:")
                .append(fromUpdate).toString());
        if (fromUpdate && shareData.shareInfo != null && shareData.shareInfo.shareInfos != null) {
            for (BtsShareLocation20Info.ShareInfo shareInfo : shareData.shareInfo.shareInfos) {
                OmegaTracker.createEventBuilder("beat_*_x_lbs_ck").add("local_id", shareInfo.localId).add("op", 0).send();
            }
        }
        UiThreadHandler.removeCallbacks(reportRunnable);
        LocationHelper.unregisterListener(locateCallback);
    }

    private PeerHandler peerHandler = new PeerHandler();

    /**
     * Rebuilds a peer-location broadcast from a message bundle holding the push model under "data"
     * and the listener key under "key"; messages without the model are dropped.
     */
    private static class PeerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            BtsLocationShareChangedMsg shareData = msg.getData().getParcelable("data");
            if (shareData != null) {
                Intent i = new Intent(ACTION_PEER_LOCATION_UPDATE);
                i.putExtra("data", (Parcelable) shareData);
                i.putExtra("key", msg.getData().getString("key"));
                LocalBroadcastManager.getInstance(AppContext.getAppContext()).sendBroadcast(i);
            }
        }
    }

    /**
     * One push listener per key, so repeated registrations for a key share it and unregistering
     * the key removes it.
     */
    private Map<String, PushDispatcher.PushListener<BtsLocationShareChangedMsg>> locationListeners = new HashMap<>();

    /**
     * Each call registers a new broadcast receiver but adds a push listener only for a key not yet
     * seen; every call passes the key to setLocationShareParam.
     */
    public LocationReceiver registerLocationListener(Context context, final String key, ShareLocationListener listener) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ETA_CHECK);
        filter.addAction(ACTION_MINE_LOCATION_UPDATE);
        filter.addAction(ACTION_PEER_LOCATION_UPDATE);
        LocationReceiver receiver = new LocationReceiver(listener);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

        if (!locationListeners.containsKey(key)) {
            LogUtils2.info("BtsShareLoc20", ReusableStringBuilder.obtain().append("registerShareLocationListener: ").append(key).toString());
            PushDispatcher.PushListener<BtsLocationShareChangedMsg> updateCallback = new PushDispatcher.PushListener<BtsLocationShareChangedMsg>() {
                @Override
                public void onPushEvent(BtsLocationShareChangedMsg msg, Object... params) {
                    LogUtils2.debug("BtsShareLoc20", ReusableStringBuilder.obtain().append("onETAReceive: (id: ").append(key).append(") ").append(msg).toString());
                    Message message = peerHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putParcelable("data", msg);
                    data.putString("key", key);

                    // Counts pushes for this key toward the next data check's get_cnt; the first
                    // push stores 1.
                    if (reportCounts.get(key) == null) {
                        reportCounts.put(key, 1);
                    } else {
                        int count = reportCounts.get(key) + 1;
                        reportCounts.put(key, count);
                    }
                    message.setData(data);
                    // handleMessage is called directly rather than sent, so the broadcast goes out
                    // on the push callback's own thread before onPushEvent returns.
                    peerHandler.handleMessage(message);
                }
            };
            locationListeners.put(key, updateCallback);
            PushDispatcher.addLocationShareListener(key, updateCallback);
        }
        PushDispatcher.setLocationShareParam(key);
        return receiver;
    }

    /**
     * Removes the key's push listener even if other receivers for the same key are still
     * registered; the receiver itself is unregistered only when one is given.
     */
    public void unregisterLocationListener(Context context, String key, LocationReceiver receiver) {
        LogUtils2.info("BtsShareLoc20", ReusableStringBuilder.obtain().append("unregisterShareLocationListener: ").append(key).toString());
        PushDispatcher.PushListener<BtsLocationShareChangedMsg> listener = locationListeners.remove(key);
        if (listener != null) {
            PushDispatcher.removeLocationShareListener(listener);
        }
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    /**
     * Routes data-update and peer open/close broadcasts to the wrapped listener; with a null
     * listener they are ignored.
     */
    public static class DataReceiver extends BroadcastReceiver {

        private final ShareDataListener listener;

        DataReceiver(ShareDataListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null) {
                String action = intent.getAction();
                LogUtils2.info(LOG_TAG, ReusableStringBuilder.obtain().append("onReceive action->").append(action).toString());
                switch (action) {
                    case ACTION_DATA_UPDATE:
                        listener.onDataUpdate();
                        break;
                    case ACTION_PEER_OPEN_CLOSE:
                        // Reads back the request that onPeerDataRequest put under "data".
                        BtsShareLocation20PeerDataRequest data = (BtsShareLocation20PeerDataRequest) intent.getSerializableExtra("data");
                        listener.onPeerDataRequest(data);
                        break;
                }
            }
        }

    }

    public interface ShareDataListener {
        void onPeerDataRequest(BtsShareLocation20PeerDataRequest request);
        void onDataUpdate();
    }

    /**
     * Share data listener as the driver map names it: onShareDataUpdate for onDataUpdate.
     */
    public interface DataListener {
        void onPeerDataRequest(BtsShareLocation20PeerDataRequest request);
        void onShareDataUpdate();
    }

    /**
     * Wraps a DataListener so that onDataUpdate is forwarded as onShareDataUpdate; the returned
     * receiver is freed with unregister.
     */
    public DataReceiver register(Context context, final DataListener listener) {
        return registerDataReceiver(context, new ShareDataListener() {
            @Override
            public void onPeerDataRequest(BtsShareLocation20PeerDataRequest request) {
                listener.onPeerDataRequest(request);
            }

            @Override
            public void onDataUpdate() {
                listener.onShareDataUpdate();
            }
        });
    }

    /**
     * Share data listener as the passenger order map names it (the same calls as ShareDataListener).
     */
    public interface Listener extends ShareDataListener {
    }

    /**
     * Listener already is a ShareDataListener, so it is registered directly.
     */
    public DataReceiver register(Context context, Listener listener) {
        return registerDataReceiver(context, listener);
    }

    public void unregister(Context context, DataReceiver receiver) {
        unregisterDataReceiver(context, receiver);
    }

    /** Same as findShareInfo. */
    @Nullable
    public BtsShareLocation20Info.ShareInfo getShareInfo(String orderId) {
        return findShareInfo(orderId);
    }

    /**
     * Routes ETA-check, own-location and peer-location broadcasts; the peer case passes the push
     * model and the key that PeerHandler attached.
     */
    public static class LocationReceiver extends BroadcastReceiver {

        private final ShareLocationListener listener;

        LocationReceiver(ShareLocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null) {
                switch (intent.getAction()) {
                    case ACTION_ETA_CHECK:
                        listener.onEtaCheck();
                        break;
                    case ACTION_MINE_LOCATION_UPDATE:
                        listener.onMineLocationUpdate();
                        break;
                    case ACTION_PEER_LOCATION_UPDATE:
                        listener.onPeerLocationChanged((BtsLocationShareChangedMsg) intent.getParcelableExtra("data"), intent.getStringExtra("key"));
                        break;
                }
            }
        }
    }

    /**
     * Implemented by screens registered through registerLocationListener; onEtaCheck fires each
     * DataChecker run while share entries exist, and onMineLocationUpdate fires on each report
     * tick.
     */
    public interface ShareLocationListener {
        void onPeerLocationChanged(BtsLocationShareChangedMsg msg, String key);

        void onMineLocationUpdate();

        void onEtaCheck();
    }

}
