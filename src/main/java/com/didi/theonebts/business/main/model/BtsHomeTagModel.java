/*
 * Describes one tag in a discover card's tag cloud: an icon, rich-text tag and description, a
 * remark and a link. Equality depends only on the tag's message text and the remark, and it is
 * used to compare tag lists element by element.
 */
package com.didi.theonebts.business.main.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsHomeTagModel implements BaseModel2 {
    @SerializedName(value = "icon")
    public String iconUrl;

    @SerializedName(value = "tag")
    public BtsRichInfo tag;

    @SerializedName(value = "tag_remark")
    public String tagRemark;

    @SerializedName(value = "url")
    public String skipUrl;

    @SerializedName(value = "tag_desc")
    public BtsRichInfo tagDesc;

    /**
     * Transient, so Gson neither reads nor writes it. It starts at -1 and takes a value only when
     * set in code.
     */
    public transient int pos = -1;

    public BtsHomeTagModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof BtsHomeTagModel)) {
            return false;
        }
        BtsHomeTagModel tagModel = (BtsHomeTagModel) o;
        // A missing tag on either side makes the models unequal, even when a model is compared
        // with itself.
        if (tag == null || tagModel.tag == null) {
            return false;
        }

        // The icon, link and description are ignored. Tags {message "A", remark "x"} and {message
        // "A", remark "x"} with different icons are equal.
        if (TextUtils.equals(tag.message, tagModel.tag.message)
                && TextUtils.equals(tagRemark, tagModel.tagRemark)) {
            return true;
        }
        return false;
    }
}
