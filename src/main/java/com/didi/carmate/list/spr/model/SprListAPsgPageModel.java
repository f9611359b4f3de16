/*
 * Holds a passenger list page as Gson reads it from JSON: an optional current trip, a title, a
 * header notice, list entries that may carry an op banner, a route card or an H5 block,
 * empty-state tips, a more menu, reminder settings, floating H5 ops and waiting tips. Several
 * nested types also implement ListItemModel, so they can be handed out as list items with their
 * own getType. getPageStatus derives a page state from the trip's status through getOrderStatus,
 * and the boolean helpers read string flags equal to "1".
 */
package com.didi.carmate.list.spr.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.common.utils.NumberUtils;
import com.didi.carmate.list.a.model.BtsListH5Model;
import com.didi.carmate.list.a.model.BtsListOpBannerModel;
import com.didi.carmate.list.common.model.BtsListBaseObject;
import com.didi.carmate.list.common.model.BtsListTitleMenuItem;
import com.didi.carmate.list.common.model.ListItemModel;
import com.didi.theonebts.operation.model.BtsOpBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SprListAPsgPageModel extends BtsListBaseObject implements ListItemModel {

    /**
     * 页面状态
     */
    public int getPageStatus() {
        // Maps the trip status to a page state: 11 gives 3, 10 gives 4, and every other value
        // gives 1, including the -1 returned when mOrderInfo is null; for example a trip with
        // status 10 yields 4, while no trip at all yields 1.
        int orderStatus = getOrderStatus();
        if (orderStatus == 11) {
            return 3;
        } else if (orderStatus == 10) {
            return 4;
        } else {
            return 1;
        }
    }

    /**
     * 当前拼车行程的状态，没有行程信息时为-1
     */
    public int getOrderStatus() {
        // -1 marks a missing trip and keeps it apart from real statuses such as 10 and 11.
        if (mOrderInfo == null) {
            return -1;
        }
        // Reads the trip's status, which Gson fills from status, route_status or invite_status,
        // passing 0 as the second argument to NumberUtils.valueOrDefault.
        return NumberUtils.valueOrDefault(mOrderInfo.status, 0);
    }

    /**
     * Null when the JSON has no order_info, which getOrderStatus turns into -1.
     */
    @SerializedName("order_info")
    public BtsListTripInfo mOrderInfo; // 行程信息

    //业务标题
    @SerializedName("title")
    public String mTitle;

    @SerializedName("header_notice_setting")
    public HeaderNoticeSetting mHeaderNoticeSetting;

    /**
     * Gson leaves this null when the list key is absent, so callers see null rather than an empty
     * list.
     */
    @SerializedName("list")
    public List<ListDTO> mList;

    @SerializedName("empty_tips")
    public EmptyTips mEmptyTips;

    @SerializedName("empty_bottom_tips")
    public EmptyTips mBottomEmptyTips;

    /**
     * Kept as the raw string from has_more; nothing in this class converts it to a boolean.
     */
    @SerializedName("has_more")
    public String mHasMore;


    @SerializedName("more_menu")
    public List<BtsListTitleMenuItem> mMoreMenu;

    /**
     * 提醒设置
     */
    @SerializedName("remind_setting")
    public RemindSettingDTO mRemindSetting;

    @SerializedName("h5_float")
    public List<BtsOpBean> mh5Float;

    @SerializedName("waiting_tips")
    public List<BtsRichInfo> mWaitingTips;

    /**
     * The page model itself reports item type 0, as does CardInfoDTO.
     */
    @Override
    public int getType() {
        return 0;
    }

    /**
     * One list entry; each of its three payloads stays null unless its key is present in the JSON,
     * and mType carries the server's type string beside them.
     */
    public static final class ListDTO {

        @SerializedName("type")
        public String mType;

        /**
         * 广告位
         */
        @SerializedName("opbanner")
        public BtsListOpBannerModel mOpbanner;

        @SerializedName("card_info")
        public CardInfoDTO mCardInfo;

        @SerializedName("h5")
        public BtsListH5Model mH5;

        public static class CardInfoDTO implements BtsGsonStruct, ListItemModel {

            /**
             * 地图图片
             */
            @SerializedName("map_img_url")
            public String mMapImgUrl;
            /**
             * 是否显示'new’
             */
            @SerializedName("is_new")
            public String mIsNew;

            /**
             * 卡片状态
             */
            @SerializedName("card_status")
            public String mCardStatus;
            /**
             * 跳转scheme
             */
            @SerializedName("jump_scheme")
            public String mJumpScheme;

            /**
             * 行程开始时间
             */
            @SerializedName("start_time")
            public String mStartTime;

            @SerializedName("route_info")
            public RouteInfoDTO mRouteInfo;

            /**
             * 路线偏好
             */
            @SerializedName("byway_degree")
            public String mBywayDegree;

            @SerializedName("off_station")
            public String mDisOffStation;

            @SerializedName("to_station")
            public String mDisToStation;

            @SerializedName("extra_params")
            public String extraParams;

            /**
             * True only for the exact string "1"; null, "0" or "true" all give false.
             */
            public boolean isShowNewLabel() {
                return "1".equals(mIsNew);
            }

            @Override
            public int getType() {
                return 0;
            }

            public static class RouteInfoDTO implements BtsGsonStruct {

                @SerializedName("route_id")
                public String mRouteId;

                @SerializedName("title_prefix")
                public BtsRichInfo mTitlePrefix;

                @SerializedName("title_station")
                public BtsRichInfo mTitleStation;
                @SerializedName("title_suffix")
                public BtsRichInfo mTitleSuffix;
                @SerializedName("price")
                public PriceDTO mPrice;

                @SerializedName("from_name")
                public BtsRichInfo mFromName;
                @SerializedName("from_desc")
                public BtsRichInfo mFromDesc;

                @SerializedName("from_suffix")
                public String mFromSuffix;

                @SerializedName("to_name")
                public BtsRichInfo mToName;

                @SerializedName("to_desc")
                public BtsRichInfo mToDesc;

                @SerializedName("to_suffix")
                public String mToSuffix;

                @SerializedName("confirm_button")
                public String mConfirmButton;

                @SerializedName("v_map_info")
                public VMapInfo mVMapInfo;

                public static class PriceDTO implements BtsGsonStruct {
                    @SerializedName("display_price")
                    public String mDisplayPrice;
                    @SerializedName("text")
                    public String mText;
                    @SerializedName("detail_url")
                    public String mDetailUrl;
                    @SerializedName("tags")
                    public List<BtsRichInfo> mTags;
                    /**
                     * Starts at 0 and stays 0 when the JSON omits strikethrough, since Gson builds
                     * the object with its no-argument constructor and only overwrites keys it
                     * finds.
                     */
                    @SerializedName("strikethrough")
                    public int strikeThrough = 0;
                }


                  /**
                   * A background image URL plus four points keyed psg_start, psg_up, psg_down and
                   * psg_end; psg_up and psg_down are read into the fields drvStart and drvEnd.
                   */
                  public static class VMapInfo implements BtsGsonStruct {
                        @SerializedName("bg_img_url")
                        public String mapPicUrl;

                        @SerializedName("psg_start")
                        public VMapPoint psgStart;

                        @SerializedName("psg_up")
                        public VMapPoint drvStart;

                        @SerializedName("psg_down")
                        public VMapPoint drvEnd;

                        @SerializedName("psg_end")
                        public VMapPoint psgEnd;

                        public VMapInfo() {
                        }

                        /**
                         * Arguments come as psgStart, psgEnd, drvStart, drvEnd, which differs from
                         * the field order, so check positions when calling it; mapPicUrl stays
                         * null.
                         */
                        public VMapInfo(VMapPoint psgStart, VMapPoint psgEnd, VMapPoint drvStart, VMapPoint drvEnd) {
                            this.psgStart = psgStart;
                            this.drvStart = drvStart;
                            this.drvEnd = drvEnd;
                            this.psgEnd = psgEnd;
                        }
                    }

                public static class VMapPoint implements BtsGsonStruct {
                    /**
                     * Latitude is stored in y and longitude in x, so JSON with lat 30.5 and lng
                     * 114.3 gives x = 114.3 and y = 30.5.
                     */
                    @SerializedName("lat")
                    public double y;
                    @SerializedName("lng")
                    public double x;

                    public VMapPoint() {
                    }

                    /**
                     * Takes x first, so pass longitude then latitude: new VMapPoint(114.3, 30.5)
                     * matches the JSON example above.
                     */
                    public VMapPoint(double x, double y) {
                        this.x = x;
                        this.y = y;
                    }
                }

                public static class ToNameDTO implements BtsGsonStruct {

                    @SerializedName("message")
                    public String mMessage;
                    @SerializedName("icon_url")
                    public String mIconUrl;
                }

                public static class FromNameDTO implements BtsGsonStruct {

                    @SerializedName("message")
                    public String mMessage;
                    @SerializedName("icon_url")
                    public String mIconUrl;
                }

                public static class FromDescDTO implements BtsGsonStruct {

                    @SerializedName("message")
                    public String mMessage;
                    @SerializedName("icon_url")
                    public String mIconUrl;
                }

                public static class ToDescDTO implements BtsGsonStruct {

                    @SerializedName("message")
                    public String mMessage;
                    @SerializedName("icon_url")
                    public String mIconUrl;
                }
            }
        }
    }

    /**
     * The JSON key msg_url is read into mGoUrl, not a field named after it.
     */
    public static final class HeaderNoticeSetting {
        @SerializedName("icon_url")
        public String mIconUrl;
        @SerializedName("msg_url")
        public String mGoUrl;
    }

    /**
     * Shared by mEmptyTips and mBottomEmptyTips, which read the same four keys from different
     * parts of the page JSON.
     */
    public static final class EmptyTips {
        @SerializedName("title")
        public BtsRichInfo mTitle;
        @SerializedName("sub_title")
        public BtsRichInfo mSubTitle;
        @SerializedName("icon_url")
        public String mIconUrl;
        @SerializedName("url")
        public String mUrl;
    }

    /**
     * 提醒设置
     */
    public static class RemindSettingDTO implements BtsGsonStruct, ListItemModel {

        @SerializedName("show_close")    // 是否可以关闭
        public String mShowClose;
        @SerializedName("type")        // 卡片类型
        public String mType;
        @SerializedName("title")
        public String mTitle;
        @SerializedName("subtitle")
        public String mSubtitle;
        @SerializedName("go_text")
        public GoText mGoText;

        /**
         * Only the exact string "1" allows the close control; an absent show_close leaves
         * mShowClose null and gives false.
         */
        public boolean canShowClose() {
            return "1".equals(mShowClose);
        }

        public static final class GoText {
            @SerializedName("msg_url")
            public String mMsgUrl;
            @SerializedName("message")
            public String mMessage;
        }

        @Override
        public int getType() {
            // Parses mType through ColorUtils.parseInt with 1 as the second argument, then turns a
            // result of 1 into 5, so types "1" and "5" both yield 5 while other parsed values pass
            // through unchanged.
            int type = ColorUtils.parseInt(mType, 1);
            if (type == 1) {
                // 类型1按卡片类型5处理
                type = 5;
            }
            return type;
        }
    }
}
