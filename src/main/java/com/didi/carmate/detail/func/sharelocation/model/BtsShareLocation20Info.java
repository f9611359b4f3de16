/*
 * Gson-mapped model for location sharing during a trip. The top-level fields say whether positions
 * should be uploaded, how often, and the ETA timeout, and shareInfos holds one ShareInfo per
 * shared order. ShareInfo holds the ids, both sides' sharing switches and the peer avatar, and its
 * equality and hashing cover all seven of its fields.
 */
package com.didi.carmate.detail.func.sharelocation.model;

import android.support.annotation.Nullable;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.BaseModel2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 大行程位置分享信息
 */
public final class BtsShareLocation20Info extends BtsBaseObject {

    /**
     * 是否需要上报 true 需要 false不需要
     */
    @SerializedName("isUpload")
    public boolean upload;
    /**
     * 上传位置间隔
     */
    public int uploadFreq;
    /**
     * eta超时
     */
    @SerializedName("eta_timeout")
    public int etaTimeout;

    /**
     * Marked nullable, so callers must handle a missing shareInfo array as well as an empty list.
     */
    @SerializedName("shareInfo")
    @Nullable
    public List<ShareInfo> shareInfos;

    /**
     * One order's sharing state; because the switches count in equality, toggling either makes an
     * otherwise identical entry unequal.
     */
    public static class ShareInfo implements BaseModel2 {

        public String orderId;
        /**
         * 乘客Id
         */
        @SerializedName("passengerId")
        public String psngerId;
        /**
         * 司机id
         */
        public String driverId;
        /**
         * my_switch true 分享 false 不分享
         */
        @SerializedName("my_switch")
        public boolean mySwitch;
        /**
         * peer_switch 对方的分享开关
         */
        @SerializedName("peer_switch")
        public boolean peerSwitch;

        /**
         * peer_avatar_url 头像地址
         */
        @SerializedName("peer_avatar_url")
        public String peerAvatar;

        @SerializedName("local_id")
        public String localId;

        /**
         * Prints the ids only and leaves out the switches and avatar, so two unequal entries can
         * print the same text.
         */
        @Override
        public String toString() {
            return ReusableStringBuilder.getInstance()
                    .append("ShareInfo{")
                    .append("orderId=").append(orderId)
                    .append(", psngerId=").append(psngerId)
                    .append(", driverId=").append(driverId)
                    .append(", localId=").append(localId)
                    .append('}')
                    .toString();
        }

        /**
         * Only the exact same class can match, so a subclass instance never equals a ShareInfo.
         * orderId, peerAvatar and localId also match when both sides are null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ShareInfo shareInfo = (ShareInfo) o;

            if (mySwitch != shareInfo.mySwitch) return false;
            if (peerSwitch != shareInfo.peerSwitch) return false;
            if (orderId != null ? !orderId.equals(shareInfo.orderId) : shareInfo.orderId != null) return false;
            if (!psngerId.equals(shareInfo.psngerId)) return false;
            if (!driverId.equals(shareInfo.driverId)) return false;
            if (peerAvatar != null ? !peerAvatar.equals(shareInfo.peerAvatar) : shareInfo.peerAvatar != null)
                return false;
            return localId != null ? localId.equals(shareInfo.localId) : shareInfo.localId == null;

        }

        /**
         * Combines the same seven fields as equals with the multiply-by-31 step, counting null as
         * 0 and booleans as 1 or 0, so equal entries hash equally. For example, a null orderId
         * starts the result at 0, so the next step yields just psngerId's hash.
         */
        @Override
        public int hashCode() {
            int result = orderId != null ? orderId.hashCode() : 0;
            result = 31 * result + psngerId.hashCode();
            result = 31 * result + driverId.hashCode();
            result = 31 * result + (mySwitch ? 1 : 0);
            result = 31 * result + (peerSwitch ? 1 : 0);
            result = 31 * result + (peerAvatar != null ? peerAvatar.hashCode() : 0);
            result = 31 * result + (localId != null ? localId.hashCode() : 0);
            return result;
        }
    }

}
