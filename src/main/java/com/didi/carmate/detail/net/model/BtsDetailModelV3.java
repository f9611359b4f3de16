/*
 * Gson-mapped model for the passenger detail page, built on the shared detail base model. Each
 * top-level field maps one block of the response: status area, H5 card, survey, escort, banners,
 * bottom tips, finish and comment data, navigation, related route plan and route info. The
 * VIEW_STYLE_ constants give the trip-stage values that viewStyle is compared against. Nested
 * static types describe the JSON shape of each block. The only logic is getCarpoolCount, which
 * returns null when route_info is missing.
 */
package com.didi.carmate.detail.net.model;

import com.didi.carmate.common.banner.model.BtsIMGOpBanner;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 乘客新详情页
 */
public class BtsDetailModelV3 extends BtsDetailBaseModel {

    public static final int VIEW_STYLE_BEFORE_GO_P_FROM = 1; // 待出发
    public static final int VIEW_STYLE_GO_P_FROM = 2; // 去接人
    public static final int VIEW_STYLE_WAIT_P = 3; // 等待接人
    public static final int VIEW_STYLE_GO_P_TO = 4; // 前往目的地
    public static final int VIEW_STYLE_COMMENT_P = 5; // 评价待回复
    public static final int VIEW_STYLE_FINISH = 6; // 订单完结

    /**
     * Placed at 100, apart from the 1 to 6 stage sequence above.
     */
    public static final int VIEW_STYLE_BYWAY_PICKUP = 100; // 顺路接乘客

    /**
     * Gson reads this block from either "status_area" or "status_card" and writes it as
     * "status_area". If both keys appear, the one that comes last in the JSON wins.
     */
    @SerializedName(alternate = {"status_card"}, value = "status_area")
    public StatusCard statusCard;

    // H5卡片
    @SerializedName("h5_banner")
    public BtsDetailH5Model h5Card;

    // 问卷调研
    @SerializedName("question_evaluation")
    public QuestionEvaluation questionEvaluation;

    @SerializedName("escort_card")
    public EscortCard escortCard;

    @SerializedName("safe")
    public Safe safe;

    /**
     * Null when opbanner is absent from the response, so check it before iterating.
     */
    @SerializedName("opbanner")
    public List<BtsIMGOpBanner> banners; // 运营Banner

    @SerializedName("marketing_icon")
    public BtsIMGOpBanner opImg; // 运营小图标

    /**
     * Reuses BtsBottomTips, so its main button may arrive under either btn or button.
     */
    @SerializedName("bottom_tips")
    public BtsBottomTips bottomTips; //底部tips

    @SerializedName("view_style")
    public int viewStyle;

    @SerializedName("comment_wait")
    public CommentWait commentWait;

    @SerializedName("finish_card")
    public FinishCard finishCard;

    /**
     * Reuses the nested StatusCard.NaviInfo type, but it is parsed from the top-level navi_info
     * key, not from inside the status block.
     */
    @SerializedName("navi_info")
    public StatusCard.NaviInfo naviInfo;

    // 自动到达终点停止导航
    @SerializedName("auto_open")
    public String autoOpen;

    // 关联行程列表
    @SerializedName("route_plan_detail")
    public RoutePlanDetail routePlanDetail;

    // 行程信息
    @SerializedName("route_info")
    public RouteInfo routeInfo;

    @SerializedName("navi_card")
    public NaviCard naviCard;

    /**
     * Returns the route_info carpool_count text unparsed, or null when route_info is absent.
     */
    public String getCarpoolCount() {
        if (routeInfo == null) {
            return null;
        }
        return routeInfo.cpCount;
    }

    /**
     * Data for the finished-order card: price, cancel code, tips, buttons, an image banner and
     * grouped action links.
     */
    public static class FinishCard implements BtsGsonStruct {
        @SerializedName("price")
        public BtsRichInfo price;

        @SerializedName("cancel_code")
        public String cancelCode;

        @SerializedName("tips")
        public List<BtsRichInfo> tips;

        @SerializedName("buttons")
        public List<BtsUserAction> buttons;

        @SerializedName("banner")
        public Banner banner; //新版取消

