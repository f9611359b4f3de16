/*
 * Model for the top bar cell: it reports TYPE_TOP_BAR and keeps its own mutable background type.
 * url serves as the item key, while url, content and the base background check together decide
 * same content.
 */
package com.didi.theonebts.business.main.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;

/**
 * 顶部导航区
 */
public class BtsTopBannerModel extends BtsBaseItemModel implements BaseModel2 {
    @Nullable
    public String icon;
    public BtsRichInfo content;
    public String url;

    /**
     * Rounded on all sides until setBgType changes it.
     */
    int bgType = BG_TYPE_ALL_ROUND;

    @Override
    public int getType() {
        return TYPE_TOP_BAR;
    }

    @Override
    public int getBgType() {
        return bgType;
    }

    @Override
    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    @Override
    public boolean sameItem(Object o) {
        if (o == null || !(o instanceof BtsTopBannerModel)) {
            return false;
        }
        BtsTopBannerModel model = (BtsTopBannerModel) o;
        // TextUtils.equals treats two null urls as equal, so two banners without a url count as
        // the same item.
        return TextUtils.equals(url, model.url);
    }

    @Override
    public boolean sameContent(Object o) {
        if (o == null || !(o instanceof BtsTopBannerModel)) {
            return false;
        }
        BtsTopBannerModel model = (BtsTopBannerModel) o;
        // A null content on this side skips the content comparison; otherwise content.equals
        // decides, and the base check on background type must also pass.
        boolean result = TextUtils.equals(url, model.url)
                && (content == null || content.equals(model.content));
        return result && super.sameContent(o);
    }
}
