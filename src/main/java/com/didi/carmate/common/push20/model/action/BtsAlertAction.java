package com.didi.carmate.common.push20.model.action;

import com.google.gson.annotations.SerializedName;

/**
 * A dialog a push 2.0 message asks for: title, text and its button.
 */
public class BtsAlertAction extends BtsBaseAction {

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    @SerializedName("btn_text")
    public String btnText;

    // page the button opens; empty: the button only closes the dialog
    @SerializedName("url")
    public String url;
}
