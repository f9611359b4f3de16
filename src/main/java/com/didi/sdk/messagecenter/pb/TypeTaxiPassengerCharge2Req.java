/*
 * Defines an immutable Wire protobuf message with a required oid string (tag 1) and a repeated
 * list of TypeTaxiChargeItem messages (tag 2). The message keeps the list through immutableCopyOf
 * so it cannot be changed through the message, while the Builder copies it into a separate list
 * for editing.
 */
package com.didi.sdk.messagecenter.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class TypeTaxiPassengerCharge2Req extends Message {

    public static final String DEFAULT_OID = "";
    public static final List<TypeTaxiChargeItem> DEFAULT_ITEM = Collections.emptyList();
    private static final long serialVersionUID = 0L;
    @ProtoField(
            tag = 1,
            type = Message.Datatype.STRING,
            label = Message.Label.REQUIRED
    )
    public final String oid;
    @ProtoField(
            tag = 2,
            messageType = TypeTaxiChargeItem.class,
            label = Message.Label.REPEATED
    )
    public final List<TypeTaxiChargeItem> item;

    public TypeTaxiPassengerCharge2Req(String oid, List<TypeTaxiChargeItem> item) {
        this.oid = oid;
        // immutableCopyOf turns a null list into an empty one and wraps any other, so later
        // changes the caller makes to its own list do not show through.
        this.item = immutableCopyOf(item);
    }

    private TypeTaxiPassengerCharge2Req(TypeTaxiPassengerCharge2Req.Builder builder) {
        this(builder.oid, builder.item);
        this.setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof TypeTaxiPassengerCharge2Req)) {
            return false;
        } else {
            TypeTaxiPassengerCharge2Req o = (TypeTaxiPassengerCharge2Req) other;
            return this.equals(this.oid, o.oid) && this.equals(this.item, o.item);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.oid != null ? this.oid.hashCode() : 0;
            // A null list would contribute 1 rather than 0. For example, oid null with an empty
            // item list gives 0 * 37 + 1 = 1, because an empty List also hashes to 1.
            result = result * 37 + (this.item != null ? this.item.hashCode() : 1);
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<TypeTaxiPassengerCharge2Req> {

        public String oid;
        public List<TypeTaxiChargeItem> item;

        public Builder() {
        }

        public Builder(TypeTaxiPassengerCharge2Req message) {
            super(message);
            if (message != null) {
                this.oid = message.oid;
                // copyOf gives the builder its own list, so changes to it leave the source message
                // untouched.
                this.item = TypeTaxiPassengerCharge2Req.copyOf(message.item);
            }
        }

        public TypeTaxiPassengerCharge2Req.Builder oid(String oid) {
            this.oid = oid;
            return this;
        }

        public TypeTaxiPassengerCharge2Req.Builder item(List<TypeTaxiChargeItem> item) {
            // checkForNulls throws if any element is null; assigning the public field directly
            // bypasses this check.
            this.item = checkForNulls(item);
            return this;
        }

        public TypeTaxiPassengerCharge2Req build() {
            // Only oid is required here; an unset item list becomes an empty list in the
            // constructor.
            this.checkRequiredFields();
            return new TypeTaxiPassengerCharge2Req(this);
        }
    }
}
