package com.didi.carmate.common.push20.model.action;

import com.google.gson.annotations.SerializedName;

/**
 * Data injected into the page part named key (see PushManager.handleInjects).
 */
public class BtsInjectAction extends BtsBaseAction {

    @SerializedName("key")
    public String key;
}
