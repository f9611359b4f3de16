/*
 * Top notice model whose text, link and marketing ids are filled by Gson. It serves these to the
 * operations layer through ThirdPartyDataProvider, while its comparison methods identify notices
 * by url.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.theonebts.operation.api.ThirdPartyDataProvider;
import com.didi.theonebts.operation.model.BtsOpThirdPartyBean;
import com.google.gson.annotations.SerializedName;

public class BtsHomeTopNoticeModel extends BtsHomeAreaBase
        implements BtsGsonStruct, ThirdPartyDataProvider {
    @SerializedName("content")
    public BtsRichInfo content;

    @SerializedName("url")
    public String url;

    /**
     * Defaults to an empty string, so getChannelId returns "" rather than null when channel_id is
     * absent.
     */
    @SerializedName("channel_id")
    public String channelId = "";

    @SerializedName("mk_id")
    public String mkId;

    @SerializedName("mk_flag")
    public String mkFlag;

    @SerializedName("trade")
    public BtsOpThirdPartyBean thirdPartyBean;

    @Override
    public BtsOpThirdPartyBean getData() {
        return thirdPartyBean;
    }

    @Override
    public int getBgType() {
        return 4;
    }

    @Override
    public boolean sameItem(Object content) {
        if (content == null || !(content instanceof BtsHomeTopNoticeModel)) {
            return false;
        }
        BtsHomeTopNoticeModel that = (BtsHomeTopNoticeModel) content;
        // Two notices with the same url, including both null, count as the same item.
        return TextUtils.equals(this.url, that.url);
    }

    @Override
    public boolean sameContent(Object content) {
        if (content == null || !(content instanceof BtsHomeTopNoticeModel)) {
            return false;
        }
        BtsHomeTopNoticeModel that = (BtsHomeTopNoticeModel) content;
        if (!TextUtils.equals(this.url, that.url)) {
            return false;
        }
        // Content is checked only when this side has one; a null here accepts any content on the
        // other side.
        if (this.content != null && !this.content.equals(that.content)) {
            return false;
        }
        return super.sameContent(content);
    }


    @Override
    public String getMkId() {
        return mkId;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public int getMkFlag() {
        // mk_flag arrives as a string and is converted to an int by ColorUtils.parseInt.
        return ColorUtils.parseInt(mkFlag);
    }

}
