/*
 * Shared model for the driver and passenger pending-trip card. It holds the notice, main and sub
 * status, trip link, carpool-again prompt, route summary and background state. sameContent decides
 * whether a refreshed card counts as unchanged: it checks the fields in a fixed order, returns
 * false at the first difference, and otherwise delegates to the base class. The driver subclass
 * adds its order list on top of this check.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 司机/乘客首页等待信息卡片
 */
public class BtsHomePendingInfoModel extends BtsHomeAreaBase
        implements BtsGsonStruct {

    /**
     * 通知信息
     */
    @SerializedName("notice")
    public BtsRichInfo notice;

    /**
     * 行程状态
     */
    @SerializedName("status")
    public StatusInfo status;

    /**
     * 行程子状态
     */
    @SerializedName("sub_status")
    public StatusInfo subStatus;

    /**
     * 跳转行程
     */
    @SerializedName("url")
    public String url;

    /**
     * 再次拼车
     */
    @SerializedName("carpool_again")
    public BtsRichInfo carpoolAgain;

    /**
     * 路线信息
     */
    @SerializedName("route_info")
    public BtsHomePendingRouteModel routeInfo;

    /**
     * 背景状态
     */
    @SerializedName("bg_state")
    public int bgState;


    /**
     * notice and carpoolAgain, like each status text, are compared with != on the references, so
     * they match only when both sides hold the same instance or both are null.
     */
    @Override
    public boolean sameContent(Object item) {
        if (item == null || !(item instanceof BtsHomePendingInfoModel)) {
            return false;
        }

        BtsHomePendingInfoModel feedBack = (BtsHomePendingInfoModel) item;
        if (this.notice != feedBack.notice) {
            return false;
        }

        // The status, sub status, route and driver blocks are compared only when present on both
        // sides. If one side lacks a block, that block is skipped rather than failing.
        if (this.status != null && feedBack.status != null) {
            if (!TextUtils.equals(this.status.code, feedBack.status.code)) {
                return false;
            }
            if (this.status.text != feedBack.status.text) {
                return false;
            }
        }
        if (this.subStatus != null && feedBack.subStatus != null) {
            if (!TextUtils.equals(this.subStatus.code, feedBack.subStatus.code)) {
                return false;
            }
            if (this.subStatus.text != feedBack.subStatus.text) {
                return false;
            }
        }
        // TextUtils.equals counts two null links as equal.
        if (!TextUtils.equals(this.url, feedBack.url)) {
            return false;
        }
        if (this.carpoolAgain != feedBack.carpoolAgain) {
            return false;
        }
        // A route match needs equal id, setup time, start and end names, and head count. The
        // driver head image is checked only when both driver infos exist.
        if (this.routeInfo != null && feedBack.routeInfo != null) {
            if (!TextUtils.equals(this.routeInfo.routeId, feedBack.routeInfo.routeId)) {
                return false;
            }
            if (!TextUtils.equals(this.routeInfo.setupTime, feedBack.routeInfo.setupTime)) {
                return false;
            }
            if (!TextUtils.equals(this.routeInfo.fromName, feedBack.routeInfo.fromName)) {
                return false;
            }
            if (!TextUtils.equals(this.routeInfo.toName, feedBack.routeInfo.toName)) {
                return false;
            }
            if (!TextUtils.equals(this.routeInfo.headCount, feedBack.routeInfo.headCount)) {
                return false;
            }
            if (this.routeInfo.driverInfo != null && feedBack.routeInfo.driverInfo != null) {
                if (!TextUtils.equals(this.routeInfo.driverInfo.headUrl, feedBack.routeInfo.driverInfo.headUrl)) {
                    return false;
                }
            }
        }

        return super.sameContent(item);
    }

    /**
     * Non-static inner class, so each StatusInfo needs an enclosing BtsHomePendingInfoModel.
     * sameContent matches its code by value and its text by reference.
     */
    public final class StatusInfo {

        /**
         * 行程code
         */
        @SerializedName("code")
        public String code;

        /**
         * 行程文案
         */
        @SerializedName("text")
        public BtsRichInfo text;
    }
}