        /**
         * A list of rows in which each inner list is one group of actions. For example, two rows
         * of two buttons arrive as [[a,b],[c,d]].
         */
        @SerializedName("action_links")
        public List<List<BtsUserAction>> actionLinks; // 按钮、链接


        public static class Banner implements BtsGsonStruct {
            @SerializedName("img")
            public String img;

            @SerializedName("url")
            public String url;
        }
    }

    /**
     * Rating choices for the comment-wait block, reusing CommentOption.
     */
    public static class CommentWait implements BtsGsonStruct {
        @SerializedName("comment_option")
        public List<CommentOption> commentOptionList;

    }

    /**
     * Card for rating the trip. It holds the route names, order detail, the rating options and the
     * comment state of both sides.
     */
    public static class CommentCard implements BtsGsonStruct {
        @SerializedName("title")
        public BtsRichInfo title;
        @SerializedName("tag")
        public BtsRichInfo tag;
        @SerializedName("from_name")
        public BtsRichInfo fromName;
        @SerializedName("to_name")
        public BtsRichInfo toName;

        @SerializedName("order_detail")
        public String orderDetail;

        @SerializedName("comment_option")
        public List<CommentOption> commentOption;

        @SerializedName("comment_desc")
        public BtsRichInfo commentDesc;

        @SerializedName("status")
        public int status; // 0 comment_wait 1 commented 2 hide

        @SerializedName("peer_status")
        public int peerStatus; // 0 default 1 待评论 2已评论
    }


    /**
     * One rating level. It holds its numeric rate, the tags to choose from with minimum and
     * maximum counts, and the prompt and button texts.
     */
    public static class CommentOption implements BtsGsonStruct {
        @SerializedName("max_tag_num")
        public int maxTagNum;

        @SerializedName("min_tag_num")
        public int minTagNum;

        @SerializedName("rate_num")
        public int rateNum;

        /**
         * Tags grouped into rows, like the action links above; each inner list is one row of
         * CommentTag.
         */
        @SerializedName("tags")
        public List<List<CommentTag>> commentTags;

        @SerializedName("text")
        public String commentText;

        @SerializedName("top_tip")
        public String topTip;

        @SerializedName("bottom_tip")
        public String bottomTip;

        @SerializedName("button")
        public String buttonTxt;

        /**
         * Builds an option from only a rate and a text; every other field keeps its default, 0 or
         * null.
         */
        public CommentOption(int rateNum, String commentText) {
            this.rateNum = rateNum;
            this.commentText = commentText;
        }
    }

    public static class CommentTag implements BtsGsonStruct {
        @SerializedName("tag_code")
        public String tagCode;

        @SerializedName("tag_name")
        public String tagName;
    }

    /**
     * One escort option. Its type is a string code, and enable is a plain flag that stays false
     * when the key is absent.
     */
    public static class EscortMethod implements BtsGsonStruct {

        @SerializedName("enable")
        public boolean enable;

        /**
         * The JSON key is "text", but the field is named title.
         */
        @SerializedName("text")
        public String title;

        @SerializedName("type")
        public String type;
    }


    public static class Safe implements BtsGsonStruct {
        @SerializedName("guide_url")
        public String guideUrl;
    }

    public static class EscortCard implements BtsGsonStruct {

        @SerializedName("title")
        public BtsRichInfo title;

        @SerializedName("escort_methods")
        public List<EscortMethod> escortMethods;
    }

    /**
     * Order card for this page. It is separate from BtsDetailModelV2.Card.CardInfo, although keys
     * such as from_name, to_name and price_display_detail match.
     */
    public static class CardInfo implements BtsGsonStruct {

        @SerializedName("setup_time_text")
        public BtsRichInfo setupTimeTxt;

        @SerializedName("setup_time_tag")
        public BtsRichInfo setupTimeTag; // 时间明细标签

        @SerializedName("price_display_detail")
        public BtsDisplayPrice displayPrice;

        @SerializedName("price_tip")
        public BtsRichInfo priceTip;

        @SerializedName("is_free")
        public boolean isFree;

        @SerializedName("from_name")
        public BtsRichInfo fromName;

        @SerializedName("to_name")
        public BtsRichInfo toName;

        @SerializedName("user_actions")
        public List<BtsUserAction> userActions;

