/*
 * Gson-mapped order details for the passenger page, with the status readable under either key and
 * a price accessor.
 */
package com.didi.carmate.detail.net.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.google.gson.annotations.SerializedName;

/**
 * 新快车/拼团 乘客 订单详情
 */
public class BtsOrderInfo implements BtsGsonStruct {

	@SerializedName("order_id")
	public String id;
	/**
	 * Gson accepts "order_status" or "status". The meaning of the number differs between carpool
	 * and express orders, as the note below shows.
	 */
	@SerializedName(value = "order_status",
			alternate = {"status"})
	public int status;
	@SerializedName("carpool_id")
	public String carpoolId;
	@SerializedName("invited_count")
	public String inviteCount;
	@SerializedName("upd_setup_time")
	public int updSetupTime;
	/*
	 * status拼团：
	 * 0：等待乘客出发（现在的进站中）
	 * 1：等待乘客上车（已出发）
	 * 2：等待到达终点（乘客已上车）
	 * 3：完成（用户行程完成，但司机没点完成）
	 * 4：取消（司机没点完成且乘客取消（主动/被动））
	 * 5：完结（乘客行程结束——司机点完成/乘客点下车）
	 *
	 * status快车：
	 *  0:等待乘客上车 1:乘客已上车 2:订单完成 3: 已取消
	 */
	@SerializedName("is_free")
	public boolean isFree;

	@SerializedName("price_display_detail")
	public BtsDisplayPrice displayPrice;

    /**
     * Returns an empty string when price_display_detail is missing. Otherwise it passes through
     * displayPrice's own value, which may itself be null.
     */
    public String getPrice() {
        if (displayPrice == null) {
            return "";
        }
        return displayPrice.displayPrice;
    }

	@SerializedName("setup_time")
	public String setupTime;
}
