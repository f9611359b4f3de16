/*
 * Stand-in for the driving-safety SDK's timed sample (com.didichuxing.tracklib.model.Timestamped): a sample
 * expires once it is older than a window, by the device clock.
 */
package com.didichuxing.tracklib.model;

public interface Timestamped {
    long getTimeStamp();

    default boolean isExpire(long expiredTime) {
        return System.currentTimeMillis() - getTimeStamp() >= expiredTime;
    }
}
