/*
 * Turns a share-coupon JSON object into public fields plus an ordered list of per-channel share
 * entries. parse reads "type" first. A value of 1 fills the pink fields, 2 fills the share and
 * WeChat fields and adds WeChat friend and Moments entries, and any other value skips both groups.
 * Donation fields and the optional "platform" object are then read for every type, and can append
 * Weibo and Alipay entries to the same list. Getters, setters and toString expose only part of the
 * parsed state.
 */
package com.didi.travel.psnger.model.response;

import android.text.TextUtils;

import com.didi.sdk.util.StringUtils2;
import com.didi.travel.psnger.common.net.base.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fields are public and are read directly. parse writes only the group chosen by type, so fields
 * of the other group keep their earlier values, which are the defaults on a new object.
 */
public class ScarShareCouponInfo extends BaseObject {

    private static final long serialVersionUID = 1L;


    //类型：1 解析 pink 字段，2 解析 share 字段
    public int type;

    //pink start
    public int pinkOpen;// 开关
    public String pinkTitle;// 分享标题
    public String pinkContent;// 分享内容
    public String pinkLogoUrl;// 分享图标
    public int pinkPop;// 是否弹出toast
    public int pinkPopTime;// 弹出时间
    /**
     * Read from pink_button_send, in the type 1 branch only.
     */
    public String pinkButtonSend;
    public String pinkButtonLater;
    public String pinkUrl;// 跳转H5的url

    public String pinkWxTitle;// 微信分享标题
    public String pinkWxContent;// 微信分享内容
    public String pinkWxLogo;// 微信分享图标
    public String pinkFriendTitle;// 朋友圈分享标题
    public String pinkFriendContent;// 朋友圈内容
    public String pinkFriendLogo;// 朋友圈分享图标

    public String pinkShareUrl;// 需要分享的H5链接
    //pink end

    //share start
    public int open;// 开关

    public String shareTitle;// 分享标题

    public String shareText;// 分享文案

    public String shareUrl;// 微信，朋友圈的分享跳转url

    public String shareBtnSend;// 发送按钮文案

    public String shareBtnLater;// 稍后按钮文案

    public int popLayerTime;// 弹层时间

    public String layerImageUrl;// 弹层图片

    /**
     * Read from toastpic_bg, in the type 2 branch only; it never goes into a share entry.
     */
    public String toastPicBg;

    public String wxShareTitle;// 微信好友分享标题

    public String wxShareText;// 微信好友分享内容

    public String wxShareLogo;// 微信好友分享图标

    public String wxFriendTitle;// 朋友圈分享标题

    public String wxFriendText;// 朋友圈分享内容

    public String wxFriendLogo;// 朋友圈分享图标

    public int displayCoupon;// 展示优惠券logo开关

    public int isDonate;//是否捐赠券

    public String donateTitle;//捐赠活动标题
    public String donateContent;//捐赠活动文案
    public String donateLogoUrl;//捐赠活动图标

    /**
     * Filled in a fixed order: WeChat friend "1" and Moments "2" (type 2 only), then Weibo "3",
     * Alipay friend "11" and Alipay life circle "12" from platform. An entry is added only when
     * its title and content both pass StringUtils2.isEmpty, so the list can end up empty.
     */
    public List<ScarShareCommonModel> mShareModelList;



    //分享渠道内容
    public ScarShareChannel shareChannel;
    // 渠道编号 1：微信 2：朋友圈 3：微博 11：支付宝好友 12：支付宝生活圈
    public String weiboTitle;
    /**
     * After parse this holds at most 140 characters, because a longer share_msg is cut down below.
     */
    public String weiboContent;
    public String weiboUrl;
    public String weiboLogo;

    public String alipayFriendTitle;//支付宝好友
    public String alipayFriendContent;
    public String alipayFriendUrl;
    public String alipayFriendLogo;

    public String alipayLifeTitle;//支付宝生活圈
    public String alipayLifeContent;
    public String alipayLifeUrl;
    public String alipayLifeLogo;


