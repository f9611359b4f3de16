/*
 * Defines an immutable Wire protobuf message holding a required order_id string (tag 1) and an
 * optional is_vip string (tag 2). It is created through a mutable Builder whose build() verifies
 * that order_id is set before the private constructor runs.
 */
package com.didi.sdk.messagecenter.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TaxiDriverHasGetCashReq extends Message {

    public static final String DEFAULT_ORDER_ID = "";
    public static final String DEFAULT_IS_VIP = "";
    private static final long serialVersionUID = 0L;
    @ProtoField(
            tag = 1,
            type = Message.Datatype.STRING,
            label = Message.Label.REQUIRED
    )
    public final String order_id;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String is_vip;

    /**
     * Stores the arguments as given and does not perform the required-field check that build()
     * does.
     */
    public TaxiDriverHasGetCashReq(String order_id, String is_vip) {
        this.order_id = order_id;
        this.is_vip = is_vip;
    }

    private TaxiDriverHasGetCashReq(TaxiDriverHasGetCashReq.Builder builder) {
        this(builder.order_id, builder.is_vip);
        this.setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof TaxiDriverHasGetCashReq)) {
            return false;
        } else {
            TaxiDriverHasGetCashReq o = (TaxiDriverHasGetCashReq) other;
            return this.equals(this.order_id, o.order_id) && this.equals(this.is_vip, o.is_vip);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            // Worked example: order_id "a" (hash 97) with is_vip null gives 97 * 37 + 0 = 3589,
            // which is cached in the inherited hashCode field for later calls.
            result = this.order_id != null ? this.order_id.hashCode() : 0;
            result = result * 37 + (this.is_vip != null ? this.is_vip.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<TaxiDriverHasGetCashReq> {

        public String order_id;
        public String is_vip;

        public Builder() {
        }

        /**
         * Copies both fields from an existing message; passing null yields a builder equivalent to
         * the no-argument one.
         */
        public Builder(TaxiDriverHasGetCashReq message) {
            super(message);
            if (message != null) {
                this.order_id = message.order_id;
                this.is_vip = message.is_vip;
            }
        }

        public TaxiDriverHasGetCashReq.Builder order_id(String order_id) {
            this.order_id = order_id;
            return this;
        }

        public TaxiDriverHasGetCashReq.Builder is_vip(String is_vip) {
            this.is_vip = is_vip;
            return this;
        }

        /**
         * checkRequiredFields throws if order_id is null; is_vip may remain null.
         */
        public TaxiDriverHasGetCashReq build() {
            this.checkRequiredFields();
            return new TaxiDriverHasGetCashReq(this);
        }
    }
}
