/*
 * Gson model of the seat picker's server response: the driver's cars, the carpool switches, the
 * invite limit and the titles. The transient fields are neither read from nor written to JSON.
 * getSeatItem resolves a car id against the car list.
 */
package com.didi.carmate.common.widget.seatpicker.repository;

import android.text.TextUtils;

import com.didi.carmate.common.model.BtsBasePickerObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.widget.seatpicker.model.BtsCarInfo;
import com.didi.carmate.common.widget.seatpicker.model.BtsCarInfoNew;
import com.didi.carmate.common.widget.seatpicker.model.BtsSeatPickerData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsSeatPickerInfo extends BtsBasePickerObject {
    /**
     * 车辆列表
     */
    @SerializedName("car_list")
    public List<BtsCarInfoNew> seatItemInfoList;

    /**
     * 邀请人数的上限
     */
    @SerializedName("max_invite_p_num")
    public int maxInviteNumber;

    /**
     * 是否开启拼车
     */
    @SerializedName("is_carpool_enable")
    public int isCarpoolEnable;

    /**
     * 是否默认勾选拼车
     */
    @SerializedName("is_carpool")
    public int isCarpool;

    /**
     * 上次的座位数
     */
    @SerializedName("last_seat_count")
    public int lastSeatCount;

    /**
     * 拼车邀请人数超限的信息
     */
    @SerializedName("over_invite_limit_msg")
    public BtsRichInfo overInviteLimitMsg;

    /**
     * 超限信息的文本
     */
    public transient String overInviteLimitMsgPatternText;

    /**
     * 选座信息
     */
    public transient BtsSeatPickerData.SeatResult seatResult;

    @SerializedName("seat_sub_title")
    public BtsRichInfo seatSubTitle;

    @SerializedName("seat_title")
    public BtsRichInfo seatTitle;

    /**
     * Linear search by id that skips null entries. TextUtils.equals treats two nulls as equal, so
     * a null carId matches a car whose id is null. When no car matches, the first car is returned,
     * and that car may itself be null. Only a null or empty list yields null.
     */
    public BtsCarInfo getSeatItem(String carId) {
        if (seatItemInfoList == null || seatItemInfoList.isEmpty()) {
            return null;
        }

        for (BtsCarInfo item : seatItemInfoList) {
            if (item != null && TextUtils.equals(item.carId, carId)) {
                return item;
            }
        }
        // 没有找到车辆时，默认获取第一个
        return seatItemInfoList.get(0);
    }

    /**
     * 是否开启拼车
     */
    public boolean enableCarpool() {
        return isCarpoolEnable == 1;
    }

    /**
     * 是否默认勾选拼车
     */
    public boolean isCarpooling() {
        return isCarpool == 1;
    }
}