    /**
     * jso is used at once, so it must not be null. Missing keys do not throw: optInt yields 0 and
     * optString yields "", so absent text fields become "" rather than null.
     */
    @Override
    public void parse(JSONObject jso) {
        type = jso.optInt("type");
        // A new list is made before branching, so each call starts with no entries, even though
        // scalar fields set by an earlier call are not cleared.
        mShareModelList = new ArrayList<>();
        // Example: {"type":1} takes this branch and never reads the share_* or wx_* keys. No
        // WeChat entries are added, and only platform can add entries.
        if (1 == type) {
            pinkOpen = jso.optInt("pink_open");
            pinkTitle = jso.optString("pink_title");
            pinkContent = jso.optString("pink_content");
            pinkLogoUrl = jso.optString("pink_logo_url");

            pinkPop = jso.optInt("pink_pop");
            pinkPopTime = jso.optInt("pink_pop_time");
            pinkButtonSend = jso.optString("pink_button_send");
            pinkButtonLater = jso.optString("pink_button_later");
            pinkUrl = jso.optString("pink_url");

            pinkWxTitle = jso.optString("pink_wx_title");
            pinkWxContent = jso.optString("pink_wx_content");
            pinkWxLogo = jso.optString("pink_wx_logo");

            pinkFriendTitle = jso.optString("pink_friend_title");
            pinkFriendContent = jso.optString("pink_friend_content");
            pinkFriendLogo = jso.optString("pink_friend_logo");

            pinkShareUrl = jso.optString("pink_share_url");
        } else if (2 == type) {
            open = jso.optInt("open");
            shareTitle = jso.optString("share_title");
            shareText = jso.optString("share_text");
            // shareUrl is read before the WeChat blocks below because both WeChat entries copy it
            // as their link. If it were read after them, those entries would carry the previous
            // value.
            shareUrl = jso.optString("share_url");
            shareBtnSend = jso.optString("share_button_send");
            shareBtnLater = jso.optString("share_button_later");
            popLayerTime = jso.optInt("pop_layer_time");
            layerImageUrl = jso.optString("layer_image_url");
            toastPicBg = jso.optString("toastpic_bg");

            //微信好友分享内容
            wxShareTitle = jso.optString("wx_share_title");
            wxShareText = jso.optString("wx_share_text");
            wxShareLogo = jso.optString("wx_share_logo");
            // Both title and text must be non-empty. For example, if wx_share_text is missing,
            // optString gives "", so no friend entry is added, though all three fields are still
            // stored.
            if (!StringUtils2.isEmpty(wxShareTitle) && !StringUtils2.isEmpty(wxShareText)) {
                ScarShareCommonModel shareModel = new ScarShareCommonModel();
                shareModel.shareChannel = "1";
                shareModel.shareTitle = wxShareTitle;
                shareModel.shareContent = wxShareText;
                shareModel.shareUrl = shareUrl;
                shareModel.shareLogoUrl = wxShareLogo;
                mShareModelList.add(shareModel);
            }
            //微信朋友圈分享内容
            wxFriendTitle = jso.optString("wx_friend_title");
            wxFriendText = jso.optString("wx_friend_text");
            wxFriendLogo = jso.optString("wx_friend_logo");
            // The same rule applies to Moments, channel "2", and this entry also reuses the
            // top-level share_url.
            if (!StringUtils2.isEmpty(wxFriendTitle) && !StringUtils2.isEmpty(wxFriendText)) {
                ScarShareCommonModel shareModel = new ScarShareCommonModel();
                shareModel.shareChannel = "2";
                shareModel.shareTitle = wxFriendTitle;
                shareModel.shareContent = wxFriendText;
                shareModel.shareUrl = shareUrl;
                shareModel.shareLogoUrl = wxFriendLogo;
                mShareModelList.add(shareModel);
            }
            // display_coupon_logo is read only for type 2.
            displayCoupon = jso.optInt("display_coupon_logo");
        }

        // Donation and platform data are read whatever the type value is.
        isDonate = jso.optInt("is_donate");
        donateTitle = jso.optString("donate_title");
        donateContent = jso.optString("donate_content");
        donateLogoUrl = jso.optString("donate_logo_url");
        // has only checks that the key is present. optJSONObject still returns null when platform
        // is not an object (for example a string or JSON null), hence the second null check.
        if (jso.has("platform")) {
            JSONObject jsoObject = jso.optJSONObject("platform");
            if (jsoObject != null) {
                JSONObject channels = jsoObject.optJSONObject("channels");
                if (channels != null) {
                    shareChannel = new ScarShareChannel();
                    // The channels object is handed over as its JSON text, not as the object.
                    shareChannel.parse(channels.toString());
                }
                JSONObject weiboJsonObj = jsoObject.optJSONObject("weibo");
                if (weiboJsonObj != null) {
                    weiboTitle = weiboJsonObj.optString("share_title");
                    weiboContent = weiboJsonObj.optString("share_msg");
                    weiboUrl = weiboJsonObj.optString("share_url");
                    weiboLogo = weiboJsonObj.optString("share_logo");

                    // The cut counts UTF-16 chars, so a 200-char share_msg keeps its first 140. It
                    // runs before the emptiness check, which therefore sees the shortened text.
                    if (!TextUtils.isEmpty(weiboContent) && weiboContent.length() > 140) {
                        //微博局限140文字
                        weiboContent = weiboContent.substring(0, 140);
                    }

                    if (!StringUtils2.isEmpty(weiboTitle) && !StringUtils2.isEmpty(weiboContent)) {
                        ScarShareCommonModel shareModel = new ScarShareCommonModel();
                        shareModel.shareChannel = "3";
                        shareModel.shareTitle = weiboTitle;
                        shareModel.shareContent = weiboContent;
                        // Unlike the WeChat entries, Weibo and Alipay entries take the share_url
                        // from their own platform sub-object.
                        shareModel.shareUrl = weiboUrl;
                        shareModel.shareLogoUrl = weiboLogo;
                        mShareModelList.add(shareModel);
                    }
                }

                JSONObject alipayFriendJsonObj = jsoObject.optJSONObject("alipay_friend");//支付宝好友
                if (alipayFriendJsonObj != null) {
                    alipayFriendTitle = alipayFriendJsonObj.optString("share_title");
                    alipayFriendContent = alipayFriendJsonObj.optString("share_msg");
                    alipayFriendUrl = alipayFriendJsonObj.optString("share_url");
                    alipayFriendLogo = alipayFriendJsonObj.optString("share_logo");

                    // No length limit is applied to the Alipay texts.
                    if (!StringUtils2.isEmpty(alipayFriendTitle) && !StringUtils2.isEmpty(alipayFriendContent)) {
                        ScarShareCommonModel shareModel = new ScarShareCommonModel();
                        shareModel.shareChannel = "11";
                        shareModel.shareTitle = alipayFriendTitle;
                        shareModel.shareContent = alipayFriendContent;
                        shareModel.shareUrl = alipayFriendUrl;
                        shareModel.shareLogoUrl = alipayFriendLogo;
                        mShareModelList.add(shareModel);
                    }
                }

                JSONObject alipayLifeJsonObj = jsoObject.optJSONObject("alipay_life_circle");//支付宝生活圈
                if (alipayLifeJsonObj != null) {
                    alipayLifeTitle = alipayLifeJsonObj.optString("share_title");
                    alipayLifeContent = alipayLifeJsonObj.optString("share_msg");
                    alipayLifeUrl = alipayLifeJsonObj.optString("share_url");
                    alipayLifeLogo = alipayLifeJsonObj.optString("share_logo");

                    if (!StringUtils2.isEmpty(alipayLifeTitle) && !StringUtils2.isEmpty(alipayLifeContent)) {
                        ScarShareCommonModel shareModel = new ScarShareCommonModel();
                        shareModel.shareChannel = "12";
                        shareModel.shareTitle = alipayLifeTitle;
                        shareModel.shareContent = alipayLifeContent;
                        shareModel.shareUrl = alipayLifeUrl;
                        shareModel.shareLogoUrl = alipayLifeLogo;
                        mShareModelList.add(shareModel);
                    }
                }

                // Called after shareChannel may have been set from platform.channels; the callee
                // returns at once when it is still null.
                parseInternationalChannels(jsoObject);

            }
        }

    }

