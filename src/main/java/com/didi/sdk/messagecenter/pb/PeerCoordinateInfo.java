/*
 * Wire message carrying one coordinate as two required doubles. A Builder collects the values, and
 * build() checks that both are set before making the immutable message, while the public
 * constructor takes them unchecked. Equality and hashing cover both fields.
 */
package com.didi.sdk.messagecenter.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Wire message for the coordinate of the other party of a trip. lat and lng are REQUIRED.
 */
public final class PeerCoordinateInfo extends Message {

    private static final long serialVersionUID = 0L;
    @ProtoField(
            tag = 1,
            type = Message.Datatype.DOUBLE,
            label = Message.Label.REQUIRED
    )
    public final Double lat;
    @ProtoField(
            tag = 2,
            type = Message.Datatype.DOUBLE,
            label = Message.Label.REQUIRED
    )
    public final Double lng;

    public PeerCoordinateInfo(Double lat, Double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * The path build() takes: the fields go through the public constructor, then the builder is
     * handed to the base class.
     */
    private PeerCoordinateInfo(Builder builder) {
        this(builder.lat, builder.lng);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof PeerCoordinateInfo)) {
            return false;
        }
        PeerCoordinateInfo o = (PeerCoordinateInfo) other;
        return equals(lat, o.lat) && equals(lng, o.lng);
    }

    @Override
    public int hashCode() {
        // Caches the result in the inherited hashCode field, with 0 meaning not yet computed. Both
        // fields null also gives 0, so that case is worked out again on every call.
        int result = hashCode;
        if (result == 0) {
            result = lat != null ? lat.hashCode() : 0;
            result = result * 37 + (lng != null ? lng.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PeerCoordinateInfo> {

        public Double lat;
        public Double lng;

        public Builder() {
        }

        /**
         * Copies an existing message's values for editing; null leaves an empty builder.
         */
        public Builder(PeerCoordinateInfo message) {
            super(message);
            if (message == null) {
                return;
            }
            this.lat = message.lat;
            this.lng = message.lng;
        }

        public Builder lat(Double lat) {
            this.lat = lat;
            return this;
        }

        public Builder lng(Double lng) {
            this.lng = lng;
            return this;
        }

        @Override
        public PeerCoordinateInfo build() {
            // Rejects a builder whose lat or lng is still null.
            checkRequiredFields();
            return new PeerCoordinateInfo(this);
        }
    }
}
