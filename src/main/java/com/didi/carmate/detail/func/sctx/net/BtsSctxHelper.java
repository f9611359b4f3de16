/*
 * Reads the server's synced trip info for the SDK. parseState turns it into a BtsSctxState by
 * matching the enum's values, and the stage helpers turn a state back into its value.
 * isSameMapInfo decides whether two map infos describe the same data.
 */
package com.didi.carmate.detail.func.sctx.net;

import com.didi.carmate.detail.func.sctx.BtsSctxState;
import com.didi.carmate.detail.net.model.BtsMapInfo;

/**
 * 小驾(司乘同显)数据的读取: 服务端的小驾信息对应到 SDK 轨迹状态
 */
public final class BtsSctxHelper {

    private BtsSctxHelper() {
    }

    /**
     * 小驾开着(flag)时按 status 取状态: 1 接乘客中, 2 接驾等待, 3 送乘客中; 其余都是 Other
     */
    public static BtsSctxState parseState(BtsMapInfo.SctxInfo info) {
        if (info == null || !info.flag) {
            return BtsSctxState.Other;
        }
        // Searches the constants in declaration order and returns the first one whose value equals
        // status. With no match, the result is Other.
        for (BtsSctxState state : BtsSctxState.values()) {
            if (state.getValue() == info.status) {
                return state;
            }
        }
        return BtsSctxState.Other;
    }

    /**
     * 交给 SDK 的阶段值
     */
    public static int toStage(BtsSctxState state) {
        // A null state gives Other's value.
        return state == null ? BtsSctxState.Other.getValue() : state.getValue();
    }

    /**
     * 新拼车各阶段共用一个策略, 阶段值与 toStage 相同
     */
    public static int toCarpoolStage(BtsSctxState state) {
        return toStage(state);
    }

    /**
     * 小驾状态、拼车标记和地图上的点都相同时为同一份数据; 两个都为 null 也算相同
     */
    public static boolean isSameMapInfo(BtsMapInfo old, BtsMapInfo now) {
        if (old == null || now == null) {
            // When either side is null, the two are equal only if both are null. One null gives
            // false.
            return old == now;
        }
        // Comparing parsed states means two infos with flag off are equal even when their raw
        // status differs, since both parse to Other.
        if (parseState(old.sctxInfo) != parseState(now.sctxInfo)) {
            return false;
        }
        if (old.isNewCarpool() != now.isNewCarpool()) {
            return false;
        }
        if (old.mapPoints == null || now.mapPoints == null) {
            return old.mapPoints == now.mapPoints;
        }
        // List equality depends on the equals method of the point elements.
        return old.mapPoints.equals(now.mapPoints);
    }
}
