/*
 * Wrapper around the theme banner list; its content check compares banners pairwise and then
 * defers to the base class.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.sdk.util.collection.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsHomeThemeBannerWrapper extends BtsHomeAreaBase implements BtsGsonStruct {
    @SerializedName("list")
    public List<BtsHomeThemeBanner> banners = new ArrayList<>();

    @Override
    public int getBgType() {
        return 1;
    }

    @Override
    public boolean sameContent(Object content) {
        if (content == null || !(content instanceof BtsHomeThemeBannerWrapper)) {
            return false;
        }
        BtsHomeThemeBannerWrapper that = (BtsHomeThemeBannerWrapper) content;
        // Lists are compared only when both are non-empty; [a, b] against [a] fails on size, while
        // an empty list on either side skips straight to the base check.
        if (!CollectionUtils.isEmpty(this.banners) && !CollectionUtils.isEmpty(that.banners)) {
            if (this.banners.size() != that.banners.size()) {
                return false;
            }
            for (int i = 0; i < this.banners.size(); i++) {
                // A null banner on this side is not checked against the other side.
                if (this.banners.get(i) != null && !this.banners.get(i).sameContent(that.banners.get(i)))
                    return false;
            }
        }
        return super.sameContent(content);
    }
}
