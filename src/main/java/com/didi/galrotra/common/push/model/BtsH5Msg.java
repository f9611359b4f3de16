/*
 * Models a push that opens a web page. It is parsed from outer JSON, with content as its text and
 * lv as its URL. startRedirectActivity opens the URL in the framework's web activity. It returns
 * true only when a context was given and the URL is non-empty; an empty URL is logged as an error
 * instead.
 */
package com.didi.galrotra.common.push.model;

import android.content.Context;
import android.text.TextUtils;

import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsH5Msg extends BtsPushMsg {

    static final long serialVersionUID = 6336527665386659L;

    /**
     * push msg
     */
    @SerializedName("content")
    public String content;

    /**
     * linkView
     */
    @SerializedName("lv")
    public String url;

    public BtsH5Msg() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public boolean isRelatedWithAccount() {
        return false;
    }

    @Override
    public boolean startRedirectActivity(Context context) {
        boolean result = false;
        // Logs the whole message through toString before any check, so even a call with a null
        // context is recorded.
        LogUtils2.info("parse result is url open web url=" + toString());
        if (context != null) {
            // TextUtils.isEmpty treats both a null URL and an empty one as missing.
            if (TextUtils.isEmpty(url)) {
                LogUtils2.error(PUSH_TAG, "Get h5 push msg and start web activity but url is null");
            } else {
                new BtsWebActivity.LaunchBuilder(context, url).start();
                result = true;
            }
        }

        return result;
    }

    @Override
    public BtsPushMsg parseFromOutJsonString(String msg) {
        return JsonUtils.fromJson(msg, BtsH5Msg.class);
    }

    @Override
    public String toString() {
        return "BtsH5Msg{" +
                "content='" + content + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
