/*
 * List of operation entries for the home page. Each entry has an icon, a rich-text title and
 * subtitle, a scheme, a corner icon, an update time and tracking ids. The block reports background
 * type 5 and holds the entries in items, which has no serialized name and starts null.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.theonebts.operation.model.BtsOpThirdPartyBean;
import com.didi.theonebts.operation.track.BtsOpTrackable;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsHomeOpFuncList extends BtsHomeAreaBase implements BtsGsonStruct {
    public List<Item> items;

    /**
     * Inner class, so an Item needs an enclosing BtsHomeOpFuncList instance; its tracking getters
     * return the parsed fields unchanged.
     */
    public class Item implements BtsGsonStruct, BtsOpTrackable{
        /**
         * icon
         */
        @SerializedName("image")
        public String image;
        @SerializedName("title")
        public BtsRichInfo title;
        @SerializedName("sub_title")
        public BtsRichInfo subTitle;
        @SerializedName("scheme")
        public String scheme;
        // 右上角icon
        @SerializedName("corner_icon")
        public String cornerIcon;
        /**
         * update_time stays a string, and no date parsing happens in this type.
         */
        @SerializedName("update_time")
        public String updateTime;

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

    }

    /**
     * Same background type as the sub-banner row.
     */
    @Override
    public int getBgType() {
        return 5;
    }
}
