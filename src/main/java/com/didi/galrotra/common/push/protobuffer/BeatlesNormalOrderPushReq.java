/*
 * Holds one ordinary order push as an immutable Wire protobuf message with thirteen fields under
 * tags 1 to 13; order_id, route_id and push_text are required. Callers set values on a Builder and
 * call build(). build() checks the required fields, then the private constructor fills the message
 * through the public constructor and registers the builder with the Wire base class. new
 * Builder(message) reverses this for edits. Equality covers all thirteen fields, and the hash is
 * computed once and cached.
 */
package com.didi.galrotra.common.push.protobuffer;

import com.didi.hotpatch.Hack;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class BeatlesNormalOrderPushReq extends Message {

    /**
     * Every DEFAULT_ value is for readers of an absent field. Neither constructor applies them, so
     * for example an unset ring_type stays null rather than 0.
     */
    public static final String DEFAULT_EXTRA_INFO = "";
    public static final Integer DEFAULT_ORDER_TYPE = 0;
    public static final String DEFAULT_PUSH_TEXT = "";
    public static final String DEFAULT_HEAD_URL = "";
    public static final String DEFAULT_ROUTE_ID = "";
    public static final String DEFAULT_TO_NAME = "";
    public static final String DEFAULT_SETUP_TIME_DESC = "";
    public static final Integer DEFAULT_RING_TYPE = 0;
    public static final String DEFAULT_FROM_NAME = "";
    public static final Integer DEFAULT_DATE_ID = 0;
    public static final String DEFAULT_ORDER_ID = "";
    public static final String DEFAULT_SCENE_MSG = "";
    public static final String DEFAULT_JSON_EXTRA = "";

    /**
     * Declarations are not in tag order. Wire encodes by the annotated tag, so only a tag change
     * alters the wire format.
     */
    @ProtoField(tag = 7, type = STRING)
    public final String extra_info;

    /**
     * UINT32 values, like ring_type and date_id below, are held in Integer, so anything above
     * 2147483647 appears negative.
     */
    @ProtoField(tag = 9, type = UINT32)
    public final Integer order_type;

    @ProtoField(tag = 3, type = STRING, label = REQUIRED)
    public final String push_text;

    @ProtoField(tag = 4, type = STRING)
    public final String head_url;

    /**
     * route_id is required in this message, so build() throws when it is null.
     */
    @ProtoField(tag = 2, type = STRING, label = REQUIRED)
    public final String route_id;

    @ProtoField(tag = 6, type = STRING)
    public final String to_name;

    @ProtoField(tag = 8, type = STRING)
    public final String setup_time_desc;

    @ProtoField(tag = 10, type = UINT32)
    public final Integer ring_type;

    @ProtoField(tag = 5, type = STRING)
    public final String from_name;

    @ProtoField(tag = 11, type = UINT32)
    public final Integer date_id;

    /**
     * Tag 1 and required; it seeds hashCode and is compared first in equals.
     */
    @ProtoField(tag = 1, type = STRING, label = REQUIRED)
    public final String order_id;

    @ProtoField(tag = 12, type = STRING)
    public final String scene_msg;

    @ProtoField(tag = 13, type = STRING)
    public final String json_extra;

    /**
     * Called only by build(). The fields are filled first, and setBuilder then lets the base class
     * take builder state such as unknown fields.
     */
    private BeatlesNormalOrderPushReq(Builder builder) {
        this(builder.order_id, builder.route_id, builder.push_text, builder.head_url, builder.from_name, builder.to_name, builder.extra_info, builder.setup_time_desc, builder.order_type, builder.ring_type, builder.date_id, builder.scene_msg, builder.json_extra);
        setBuilder(builder);
    }

    /**
     * Parameters run in tag order 1 to 13, not declaration order. This constructor does no
     * required-field check, so calling it directly can yield a message with null order_id,
     * route_id or push_text.
     */
    public BeatlesNormalOrderPushReq(String order_id, String route_id, String push_text, String head_url, String from_name, String to_name, String extra_info, String setup_time_desc, Integer order_type, Integer ring_type, Integer date_id, String scene_msg, String json_extra) {
        this.order_id = order_id;
        this.route_id = route_id;
        this.push_text = push_text;
        this.head_url = head_url;
        this.from_name = from_name;
        this.to_name = to_name;
        this.extra_info = extra_info;
        this.setup_time_desc = setup_time_desc;
        this.order_type = order_type;
        this.ring_type = ring_type;
        this.date_id = date_id;
        this.scene_msg = scene_msg;
        this.json_extra = json_extra;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Uses the base class's null-tolerant two-argument equals for each of the thirteen fields in
     * tag order. Only instances of this final class can be equal.
     */
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof BeatlesNormalOrderPushReq)) return false;
        BeatlesNormalOrderPushReq o = (BeatlesNormalOrderPushReq) other;
        return equals(order_id, o.order_id)
                && equals(route_id, o.route_id)
                && equals(push_text, o.push_text)
                && equals(head_url, o.head_url)
                && equals(from_name, o.from_name)
                && equals(to_name, o.to_name)
                && equals(extra_info, o.extra_info)
                && equals(setup_time_desc, o.setup_time_desc)
                && equals(order_type, o.order_type)
                && equals(ring_type, o.ring_type)
                && equals(date_id, o.date_id)
                && equals(scene_msg, o.scene_msg)
                && equals(json_extra, o.json_extra);
    }

    /**
     * The hash is cached in the inherited hashCode field, with 0 as the not-yet-computed marker,
     * so a hash that really is 0 is recomputed on each call. Fields fold in tag order with
     * multiplier 37, and each null field contributes 0.
     */
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = order_id != null ? order_id.hashCode() : 0;
            result = result * 37 + (route_id != null ? route_id.hashCode() : 0);
            result = result * 37 + (push_text != null ? push_text.hashCode() : 0);
            result = result * 37 + (head_url != null ? head_url.hashCode() : 0);
            result = result * 37 + (from_name != null ? from_name.hashCode() : 0);
            result = result * 37 + (to_name != null ? to_name.hashCode() : 0);
            result = result * 37 + (extra_info != null ? extra_info.hashCode() : 0);
            result = result * 37 + (setup_time_desc != null ? setup_time_desc.hashCode() : 0);
            result = result * 37 + (order_type != null ? order_type.hashCode() : 0);
            result = result * 37 + (ring_type != null ? ring_type.hashCode() : 0);
            result = result * 37 + (date_id != null ? date_id.hashCode() : 0);
            result = result * 37 + (scene_msg != null ? scene_msg.hashCode() : 0);
            result = result * 37 + (json_extra != null ? json_extra.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable counterpart to the message. Public fields can be set directly or through chained
     * setters, which store values unchanged.
     */
    public static final class Builder extends Message.Builder<BeatlesNormalOrderPushReq> {

        public String extra_info;
        public Integer order_type;
        public String push_text;
        public String head_url;
        public String route_id;
        public String to_name;
        public String setup_time_desc;
        public Integer ring_type;
        public String from_name;
        public Integer date_id;
        public String order_id;
        public String scene_msg;
        public String json_extra;

        public Builder() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * Prepares an edit of an existing message by copying all thirteen fields. A null message
         * returns early and leaves every field null.
         */
        public Builder(BeatlesNormalOrderPushReq message) {
            super(message);
            if (message == null) return;
            this.order_id = message.order_id;
            this.route_id = message.route_id;
            this.push_text = message.push_text;
            this.head_url = message.head_url;
            this.from_name = message.from_name;
            this.to_name = message.to_name;
            this.extra_info = message.extra_info;
            this.setup_time_desc = message.setup_time_desc;
            this.order_type = message.order_type;
            this.ring_type = message.ring_type;
            this.date_id = message.date_id;
            this.scene_msg = message.scene_msg;
            this.json_extra = message.json_extra;
        }

        public Builder extra_info(String extra_info) {
            this.extra_info = extra_info;
            return this;
        }

        public Builder order_type(Integer order_type) {
            this.order_type = order_type;
            return this;
        }

        public Builder push_text(String push_text) {
            this.push_text = push_text;
            return this;
        }

        public Builder head_url(String head_url) {
            this.head_url = head_url;
            return this;
        }

        public Builder route_id(String route_id) {
            this.route_id = route_id;
            return this;
        }

        public Builder to_name(String to_name) {
            this.to_name = to_name;
            return this;
        }

        public Builder setup_time_desc(String setup_time_desc) {
            this.setup_time_desc = setup_time_desc;
            return this;
        }

        public Builder ring_type(Integer ring_type) {
            this.ring_type = ring_type;
            return this;
        }

        public Builder from_name(String from_name) {
            this.from_name = from_name;
            return this;
        }

        public Builder date_id(Integer date_id) {
            this.date_id = date_id;
            return this;
        }

        public Builder order_id(String order_id) {
            this.order_id = order_id;
            return this;
        }

        public Builder scene_msg(String scene_msg) {
            this.scene_msg = scene_msg;
            return this;
        }

        public Builder json_extra(String json_extra) {
            this.json_extra = json_extra;
            return this;
        }

        /**
         * checkRequiredFields must run before construction; it throws if order_id, route_id or
         * push_text is null. The builder keeps its values, so it can build again.
         */
        public BeatlesNormalOrderPushReq build() {
            checkRequiredFields();
            return new BeatlesNormalOrderPushReq(this);
        }
    }

}
