/*
 * Shared base for the page and payment parameter objects: holds the pass-through extInfo map,
 * three deprecated source fields and a lazily resolved UTM object. getUtmInfo returns a value set
 * through setUtmInfo first. Otherwise it builds one from the deprecated fields, or else from the
 * utm keys in extInfo, and stores it in the same field so later calls return it directly.
 */
package com.didi.didipay.pay.model.pay;

import android.text.TextUtils;
import android.util.Log;

import com.didi.didipay.pay.DidipayUtmInfo;
import com.didi.sdk.apm.DialogTracker;

import java.io.Serializable;
import java.util.Map;

public abstract class AbsParams implements Serializable {
    private static final String TAG = "DDPSDKPageParams";
    /**
     * 调起BindCardPage
     *
     * @param extInfo
     * 针对安全风控提供的管道，
     * 商户在房构造这些字段传输进来，SDK会做透传处理传给服务端做解析
     * 例如：showBack关键字，商户期望收银台存在返回的时候，改字段应该传 1 ，不存在的时候传 0
     */
    public Map<String, String> extInfo;

    /**
     * 调起BindCardPage
     * 来源app。
     */
    @Deprecated
    public String sourceApp;

    /**
     * 调起BindCardPage
     * 渠道号。
     */
    @Deprecated
    public String sourceChannel;

    /**
     * 调起BindCardPage
     * 来源场景。
     */
    @Deprecated
    public String sourceScene;

    private DidipayUtmInfo utmInfo;

    public void setUtmInfo(DidipayUtmInfo utmInfo) {
        this.utmInfo = utmInfo;
    }

    /**
     * 获取UTM信息，未设置时尝试从废弃字段或extInfo中生成，都没有时返回null
     * @return The UTM information
     */
    public DidipayUtmInfo getUtmInfo() {
        // An explicitly set value wins, and nothing is logged.
        if (this.utmInfo != null) {
            return this.utmInfo;
        }

        // Only sourceApp is tested; empty sourceScene or sourceChannel still pass through as
        // medium and campaign. These fields take precedence over extInfo when both are filled.
        if (!TextUtils.isEmpty(this.sourceApp)) {
            this.utmInfo = new DidipayUtmInfo.Builder()
                    .utmSource(this.sourceApp)
                    .utmMedium(this.sourceScene)
                    .utmCampaign(this.sourceChannel)
                    .build();
            DialogTracker.log(Log.WARN, TAG, "UtmInfo not valid: create from deprecated field, " + this.utmInfo.toString(), null);
        } else if (this.extInfo != null && !TextUtils.isEmpty(this.extInfo.get("utmSource"))) {
            // Reached only when sourceApp is empty and extInfo holds a non-empty utmSource; the
            // other three keys may be absent.
            this.utmInfo = new DidipayUtmInfo.Builder()
                    .utmSource(this.extInfo.get("utmSource"))
                    .utmMedium(this.extInfo.get("utmMedium"))
                    .utmCampaign(this.extInfo.get("utmCampaign"))
                    .channelId(this.extInfo.get("channelId"))
                    .build();
            DialogTracker.log(Log.WARN, TAG, "UtmInfo not valid: create from extInfo, " + this.utmInfo.toString(), null);
        } else {
            // Nothing is stored, so every later call repeats the checks and logs again.
            DialogTracker.log(Log.WARN, TAG, "UtmInfo not valid: not assigned", null);
        }

        return this.utmInfo;
    }
}