    /**
     *解析国际化相关的分享信息
     */
    private void parseInternationalChannels(JSONObject jsoObject){
        if (shareChannel == null) {
            return;
        }


    }

    private ScarShareCommonModel parseSingleChannel(String channel, JSONObject channelInfo) {
        if (channelInfo != null) {
            ScarShareCommonModel shareModel = new ScarShareCommonModel();
            shareModel.shareChannel = channel;
            shareModel.parse(channelInfo);
            if (!StringUtils2.isEmpty(shareModel.shareTitle) && !StringUtils2.isEmpty(shareModel.shareContent)) {
                return shareModel;
            }
        }
        return null;

    }

    /**
     * Accessors exist only for type and for fields set in the type 2 branch. Setting a WeChat
     * field through them does not rebuild mShareModelList.
     */
    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareBtnSend() {
        return shareBtnSend;
    }

    public void setShareBtnSend(String shareBtnSend) {
        this.shareBtnSend = shareBtnSend;
    }

    public String getShareBtnLater() {
        return shareBtnLater;
    }

    public void setShareBtnLater(String shareBtnLater) {
        this.shareBtnLater = shareBtnLater;
    }

    public int getPopLayerTime() {
        return popLayerTime;
    }

    public void setPopLayerTime(int popLayerTime) {
        this.popLayerTime = popLayerTime;
    }

