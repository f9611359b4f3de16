/*
 * Gson model for a home-page tag: rich text for the tag and its description, a remark, a jump url
 * and an icon url. Equality and hashing look only at the tag's message and the remark, so the
 * other fields, pos included, do not affect set or map lookups.
 */
package com.didi.theonebts.business.main.api;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

public class BtsHomeTagModel implements BaseModel2 {
    @SerializedName("tag")
    public BtsRichInfo tag;
    @SerializedName("tag_desc")
    public BtsRichInfo tagDesc;
    @SerializedName("tag_remark")
    public String tagRemark;
    @SerializedName("url")
    public String skipUrl;
    @SerializedName("icon")
    public String iconUrl;

    /**
     * The transient modifier keeps pos out of Gson. It starts at -1 until other code assigns it.
     */
    public transient int pos = -1;

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof BtsHomeTagModel)) {
            return false;
        }
        BtsHomeTagModel other = (BtsHomeTagModel) obj;
        // Both tags must be non-null. Messages compare by content through TextUtils.equals, and
        // remarks compare the same way, with null matching null.
        if (this.tag == null || other.tag == null || !TextUtils.equals(this.tag.message, other.tag.message)
                || !TextUtils.equals(this.tagRemark, other.tagRemark)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the message's string form, so CharSequences with equal content get equal codes,
        // matching equals. A null tag or message adds 0.
        int result = (tag == null || tag.message == null) ? 0 : tag.message.toString().hashCode();
        result = 31 * result + (tagRemark == null ? 0 : tagRemark.hashCode());
        return result;
    }
}
