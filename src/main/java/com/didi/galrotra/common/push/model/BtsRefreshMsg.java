/*
 * Refresh notice for actions 20002 and 20004. On the IM path it carries only the action string,
 * which the dispatcher sets. It marks itself as tied to the logged-in account, and a tap reports
 * success without navigating anywhere.
 */
package com.didi.galrotra.common.push.model;

import android.content.Context;

import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

/** 刷新消息 */
public class BtsRefreshMsg extends BtsPushMsg {

    static final long serialVersionUID = 387643209111344L;

    /**
     * Filled in by parseFromImPush after construction; outside-JSON parsing fills fields through
     * Gson instead.
     */
    public String action;

    /** 推送通知文案 */
    @SerializedName("tx")
    public String pushText;

    /**
     * 消息type
     */
    public String ty;

    public BtsRefreshMsg() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String getContent() {
        return pushText;
    }

    @Override
    public boolean isRelatedWithAccount() {
        return true;
    }

    @Override
    public BtsPushMsg parseFromPb(byte[] data) {
        // Falls through to the base implementation, which returns null.
        return super.parseFromPb(data);
    }

    @Override
    public boolean startRedirectActivity(Context context) {
        // Any non-null context counts as handled, even though nothing is opened.
        return context != null;
    }

    @Override
    public BtsPushMsg parseFromOutJsonString(String jsonString) {
        // Creates a new instance from the JSON, so pushText can come from tx on this path.
        return JsonUtils.fromJson(jsonString, BtsRefreshMsg.class);
    }

    @Override
    public BtsPushMsg parseFromImJsonString(String jsonString) {
        // Returns the receiver without reading the JSON. On the IM path pushText stays null, so
        // getContent returns null.
        return this;
    }
}
