/*
 * Keeps per-order time-window records (Cache) as JSON strings in a private SharedPreferences file
 * keyed by order id, next to one boolean "marked" entry. fetchOrderWindow loads windows from the
 * network once the user is logged in, is an authed driver and the layer store reports ready. It
 * turns each window into a Cache with a PENDING or CHECKING state and writes it while keeping the
 * stored duration. It then reports an order id to the caller and feeds all cached orders to
 * BtsCheckService. Each write can notify WindowListeners with the full cache list. The listener
 * list is created lazily and reset to null when it empties.
 */
package com.didi.carmate.detail.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.Observer;

import com.didi.carmate.common.layer.func.store.LayerFuncStore;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.item.BtsOrderInfo;
import com.didi.carmate.common.net.callback.OrderWindowCallback;
import com.didi.carmate.detail.net.model.BtsOrderWindowTime;
import com.didi.carmate.common.safe.order.OrderWindowRequest;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.common.utils.TimeUtils;
import com.didi.carmate.common.utils.helper.LoginHelper;
import com.didi.galrotra.detail.func.safety.BtsCheckService;
import com.didi.carmate.framework.AppContextHolder;
import com.didi.carmate.framework.async.AsyncTaskUtils;
import com.didi.carmate.framework.utils.JsonParser;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.gear.GearConfig;
import com.didi.carmate.microsys.Logger;
import com.didi.sdk.apm.DialogTracker;
import com.didi.sdk.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BtsOrderWindowStore {

    /**
     * Null while no listener is registered. The list is not synchronized, and a listener added
     * twice receives every callback twice.
     */
    private List<WindowListener> listeners;
    /**
     * Maps each order id to the JSON of its Cache, plus the "marked" boolean that loadAllCaches
     * and hasCaches have to skip over.
     */
    private SharedPreferences cacheStore;

    private static final class WindowStoreHolder {
        private static BtsOrderWindowStore instance = new BtsOrderWindowStore();
    }

    public static BtsOrderWindowStore getInstance() {
        return WindowStoreHolder.instance;
    }

    private BtsOrderWindowStore() {
        cacheStore = DialogTracker.getSharedPreferences(AppContextHolder.getContext(),
                "bts_aads_cache", Context.MODE_PRIVATE);
    }

    /**
     * When fire is true, a copy of the current listeners is taken so the task is unaffected by
     * later adds or removes. Caches are loaded and delivered inside the task handed to
     * AsyncTaskUtils, not on the caller's stack. The listeners get null when nothing is stored.
     */
    public void addListener(WindowListener listener, boolean fire) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
        if (fire) {
            final List<WindowListener> targets = new ArrayList<>(listeners);
            AsyncTaskUtils.execute(new Runnable() {
                @Override
                public void run() {
                    List<Pair<String, Cache>> all = loadAllCaches();
                    List<Cache> caches = null;
                    if (all != null) {
                        caches = new ArrayList<>();
                        for (Pair<String, Cache> pair : all) {
                            caches.add(pair.second);
                        }
                    }

                    for (WindowListener one : targets) {
                        one.onWindowsChanged(caches);
                    }
                }
            });
        }
    }

    /**
     * Resetting an empty list to null makes the early returns in the notify methods take effect.
     */
    public void removeListener(WindowListener listener) {
        if (listeners != null) listeners.remove(listener);
        if (listeners != null && listeners.size() == 0) {
            listeners = null;
        }
    }

    public void updateCache(String oid, Cache cache) {
        updateCacheAndNotify(oid, cache, false);
    }

    /**
     * 直接更新并回调listener
     */
    public void updateCacheAndNotify(String oid, Cache cache, boolean active) {
        // cache.toString() returns "" outside debug builds, so this log then shows no cache
        // details.
        Logger.log().debug("OrderWindow-Store", LogBuilder.create().append("update for oid(").append(oid).append("), ").append(cache.toString()).toString());
        String cacheStr = JsonParser.toJson(cache, Cache.class);
        // apply updates the in-memory preferences map right away, so the loadAllCaches call below
        // already sees this entry even though the disk write is asynchronous.
        cacheStore.edit().putString(oid, cacheStr).apply();
        if (listeners == null || listeners.size() == 0) return;

        List<Pair<String, Cache>> all = loadAllCaches();
        List<Cache> caches = null;
        if (all != null) {
            caches = new ArrayList<>();
            for (Pair<String, Cache> pair : all) {
                caches.add(pair.second);
            }
        }
        // For each listener the order is: onOrderChanged (only when active), then
        // onWindowsChanged, then onWindowsDone if the DONE bit is set. For example, DONE_RECORD (3
        // & 2 = 2) triggers onWindowsDone, but DONE_NET (4 & 2 = 0) does not.
        for (WindowListener listener : listeners) {
            if (listener == null) continue;
            if (active) listener.onOrderChanged(oid);
            listener.onWindowsChanged(caches);
            if ((cache.state & Cache.DONE) == Cache.DONE) {
                listener.onWindowsDone(caches);
            }
        }
    }

    /**
     * Caches are reloaded for each listener. Every listener gets onWindowsDone, with null when
     * nothing valid is stored.
     */
    public void notifyListeners() {
        if (listeners == null || listeners.size() == 0) return;

        for (WindowListener listener : listeners) {
            if (listener == null) continue;
            List<Pair<String, Cache>> all = loadAllCaches();
            if (all == null) {
                listener.onWindowsDone(null);
                continue;
            }
            List<Cache> caches = new ArrayList<>();
            for (Pair<String, Cache> pair : all) {
                caches.add(pair.second);
            }
            listener.onWindowsDone(caches);
        }
    }

    /**
     * The flag lives in the same file as the caches, which is why the cache readers treat a map of
     * size one or less as empty.
     */
    public void markMigrated() {
        cacheStore.edit().putBoolean("marked", true).apply();
    }

    public boolean isMarked() {
        return cacheStore.getBoolean("marked", false);
    }

    public void clearCaches() {
        cacheStore.edit().clear().apply();
    }

    /**
     * A null oid wipes the whole file, including the "marked" flag. An empty string changes
     * nothing.
     */
    public void removeCache(String oid) {
        if (oid == null) {
            cacheStore.edit().clear().apply();
        } else if (!TextUtils.isEmpty(oid)) {
            cacheStore.edit().remove(oid).apply();
        }
    }

    public List<Pair<String, Cache>> loadAllCaches() {
        Map<String, ?> kvs = cacheStore.getAll();
        // Returns null when at most one key is stored. This includes a file holding a single order
        // entry without the flag.
        if (kvs == null || kvs.size() <= 1) return null;

        List<Pair<String, Cache>> caches = new ArrayList<>();
        for (String key : kvs.keySet()) {
            if (key.equals("marked")) continue;// 已经存储的标志
            try {
                // A non-string value fails the cast, and a bad JSON string fails to parse. Either
                // way the exception is logged and the key is skipped, so one corrupt entry does
                // not hide the rest.
                String cacheStr = (String) kvs.get(key);
                Cache cache = JsonParser.fromJson(cacheStr, Cache.class);
                if (cache != null) caches.add(new Pair<>(key, cache));
            } catch (Exception e) {
                Logger.log().error("OrderWindow-Store", "wrong cache format.");
            }
        }
        if (caches.size() == 0) return null;

        return caches;
    }

    /**
     * Returns null when the order has no entry.
     */
    public Cache getCache(String oid) {
        String cacheStr = cacheStore.getString(oid, "");
        if (TextUtils.isEmpty(cacheStr)) return null;

        return JsonParser.fromJson(cacheStr, Cache.class);
    }

    /**
     * Counts keys only and does not parse them, so this can be true while loadAllCaches still
     * returns null.
     */
    public boolean hasCaches() {
        Map<String, ?> kvs = cacheStore.getAll();
        if (kvs == null || kvs.size() <= 1) return false;

        return true;
    }

    public void fetchOrderWindows(OidCallback callback) {
        fetchOrderWindow(null, callback);
    }

    /**
     * Returns silently, without calling the callback, when no user is logged in or the user is not
     * an authed driver. fetchOrderWindows passes a null oid.
     */
    public void fetchOrderWindow(final String oid, final OidCallback callback) {
        if (!LoginHelper.isLogin()) {
            Logger.log().warn("OrderWindow-Store", "none user login.");
            return;
        }
        if (!BtsUserInfoStore.getInstance().isAuthedDriver()) {
            Logger.log().debug("OrderWindow-Store", "user not authed driver");
            return;
        }

        // The ready value is unboxed, so it must not be null. When it is false, a forever-observer
        // reruns this method once the value turns true and then removes itself. observeForever
        // must be called on the main thread.
        if (!(Boolean) LayerFuncStore.getInstance().getReadyState().getValue()) {
            LayerFuncStore.getInstance().getReadyState().observeForever(new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    if (aBoolean != null && aBoolean) {
                        fetchOrderWindow(oid, callback);
                        LayerFuncStore.getInstance().getReadyState().removeObserver(this);
                    }
                }
            });
            return;
        }

        OrderWindowRequest request = new OrderWindowRequest(oid);
        Logger.net().send(request, new OrderWindowCallback() {
            @Override
            public void onRequestSuccess(Object obj) {
                onWindowLoaded((BtsOrderWindowTime) obj);
            }

            public void onWindowLoaded(BtsOrderWindowTime windowTime) {
                if (windowTime.errNo != 0) {
                    Logger.log().error("OrderWindow-Store", "window data error");
                } else {
                    List<BtsOrderWindowTime.WindowBean> windows = windowTime.list;
                    if (windows != null) {
                        long now = TimeUtils.getCalendar().getTimeInMillis();
                        for (BtsOrderWindowTime.WindowBean bean : windows) {
                            if (TextUtils.isEmpty(bean.orderId)) continue;

                            Cache cache = new Cache();
                            Cache orginal = getCache(bean.orderId);
                            // The server sends seconds as strings, which are scaled to
                            // milliseconds; for example, "1200" becomes 1200000. An unparseable
                            // value becomes 0 and the window is skipped.
                            long start = ColorUtils.parseLong(bean.startTimeInSec, 0L) * 1000L;
                            long end = ColorUtils.parseLong(bean.endTimeInSec, 0L) * 1000L;
                            if (start == 0 || end == 0) continue;

                            cache.start = start;
                            cache.end = end;

                            cache.lat = bean.destLat;
                            cache.lng = bean.destLng;
                            cache.orderStatus = bean.orderStatus;
                            cache.setupTime = bean.setupTime;
                            cache.needTtsKeep = bean.ttsKeep;

                            // A start in the future gives PENDING, and a start in the past gives
                            // CHECKING. When start equals now, neither branch runs and the default
                            // PENDING stays.
                            if (cache.start > now) {
                                cache.state = Cache.PENDING;
                            }
                            if (now > cache.start) {
                                cache.state = Cache.CHECKING;
                            }
                            // Only duration is carried over from the stored record; every other
                            // field, including state, is replaced. For example, a stored PENDING
                            // or DONE_RECORD (3, not CHECKING) whose start has now passed becomes
                            // CHECKING and is written with active notification.
                            if (orginal != null) {// 之前还执行过一次，次数不能被覆盖掉
                                cache.duration = orginal.duration;
                                if (orginal.state != Cache.CHECKING && cache.state == Cache.CHECKING) {
                                    // 仅在状态切换为 CHECKING 时通知订单变化
                                    updateCacheAndNotify(bean.orderId, cache, true);
                                } else {
                                    updateCache(bean.orderId, cache);
                                }
                            } else {
                                updateCache(bean.orderId, cache);// 首次需要写
                            }
                        }
                    }

                    // 回调oid
                    if (windows != null && windows.size() <= 1) {
                        // With a non-null list of at most one window, only exactly one window
                        // reports its orderId, even if that window was skipped above. An empty
                        // list reports nothing. A null list, or one with more than one window,
                        // reports null.
                        if (windows.size() == 1) {
                            callback.onOid(windows.get(0).orderId);
                        }
                    } else {
                        callback.onOid(null);
                    }

                    // Runs after every response with errNo 0, whether or not any cache was
                    // written.
                    feedSafeDriveData();
                }
            }

            @Override
            public void onRequestFailure(int errNo, String errTip, Exception e) {
                // On failure the error is only logged, and the callback is never called.
                Logger.log().error("OrderWindow-Store", "window data error");
            }
        });
    }

    /**
     * 需要把更新后的缓存重新提供给安全运营服务
     */
    public void feedSafeDriveData() {
        Logger.log().info("OrderWindow-Store", "feed data for safe drive.");
        // Each stored entry becomes a BtsOrderInfo keyed by its order id. When setupTime is empty,
        // the start time in milliseconds is used as a decimal string. Coordinates are sent through
        // Double.toString.
        List<Pair<String, Cache>> caches = loadAllCaches();
        if (caches == null) return;

        final List<BtsOrderInfo> infos = new ArrayList<>();
        for (Pair<String, Cache> pair : caches) {
            String oid = pair.first;
            Cache cache = pair.second;

            BtsOrderInfo info = new BtsOrderInfo();
            info.orderId = oid;
            if (!TextUtils.isEmpty(cache.setupTime)) {
                info.setupTime = cache.setupTime;
            } else {
                info.setupTime = Long.toString(cache.start);
            }
            info.toLat = Double.toString(cache.lat);
            info.toLng = Double.toString(cache.lng);
            info.orderStatus = cache.orderStatus;
            infos.add(info);
        }

        // 如果只有一个记录，则不用回调
        if (infos.size() > 1) {
            // The feed is posted through ThreadUtils rather than called directly.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    BtsCheckService.feedOrders(infos);
                }
            });
        }
    }

    /**
     * Outside debug builds, toString returns "", so each dumped line shows only the oid.
     */
    public void dumpCaches() {
        List<Pair<String, Cache>> caches = loadAllCaches();
        if (caches == null) {
            Logger.log().warn("OrderWindow-Store", "no one cache.");
            return;
        }

        Logger.log().debug("OrderWindow-Store", "------------------------ dump all cache ---------------------");
        for (Pair<String, Cache> pair : caches) {
            Logger.log().debug("OrderWindow-Store", "oid=" + pair.first + ", " + pair.second.toString());
        }
        Logger.log().debug("OrderWindow-Store", "=============================================================");
    }

    /**
     * Persisted through JsonParser.toJson and fromJson, so these fields make up the stored form.
     * state is a set of bits: CHECKING is bit 1 and DONE is bit 2.
     */
    public static class Cache implements BtsGsonStruct {
        public static final int PENDING = 0b00000000;
        public static final int CHECKING = 0b00000001;
        public static final int DONE = 0b00000010;
        /**
         * DONE_RECORD is 3, which has both the DONE and CHECKING bits set.
         */
        public static final int DONE_RECORD = DONE | CHECKING;
        /**
         * DONE_NET is 4, which lacks the DONE bit, so updateCacheAndNotify does not fire
         * onWindowsDone for it.
         */
        public static final int DONE_NET = DONE << 1;

        // 状态定义，可持久化
        public int state = PENDING;

        // 起止时间
        public long start;// ms级
        public long end;// ms级

        // 目的地坐标
        public double lat;
        public double lng;


        // 计时器次数，会持久化
        public int duration;

        // 缓存区过期时间
        public long expired;

        // 订单状态
        public String orderStatus;

        public String setupTime;

        public boolean needTtsKeep;

        @Override
        public String toString() {
            // State names match exact values only, so any other bit combination prints "unknown".
            // Only state, times, coordinates and duration are printed.
            if (GearConfig.DEBUG) {
                String sState = "unknown";
                if (state == PENDING) sState = "PENDING";
                else if (state == CHECKING) sState = "CHECKING";
                else if (state == DONE_NET) sState = "DONE_NET";
                else if (state == DONE_RECORD) sState = "DONE_RECORD";

                return LogBuilder.create()
                        .append("Cache{")
                        .append("state=").append(sState)
                        .append(", start=").append(TimeUtils.format(start))
                        .append(", end=").append(TimeUtils.format(end))
                        .append(", lat=").append(lat)
                        .append(", lng=").append(lng)
                        .append(", duration=").append(duration)
                        .append('}')
                        .toString();
            } else {
                return "";
            }
        }
    }

    /**
     * Receives the single order id or null, following the rules traced in fetchOrderWindow.
     */
    public interface OidCallback {
        void onOid(String oid);
    }

    /**
     * Writers call these with the full list of stored caches, or null when none are valid.
     */
    public interface WindowListener {
        void onOrderChanged(String oid);

        void onWindowsChanged(List<Cache> caches);

        void onWindowsDone(List<Cache> caches);
    }
}
