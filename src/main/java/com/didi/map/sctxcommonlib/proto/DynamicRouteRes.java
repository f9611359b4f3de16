package com.didi.map.sctxcommonlib.proto;

import com.squareup.wire.Message;

/**
 * Answer of a dynamic re-route. DriverOrderRouteRes only carries it; no field is read
 * here, and what the wire holds stays in the unknown fields, so it is written again on re-encode.
 */
public final class DynamicRouteRes extends Message {

    public DynamicRouteRes() {
    }

    private DynamicRouteRes(Builder builder) {
        this();
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        return other == this || other instanceof DynamicRouteRes;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public static final class Builder extends Message.Builder<DynamicRouteRes> {

        public Builder() {
        }

        public Builder(DynamicRouteRes message) {
            super(message);
        }

        @Override
        public DynamicRouteRes build() {
            return new DynamicRouteRes(this);
        }
    }
}
