/*
 * Wire protocol-buffer message holding one required string field, redirect_url, under field tag 1,
 * with a Builder to construct it. Messages made through the Builder pass checkRequiredFields
 * first, and the builder is handed to setBuilder. Equality and the hash depend only on
 * redirect_url.
 */
package com.didi.sdk.sidebar.web.push;

import com.didi.hotpatch.Hack;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public class TaxiPassengerBussinessCallbackReq extends Message {

    public static final String DEFAULT_REDIRECT_URL = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String redirect_url;

    public TaxiPassengerBussinessCallbackReq(String redirect_url) {
        this.redirect_url = redirect_url;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Called from Builder.build, after the required-field check has passed.
     */
    private TaxiPassengerBussinessCallbackReq(Builder builder) {
        this(builder.redirect_url);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof TaxiPassengerBussinessCallbackReq)) return false;
        return equals(redirect_url, ((TaxiPassengerBussinessCallbackReq) other).redirect_url);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        return result != 0 ? result : (hashCode = redirect_url != null ? redirect_url.hashCode() : 0);
    }

    public static final class Builder extends Message.Builder<TaxiPassengerBussinessCallbackReq> {

        public String redirect_url;

        public Builder() {
            super();
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * Copies the field from an existing message so it can be changed and rebuilt. A null
         * message leaves redirect_url null.
         */
        public Builder(TaxiPassengerBussinessCallbackReq message) {
            super(message);
            if (message == null) return;
            this.redirect_url = message.redirect_url;
        }

        public Builder redirect_url(String redirect_url) {
            this.redirect_url = redirect_url;
            return this;
        }

        @Override
        public TaxiPassengerBussinessCallbackReq build() {
            checkRequiredFields();
            return new TaxiPassengerBussinessCallbackReq(this);
        }
    }

}
