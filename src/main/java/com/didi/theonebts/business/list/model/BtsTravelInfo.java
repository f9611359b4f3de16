/*
 * Gson-mapped travel info in a route-list response: a scheme, the new order id, a countdown flag
 * with its timeout and total display time, and a model type. It is Serializable so it can be
 * passed whole.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BtsTravelInfo implements BaseModel2, Serializable {

	@SerializedName("scheme")
	public String scheme;
	@SerializedName("order_new_id")
	public String newOrderId;
	/**
	 * Stays 0 when isshow_count_down is absent from the response.
	 */
	@SerializedName("isshow_count_down")
	public int isShowCountDown = 0;//是否显示进入下个页面的倒计时
	@SerializedName("timeout")
	public int timeout;//倒计时的时间
	@SerializedName("total_time")
	public int totalTime;//总的需要显示的时间
    @SerializedName("model_type")
    public int modelType;

    public BtsTravelInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
