/*
 * Push message decoded from JSON that carries display text in "tx" and a link in "openUrl", and
 * opens the link when its redirect is triggered.
 */
package com.didi.galrotra.common.push.model;

import android.content.Context;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.google.gson.annotations.SerializedName;

public class BtsOpenUrlMsg extends BtsPushMsg {

    @SerializedName("tx")
    public String content;
    @SerializedName("openUrl")
    public String url;

    static final long serialVersionUID = 87652199831334093L;

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public boolean startRedirectActivity(Context context) {
        // Returns the router's result for the stored URL, which the redirect caller receives as
        // its outcome.
        return DispatchRouter.getInstance().openUrl(context, url);
    }

    @Override
    public BtsPushMsg parseFromOutJsonString(String outJsonString) {
        return JsonUtils.fromJson(outJsonString, BtsOpenUrlMsg.class);
    }

    @Override
    public String toString() {
        return "BtsOpenUrlMsg{" +
                "content='" + content + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
