package com.didi.carmate.common.push20.model.action;

import com.google.gson.annotations.SerializedName;

/**
 * An action handled by the custom handler registered under id (BtsPushActionDispatcher).
 */
public class BtsCustomAction extends BtsBaseAction {

    @SerializedName("id")
    public String id;
}
