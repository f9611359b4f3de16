/*
 * Gson model for a driver cart page: a header block, a cart ball title, credit info, level info
 * and a list of cards. It reports type 9 and isList true, which marks it as a response that
 * carries a list.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.widget.zhima.BtsUserAliInfo;
import com.didi.carmate.list.common.model.BtsListBaseObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BtsListADrvCartModel extends BtsListBaseObject {

    /**
     * Default instance, so the header stays non-null unless the JSON sets it to null explicitly.
     */
    @SerializedName("top_info")
    public BtsTopInfo topInfo = new BtsTopInfo();

    @SerializedName("cart_ball_title")
    public BtsRichInfo cartBallTitle;
    @SerializedName("user_ali_info")
    public BtsUserAliInfo userAliInfo;

    @SerializedName("level_info")
    public DrvLevelInfo levelInfo;

    /**
     * Typed as the BtsListItem interface, so it can hold BtsListADrvItemInfo or
     * BtsListADrvPackItemInfo entries alike.
     */
    @SerializedName("list")
    public List<BtsListItem> list;

    @Override
    public int getType() {
        return 9;
    }

    @Override
    public boolean isList() {
        return true;
    }

    /**
     * Header data. Its level reads the same "level_num" key as DrvLevelInfo.levelNum, but from
     * inside the "top_info" object.
     */
    public static class BtsTopInfo implements BtsGsonStruct, Serializable {
        @SerializedName("icon_url")
        public String icon;
        @SerializedName("title")
        public BtsRichInfo title;
        @SerializedName("sub_tit")
        public String desc;
        //司机等级
        @SerializedName("level_num")
        public int level;
    }

    /**
     * Separate level block with its own rich-text title and numeric level, read from "level_info".
     */
    public static class DrvLevelInfo implements BtsGsonStruct, Serializable {
        @SerializedName("title")
        public BtsRichInfo title;

        @SerializedName("level_num")
        public int levelNum;
    }
}
