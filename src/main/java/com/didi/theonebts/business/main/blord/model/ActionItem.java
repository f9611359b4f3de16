/*
 * Gson-mapped data for one entry of a role's action list: rich-text title and subtitle, an icon
 * string, a scheme URL and a route count.
 */
package com.didi.theonebts.business.main.blord.model;

import android.support.annotation.Nullable;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class ActionItem {
    @SerializedName("title")
    @Nullable
    public BtsRichInfo title;
    @SerializedName("subtitle")
    @Nullable
    public BtsRichInfo subTitle;
    @SerializedName("icon")
    @Nullable
    public String icon;
    @SerializedName("scheme_url")
    @Nullable
    public String url;
    /**
     * A primitive, so it reads 0 when route_count is missing and can never be null like the other
     * fields.
     */
    @SerializedName("route_count")
    public int routeCount;

    public ActionItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
