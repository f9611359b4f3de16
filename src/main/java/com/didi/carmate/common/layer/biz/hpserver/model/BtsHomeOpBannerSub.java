/*
 * Row of smaller operations banners. The block itself only reports its background type and holds
 * opBannerSubList, while each Item carries its own size, image, target URL and tracking ids. Item
 * is an inner, non-static class, so every instance is tied to an enclosing BtsHomeOpBannerSub.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.theonebts.operation.model.BtsOpThirdPartyBean;
import com.didi.theonebts.operation.track.BtsOpTrackable;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsHomeOpBannerSub extends BtsHomeAreaBase implements BtsGsonStruct {

    /**
     * Each item is trackable on its own: its getters return that item's mk_id, mk_flag, channel_id
     * and trade.
     */
    public class Item implements BtsGsonStruct, BtsOpTrackable {
        // 坑位运营位编号
        @SerializedName("rank")
        public String rank;

        @SerializedName("mk_id")
        public String mkId;

        @SerializedName("mk_flag")
        public int mkFlag;

        @SerializedName("channel_id")
        public String channelId;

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

        /**
         * 三方数据
         */
        @SerializedName("trade")
        public BtsOpThirdPartyBean thirdPartyBean;

        @Override
        public BtsOpThirdPartyBean getData() {
            return thirdPartyBean;
        }

        /**
         * 坑位固定宽度
         */
        @SerializedName("width")
        public int width;

        /**
         * 坑位固定高度
         */
        @SerializedName("height")
        public int height;

        /**
         * 运营banner url
         */
        @SerializedName("img")
        public String img;

        @SerializedName("target_url")
        public String targetUrl;
    }

    /**
     * Reports background type 5, unlike the single banners, which report 1.
     */
    @Override
    public int getBgType() {
        return 5;
    }

    /**
     * Has no serialized name and starts null.
     */
    public List<Item> opBannerSubList;
}
