/*
 * Coordinate systems a position can be expressed in, each with the integer that is sent on the
 * wire: WGS_84 is 0 and GCJ_02 is 1.
 */
package com.didi.galrotra.common.push.protobuffer;

import com.squareup.wire.ProtoEnum;

/**
 * 坐标系类型。
 */
public enum CoordinateType implements ProtoEnum {
    WGS_84(0),
    GCJ_02(1);

    private final int value;

    CoordinateType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
