/*
 * Keeps a process-wide timeline of launch stages for the home map. Each track method stamps a
 * named stage with the wall-clock time, and trackMapVendor stores the vendor number. uploadTrack
 * logs the vendor and all stamps in the order they were first reached, then empties the timeline
 * for the next round. The stamp map and the vendor field are only touched inside synchronized
 * methods, so several threads can report stages.
 */
package com.sdk.poibase;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 首页地图元素启动耗时埋点：记录各阶段的时间点，uploadTrack 时写日志（不上报）
 */
public class TrackMainPageElementLaunch {
    private static final String TAG = "TrackMainPageLaunch";
    private static final TrackMainPageElementLaunch INSTANCE = new TrackMainPageElementLaunch();

    /**
     * LinkedHashMap keeps insertion order, so the log lists the stages in the order they happened.
     */
    private final Map<String, Long> events = new LinkedHashMap<>();
    private int mapVendor = -1;

    public static TrackMainPageElementLaunch getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first stamp for a name is kept. If trackMapShow runs at 100 ms and again at 250 ms,
     * map_show stays at 100 until uploadTrack clears it.
     */
    private synchronized void mark(String name) {
        if (!events.containsKey(name)) {
            events.put(name, System.currentTimeMillis());
        }
    }

    public void trackEventInfo(String eventName) {
        mark(eventName);
    }

    public void trackMapStartCreate() {
        mark("map_start_create");
    }

    public void trackMapInitialized() {
        mark("map_initialized");
    }

    public void trackMapShow() {
        mark("map_show");
    }

    /**
     * The vendor survives uploadTrack and reads -1 until it is first set.
     */
    public synchronized void trackMapVendor(int vendor) {
        mapVendor = vendor;
    }

    public void trackLocAvatorFirstShow(double lng, double lat) {
        mark("loc_avator_first_show");
    }

    public void trackLocPoiResponse(int errno) {
        mark("loc_poi_response");
    }

    public void trackPinRequest(double lng, double lat, int type) {
        mark("pin_request");
    }

    public void trackPinResponse(double lng, double lat, int type, int errno) {
        mark("pin_response");
    }

    public void trackAnnotationUpdate(double lng, double lat, int type) {
        mark("annotation_update");
    }

    /**
     * 统计到此为止：写一行日志，之后重新开始
     */
    public synchronized void uploadTrack() {
        // Clearing after the log lets the next launch record its stages afresh.
        Log.d(TAG, "vendor=" + mapVendor + " " + events);
        events.clear();
    }
}
