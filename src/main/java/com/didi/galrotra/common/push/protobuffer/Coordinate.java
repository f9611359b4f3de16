/*
 * Immutable Wire message for one position, with three optional double fields at tags 1 to 3. An
 * instance comes either from the public constructor or from Builder.build. Build passes the
 * builder's fields to that constructor and then calls setBuilder on the builder. equals and
 * hashCode cover all three fields, and the hash is computed once and then cached.
 */
package com.didi.galrotra.common.push.protobuffer;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Wire message of one position: x is longitude, y is latitude, angle the heading.
 */
public final class Coordinate extends Message {

    /**
     * These defaults are not assigned by any constructor, so a field that was never set stays
     * null.
     */
    public static final Double DEFAULT_X = 0.0d;
    public static final Double DEFAULT_Y = 0.0d;
    public static final Double DEFAULT_ANGLE = 0.0d;

    @ProtoField(tag = 1, type = Datatype.DOUBLE)
    public final Double x;

    @ProtoField(tag = 2, type = Datatype.DOUBLE)
    public final Double y;

    @ProtoField(tag = 3, type = Datatype.DOUBLE)
    public final Double angle;

    public Coordinate(Double x, Double y, Double angle) {
        this.x = x;
        this.y = y;
        this.angle = angle;
    }

    private Coordinate(Builder builder) {
        this(builder.x, builder.y, builder.angle);
        // This attaches state that the base builder collected, such as unknown fields, to the new
        // message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof Coordinate)) return false;
        Coordinate o = (Coordinate) obj;
        // Message's equals helper treats two nulls as equal, so two coordinates that both lack an
        // angle still match.
        return equals(x, o.x) && equals(y, o.y) && equals(angle, o.angle);
    }

    @Override
    public int hashCode() {
        // A zero value in the inherited cache means the hash is not computed yet. Null fields
        // count as 0 and each step multiplies by 37; for example, field hashes a, b and c give
        // (a*37+b)*37+c. A message whose real hash is 0 is recomputed on each call but gets the
        // same value.
        int result = hashCode;
        if (result == 0) {
            result = x != null ? x.hashCode() : 0;
            result = result * 37 + (y != null ? y.hashCode() : 0);
            result = result * 37 + (angle != null ? angle.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<Coordinate> {

        public Double x;
        public Double y;
        public Double angle;

        public Builder() {
        }

        public Builder(Coordinate message) {
            super(message);
            // A null message leaves x, y and angle null, just as the no-argument builder does.
            if (message == null) return;
            this.x = message.x;
            this.y = message.y;
            this.angle = message.angle;
        }

        public Builder x(Double x) {
            this.x = x;
            return this;
        }

        public Builder y(Double y) {
            this.y = y;
            return this;
        }

        public Builder angle(Double angle) {
            this.angle = angle;
            return this;
        }

        @Override
        public Coordinate build() {
            return new Coordinate(this);
        }
    }
}
