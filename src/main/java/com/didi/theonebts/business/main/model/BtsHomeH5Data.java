/*
 * Gson-mapped card that embeds a web page by URL at a given width and height. sameItem matches
 * cards by URL, sameContent checks only the two sizes before deferring to the superclass, and
 * hashCode mixes height, width and URL.
 */
package com.didi.theonebts.business.main.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.google.gson.annotations.SerializedName;

public class BtsHomeH5Data extends BtsBaseItemModel implements BaseModel2 {
    @SerializedName("url")
    public String h5Url;

    @SerializedName("height")
    public int h5Height;

    @SerializedName("width")
    public int h5Width;

    /**
     * Package-private, unlike the other fields; it starts at 6 and only setBgType changes it.
     */
    int bgType = 6;

    @Override
    public int getType() {
        return 23;
    }

    @Override
    public int getBgType() {
        return bgType;
    }

    @Override
    public void setBgType(int type) {
        bgType = type;
    }

    @Override
    public int hashCode() {
        // For example, height 100, width 50 and a null URL give (100 * 31 + 50) * 31 = 97650; a
        // non-null URL adds its own hash on top.
        int hash = 0;

        hash += h5Height;
        hash = hash * 31 + h5Width;
        hash = hash * 31;
        if (h5Url != null) {
            hash += h5Url.hashCode();
        }

        return hash;
    }

    @Override
    public boolean sameItem(Object data) {
        if (data != null && data instanceof BtsHomeH5Data) {
            BtsHomeH5Data rhs = (BtsHomeH5Data) data;
            return TextUtils.equals(h5Url, rhs.h5Url);
        }
        return false;
    }

    @Override
    public boolean sameContent(Object data) {
        if (data != null && data instanceof BtsHomeH5Data) {
            BtsHomeH5Data rhs = (BtsHomeH5Data) data;
            // Only the sizes are compared here; the URL is matched by sameItem.
            if (h5Height != rhs.h5Height
                    || h5Width != rhs.h5Width) {
                return false;
            }
            return super.sameContent(data);
        }
        return false;
    }
}
