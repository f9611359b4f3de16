/*
 * Two overloads give the synced trip state. The map info overload unwraps sctxInfo and delegates
 * to the info overload, which switches on status.
 */
package com.didi.carmate.detail.func.sctx.net;

import com.didi.carmate.detail.func.sctx.BtsSctxState;
import com.didi.carmate.detail.net.model.BtsMapInfo;

/**
 * 由详情答复的行程同步信息(map_info.sctx)得出行程同步状态: 开关 flag 打开时 status 1 去接, 2 等待,
 * 3 送驾; 其余(无信息、未打开、其他 status)都是 Other.
 */
public final class SctxStateHelper {

    private SctxStateHelper() {
    }

    public static BtsSctxState getState(BtsMapInfo mapInfo) {
        // A null map info and a null sctxInfo both end in Other.
        return mapInfo == null ? BtsSctxState.Other : getState(mapInfo.sctxInfo);
    }

    public static BtsSctxState getState(BtsMapInfo.SctxInfo info) {
        if (info == null || !info.flag) {
            return BtsSctxState.Other;
        }
        // For example, flag true with status 3 gives OnTrip, while flag false with status 3 gives
        // Other.
        switch (info.status) {
            case 1:
                return BtsSctxState.GoPick;
            case 2:
                return BtsSctxState.Waiting;
            case 3:
                return BtsSctxState.OnTrip;
            default:
                return BtsSctxState.Other;
        }
    }
}
