/*
 * Carries the passenger route-list refresh push. The plain instance parser handles action 20014,
 * and the static two-argument parser handles the station-to-station variant, action 20025. The
 * static path tags the result with modeS2S = 2 and fills in a missing count, while the instance
 * path leaves both as deserialized.
 */
package com.didi.galrotra.common.push.model;

import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsPsngerRouteListChangeMsg extends BtsPushMsg {
    @SerializedName("rid") public String routeId;
    @SerializedName("type") public int type;
    @SerializedName("oid") public String orderId;
    @SerializedName("ori_oid") public String oriOrderId;
    @SerializedName("prid") public String psngerRouteId;
    @SerializedName("cnt") public int count;
    @SerializedName("did") public long dateId;
    @SerializedName("invite_id") public String inviteId;
    /** 司机推送单消息更新时间 */
    @SerializedName("ut") public long updateTime;
    /** 首页刷新 0:不需要 1:需要 */
    @SerializedName("home_refresh")
    public int homeRefresh;

    /** 非协议字段,自定义字段:默认 0,站到站为 2 */
    public int modeS2S = 0;

    public BtsPsngerRouteListChangeMsg() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * True only for objects built by the static parser with mode 2. Instances from the plain
     * parser always keep the default 0.
     */
    public boolean isStationMode() {
        return modeS2S == 2;
    }

    /**
     * 解析 S2S 消息，并标记 modeS2S
     */
    public static BtsPushMsg parseFromImJsonString(String jsonString, int modeS2S) {
        // Only a mode of 2 is stored; any other value leaves the parsed object at modeS2S 0 with
        // its count untouched. The cast relies on fromJson having produced this class. Worked
        // example: a 20025 payload with no cnt arrives with count 0 and leaves with count 1.
        BtsPushMsg item = JsonUtils.fromJson(jsonString, BtsPsngerRouteListChangeMsg.class);
        if (item != null && modeS2S == 2) {
            BtsPsngerRouteListChangeMsg msg = (BtsPsngerRouteListChangeMsg) item;
            msg.modeS2S = modeS2S;
            //没有 cnt 时默认为 1
            if (msg.count == 0) {
                msg.count = 1;
            }
        }
        return item;
    }

    @Override
    public BtsPushMsg parseFromImJsonString(String jsonString) {
        // No station flag and no count default are applied here, so a missing cnt stays 0.
        return JsonUtils.fromJson(jsonString, BtsPsngerRouteListChangeMsg.class);
    }

    @Override
    public String toString() {
        // modeS2S is not included, so log output cannot tell the two variants apart.
        return "BtsPsngerRouteListChangeMsg{"
            + "routeId='" + routeId + '\''
            + ", type=" + type
            + ", orderId='" + orderId + '\''
            + ", oriOrderId='" + oriOrderId + '\''
            + ", psngerRouteId='" + psngerRouteId + '\''
            + ", count=" + count
            + ", dateId=" + dateId
            + ", invite_id=" + inviteId
            + ", updateTime=" + updateTime
            + ", homeRefresh=" + homeRefresh
            + '}';
    }
}
