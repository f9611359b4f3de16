package com.didi.map.sctxcommonlib.proto;

import com.squareup.wire.Message;

/**
 * One route's geometry as difference-coded points. DriverOrderRouteRes only carries it; no field is read
 * here, and what the wire holds stays in the unknown fields, so it is written again on re-encode.
 */
public final class DiffGeoPoints extends Message {

    public DiffGeoPoints() {
    }

    private DiffGeoPoints(Builder builder) {
        this();
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        return other == this || other instanceof DiffGeoPoints;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public static final class Builder extends Message.Builder<DiffGeoPoints> {

        public Builder() {
        }

        public Builder(DiffGeoPoints message) {
            super(message);
        }

        @Override
        public DiffGeoPoints build() {
            return new DiffGeoPoints(this);
        }
    }
}