        /**
         * A single fee_note and a fee_notes list are parsed from separate keys, and either may be
         * null.
         */
        @SerializedName("fee_note")
        public BtsRichInfo feeNote;
        @SerializedName("fee_notes")
        public List<BtsRichInfo> feeNotes;

        @SerializedName("note_infos")
        public List<BtsRichInfo> noteInfos;
    }

    /**
     * Related trips: a title and the route nodes in the order they arrive.
     */
    public static class RoutePlanDetail implements BtsGsonStruct {

        @SerializedName("title")
        public BtsRichInfo title;

        @SerializedName("route_nodes")
        public List<Node> nodes;

        /**
         * One trip node. It links to an order and a carpool by id, and its status uses the STATUS_
         * constants.
         */
        public static class Node implements BtsGsonStruct {

            /**
             * Past is 1 and current is 2, so sorting by status number does not follow time order.
             */
            public static final int STATUS_FUTURE = 0;
            public static final int STATUS_PAST = 1;
            public static final int STATUS_CURRENT = 2;

            @SerializedName("title")
            public BtsRichInfo title;

            @SerializedName("desc")
            public List<BtsRichInfo> descs;

            @SerializedName("button")
            public BtsUserAction action;

            @SerializedName("order_id")
            public String orderId;

            @SerializedName("carpool_id")
            public String carpoolId;

            @SerializedName("status")
            public int status; // 0: future 1：past 2：current

        }

    }

    /**
     * A smaller shape than BtsDetailModelV2.RouteInfo: only carpool count, insertion type, route
     * id and match status.
     */
    public static class RouteInfo implements BtsGsonStruct {
        @SerializedName("carpool_count")
        public String cpCount;

        @SerializedName("from_to_type")
        public int fromToType; // 关联行程插入方式 0:插中间 1:插后面

        @SerializedName("route_id")
        public String id;

        /**
         * An int, 0 when match_status is missing.
         */
        @SerializedName("match_status")
        public int matchStatus;
    }

    /**
     * Survey prompt with an id, a title object and the texts for the positive and negative
     * answers.
     */
    public static class QuestionEvaluation implements BtsGsonStruct {
        @SerializedName("title")
        public QuestionEvaluationTitle title;

        @SerializedName("positive_answer")
        public String posAns;

        @SerializedName("negative_answer")
        public String negAns;

        @SerializedName("id")
        public String id;
    }

    /**
     * Navigation card with a style number and two rich-text names. It is declared final and does
     * not implement BtsGsonStruct.
     */
    public static final class NaviCard {
        @SerializedName("style")
        public int style;

        @SerializedName("name")
        public BtsRichInfo name;

        @SerializedName("pre_name")
        public BtsRichInfo preName;
    }

    public static class QuestionEvaluationTitle implements BtsGsonStruct {
        @SerializedName("message")
        public String message;

    }

    /**
     * Status area: title, description, tag list, tip and an optional title icon holding an image
     * URL and a link.
     */
    public static class StatusCard implements BtsGsonStruct {

        @SerializedName("title")
        public BtsRichInfo title;

        @SerializedName("desc")
        public BtsRichInfo desc;

        @SerializedName("tags")
        public List<BtsRichInfo> tags;

        // 完成接客的卡片显示信息
        @SerializedName("tip")
        public BtsRichInfo tip;

        // 标题图标
        @SerializedName("title_icon")
        public TitleIcon titleIcon;

        public static class TitleIcon implements BtsGsonStruct {
            @SerializedName("icon_url")
            public String iconUrl;

            @SerializedName("url")
            public String url;
        }

        /**
         * Navigation target and entry point. It holds destination coordinates as doubles (0.0 when
         * absent), a button, a scheme string, a title, the destination name and optional user bar
         * data.
         */
        public static class NaviInfo implements BtsGsonStruct {
            @SerializedName("to_lat")
            public double toLat;

            @SerializedName("to_lng")
            public double toLng;

            @SerializedName("button")
            public BtsUserAction btn;

            @SerializedName("scheme")
            public String scheme;

            @SerializedName("title")
            public BtsRichInfo title;

            @SerializedName("to_name")
            public String toName;

            /**
             * False when show_user_bar is missing.
             */
            @SerializedName("show_user_bar")
            public boolean isShowUserBar;

            @SerializedName("user_info")
            public BtsUserInfoModel userInfo;
        }
    }
}
