/*
 * Gson-mapped model for the newer passenger carpool and express detail page, built on the shared
 * detail base model. The view style, route info and selected order info are parsed from the
 * response. The map helpers read the inherited mapInfo field: isNewCarpool checks its sctx carpool
 * flag, and getSctxStart and getSctxEnd scan its map points for the passenger start and end.
 * Nested Card, MatchInfo and RouteInfo types give the shapes of the nested JSON objects. The route
 * getters return null when route_info is absent.
 */
package com.didi.carmate.detail.net.model;

import com.didi.carmate.common.map.model.MapPoint;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel;
import com.didi.common.map.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 新版乘客 拼团/快车 详情页
 */
public class BtsDetailModelV2 extends BtsDetailBaseModel {

	/**
	 * This is the only view style constant this class declares; compare it with viewStyle.
	 */
	public static final int VIEW_STYLE_NEW_INVALID = 7;

	@SerializedName("view_style")
	public int viewStyle;
	@SerializedName("route_info")
	public RouteInfo routeInfo;
	// 当前selected card info(与order card info相同)
	@SerializedName("order_info")
	public BtsOrderInfo orderInfo;

	@Override
	public boolean isNewCarpool() {
		return mapInfo != null && mapInfo.sctxInfo != null
				&& "1".equals(mapInfo.sctxInfo.carpoolFlag);
	}

	@Override
	public LatLng getSctxStart() {
		if (mapInfo == null) {
			return null;
		}
		if (mapInfo.mapPoints == null) {
			return null;
		}
		for (MapPoint m : mapInfo.mapPoints) {
			if ("p_start".equals(m.type)) {
				return new LatLng(m.lat, m.lng);
			}
		}
		return null;
	}

	@Override
	public LatLng getSctxEnd() {
		if (mapInfo == null) {
			return null;
		}
		if (mapInfo.mapPoints == null) {
			return null;
		}
		for (MapPoint m : mapInfo.mapPoints) {
			if ("p_end".equals(m.type)) {
				return new LatLng(m.lat, m.lng);
			}
		}
		return null;
	}

	/**
	 * Returns the carpool_count text unparsed, or null when route_info was absent from the
	 * response.
	 */
	public String getCarpoolCount() {
		if (routeInfo == null) { 
			return null;
		}
		return  routeInfo.cpCount;
	}

	/**
	 * Passes byway_degree through as text, or null when route_info is missing.
	 */
	public String getByDegree() {
		if (routeInfo == null) {
			return null;
		}
		return  routeInfo.bywayDegree;
	}

	/**
	 * Always returns the fixed code "CN", whatever fields were parsed.
	 */
	public String getIsoCode() {
		return "CN";
	}

	/**
	 * Display data for one card: rich-text status, tips and tags, the user, the order card details
	 * and the actions offered on it.
	 */
	public static class Card implements BtsGsonStruct {

		@SerializedName("tab_title")
		public String tabTitle;
		// 预发: 1兼容 拼团: 2兼容
		@SerializedName("status_text")
		public BtsRichInfo statusTxt;
		@SerializedName("auto_strive")
		public BtsRichInfo autoStrive;
		@SerializedName("action_links")
		public List<BtsRichInfo> actionLinks;
		// 预发:
		@SerializedName("tips")
		public List<BtsRichInfo> tips;
		// 拼团:
		@SerializedName("behavior_tags")
		public List<BtsRichInfo> behaviorTags;

		@SerializedName("user_info")
		public BtsUserInfoModel userInfo;
		@SerializedName("card_info")
		public CardInfo cardInfo;
		@SerializedName("user_actions")
		public List<BtsUserAction> userActions;
		@SerializedName("user_display_detail")
		public List<BtsRichInfo> userDisplay;

		public static class CardInfo implements BtsGsonStruct {

			@SerializedName("order_id")
			public String id;
			// 预发:
			@SerializedName("setup_time_tag")
			public BtsRichInfo setupTimeTag;
			@SerializedName("setup_time_text")
			public BtsRichInfo setupTimeTxt;
			// 拼团:
			@SerializedName("setup_time_desc")
			public BtsRichInfo setupTimeDesc;
			@SerializedName("from_name")
			public BtsRichInfo fromName;
			@SerializedName("to_name")
			public BtsRichInfo toName;
			// 价格
			@SerializedName("price_display_detail")
			public BtsDisplayPrice displayPrice;
			/**
			 * Gson leaves this false when is_free is missing from the JSON.
			 */
			@SerializedName("is_free")
			public boolean isFree;
			// 已接人数显示
			@SerializedName("thumb_info")
			public ThumbInfo thumbInfo;
			// 大巴
			@SerializedName("order_tags")
			public List<OrderTag> orderTags;
			@SerializedName("pick_up_status")
			public String pickUpStatus;
			@SerializedName("pick_up_tip")
			public BtsRichInfo pickUpTip;
			/**
			 * Parsed as an int, so an absent key leaves 0, unlike pickUpStatus, which is kept as a
			 * string.
			 */
			@SerializedName("order_status")
			public int status;
			@SerializedName("note_infos")
			public List<BtsRichInfo> noteInfos;
		}

		public static class OrderTag implements BtsGsonStruct {

			@SerializedName("type")
			public int type;
			@SerializedName("icon_url")
			public String iconUrl;
			@SerializedName("icon_res")
			public String iconRes;
		}

		public static class ThumbInfo implements BtsGsonStruct {
			@SerializedName("setup_time_tag")
            public BtsRichInfo setupTimeTag;
			@SerializedName("setup_time_text")
			public BtsRichInfo setupTimeTxt;
			@SerializedName("setup_time_desc")
			public BtsRichInfo setupTimeDesc;
		}

	}

	public static class MatchInfo implements BtsGsonStruct {
		@SerializedName("title")
		public BtsRichInfo title;
		@SerializedName("sub_title")
		public BtsRichInfo subTitle;
		@SerializedName("btn_text")
		public String btnText;
		@SerializedName("url")
		public String url;
	}

	/**
	 * Most route-level fields are strings, so flags such as has_cp and route_status must be
	 * compared as text.
	 */
	public static class RouteInfo implements BtsGsonStruct {

		@SerializedName("carpool_count")
		public String cpCount;
		@SerializedName("has_cp")
		public String hasCp;
		@SerializedName("has_fam")
		public String hasFam;
		@SerializedName("setup_time")
		public String setupTime;
		@SerializedName("text_setup_time")
		public String setupTimeText;
		@SerializedName("route_id")
		public String id;
		// 行程是否有效
		@SerializedName("route_status")
		public String routeStatus;
		// 匹配状态 3 无效行程
		@SerializedName("match_status")
		public int matchStatus;

		@SerializedName("trip_cnt")
		public String tripCnt;

		@SerializedName("byway_degree")
		public String bywayDegree;

		/**
		 * Valid only when route_status is exactly "1"; null, "0" or any other text counts as
		 * invalid.
		 */
		public boolean routeValid() {
			return "1".equals(routeStatus);
		}
	}

}
