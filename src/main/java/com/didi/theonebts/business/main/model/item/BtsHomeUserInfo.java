package com.didi.theonebts.business.main.model.item;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * User card data for the home page. The list and car info start non-null, so a new instance has an
 * empty icon list and blank car info.
 */
public class BtsHomeUserInfo extends BtsBaseObject {
    /**
     * uid 用户ID
     */
    @SerializedName("uid")
    public String uid;
    /**
     * nick_name String 昵称
     */
    @SerializedName("nick_name")
    public String nickName;

    /**
     * gender String 性别
     */
    @SerializedName("gender")
    public String gender;

    /**
     * icon_list []String 年龄icon地址
     */
    @SerializedName("icon_list")
    public List<String> iconList = new ArrayList<>();

    /**
     * head_img_url String 头像URL
     */
    @SerializedName("head_img_url")
    public String headImgUrl;

    /**
     * car_info 车主车辆信息
     */
    @SerializedName("car_info")
    public CarInfo carInfo = new CarInfo();

    /**
     * user_desc String 自我介绍信息
     */
    @SerializedName("user_desc")
    public String richMsg;

    /**
     * Every field defaults to "" instead of null.
     */
    public static class CarInfo implements BaseModel2 {
        /**
         * desc
         * 车辆描述*/
        public String desc = "";
        /**
         * icon
         * 车辆品牌图标*/
        public String icon = "";
        /**
         * province 省份
         */
        public String province = "";
        /**
         * number
         * 车牌号*/
        public String number = "";
    }
}