    public String getLayerImageUrl() {
        return layerImageUrl;
    }

    public void setLayerImageUrl(String layerImageUrl) {
        this.layerImageUrl = layerImageUrl;
    }

    public String getWxShareTitle() {
        return wxShareTitle;
    }

    public void setWxShareTitle(String wxShareTitle) {
        this.wxShareTitle = wxShareTitle;
    }

    public String getWxShareText() {
        return wxShareText;
    }

    public void setWxShareText(String wxShareText) {
        this.wxShareText = wxShareText;
    }

    public String getWxShareLogo() {
        return wxShareLogo;
    }

    public void setWxShareLogo(String wxShareLogo) {
        this.wxShareLogo = wxShareLogo;
    }


    public String getWxFriendTitle() {
        return wxFriendTitle;
    }

    public void setWxFriendTitle(String wxFriendTitle) {
        this.wxFriendTitle = wxFriendTitle;
    }

    public String getWxFriendText() {
        return wxFriendText;
    }

    public void setWxFriendText(String wxFriendText) {
        this.wxFriendText = wxFriendText;
    }

    public String getWxFriendLogo() {
        return wxFriendLogo;
    }

    public void setWxFriendLogo(String wxFriendLogo) {
        this.wxFriendLogo = wxFriendLogo;
    }

    public int getDisplayCoupon() {
        return displayCoupon;
    }

    public void setDisplayCoupon(int displayCoupon) {
        this.displayCoupon = displayCoupon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Covers the share, WeChat and Weibo fields; type, pink, donate, Alipay and the entry list
        // are left out.
        return "CarShareCouponInfo [open=" + open + ", shareTitle="
                + shareTitle + ", shareText=" + shareText + ", shareUrl="
                + shareUrl + ", shareBtnSend=" + shareBtnSend
                + ", shareBtnLater=" + shareBtnLater + ", popLayerTime="
                + popLayerTime + ", layerImageUrl=" + layerImageUrl
                + ", wxShareTitle=" + wxShareTitle + ", wxShareText="
                + wxShareText + ", wxShareLogo=" + wxShareLogo
                + ", wxFriendTitle=" + wxFriendTitle + ", wxFriendText="
                + wxFriendText + ", wxFriendLogo=" + wxFriendLogo
                + ", weiboTitle=" + weiboTitle + ", weiboContent="
                + weiboContent + ", weiboUrl=" + weiboUrl + ", weiboLogo="
                + weiboLogo + "]";
    }

}
