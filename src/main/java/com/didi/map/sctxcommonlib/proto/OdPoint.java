package com.didi.map.sctxcommonlib.proto;

import com.squareup.wire.Message;

/**
 * An origin or destination point of the order. DriverOrderRouteRes only carries it; no field is read
 * here, and what the wire holds stays in the unknown fields, so it is written again on re-encode.
 */
public final class OdPoint extends Message {

    public OdPoint() {
    }

    private OdPoint(Builder builder) {
        this();
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        return other == this || other instanceof OdPoint;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public static final class Builder extends Message.Builder<OdPoint> {

        public Builder() {
        }

        public Builder(OdPoint message) {
            super(message);
        }

        @Override
        public OdPoint build() {
            return new OdPoint(this);
        }
    }
}
