package com.didi.carmate.common.bus.event;

import android.support.annotation.Nullable;

/**
 * Posted on the carpool event bus when a push asks the home page of the other role to refresh; delta names
 * the parts that changed (null: all).
 */
public class RoleHomeRefreshEvent {

    @Nullable
    public final String[] delta;

    public RoleHomeRefreshEvent(@Nullable String[] delta) {
        this.delta = delta;
    }
}
