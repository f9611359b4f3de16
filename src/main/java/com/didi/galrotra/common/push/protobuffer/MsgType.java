/*
 * Upstream long-connection message types; the integer returned by getValue for the single constant
 * is the value that gets encoded.
 */
package com.didi.galrotra.common.push.protobuffer;

import com.squareup.wire.ProtoEnum;

/**
 * 长连接上行消息类型。
 */
public enum MsgType implements ProtoEnum {
    kMsgTypeCollectSvrNoRspReq(0x0201);

    private final int value;

    MsgType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
