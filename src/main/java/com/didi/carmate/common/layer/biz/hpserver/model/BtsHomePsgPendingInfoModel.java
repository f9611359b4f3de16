/*
 * Extends the pending-item model with the passenger's order and invite counts. It adds an
 * order-aware content check and a map of tracking parameters built from the order id, status codes
 * and notice text.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.item.BtsOrderInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BtsHomePsgPendingInfoModel extends BtsHomePendingInfoModel {

    @SerializedName("bg_color")
    public Invite bgColor;

    @SerializedName("invite")
    public Invite invite;

    @SerializedName("order_info")
    public BtsOrderInfo orderInfo;

    @Override
    public boolean sameContent(Object content) {
        if (content == null || !(content instanceof BtsHomePsgPendingInfoModel)) {
            return false;
        }
        BtsHomePsgPendingInfoModel that = (BtsHomePsgPendingInfoModel) content;
        // The four order fields are checked only when both sides have an order; otherwise the
        // decision falls to the base class's sameContent.
        if (this.orderInfo != null && that.orderInfo != null) {
            if (!TextUtils.equals(this.orderInfo.orderId, that.orderInfo.orderId)) {
                return false;
            }
            if (!TextUtils.equals(this.orderInfo.setupTime, that.orderInfo.setupTime)) {
                return false;
            }
            if (!TextUtils.equals(this.orderInfo.fromName, that.orderInfo.fromName)) {
                return false;
            }
            if (!TextUtils.equals(this.orderInfo.toName, that.orderInfo.toName)) {
                return false;
            }
        }
        return super.sameContent(content);
    }

    /**
     * Keys are added only for values that are present, except notice, which is always written; for
     * example, no order, no status and no notice yields just {notice: ""}.
     */
    public Map<String, Object> getTraceParams() {
        Map<String, Object> params = new HashMap<>();
        if (this.orderInfo != null && this.orderInfo.orderId != null) {
            params.put("order_id", this.orderInfo.orderId);
        }
        if (this.status != null && this.status.code != null) {
            params.put("ord_ms", this.status.code);
        }
        if (this.subStatus != null && this.subStatus.code != null) {
            params.put("ord_ss", this.subStatus.code);
        }
        // A missing or empty notice message is stored as an empty string, so the notice key is
        // never absent.
        if (this.notice != null && !TextUtils.isEmpty(this.notice.message)) {
            params.put("notice", this.notice.message);
        } else {
            params.put("notice", "");
        }
        return params;
    }

    /**
     * Shared type for both the invite and bg_color keys; validNum stays 0 when valid_invite_num is
     * absent.
     */
    public static class Invite implements BtsGsonStruct, Serializable {
        @SerializedName("valid_invite_num")
        public int validNum;
    }
}
