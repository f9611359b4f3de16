package com.didi.carmate.common.push20.model.action;

import com.google.gson.annotations.SerializedName;

/**
 * A short floating bar on top of the current page.
 */
public class BtsFloatAction extends BtsBaseAction {

    @SerializedName("text")
    public String text;
}
