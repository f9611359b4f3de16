/*
 * Wire protobuf message for a driver new-order tip with three fields: order_list_type (tag 1, the
 * only required field), new_order_cnt and route_id. Values go into a Builder. build() checks that
 * order_list_type is set and hands the builder to the private constructor, which fills the fields
 * through the public constructor and then registers the builder with the base class. equals and
 * hashCode both use all three fields.
 */
package com.didi.galrotra.common.push.protobuffer;

import com.didi.hotpatch.Hack;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class BeatlesDriverNewOrderTipReq extends Message {

    /**
     * Defaults for readers of an absent field. Neither constructor applies them, so an unset count
     * stays null rather than 0.
     */
    public static final Integer DEFAULT_ORDER_LIST_TYPE = 0;
    public static final Integer DEFAULT_NEW_ORDER_CNT = 0;
    public static final String DEFAULT_ROUTE_ID = "";

    /**
     * Both counts are UINT32 held in Integer, so wire values above 2147483647 appear negative.
     */
    @ProtoField(tag = 1, type = UINT32, label = REQUIRED)
    public final Integer order_list_type;

    @ProtoField(tag = 2, type = UINT32)
    public final Integer new_order_cnt;

    @ProtoField(tag = 3, type = STRING)
    public final String route_id;

    /**
     * Reached only from build(). setBuilder runs after the fields are filled, so the base class
     * can take builder state such as unknown fields.
     */
    private BeatlesDriverNewOrderTipReq(Builder builder) {
        this(builder.order_list_type, builder.new_order_cnt, builder.route_id);
        setBuilder(builder);
    }

    public BeatlesDriverNewOrderTipReq(Integer order_list_type, Integer new_order_cnt, String route_id) {
        this.order_list_type = order_list_type;
        this.new_order_cnt = new_order_cnt;
        this.route_id = route_id;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof BeatlesDriverNewOrderTipReq)) return false;
        BeatlesDriverNewOrderTipReq o = (BeatlesDriverNewOrderTipReq) other;
        return equals(order_list_type, o.order_list_type)
                && equals(new_order_cnt, o.new_order_cnt)
                && equals(route_id, o.route_id);
    }

    /**
     * The hash is computed once and cached in the inherited field. Example: order_list_type 1,
     * new_order_cnt 2, route_id null gives 1, then 1*37+2 = 39, then 39*37+0 = 1443.
     */
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = order_list_type != null ? order_list_type.hashCode() : 0;
            result = result * 37 + (new_order_cnt != null ? new_order_cnt.hashCode() : 0);
            result = result * 37 + (route_id != null ? route_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<BeatlesDriverNewOrderTipReq> {

        public Integer order_list_type;
        public Integer new_order_cnt;
        public String route_id;

        public Builder() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * Copies a message's three fields for editing. A null message returns early and leaves
         * them all null.
         */
        public Builder(BeatlesDriverNewOrderTipReq message) {
            super(message);
            if (message == null) return;
            this.order_list_type = message.order_list_type;
            this.new_order_cnt = message.new_order_cnt;
            this.route_id = message.route_id;
        }

        public Builder order_list_type(Integer order_list_type) {
            this.order_list_type = order_list_type;
            return this;
        }

        public Builder new_order_cnt(Integer new_order_cnt) {
            this.new_order_cnt = new_order_cnt;
            return this;
        }

        public Builder route_id(String route_id) {
            this.route_id = route_id;
            return this;
        }

        /**
         * Throws through checkRequiredFields when order_list_type is null, so no message is
         * created without it.
         */
        public BeatlesDriverNewOrderTipReq build() {
            checkRequiredFields();
            return new BeatlesDriverNewOrderTipReq(this);
        }
    }

}
