/*
 * Passenger states sent with a reported coordinate; only the normal state, with value 0, is
 * defined here.
 */
package com.didi.galrotra.common.push.protobuffer;

import com.squareup.wire.ProtoEnum;

/**
 * 上报坐标时乘客的状态。
 */
public enum PassengerState implements ProtoEnum {
    PassengerStateNormal(0);

    private final int value;

    PassengerState(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
