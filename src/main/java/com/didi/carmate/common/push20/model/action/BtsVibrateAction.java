package com.didi.carmate.common.push20.model.action;

import com.google.gson.annotations.SerializedName;

/**
 * Vibrates the device for duration milliseconds.
 */
public class BtsVibrateAction extends BtsBaseAction {

    @SerializedName("duration")
    public long duration;
}
