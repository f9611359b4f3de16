package com.didi.carmate.detail.map;

/**
 * 地图手势埋点: 同一 key 的回调按 {@link MapEventLimiter} 限频执行.
 */
public final class MapGestureTracer {

    private MapGestureTracer() {
    }

    public interface TraceCallback {
        void onTrace();
    }

    public static void trace(String key, final TraceCallback callback) {
        MapEventLimiter.limit(key, callback::onTrace);
    }
}
