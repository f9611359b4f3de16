/*
 * Home-page block that embeds a web page of a given width and height. It also carries the
 * marketing ids and third-party data that the BtsOpTrackable getters return. Diffing treats blocks
 * with the same URL as one item, then checks the size before the inherited comparison.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.theonebts.operation.model.BtsOpThirdPartyBean;
import com.didi.theonebts.operation.track.BtsOpTrackable;
import com.google.gson.annotations.SerializedName;

public class BtsHomeH5Data extends BtsHomeAreaBase implements BtsGsonStruct, BtsOpTrackable {
    /**
     * 页面
     */
    @SerializedName("url")
    public String h5Url;

    /**
     * 宽高
     */
    @SerializedName("width")
    public int h5Width;

    @SerializedName("height")
    public int h5Height;

    @SerializedName("mk_id")
    public String mkId;
    @SerializedName("mk_flag")
    public int mkFlag;

    @SerializedName("channel_id")
    public String channelId;

    /**
     * This getter and the three below return the parsed mk_id, mk_flag, channel_id and trade
     * values unchanged.
     */
    @Override
    public String getMkId() {
        return mkId;
    }

    @Override
    public int getMkFlag() {
        return mkFlag;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @SerializedName("trade")
    public BtsOpThirdPartyBean thirdPartyBean;

    @Override
    public BtsOpThirdPartyBean getData() {
        return thirdPartyBean;
    }

    /**
     * Mixes height, width and URL with a factor of 31. For example, height 2, width 3 and no URL
     * give ((0*31+2)*31+3)*31 = 2015.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash = hash * 31 + h5Height;
        hash = hash * 31 + h5Width;
        hash = hash * 31 + (h5Url != null ? h5Url.hashCode() : 0);
        return hash;
    }

    /**
     * Identity rests on the URL alone, and TextUtils.equals also counts two null URLs as equal.
     */
    @Override
    public boolean sameItem(Object o) {
        if (o == null || !(o instanceof BtsHomeH5Data)) {
            return false;
        }

        BtsHomeH5Data h5Data = (BtsHomeH5Data) o;

        if (TextUtils.equals(this.h5Url, h5Data.h5Url)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A change in width or height makes the content differ even when the URL is the same. The URL
     * itself is not rechecked here.
     */
    @Override
    public boolean sameContent(Object o) {
        if (!(o instanceof BtsHomeH5Data)) {
            return false;
        }

        BtsHomeH5Data data = (BtsHomeH5Data) o;

        if (this.h5Height != data.h5Height) {
            return false;
        }

        if (this.h5Width != data.h5Width) {
            return false;
        }

        return super.sameContent(o);
    }

    /**
     * Always reports background type 1, overriding the inherited value.
     */
    @Override
    public int getBgType() {
        return 1;
    }
}
