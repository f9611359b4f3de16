/*
 * Gson model of a slider setting item. On top of the shared name, title and collapse fields, it
 * holds the current value, the range and step, a unit suffix and the labels for the two ends.
 */
package com.didi.carmate.common.widget.autoaccept.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 自动接单设置页model：滑块项，取值 start..end，步长 interval
 */
public class BtsAASlider extends BtsAbsAutoAcceptItem implements BtsGsonStruct {

    /**
     * AutoAcceptController seeds this value into its settings map as a string before the user
     * moves the slider.
     */
    @SerializedName("value")
    public int value;

    @SerializedName("start")
    public int start;

    @SerializedName("end")
    public int end;

    @SerializedName("interval")
    public int interval;

    /**
     * Text after the value (a unit).
     */
    @SerializedName("suffix")
    public BtsRichInfo suffix;

    @SerializedName("start_text")
    public BtsRichInfo startText;

    @SerializedName("end_text")
    public BtsRichInfo endText;
}
