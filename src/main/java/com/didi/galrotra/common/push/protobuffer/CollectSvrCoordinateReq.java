/*
 * Holds one location report as a Wire protobuf message with final boxed fields: business type,
 * phone, latitude and longitude, heading, fix time, coordinate type, accuracy, GPS source, the
 * pull_peer flag and a state. Callers fill a Builder through chained setters and call build(),
 * which feeds every builder field to the public constructor and then passes the builder to
 * setBuilder from the Message base. Builder(message) copies a message back into a builder for
 * editing. equals compares the eleven fields pairwise, and hashCode folds them with factor 37 and
 * caches the result.
 */
package com.didi.galrotra.common.push.protobuffer;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Wire message that reports this device's position to the coordinate collector; pull_peer asks for
 * the other side's position back.
 */
public final class CollectSvrCoordinateReq extends Message {

    /**
     * Tag numbers 1 to 11 identify the fields on the wire; renumbering or reusing a tag breaks
     * decoding of data encoded with the old numbers.
     */
    @ProtoField(tag = 1, type = Datatype.INT32)
    public final Integer biztype;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String phone;

    @ProtoField(tag = 3, type = Datatype.DOUBLE)
    public final Double lat;

    @ProtoField(tag = 4, type = Datatype.DOUBLE)
    public final Double lng;

    @ProtoField(tag = 5, type = Datatype.DOUBLE)
    public final Double direction;

    @ProtoField(tag = 6, type = Datatype.INT32)
    public final Integer locate_time;

    @ProtoField(tag = 7, type = Datatype.ENUM)
    public final CoordinateType type;

    @ProtoField(tag = 8, type = Datatype.DOUBLE)
    public final Double accuracy;

    @ProtoField(tag = 9, type = Datatype.INT32)
    public final Integer gps_source;

    @ProtoField(tag = 10, type = Datatype.BOOL)
    public final Boolean pull_peer;

    @ProtoField(tag = 11, type = Datatype.INT32)
    public final Integer state;

    /**
     * Stores each argument as given, with no null checks or defaults, so any field the caller
     * leaves unset stays null in the message.
     */
    public CollectSvrCoordinateReq(Integer biztype, String phone, Double lat, Double lng, Double direction, Integer locate_time, CoordinateType type, Double accuracy, Integer gps_source, Boolean pull_peer, Integer state) {
        this.biztype = biztype;
        this.phone = phone;
        this.lat = lat;
        this.lng = lng;
        this.direction = direction;
        this.locate_time = locate_time;
        this.type = type;
        this.accuracy = accuracy;
        this.gps_source = gps_source;
        this.pull_peer = pull_peer;
        this.state = state;
    }

    /**
     * Called only from build(); setBuilder runs after all fields are assigned.
     */
    private CollectSvrCoordinateReq(Builder builder) {
        this(builder.biztype, builder.phone, builder.lat, builder.lng, builder.direction, builder.locate_time, builder.type, builder.accuracy, builder.gps_source, builder.pull_peer, builder.state);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        // The same instance is equal at once, and null or any other type is never equal.
        if (obj == this) return true;
        if (!(obj instanceof CollectSvrCoordinateReq)) return false;
        CollectSvrCoordinateReq o = (CollectSvrCoordinateReq) obj;
        // Each field goes through the inherited two-argument equals helper, so all eleven must
        // match.
        return equals(biztype, o.biztype)
                && equals(phone, o.phone)
                && equals(lat, o.lat)
                && equals(lng, o.lng)
                && equals(direction, o.direction)
                && equals(locate_time, o.locate_time)
                && equals(type, o.type)
                && equals(accuracy, o.accuracy)
                && equals(gps_source, o.gps_source)
                && equals(pull_peer, o.pull_peer)
                && equals(state, o.state);
    }

    @Override
    public int hashCode() {
        // The cached value lives in the Message base field hashCode, where 0 means not computed
        // yet.
        int result = hashCode;
        // A message whose fields are all null hashes to 0, so it is recomputed on every call
        // rather than served from the cache.
        if (result == 0) {
            result = 0;
            // Each step multiplies by 37 and adds the field's hash, with null adding 0. With only
            // biztype set to 1, the later ten steps give 37^10, which wraps in int arithmetic.
            // Reordering these lines changes every hash.
            result = result * 37 + (biztype != null ? biztype.hashCode() : 0);
            result = result * 37 + (phone != null ? phone.hashCode() : 0);
            result = result * 37 + (lat != null ? lat.hashCode() : 0);
            result = result * 37 + (lng != null ? lng.hashCode() : 0);
            result = result * 37 + (direction != null ? direction.hashCode() : 0);
            result = result * 37 + (locate_time != null ? locate_time.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (accuracy != null ? accuracy.hashCode() : 0);
            result = result * 37 + (gps_source != null ? gps_source.hashCode() : 0);
            result = result * 37 + (pull_peer != null ? pull_peer.hashCode() : 0);
            result = result * 37 + (state != null ? state.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable holder of field values; build() may be called more than once, each call making a new
     * message from the current values.
     */
    public static final class Builder extends Message.Builder<CollectSvrCoordinateReq> {

        public Integer biztype;
        public String phone;
        public Double lat;
        public Double lng;
        public Double direction;
        public Integer locate_time;
        public CoordinateType type;
        public Double accuracy;
        public Integer gps_source;
        public Boolean pull_peer;
        public Integer state;

        public Builder() {
        }

        public Builder(CollectSvrCoordinateReq message) {
            super(message);
            // A null message returns right after the superclass constructor, leaving every field
            // null.
            if (message == null) return;
            this.biztype = message.biztype;
            this.phone = message.phone;
            this.lat = message.lat;
            this.lng = message.lng;
            this.direction = message.direction;
            this.locate_time = message.locate_time;
            this.type = message.type;
            this.accuracy = message.accuracy;
            this.gps_source = message.gps_source;
            this.pull_peer = message.pull_peer;
            this.state = message.state;
        }

        /**
         * Each setter returns this so calls chain, and passing null clears the field.
         */
        public Builder biztype(Integer biztype) {
            this.biztype = biztype;
            return this;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder lat(Double lat) {
            this.lat = lat;
            return this;
        }

        public Builder lng(Double lng) {
            this.lng = lng;
            return this;
        }

        public Builder direction(Double direction) {
            this.direction = direction;
            return this;
        }

        public Builder locate_time(Integer locate_time) {
            this.locate_time = locate_time;
            return this;
        }

        public Builder type(CoordinateType type) {
            this.type = type;
            return this;
        }

        public Builder accuracy(Double accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder gps_source(Integer gps_source) {
            this.gps_source = gps_source;
            return this;
        }

        public Builder pull_peer(Boolean pull_peer) {
            this.pull_peer = pull_peer;
            return this;
        }

        public Builder state(Integer state) {
            this.state = state;
            return this;
        }

        /**
         * No required-field check runs, so a builder with nothing set still builds a message.
         */
        @Override
        public CollectSvrCoordinateReq build() {
            return new CollectSvrCoordinateReq(this);
        }
    }
}
