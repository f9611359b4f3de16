/*
 * Gson model of one profile row, which also serves as the ProfileBgItem the holder reads for its
 * background. bgType starts as BG_NONE until setBgType changes it.
 */
package com.didi.carmate.blord.profile.model;

import com.didi.carmate.blord.profile.adapter.ProfileBgItem;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsBlordProfileItem extends BtsBaseObject implements ProfileBgItem {

    @SerializedName("id")
    public String id;

    @SerializedName("icon")
    public String icon;

    @SerializedName("title")
    public BtsRichInfo title;

    @SerializedName("more")
    public BtsRichInfo more;

    @SerializedName("go_url")
    public String goUrl;

    @SerializedName("timestamp")
    public String timestamp;

    /**
     * Zero here is one of the conditions for the holder to show the profile guide.
     */
    @SerializedName("cache")
    public int cache;

    /**
     * Read by the holder in dp and converted to pixels; zero or less means no top margin.
     */
    public int topMargin;
    public int bottomMargin;

    /**
     * Item背景
     */
    int bgType = ProfileBgItem.BG_NONE;

    public BtsBlordProfileItem() {
        // 热补丁占位, 不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void setBgType(int type) {
        this.bgType = type;
    }

    @Override
    public int getBgType() {
        return bgType;
    }
}
