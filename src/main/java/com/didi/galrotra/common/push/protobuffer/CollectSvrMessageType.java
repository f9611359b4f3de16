/*
 * Lists the message types of the coordinate collection service; each constant carries the integer
 * that Wire writes for it through getValue.
 */
package com.didi.galrotra.common.push.protobuffer;

import com.squareup.wire.ProtoEnum;

/**
 * 坐标收集服务的消息类型，作为BinaryMsg的type。
 */
public enum CollectSvrMessageType implements ProtoEnum {
    kCollectSvrMessageTypeCollectSvrCoordinateReq(1);

    private final int value;

    CollectSvrMessageType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
