package com.didi.map.sctxcommonlib.proto;

import com.squareup.wire.Message;

/**
 * Link information of one route. DriverOrderRouteRes only carries it; no field is read
 * here, and what the wire holds stays in the unknown fields, so it is written again on re-encode.
 */
public final class RouteInfo extends Message {

    public RouteInfo() {
    }

    private RouteInfo(Builder builder) {
        this();
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        return other == this || other instanceof RouteInfo;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public static final class Builder extends Message.Builder<RouteInfo> {

        public Builder() {
        }

        public Builder(RouteInfo message) {
            super(message);
        }

        @Override
        public RouteInfo build() {
            return new RouteInfo(this);
        }
    }
}
