/*
 * Carries a tab tip from a response: rich title and subtitle, tip id, model type, delay and show
 * times, icon, station status values and a head list.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsListTabTipInfo extends BtsBaseObject {

    @SerializedName("title")
    public BtsRichInfo title;
    /**
     * Filled from sub_title, or from subtitle when the response uses that key instead.
     */
    @SerializedName(alternate = "subtitle", value = "sub_title")
    public BtsRichInfo subTitle;
    @SerializedName("tip_id")
    public String tipId;
    @SerializedName("model_type")
    public int modelType;
    @SerializedName("delay")
    public long delayTime;
    @SerializedName("showtime")
    public long showTime;
    @SerializedName("icon")
    public String iconUrl;
    /** 地铁站点工具，状态显示类型 */
    @SerializedName("station_status")
    public int stationStatus = -1;
    /** 地铁站点工具，样式显示类型 */
    @SerializedName("station_view_status")
    public int stationViewStatus = -1;
    /**
     * Has no initializer, so it stays null when head_list is absent.
     */
    @SerializedName("head_list")
    public List<String> headList;
}
