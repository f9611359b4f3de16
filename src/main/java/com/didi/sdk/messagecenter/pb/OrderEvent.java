package com.didi.sdk.messagecenter.pb;

import com.squareup.wire.ProtoEnum;

/**
 * Events of a taxi order that the passenger is told of.
 */
public enum OrderEvent implements ProtoEnum {

    kPGetOn(1);

    private final int value;

    OrderEvent(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
