package com.didi.carmate.common.push20.model.action;

import com.google.gson.annotations.SerializedName;

/**
 * Opens the page at url.
 */
public class BtsRedirectAction extends BtsBaseAction {

    @SerializedName("url")
    public String url;
}
