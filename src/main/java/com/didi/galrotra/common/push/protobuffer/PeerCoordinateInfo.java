/*
 * Immutable Wire message describing the peer in a shared trip. It has a string id at tag 1, a
 * nested Coordinate at tag 2 and two int32 values at tags 3 and 4. It is built through the
 * constructor or the Builder in the same way as Coordinate. Equality and hashing cover all four
 * fields, and they compare the coordinate by value through Coordinate's own equals and hashCode.
 */
package com.didi.galrotra.common.push.protobuffer;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Wire message of the other side's position in a shared trip: its local id, coordinate, the
 * minutes left and the distance.
 */
public final class PeerCoordinateInfo extends Message {

    /**
     * These fallback values are never assigned by the constructors, so unset fields stay null and
     * readers must apply these values themselves.
     */
    public static final String DEFAULT_LOCAL_ID = "";
    public static final Integer DEFAULT_WAIT_TIME = 0;
    public static final Integer DEFAULT_DISTANCE = 0;

    @ProtoField(tag = 1, type = Datatype.STRING)
    public final String local_id;

    /**
     * No Datatype is given, so Wire treats the field as an embedded message of the field's own
     * class.
     */
    @ProtoField(tag = 2)
    public final Coordinate coordinate;

    @ProtoField(tag = 3, type = Datatype.INT32)
    public final Integer wait_time;

    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer distance;

    public PeerCoordinateInfo(String local_id, Coordinate coordinate, Integer wait_time, Integer distance) {
        this.local_id = local_id;
        this.coordinate = coordinate;
        this.wait_time = wait_time;
        this.distance = distance;
    }

    private PeerCoordinateInfo(Builder builder) {
        this(builder.local_id, builder.coordinate, builder.wait_time, builder.distance);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof PeerCoordinateInfo)) return false;
        PeerCoordinateInfo o = (PeerCoordinateInfo) obj;
        // The coordinate is compared with Coordinate.equals, so two infos whose coordinates hold
        // equal values match even when they are different objects.
        return equals(local_id, o.local_id) && equals(coordinate, o.coordinate)
                && equals(wait_time, o.wait_time) && equals(distance, o.distance);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // This uses the same 37-multiplier scheme as Coordinate. The nested coordinate adds
            // its own cached hash, and a null field adds 0; for example, a null id with coordinate
            // hash c, wait hash w and distance hash d gives ((0*37+c)*37+w)*37+d.
            result = local_id != null ? local_id.hashCode() : 0;
            result = result * 37 + (coordinate != null ? coordinate.hashCode() : 0);
            result = result * 37 + (wait_time != null ? wait_time.hashCode() : 0);
            result = result * 37 + (distance != null ? distance.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PeerCoordinateInfo> {

        public String local_id;
        public Coordinate coordinate;
        public Integer wait_time;
        public Integer distance;

        public Builder() {
        }

        public Builder(PeerCoordinateInfo message) {
            super(message);
            if (message == null) return;
            this.local_id = message.local_id;
            // The coordinate reference is shared with the source message, which is acceptable
            // because Coordinate is immutable.
            this.coordinate = message.coordinate;
            this.wait_time = message.wait_time;
            this.distance = message.distance;
        }

        public Builder local_id(String local_id) {
            this.local_id = local_id;
            return this;
        }

        public Builder coordinate(Coordinate coordinate) {
            this.coordinate = coordinate;
            return this;
        }

        public Builder wait_time(Integer wait_time) {
            this.wait_time = wait_time;
            return this;
        }

        public Builder distance(Integer distance) {
            this.distance = distance;
            return this;
        }

        @Override
        public PeerCoordinateInfo build() {
            return new PeerCoordinateInfo(this);
        }
    }
}
