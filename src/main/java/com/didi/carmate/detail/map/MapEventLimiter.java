package com.didi.carmate.detail.map;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图手势埋点限频: 滑动、双指缩放这类手势一次操作会连续回调很多次, 同一个 key 的动作在
 * INTERVAL_MS 之内只执行一次; 不同 key 互不影响.
 */
public final class MapEventLimiter {

    /** 同一 key 两次执行之间至少间隔的毫秒数 */
    static final long INTERVAL_MS = 1000L;

    private static final Map<String, Long> lastRunTimes = new HashMap<>();

    private MapEventLimiter() {
    }

    public interface Action {
        void run();
    }

    /**
     * 执行 action, 除非同一 key 的上一次执行还不到 INTERVAL_MS.
     */
    public static void limit(String key, Action action) {
        long now = SystemClock.uptimeMillis();
        synchronized (lastRunTimes) {
            Long last = lastRunTimes.get(key);
            if (last != null && now - last < INTERVAL_MS) {
                return;
            }
            lastRunTimes.put(key, now);
        }
        action.run();
    }
}
