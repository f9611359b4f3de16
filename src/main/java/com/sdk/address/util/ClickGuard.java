/*
 * Static helpers for the address pages. The click check shares one timestamp across all callers,
 * so a click anywhere counts against the next click everywhere.
 */
package com.sdk.address.util;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sdk.poibase.model.city.RpcCity;

/**
 * 地址页的点击保护：500ms 内的第二次点击算作重复；收起软键盘；判断两个城市是否相同
 */
public final class ClickGuard {
    private static final long INTERVAL_MS = 500;
    private static long lastClick;

    private ClickGuard() {
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Each call records its time even when judged fast, so taps 300 ms apart keep returning
        // true; each gap is measured from the previous tap, not from the last accepted one.
        boolean fast = now - lastClick < INTERVAL_MS;
        lastClick = now;
        return fast;
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 城市 id 相同即为同一城市；两者都为空也算相同
     */
    public static boolean isSameCity(RpcCity a, RpcCity b) {
        if (a == null || b == null) {
            return a == b;
        }
        // Only the ids are compared; names are ignored.
        return a.cityId == b.cityId;
    }
}
