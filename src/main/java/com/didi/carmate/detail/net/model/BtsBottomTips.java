/*
 * Gson-mapped data for a bottom tips panel. It holds three rich-text fields and up to four action
 * buttons. Each button is a DetailUserAction that adds a group type string choosing its colour and
 * whether it shakes.
 */
package com.didi.carmate.detail.net.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

public class BtsBottomTips implements BtsGsonStruct {
	@SerializedName("desc_top")
	public BtsRichInfo topDesc;
	@SerializedName("title")
	public BtsRichInfo title;
	@SerializedName("desc")
	public BtsRichInfo desc;
	/**
	 * Gson reads this from either "btn" or "button", and writes it as "btn".
	 */
	@SerializedName(value = "btn",
			alternate =  {"button"})
	public DetailUserAction btn;
	// 继续等待
	@SerializedName("reverse_btn")
	public DetailUserAction reverseBtn;
	// 更多选择
	@SerializedName("consult_btn")
	public DetailUserAction consultBtn;
	// 超时后无效行程
	@SerializedName("invalid_btn")
	public DetailUserAction invalidBtn;

	public static class DetailUserAction extends BtsUserAction {

		public static final String GROUP_TYPE_NORMAL = "0"; // 绿按钮 不动
		public static final String GROUP_TYPE_GREEN_MOVE = "1"; // 绿按钮 抖动
		public static final String GROUP_TYPE_BLACK_MOVE = "2"; // 黑按钮 抖动
		public static final String GROUP_TYPE_BLACK_STATIC = "3"; // 黑按钮 不动

		/**
		 * Kept as a string, so compare it with the GROUP_TYPE_ constants using equals rather than
		 * as a number.
		 */
		@SerializedName("group_type")
		public String groupType;
	}
}
