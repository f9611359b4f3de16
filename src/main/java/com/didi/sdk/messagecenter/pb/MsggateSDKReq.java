/*
 * Defines an immutable Wire protobuf message with a long id, a byte payload, two required int32
 * fields (msg_st, msg_type), and an optional business id and pull URL. Callers fill a Builder, and
 * build() checks the required fields before passing the builder to the private constructor. equals
 * and hashCode compare all six fields, and the hash is cached after its first computation.
 */
package com.didi.sdk.messagecenter.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class MsggateSDKReq extends Message {

	/**
	 * The constructors store values exactly as given, so a field left unset stays null rather than
	 * taking one of these defaults.
	 */
	public static final Long DEFAULT_MSG_ID = 0L;
	public static final ByteString DEFAULT_MSG_CONTENT = ByteString.EMPTY;
	public static final Integer DEFAULT_MSG_ST = 0;
	public static final Integer DEFAULT_MSG_TYPE = 0;
	public static final Integer DEFAULT_BUSINESS_ID = 0;
	public static final String DEFAULT_PULL_URL = "";

	/**
	 * Tags 1 to 4 are REQUIRED, so Builder.build() rejects a builder where any of them is null;
	 * tags 5 and 6 may be absent.
	 */
	@ProtoField(tag = 1, type = Message.Datatype.INT64, label = Message.Label.REQUIRED)
	public final Long msg_id;

	@ProtoField(tag = 2, type = Message.Datatype.BYTES, label = Message.Label.REQUIRED)
	public final ByteString msg_content;

	@ProtoField(tag = 3, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
	public final Integer msg_st;

	@ProtoField(tag = 4, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
	public final Integer msg_type;

	@ProtoField(tag = 5, type = Message.Datatype.INT32)
	public final Integer business_id;

	@ProtoField(tag = 6, type = Message.Datatype.STRING)
	public final String pull_url;

	/**
	 * This constructor skips the required-field check, so it can produce a message with null
	 * required fields.
	 */
	public MsggateSDKReq(Long msg_id, ByteString msg_content, Integer msg_st, Integer msg_type, Integer business_id, String pull_url) {
		this.msg_id = msg_id;
		this.msg_content = msg_content;
		this.msg_st = msg_st;
		this.msg_type = msg_type;
		this.business_id = business_id;
		this.pull_url = pull_url;
	}

	private MsggateSDKReq(Builder builder) {
		this(builder.msg_id, builder.msg_content, builder.msg_st, builder.msg_type, builder.business_id, builder.pull_url);
		// Carries the builder's state, such as unknown fields, over to the new message.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof MsggateSDKReq)) return false;
		MsggateSDKReq o = (MsggateSDKReq) other;
		return equals(msg_id, o.msg_id)
				&& equals(msg_content, o.msg_content)
				&& equals(msg_st, o.msg_st)
				&& equals(msg_type, o.msg_type)
				&& equals(business_id, o.business_id)
				&& equals(pull_url, o.pull_url);
	}

	@Override
	public int hashCode() {
		// The inherited hashCode field caches the result, with 0 meaning not yet computed, so a
		// message whose real hash is 0 is rehashed on every call.
		int result = hashCode;
		if (result == 0) {
			// Each later field multiplies the running value by 37; with msg_id 1 and all other
			// fields null, the result is 37^5 = 69343957.
			result = msg_id != null ? msg_id.hashCode() : 0;
			result = result * 37 + (msg_content != null ? msg_content.hashCode() : 0);
			result = result * 37 + (msg_st != null ? msg_st.hashCode() : 0);
			result = result * 37 + (msg_type != null ? msg_type.hashCode() : 0);
			result = result * 37 + (business_id != null ? business_id.hashCode() : 0);
			result = result * 37 + (pull_url != null ? pull_url.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<MsggateSDKReq> {

		public Long msg_id;
		public ByteString msg_content;
		public Integer msg_st;
		public Integer msg_type;
		public Integer business_id;
		public String pull_url;

		public Builder() {
		}

		public Builder(MsggateSDKReq message) {
			super(message);
			// With a null message, every field stays null, as in the no-arg builder.
			if (message == null) return;
			this.msg_id = message.msg_id;
			this.msg_content = message.msg_content;
			this.msg_st = message.msg_st;
			this.msg_type = message.msg_type;
			this.business_id = message.business_id;
			this.pull_url = message.pull_url;
		}

		public Builder msg_id(Long msg_id) {
			this.msg_id = msg_id;
			return this;
		}

		public Builder msg_content(ByteString msg_content) {
			this.msg_content = msg_content;
			return this;
		}

		public Builder msg_st(Integer msg_st) {
			this.msg_st = msg_st;
			return this;
		}

		public Builder msg_type(Integer msg_type) {
			this.msg_type = msg_type;
			return this;
		}

		public Builder business_id(Integer business_id) {
			this.business_id = business_id;
			return this;
		}

		public Builder pull_url(String pull_url) {
			this.pull_url = pull_url;
			return this;
		}

		@Override
		public MsggateSDKReq build() {
			// Checks that tags 1 to 4 are set before the message is created.
			checkRequiredFields();
			return new MsggateSDKReq(this);
		}
	}
}
