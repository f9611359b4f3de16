/*
 * Holds one share channel's content, filled from that channel's JSON object.
 */
package com.didi.travel.psnger.model.response;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 一个分享渠道的内容：渠道编号、标题、正文、链接和图标
 */
public class ScarShareCommonModel implements Serializable {

    private static final long serialVersionUID = 1L;

    // 渠道编号 1：微信 2：朋友圈 3：微博 11：支付宝好友 12：支付宝生活圈
    public String shareChannel;
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String shareLogoUrl;

    /**
     * 读取一个渠道的 share_title、share_msg、share_url、share_logo
     */
    public void parse(JSONObject jso) {
        // optString gives an empty string for a missing key, so these four fields are never null
        // after parse. shareChannel is not set here, and jso must not be null.
        shareTitle = jso.optString("share_title");
        shareContent = jso.optString("share_msg");
        shareUrl = jso.optString("share_url");
        shareLogoUrl = jso.optString("share_logo");
    }
}
