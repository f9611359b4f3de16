/*
 * Base holder of display state for an order entry: description texts, title and time, a status
 * code and three flags, plus optional tip, icon and action strings marked @Nullable. Primitives
 * start at 0 or false and strings at null.
 */
package com.didi.carmate.detail.net.model;

import android.support.annotation.Nullable;

import com.didi.hotpatch.Hack;

public class OrderBase {

    public String desc;

    public String extraDesc;

    public int status;

    public boolean enabled;

    public boolean hasTip;

    public boolean selected;

    public String title;

    public String time;

    @Nullable
    public String tipText;


    @Nullable
    public String iconUrl;

    @Nullable
    public String actionUrl;

    @Nullable
    public String actionText;

    public OrderBase() {
        // never taken; only references Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
