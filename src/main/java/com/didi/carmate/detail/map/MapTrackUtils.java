package com.didi.carmate.detail.map;

/**
 * 地图手势埋点: 同一 key 的回调按 {@link MapEventLimiter} 限频执行.
 */
public final class MapTrackUtils {

    private MapTrackUtils() {
    }

    public interface TrackCallback {
        void onTrack();
    }

    public static void track(String key, final TrackCallback callback) {
        MapEventLimiter.limit(key, callback::onTrack);
    }
}
