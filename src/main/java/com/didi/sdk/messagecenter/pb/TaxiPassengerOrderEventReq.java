/*
 * Defines an immutable Wire protobuf message pairing a required orderId string (tag 1) with a
 * required OrderEvent enum value (tag 2). It is created either directly through the public
 * constructor or through a Builder whose build() rejects a missing value for either field.
 */
package com.didi.sdk.messagecenter.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TaxiPassengerOrderEventReq extends Message {

    public static final String DEFAULT_ORDERID = "";
    /**
     * This default is not applied automatically: an orderEvent left unset on the builder makes
     * build() fail rather than fall back to kPGetOn.
     */
    public static final OrderEvent DEFAULT_ORDEREVENT = OrderEvent.kPGetOn;
    private static final long serialVersionUID = 0L;
    @ProtoField(
            tag = 1,
            type = Message.Datatype.STRING,
            label = Message.Label.REQUIRED
    )
    public final String orderId;
    @ProtoField(
            tag = 2,
            type = Message.Datatype.ENUM,
            label = Message.Label.REQUIRED
    )
    public final OrderEvent orderEvent;

    public TaxiPassengerOrderEventReq(String orderId, OrderEvent orderEvent) {
        this.orderId = orderId;
        this.orderEvent = orderEvent;
    }

    private TaxiPassengerOrderEventReq(TaxiPassengerOrderEventReq.Builder builder) {
        this(builder.orderId, builder.orderEvent);
        this.setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof TaxiPassengerOrderEventReq)) {
            return false;
        } else {
            TaxiPassengerOrderEventReq o = (TaxiPassengerOrderEventReq) other;
            // OrderEvent values are compared with equals, which for enum constants is identity.
            return this.equals(this.orderId, o.orderId) && this.equals(this.orderEvent, o.orderEvent);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.orderId != null ? this.orderId.hashCode() : 0;
            // An enum's hashCode is its identity hash, so this cached value can differ between
            // processes and should not be stored or sent elsewhere. Within one process it stays
            // consistent with equals.
            result = result * 37 + (this.orderEvent != null ? this.orderEvent.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<TaxiPassengerOrderEventReq> {

        public String orderId;
        public OrderEvent orderEvent;

        public Builder() {
        }

        /**
         * Copies both fields from the given message; null leaves them unset.
         */
        public Builder(TaxiPassengerOrderEventReq message) {
            super(message);
            if (message != null) {
                this.orderId = message.orderId;
                this.orderEvent = message.orderEvent;
            }
        }

        public TaxiPassengerOrderEventReq.Builder orderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public TaxiPassengerOrderEventReq.Builder orderEvent(OrderEvent orderEvent) {
            this.orderEvent = orderEvent;
            return this;
        }

        /**
         * checkRequiredFields throws if orderId or orderEvent is null, so every built message
         * carries both.
         */
        public TaxiPassengerOrderEventReq build() {
            this.checkRequiredFields();
            return new TaxiPassengerOrderEventReq(this);
        }
    }
}
