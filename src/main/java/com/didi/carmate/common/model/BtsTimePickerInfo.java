/*
 * Gson model for a time selection panel. It holds a rich-text title and two lines of text below
 * it, the selectable span from timeFrom to timeTo, the step interval, and the time preselected
 * when the panel opens. The code sets no units for the numeric fields, and any missing number
 * parses as 0.
 */
package com.didi.carmate.common.model;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsTimePickerInfo implements BaseModel2 {

    /**
     * 时间面板主标题
     */
    @SerializedName("title")
    public BtsRichInfo title;

    /**
     * 主标题下的第一行文本
     */
    @SerializedName("desc")
    public BtsRichInfo desc;

    /**
     * 主标题下的第二行文本
     */
    @SerializedName("sub_title")
    public BtsRichInfo subTitle;

    /**
     * 用来描述可选择时间的时间段起始
     */
    @SerializedName("time_from")
    public long timeFrom;

    /**
     * 用来描述可选择时间的时间段终点
     */
    @SerializedName("time_to")
    public long timeTo;

    /**
     * 时间间隔
     */
    @SerializedName("interval")
    public int interval;

    /**
     * 默认进入时间选择面板选中的时间
     */
    @SerializedName("default_select")
    public long defaultSelect;

    public BtsTimePickerInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
