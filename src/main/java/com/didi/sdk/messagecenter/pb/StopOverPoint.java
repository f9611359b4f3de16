/*
 * Defines an immutable Wire protobuf message with two required double fields (tags 1 and 2) and
 * four optional string or int32 fields. A mutable Builder holds the same six fields. Its build()
 * checks the required tags and then hands itself to the private constructor. The public
 * constructor takes the values directly and skips that check. Unset fields stay null, and equals
 * and hashCode cover all six fields in declaration order.
 */
package com.didi.sdk.messagecenter.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class StopOverPoint extends Message {

    /**
     * Neither constructor applies these defaults, so a field left unset stays null and readers
     * must substitute the default themselves.
     */
    public static final Double DEFAULT_LAT = 0.0D;
    public static final Double DEFAULT_LNG = 0.0D;
    public static final String DEFAULT_POI_ID = "";
    public static final Integer DEFAULT_STOP_ID = Integer.valueOf(0);
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_ADDRESS = "";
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
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String poi_id;
    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer stop_id;
    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String name;
    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String address;

    public StopOverPoint(Double lat, Double lng, String poi_id, Integer stop_id, String name, String address) {
        this.lat = lat;
        this.lng = lng;
        this.poi_id = poi_id;
        this.stop_id = stop_id;
        this.name = name;
        this.address = address;
    }

    /**
     * setBuilder runs after the six fields are assigned and passes the builder to the Wire base
     * class, so base-class state kept on the builder is carried into the message.
     */
    private StopOverPoint(StopOverPoint.Builder builder) {
        this(builder.lat, builder.lng, builder.poi_id, builder.stop_id, builder.name, builder.address);
        this.setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof StopOverPoint)) {
            return false;
        } else {
            StopOverPoint o = (StopOverPoint) other;
            // The coordinates are compared with Double.equals, so 0.0 and -0.0 count as different
            // while two NaN values count as equal; a null field matches only null.
            return this.equals(this.lat, o.lat) && this.equals(this.lng, o.lng) && this.equals(this.poi_id, o.poi_id) && this.equals(this.stop_id, o.stop_id) && this.equals(this.name, o.name) && this.equals(this.address, o.address);
        }
    }

    public int hashCode() {
        // The result is cached in the inherited hashCode field, with 0 meaning not yet computed. A
        // message whose real hash is 0 is recomputed on every call, which gives the same answer
        // each time because every field is final.
        int result = this.hashCode;
        if (result == 0) {
            result = this.lat != null ? this.lat.hashCode() : 0;
            result = result * 37 + (this.lng != null ? this.lng.hashCode() : 0);
            result = result * 37 + (this.poi_id != null ? this.poi_id.hashCode() : 0);
            result = result * 37 + (this.stop_id != null ? this.stop_id.hashCode() : 0);
            result = result * 37 + (this.name != null ? this.name.hashCode() : 0);
            result = result * 37 + (this.address != null ? this.address.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<StopOverPoint> {

        public Double lat;
        public Double lng;
        public String poi_id;
        public Integer stop_id;
        public String name;
        public String address;

        public Builder() {
        }

        /**
         * Copies every field from an existing message so it can be edited into a new one; a null
         * message leaves all six fields null.
         */
        public Builder(StopOverPoint message) {
            super(message);
            if (message != null) {
                this.lat = message.lat;
                this.lng = message.lng;
                this.poi_id = message.poi_id;
                this.stop_id = message.stop_id;
                this.name = message.name;
                this.address = message.address;
            }
        }

        public StopOverPoint.Builder lat(Double lat) {
            this.lat = lat;
            return this;
        }

        public StopOverPoint.Builder lng(Double lng) {
            this.lng = lng;
            return this;
        }

        public StopOverPoint.Builder poi_id(String poi_id) {
            this.poi_id = poi_id;
            return this;
        }

        public StopOverPoint.Builder stop_id(Integer stop_id) {
            this.stop_id = stop_id;
            return this;
        }

        public StopOverPoint.Builder name(String name) {
            this.name = name;
            return this;
        }

        public StopOverPoint.Builder address(String address) {
            this.address = address;
            return this;
        }

        /**
         * checkRequiredFields throws while lat or lng is still null, so every built instance
         * carries both coordinates.
         */
        public StopOverPoint build() {
            this.checkRequiredFields();
            return new StopOverPoint(this);
        }
    }
}
