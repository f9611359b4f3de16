/*
 * Wire message for a fare item whose name and amount are both strings. A Builder gathers them, and
 * build() checks both before making the immutable message, while the public constructor takes them
 * unchecked. Equality and hashing use both fields.
 */
package com.didi.sdk.messagecenter.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Wire message for one item of a taxi fare: its name and amount, both REQUIRED.
 */
public final class TypeTaxiChargeItem extends Message {

    private static final long serialVersionUID = 0L;
    @ProtoField(
            tag = 1,
            type = Message.Datatype.STRING,
            label = Message.Label.REQUIRED
    )
    public final String name;
    @ProtoField(
            tag = 2,
            type = Message.Datatype.STRING,
            label = Message.Label.REQUIRED
    )
    public final String value;

    public TypeTaxiChargeItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * build() ends here: the public constructor sets the fields, and the builder then goes to the
     * base class.
     */
    private TypeTaxiChargeItem(Builder builder) {
        this(builder.name, builder.value);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof TypeTaxiChargeItem)) {
            return false;
        }
        TypeTaxiChargeItem o = (TypeTaxiChargeItem) other;
        return equals(name, o.name) && equals(value, o.value);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field caches the result, with 0 meaning not computed. For
        // example, name "a" with no value gives 97 * 37 + 0 = 3589.
        int result = hashCode;
        if (result == 0) {
            result = name != null ? name.hashCode() : 0;
            result = result * 37 + (value != null ? value.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TypeTaxiChargeItem> {

        public String name;
        public String value;

        public Builder() {
        }

        /**
         * Starts from a copy of an existing item; null gives an empty builder.
         */
        public Builder(TypeTaxiChargeItem message) {
            super(message);
            if (message == null) {
                return;
            }
            this.name = message.name;
            this.value = message.value;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        @Override
        public TypeTaxiChargeItem build() {
            // Refuses to build while name or value is null, so partial fare items cannot come out
            // of the builder.
            checkRequiredFields();
            return new TypeTaxiChargeItem(this);
        }
    }
}
