/*
 * Wire protobuf enum of route states 0 to 3, each exposing its number through getValue. The two
 * route-draw constants share the value 4, which lies outside that range.
 */
package com.didi.carmate.detail.func.sctx;

import com.squareup.wire.ProtoEnum;

/**
 * SDK 轨迹状态定义:
 * 0: 其他
 * 1: 接乘客中
 * 2: 接驾等待阶段
 * 3: 送乘客中
 */
public enum BtsSctxState implements ProtoEnum {

    Other(0),
    GoPick(1),
    Waiting(2),
    OnTrip(3);

    public static final int SDK_DRAW_ROUTE_STATE_P = 4;
    public static final int SDK_DRAW_ROUTE_STATE_D = 4;

    private final int value;

    BtsSctxState(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

}
