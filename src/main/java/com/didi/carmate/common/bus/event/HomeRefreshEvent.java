package com.didi.carmate.common.bus.event;

import android.support.annotation.Nullable;

/**
 * Posted on the carpool event bus when a push asks the home page to refresh; delta names
 * the parts that changed (null: all).
 */
public class HomeRefreshEvent {

    @Nullable
    public final String[] delta;

    public HomeRefreshEvent(@Nullable String[] delta) {
        this.delta = delta;
    }
}
