/*
 * Immutable Wire protobuf envelope that pairs a required numeric type with an optional byte
 * payload, so the payload travels as opaque bytes tagged by that type. Builder collects both
 * fields, and its build() rejects a missing type. equals and hashCode cover both fields, and the
 * hash is cached after the first computation.
 */
package com.didi.galrotra.common.push.protobuffer;

import com.didi.hotpatch.Hack;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class BinaryMsg extends Message {

    /**
     * push 类型
     */
    @ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer type;

    /**
     * push 载荷
     */
    @ProtoField(tag = 2, type = Datatype.BYTES)
    public final ByteString payload;

    /**
     * okio's ByteString is immutable, so the payload held here cannot change after construction.
     */
    public BinaryMsg(Integer type, ByteString payload) {
        this.type = type;
        this.payload = payload;
        // hotpatch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Reached only from build(); setBuilder carries over the unknown fields collected by the
     * builder.
     */
    private BinaryMsg(Builder builder) {
        this(builder.type, builder.payload);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof BinaryMsg)) return false;
        BinaryMsg o = (BinaryMsg) obj;
        return equals(type, o.type)
                && equals(payload, o.payload);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = type != null ? type.hashCode() : 0;
            // ByteString hashes its content, so equal bytes with the same type give the same hash;
            // type 3 with no payload gives 3*37 = 111.
            result = result * 37 + (payload != null ? payload.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<BinaryMsg> {

        public Integer type;
        public ByteString payload;

        public Builder() {
            // hotpatch class reference, never executed
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public Builder(BinaryMsg message) {
            super(message);
            if (message == null) return;
            this.type = message.type;
            this.payload = message.payload;
        }

        /**
         * push 类型
         */
        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        /**
         * push 载荷
         */
        public Builder payload(ByteString payload) {
            this.payload = payload;
            return this;
        }

        @Override
        public BinaryMsg build() {
            // Throws if type is null; a null payload is allowed and leaves the payload absent.
            checkRequiredFields();
            return new BinaryMsg(this);
        }
    }
}
