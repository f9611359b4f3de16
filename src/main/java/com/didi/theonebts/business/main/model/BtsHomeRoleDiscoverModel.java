/*
 * Models a passenger discover card on the home list, with view type 19, holding rich-text title
 * and subtitle, an icon, a link and a cloud of tag models. Identity is the link URL. sameContent
 * compares the visible fields and the tag list in order, using BtsHomeTagModel.equals for each
 * tag.
 */
package com.didi.theonebts.business.main.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsHomeRoleDiscoverModel extends BtsBaseItemModel implements BaseModel2 {

    @SerializedName(value = "discover_type")
    public int discoverType;

    @SerializedName(value = "is_hot")
    public int isHot;

    @SerializedName(value = "tag_cloud")
    public List<BtsHomeTagModel> btsHomeTagModels;

    @SerializedName("title")
    public BtsRichInfo title;

    @SerializedName("subtitle")
    public BtsRichInfo subTitle;

    @SerializedName(value = "more")
    public int more;

    /**
     * Number of tag rows. A change here alone counts as a content change.
     */
    @SerializedName(value = "tag_rows")
    public int tagRows;

    @SerializedName(value = "update_time")
    public String updateTime;

    @SerializedName(value = "icon")
    public String iconUrl;

    @SerializedName(value = "url")
    public String skipUrl;

    private int bgType;

    /**
     * The tag list starts empty and the update time empty, so the size checks and comparisons in
     * sameContent start from non-null values. The background style defaults to 4.
     */
    public BtsHomeRoleDiscoverModel() {
        btsHomeTagModels = new ArrayList<BtsHomeTagModel>();
        updateTime = "";
        bgType = 4;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getType() {
        return 19;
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
        if (o != null && o instanceof BtsHomeRoleDiscoverModel) {
            BtsHomeRoleDiscoverModel model = (BtsHomeRoleDiscoverModel) o;
            // Two cards with the same link, including two null links, are the same item.
            if (TextUtils.equals(skipUrl, model.skipUrl)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean sameContent(Object o) {
        if (o == null || !(o instanceof BtsHomeRoleDiscoverModel)) {
            return false;
        }

        BtsHomeRoleDiscoverModel model = (BtsHomeRoleDiscoverModel) o;
        if (!TextUtils.equals(iconUrl, model.iconUrl)) {
            return false;
        }

        // Null-safe equality: both null are equal, and one null differs. The rich-text comparison
        // relies on BtsRichInfo.equals.
        if (subTitle == null ? model.subTitle != null : !subTitle.equals(model.subTitle)) {
            return false;
        }

        if (title == null ? model.title != null : !title.equals(model.title)) {
            return false;
        }

        // Tags are compared in order. A tag whose tag text is null never equals another, by
        // BtsHomeTagModel.equals, so a card holding one always reports changed content.
        if (btsHomeTagModels.size() != model.btsHomeTagModels.size()) {
            return false;
        }

        for (int i = 0; i < btsHomeTagModels.size(); i++) {
            if (!btsHomeTagModels.get(i).equals(model.btsHomeTagModels.get(i))) {
                return false;
            }
        }

        if (tagRows != model.tagRows) {
            return false;
        }

        if (!TextUtils.equals(updateTime, model.updateTime)) {
            return false;
        }
        // The fields more and skipUrl are not compared here. skipUrl already decides identity in
        // sameItem.
        if (discoverType != model.discoverType) {
            return false;
        }
        if (isHot != model.isHot) {
            return false;
        }

        return super.sameContent(o);
    }
}
