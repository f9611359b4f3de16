/*
 * Tracks which callers want the safety track uploaded, keyed by each caller's tag with its
 * requested interval in milliseconds. Starting and stopping edit the shared map under the
 * singleton's lock. The effective interval is derived from the map when a start is logged.
 */
package com.didi.carmate.common.safe.track;

import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 安全轨迹采集: 各业务以自己的标记开始/停止采集, 有业务在采集时按其中最短的间隔上传
 */
public final class BtsTrackUploadManager {

    private static final BtsTrackUploadManager INSTANCE = new BtsTrackUploadManager();

    /**
     * Tag to interval in ms. HashMap keeps one entry per tag, so a repeated start overwrites the
     * earlier interval.
     */
    private final Map<String, Integer> clients = new HashMap<>();

    private BtsTrackUploadManager() {
    }

    public static BtsTrackUploadManager getInstance() {
        return INSTANCE;
    }

    /**
     * 同一标记再次开始时只更新间隔(毫秒)
     */
    public synchronized void startUpload(String tag, int intervalMs) {
        // Put before the log line, so the logged interval already includes this tag.
        clients.put(tag, intervalMs);
        Logger.get().info("BtsTrackUploadManager", StringUtils2.concat("start upload ", tag, ", interval=", getInterval()));
    }

    public synchronized void stopUpload(String tag) {
        // Logs only when the tag was actually registered; stopping an unknown tag is silent.
        if (clients.remove(tag) != null) {
            Logger.get().info("BtsTrackUploadManager", StringUtils2.concat("stop upload ", tag, ", clients=", clients.size()));
        }
    }

    /**
     * 当前上传间隔(毫秒), 没有业务在采集时为 0
     */
    private int getInterval() {
        // Only called from startUpload while the lock is held.
        int interval = 0;
        for (int value : clients.values()) {
            // The interval == 0 test makes a stored 0 give way to the next value: for {0, 5000}
            // the result is 5000. For tags at 5000 and 2000 the result is 2000.
            if (interval == 0 || value < interval) {
                interval = value;
            }
        }
        return interval;
    }
}
