/*
 * Immutable protobuf message on the Wire runtime that holds one product's ETP/ETD record: seven
 * REQUIRED fields (tags 1 to 7) and two optional ones (tags 8 and 9). Instances come from the
 * public constructor or from Builder. Builder setters fill public fields, then build() checks the
 * required ones and passes the builder to the private constructor. equals compares all nine
 * fields, and hashCode caches its result in the inherited hashCode field.
 */
package com.didi.sdk.messagecenter.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * ETP/ETD information for anycar products
 */
public final class AnycarEtpEtdInfo extends Message {

    /**
     * Fallback values for callers that read an unset field. The constructors never apply them, so
     * an absent field stays null.
     */
    public static final String DEFAULT_ETP_STR = "";
    public static final Integer DEFAULT_PRODUCT_ID = 0;
    public static final Integer DEFAULT_CAR_LEVEL = 0;
    public static final Integer DEFAULT_COMBO_TYPE = 0;
    public static final Integer DEFAULT_ETP = 0;
    public static final Integer DEFAULT_DIST = 0;
    public static final Integer DEFAULT_ETD = 0;
    public static final Boolean DEFAULT_IS_SPECIAL_PRICE = false;
    public static final Integer DEFAULT_LEVEL_TYPE = 0;

    /**
     * Tag numbers, types and labels define the wire format shared with the peer that encodes this
     * message. Changing a tag or a type stops existing payloads from decoding into the same field.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
    public final Integer product_id;

    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.INT32)
    public final Integer car_level;

    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.INT32)
    public final Integer combo_type;

    @ProtoField(label = Message.Label.REQUIRED, tag = 4, type = Message.Datatype.STRING)
    public final String etp_str;

    @ProtoField(label = Message.Label.REQUIRED, tag = 5, type = Message.Datatype.INT32)
    public final Integer etp;

    @ProtoField(label = Message.Label.REQUIRED, tag = 6, type = Message.Datatype.INT32)
    public final Integer dist;

    @ProtoField(label = Message.Label.REQUIRED, tag = 7, type = Message.Datatype.INT32)
    public final Integer etd;

    /**
     * Tags 8 and 9 have no REQUIRED label, so build() accepts a builder that leaves them null.
     */
    @ProtoField(tag = 8, type = Message.Datatype.BOOL)
    public final Boolean is_special_price;

    @ProtoField(tag = 9, type = Message.Datatype.INT32)
    public final Integer level_type;

    /**
     * Assigns the arguments exactly as given and checks no required fields; only Builder.build()
     * performs that check.
     */
    public AnycarEtpEtdInfo(Integer product_id, Integer car_level, Integer combo_type, String etp_str, Integer etp, Integer dist, Integer etd, Boolean is_special_price, Integer level_type) {
        this.product_id = product_id;
        this.car_level = car_level;
        this.combo_type = combo_type;
        this.etp_str = etp_str;
        this.etp = etp;
        this.dist = dist;
        this.etd = etd;
        this.is_special_price = is_special_price;
        this.level_type = level_type;
    }

    /**
     * Java requires the this(...) delegation to come first, so setBuilder runs only after every
     * field is assigned.
     */
    private AnycarEtpEtdInfo(Builder builder) {
        this(builder.product_id, builder.car_level, builder.combo_type, builder.etp_str, builder.etp, builder.dist, builder.etd, builder.is_special_price, builder.level_type);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AnycarEtpEtdInfo)) return false;
        AnycarEtpEtdInfo o1 = (AnycarEtpEtdInfo) o;
        // All nine fields are compared pairwise through the inherited two-argument equals helper.
        // The class is final, so the instanceof test cannot admit a subclass.
        return (equals(product_id, o1.product_id) && equals(car_level, o1.car_level) && equals(combo_type, o1.combo_type)
            && equals(etp_str, o1.etp_str) && equals(etp, o1.etp) && equals(dist, o1.dist) && equals(etd, o1.etd)
            && equals(is_special_price, o1.is_special_price) && equals(level_type, o1.level_type));
    }

    @Override
    public int hashCode() {
        // A stored 0 means the hash is not yet computed. A message whose hash works out to 0, such
        // as one with every field null, recomputes on every call.
        int result = hashCode;
        if (result == 0) {
            // A null field contributes 0, and Integer hashes equal their value. With product_id 1,
            // car_level 2 and the rest null, the running value is 1*37+2 = 39 after car_level, and
            // each of the seven remaining null fields then multiplies it by 37.
            result = product_id != null ? product_id.hashCode() : 0;
            result = result * 37 + (car_level != null ? car_level.hashCode() : 0);
            result = result * 37 + (combo_type != null ? combo_type.hashCode() : 0);
            result = result * 37 + (etp_str != null ? etp_str.hashCode() : 0);
            result = result * 37 + (etp != null ? etp.hashCode() : 0);
            result = result * 37 + (dist != null ? dist.hashCode() : 0);
            result = result * 37 + (etd != null ? etd.hashCode() : 0);
            result = result * 37 + (is_special_price != null ? is_special_price.hashCode() : 0);
            result = result * 37 + (level_type != null ? level_type.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable collector of field values. Each setter stores its argument and returns this for
     * chaining, and nothing is validated until build().
     */
    public static final class Builder extends Message.Builder<AnycarEtpEtdInfo> {

        public Integer product_id;
        public Integer car_level;
        public Integer combo_type;
        public String etp_str;
        public Integer etp;
        public Integer dist;
        public Integer etd;
        public Boolean is_special_price;
        public Integer level_type;

        public Builder() {
            super();
        }

        /**
         * Copies every field of an existing message so that some fields can be changed and the
         * message rebuilt. A null message leaves all fields null.
         */
        public Builder(AnycarEtpEtdInfo message) {
            super(message);
            if (message == null) return;
            this.product_id = message.product_id;
            this.car_level = message.car_level;
            this.combo_type = message.combo_type;
            this.etp_str = message.etp_str;
            this.etp = message.etp;
            this.dist = message.dist;
            this.etd = message.etd;
            this.is_special_price = message.is_special_price;
            this.level_type = message.level_type;
        }

        public Builder product_id(Integer product_id) {
            this.product_id = product_id;
            return this;
        }

        public Builder car_level(Integer car_level) {
            this.car_level = car_level;
            return this;
        }

        public Builder combo_type(Integer combo_type) {
            this.combo_type = combo_type;
            return this;
        }

        public Builder etp_str(String etp_str) {
            this.etp_str = etp_str;
            return this;
        }

        public Builder etp(Integer etp) {
            this.etp = etp;
            return this;
        }

        public Builder dist(Integer dist) {
            this.dist = dist;
            return this;
        }

        public Builder etd(Integer etd) {
            this.etd = etd;
            return this;
        }

        public Builder is_special_price(Boolean is_special_price) {
            this.is_special_price = is_special_price;
            return this;
        }

        public Builder level_type(Integer level_type) {
            this.level_type = level_type;
            return this;
        }

        /**
         * checkRequiredFields runs before construction, so build() never returns a message that
         * lacks one of the seven REQUIRED fields.
         */
        @Override
        public AnycarEtpEtdInfo build() {
            checkRequiredFields();
            return new AnycarEtpEtdInfo(this);
        }
    }
}
