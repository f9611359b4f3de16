/*
 * Collects analytics parameters for a page. It unwraps the context to its activity, reads that
 * activity's launch intent extras, and copies a fixed set of keys into a fresh map. The remaining
 * static methods are aliases that return exactly what get returns.
 */
package com.didi.carmate.common.trace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.didi.carmate.common.utils.CollectionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The common parameters of a page's analytics events, read from the extras of the intent that
 * opened the page (order, route, role and where the user came from).
 */
public final class TraceCommonParams {

    /**
     * Only these extras are copied; anything else in the intent is left out.
     */
    private static final String[] KEYS = {"order_id", "route_id", "role", "from_source", "from", "invite_id"};

    private TraceCommonParams() {
    }

    public static Map<String, Object> get(@Nullable Context context) {
        // A new map on every call, so callers may add their own entries.
        Map<String, Object> params = new HashMap<>();
        Activity activity = CollectionUtil.getActivity(context);
        Intent intent = activity == null ? null : activity.getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        // No activity, no intent or no extras all give an empty map, never null.
        if (extras != null) {
            for (String key : KEYS) {
                // Keeps the extra's own type. For extras order_id "123" and role 1, the result is
                // {order_id="123", role=1}.
                Object value = extras.get(key);
                if (value != null) {
                    params.put(key, value);
                }
            }
        }
        return params;
    }

    /**
     * Same as get.
     */
    public static Map<String, Object> create(@Nullable Context context) {
        return get(context);
    }

    public static Map<String, Object> from(@Nullable Context context) {
        return get(context);
    }

    public static Map<String, Object> of(@Nullable Context context) {
        return get(context);
    }

    public static Map<String, Object> build(@Nullable Context context) {
        return get(context);
    }

    /**
     * Same as get.
     */
    public static Map<String, Object> getCommonParams(@Nullable Context context) {
        return get(context);
    }
}
