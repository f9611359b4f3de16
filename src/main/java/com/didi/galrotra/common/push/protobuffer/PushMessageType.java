/*
 * Push message types received over the long connection, each mapped to its integer wire value
 * through getValue. All the values are distinct, so each integer maps back to at most one
 * constant.
 */
package com.didi.galrotra.common.push.protobuffer;

import com.squareup.wire.ProtoEnum;

/**
 * 长连接推送消息类型。
 */
public enum PushMessageType implements ProtoEnum {
    kMsgTypeCdntSvrDownReq(0x0101),
    kPushMessageTypeMapPassengerOrderRouteRes(0x0102),
    kPushMessageTypeBeatlesDriverNewOrderTipReq(0x0301),
    kPushMessageTypeBeatlesRoutePushReq(0x0302),
    kPushMessageTypeBeatlesOrderDataChangedTipReq(0x0303),
    kPushMessageTypeBeatlesNewOrderPushReq(0x0304),
    kPushMessageTypeBeatlesCarpoolOrderPushNewReq(0x0305),
    kPushMessageTypeSocial(0x0306);

    private final int value;

    PushMessageType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
