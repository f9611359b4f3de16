/*
 * Carries the profile of the other party on an order entry, passenger or driver, parsed by Gson;
 * isFemale turns the raw gender code into a three-state answer.
 */
package com.didi.theonebts.business.list.model.order;

import android.text.TextUtils;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.CarInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsOrderItemUserInfo extends BtsBaseObject {
    /**
     * Gson fills this from whichever of user_id, passenger_id, uid or driver_id the JSON carries.
     */
    @SerializedName(alternate = { "passenger_id", "uid", "driver_id"}, value = "user_id")
    public String userId; // 乘客id。（或司机id）
    @SerializedName("nick_name")
    public String nickName; // 乘客昵称。（或司机名字）
    @SerializedName("gender")
    public String gender; // 性别。2 - 女
    @SerializedName("head_img_url")
    public String headImgUrl; // 头像的url。
    @SerializedName("head_mask_url")
    public String headMaskUrl; // 圆角高清头像的url。
    @SerializedName("car_auth_status")
    public String carAuthStatus; // 认证信息
    @SerializedName("auth_status")
    public String authStatus; // 认证信息
    @SerializedName("icon_list")
    public List<String> iconList = new ArrayList<String>(); // 图标的url列表。
    /**
     * Starts at -1, apart from any value the JSON may send.
     */
    @SerializedName("show_im")
    public int isShowIm = -1;
    @SerializedName("feature_list")
    public List<String> featureList; // 标记icon
    @SerializedName("scheme")
    public String scheme;
    @SerializedName("user_tag")
    public List<BtsRichInfo> userTag; // 乘客标签。
    /**
     * With no SerializedName, Gson reads this under the key "follow".
     */
    public int follow; // 车友标志。
    @SerializedName("user_desc")
    public String richMsg; // 描述信息。
    @SerializedName("can_call")
    public boolean canCall; // 是否可以打电话联系。
    @SerializedName("im_srt")
    public String imSrt; // 发给对方IM消息的附加字段。
    @SerializedName("can_im")
    public boolean canIm;
    @SerializedName("im_disabled_msg")
    public String imDisabledMsg;

    @SerializedName("car_info")
    public CarInfo carInfo = new CarInfo();

    /**
     * Returns null when gender is null or empty, true only for "2", and false for any other value
     * such as "1", so callers must handle null.
     */
    public Boolean isFemale() {
        return TextUtils.isEmpty(gender) ? null : Boolean.valueOf(gender.equals("2"));
    }
}
