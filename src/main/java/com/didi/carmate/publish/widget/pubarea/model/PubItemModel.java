/*
 * Gson fills name, type, the icon URL and hint from their JSON keys. iconRes and hints are
 * transient, so Gson skips them and they are set locally, indexed by row position. The getters
 * fall back to 0 or null when an array is absent or the position is outside it.
 */
package com.didi.carmate.publish.widget.pubarea.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

/**
 * 发布区的一项。服务端给的 icon/hint 优先，其次按位置取本地的图标和提示。
 */
public class PubItemModel implements BtsGsonStruct {

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public int type;

    @SerializedName("icon")
    public String iconUrl;

    @SerializedName("hint")
    public String hint;

    /** 按位置的本地图标，0 为没有 */
    public transient int[] iconRes;

    /** 按位置的本地提示 */
    public transient String[] hints;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getIconRes(int position) {
        // Example: with iconRes of length 2, positions 0 and 1 return entries, while 2 and -1
        // return 0.
        return iconRes != null && position >= 0 && position < iconRes.length ? iconRes[position] : 0;
    }

    public String getHint(int position) {
        // The same bounds check as getIconRes, with null as the fallback.
        return hints != null && position >= 0 && position < hints.length ? hints[position] : null;
    }
}
