package com.didi.carmate.common.push20.model.action;

import com.google.gson.annotations.SerializedName;

/**
 * A system notification a push 2.0 message asks for: its title and text, and the page its tap
 * opens.
 */
public class BtsNotificationAction extends BtsBaseAction {

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    @SerializedName("url")
    public String url;
}
