/*
 * Immutable Wire protobuf message holding a required route_id and status plus optional
 * new_order_cnt and route_type. It is created directly through the public constructor or through
 * Builder. Builder's build() checks both required fields before handing off to the private
 * constructor. equals compares all four fields, and hashCode caches a base-37 combination of them.
 */
package com.didi.galrotra.common.push.protobuffer;

import com.didi.hotpatch.Hack;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class BeatlesRoutePushReq extends Message {

    /**
     * UINT64 and UINT32 values are held in signed Long and Integer, so values above Long.MAX_VALUE
     * or Integer.MAX_VALUE read back as negative; these defaults are not applied by the
     * constructor.
     */
    public static final Long DEFAULT_ROUTE_ID = 0L;
    public static final Integer DEFAULT_STATUS = 0;
    public static final Integer DEFAULT_NEW_ORDER_CNT = 0;
    public static final Integer DEFAULT_ROUTE_TYPE = 0;

    @ProtoField(tag = 1, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long route_id;

    @ProtoField(tag = 2, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer status;

    @ProtoField(tag = 3, type = Datatype.UINT32)
    public final Integer new_order_cnt;

    @ProtoField(tag = 4, type = Datatype.UINT32)
    public final Integer route_type;

    /**
     * Stores the arguments unchecked, so route_id or status may be null here even though both are
     * REQUIRED.
     */
    public BeatlesRoutePushReq(Long route_id, Integer status, Integer new_order_cnt, Integer route_type) {
        this.route_id = route_id;
        this.status = status;
        this.new_order_cnt = new_order_cnt;
        this.route_type = route_type;
        // hotpatch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Reached only from build(); setBuilder carries over the unknown fields the builder holds.
     */
    private BeatlesRoutePushReq(Builder builder) {
        this(builder.route_id, builder.status, builder.new_order_cnt, builder.route_type);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof BeatlesRoutePushReq)) return false;
        BeatlesRoutePushReq o = (BeatlesRoutePushReq) obj;
        return equals(route_id, o.route_id)
                && equals(status, o.status)
                && equals(new_order_cnt, o.new_order_cnt)
                && equals(route_type, o.route_type);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Null fields count as 0: route_id 5 and status 2 with the rest null give 5, then
            // 5*37+2 = 187, 6919, 256003.
            result = route_id != null ? route_id.hashCode() : 0;
            result = result * 37 + (status != null ? status.hashCode() : 0);
            result = result * 37 + (new_order_cnt != null ? new_order_cnt.hashCode() : 0);
            result = result * 37 + (route_type != null ? route_type.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<BeatlesRoutePushReq> {

        public Long route_id;
        public Integer status;
        public Integer new_order_cnt;
        public Integer route_type;

        public Builder() {
            // hotpatch class reference, never executed
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * A null message leaves every field null; otherwise the builder starts from the message's
         * four values and its unknown fields.
         */
        public Builder(BeatlesRoutePushReq message) {
            super(message);
            if (message == null) return;
            this.route_id = message.route_id;
            this.status = message.status;
            this.new_order_cnt = message.new_order_cnt;
            this.route_type = message.route_type;
        }

        public Builder route_id(Long route_id) {
            this.route_id = route_id;
            return this;
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder new_order_cnt(Integer new_order_cnt) {
            this.new_order_cnt = new_order_cnt;
            return this;
        }

        public Builder route_type(Integer route_type) {
            this.route_type = route_type;
            return this;
        }

        @Override
        public BeatlesRoutePushReq build() {
            // Throws when route_id or status is null; new_order_cnt and route_type are optional.
            checkRequiredFields();
            return new BeatlesRoutePushReq(this);
        }
    }
}
