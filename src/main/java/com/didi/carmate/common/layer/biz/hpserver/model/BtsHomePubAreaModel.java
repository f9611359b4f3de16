/*
 * Send-area block of the home page: tabs, top banner and notice, fixed routes, publish button text
 * and flash settings, plus locally set addresses and a cache flag. Its sameItem accepts any other
 * send area that the base accepts, while sameContent decides redraws from the top banner and top
 * notice alone.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import android.text.TextUtils;

import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsHomePubAreaModel extends BtsHomeAreaBase implements BtsGsonStruct {
    public static final int TAB_INNER_CITY = 1;
    public static final int TAB_CROSS_CITY = 2;

    public BtsHomeTopModel top;

    @SerializedName("tabs")// 发单区域顶部菜单Tab
    public List<BtsHomePubAreaTab> tabs;

    @SerializedName("top_notice") // 顶部通知位
    public BtsHomeTopNoticeModel topNotice;

    @SerializedName("fixed_route")
    public BtsHomeFixedRouteList fixedRoute;

    @SerializedName("can_publish")
    public String canPublish; // 是否可发单

    @SerializedName("from_url")
    public String fromUrl;

    @SerializedName("to_url")
    public String toUrl;

    @SerializedName("publish_btn_text")// 发单区域发单按钮Text
    public String publishBtn;

    @SerializedName("to_hint")
    public String toHint;

    @SerializedName("flash")
    public int flash;
    @SerializedName("flash_text")
    public BtsRichInfo flashText;
    @SerializedName("flash_time")
    public long flashTime;

    @SerializedName("is_new_send_area")
    public int newSendArea;

    @SerializedName("route_guide")
    public BtsHomeRouteGuideModel routeGuide;


    // 是否展示跨城
    @SerializedName("show_cross_city")
    public int showCrossCity;


    public BtsHomeGuessPoiModel guessEndAddress;

    public int fromSource;
    public Address startAddress;

    /**
     * Package-private so that BtsHomePsgData's constructor, in this package, can set it.
     */
    boolean isCache = false;

    @Override
    public int getBgType() {
        // Returns the same background type, 5, as BtsHomeTopModel.getBgType.
        return 5;
    }

    @Override
    public boolean sameItem(Object content) {
        if (!(content instanceof BtsHomePubAreaModel)) {
            return false;
        }
        return super.sameItem(content);
    }

    @Override
    public boolean sameContent(Object content) {
        if (!(content instanceof BtsHomePubAreaModel)) {
            return false;
        }
        BtsHomePubAreaModel that = (BtsHomePubAreaModel) content;
        // Both top and topNotice must exist on both sides; if any of the four is null, the areas
        // never count as the same content.
        if (this.top == null || that.top == null || this.topNotice == null || that.topNotice == null) {
            return false;
        }
        // headerMsg and content are compared by reference, so they match only when both sides hold
        // the same BtsRichInfo object or both are null.
        return TextUtils.equals(this.top.headerImg, that.top.headerImg)
                && this.top.headerMsg == that.top.headerMsg
                && this.topNotice.content == that.topNotice.content
                && TextUtils.equals(this.topNotice.url, that.topNotice.url);
    }
}
