/*
 * Holds one location report as an immutable protobuf message for the Wire runtime, with fourteen
 * fields, all tagged REQUIRED. Callers fill a Builder through its chained setters, or seed it from
 * an existing message, and build() checks the required fields before the private constructor
 * copies every value across. equals compares all fourteen fields, and hashCode folds them with
 * factor 37 and caches the result in the inherited hashCode field.
 */
package com.didi.sdk.messagecenter.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 上报位置信息请求参数类
 */
public final class ReportLocationReq extends Message {

    // 订单号
    public static final String DEFAULT_OID = "";
    // 手机号码
    public static final String DEFAULT_TEL = "";
    // 用户ID
    public static final String DEFAULT_UID = "";
    // 令牌
    public static final String DEFAULT_TOKEN = "";
    public static final Integer DEFAULT_OTN = 0;
    // OS版本
    public static final String DEFAULT_OV = "";
    // App名称
    public static final String DEFAULT_AN = "";
    // App版本
    public static final String DEFAULT_AV = "";
    // 时间戳
    public static final Long DEFAULT_TS = 0L;
    // 经度
    public static final Double DEFAULT_LNG = 0.0;
    // 纬度
    public static final Double DEFAULT_LAT = 0.0;
    public static final String DEFAULT_LE = "";
    public static final Long DEFAULT_STARTTIMEOFFSET = 0L;
    // 触发ID
    public static final String DEFAULT_TRIGGERID = "";

	/**
	 * Tags 1 to 14 fix each field's identity on the wire, so changing a tag or a Datatype breaks
	 * decoding by any peer that uses the same schema.
	 */
	@ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
	public final String	oid;

	@ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
	public final String	tel;

	@ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
	public final String	uid;

	@ProtoField(tag = 4, type = Datatype.STRING, label = Label.REQUIRED)
	public final String	token;

	@ProtoField(tag = 5, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer otn;

	@ProtoField(tag = 6, type = Datatype.STRING, label = Label.REQUIRED)
	public final String	ov;

	@ProtoField(tag = 7, type = Datatype.STRING, label = Label.REQUIRED)
	public final String	an;

	@ProtoField(tag = 8, type = Datatype.STRING, label = Label.REQUIRED)
	public final String	av;

	@ProtoField(tag = 9, type = Datatype.INT64, label = Label.REQUIRED)
	public final Long ts;

	@ProtoField(tag = 10, type = Datatype.DOUBLE, label = Label.REQUIRED)
	public final Double	lng;

	@ProtoField(tag = 11, type = Datatype.DOUBLE, label = Label.REQUIRED)
	public final Double	lat;

	@ProtoField(tag = 12, type = Datatype.STRING, label = Label.REQUIRED)
	public final String	le;

	@ProtoField(tag = 13, type = Datatype.INT64, label = Label.REQUIRED)
	public final Long startTimeOffset;

	@ProtoField(tag = 14, type = Datatype.STRING, label = Label.REQUIRED)
	public final String	triggerId;

	/**
	 * Assigns each argument as given, nulls included; unlike the builder path, it runs no
	 * required-field check and passes no builder to the base class.
	 */
	public ReportLocationReq(String oid, String tel, String uid, String token, Integer otn, String ov, String an, String av, Long ts, Double lng, Double lat,
							 String le, Long startTimeOffset, String triggerId) {
		this.oid = oid;
		this.tel = tel;
		this.uid = uid;
		this.token = token;
		this.otn = otn;
        this.ov = ov;
        this.an = an;
        this.av = av;
        this.ts = ts;
        this.lng = lng;
        this.lat = lat;
        this.le = le;
        this.startTimeOffset = startTimeOffset;
        this.triggerId = triggerId;
    }

	/**
	 * Reached only from Builder.build(), after checkRequiredFields has passed; setBuilder then
	 * hands the builder to the base Message, which carries over the builder's unknown fields.
	 */
	private ReportLocationReq(Builder builder) {
        this(builder.oid, builder.tel, builder.uid, builder.token, builder.otn, builder.ov, builder.an, builder.av,
                builder.ts, builder.lng, builder.lat, builder.le,
                builder.startTimeOffset, builder.triggerId);
		setBuilder(builder);
	}

    @Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof ReportLocationReq)) {
			return false;
		}

		ReportLocationReq reportLocationReq = (ReportLocationReq) obj;
		// Uses the inherited null-safe equals helper, so two null fields match; the Double fields
		// compare through Double.equals, so NaN equals NaN but 0.0 and -0.0 differ.
		return equals(oid, reportLocationReq.oid)
				&& equals(tel, reportLocationReq.tel)
				&& equals(uid, reportLocationReq.uid)
				&& equals(token, reportLocationReq.token)
				&& equals(otn, reportLocationReq.otn)
                && equals(ov, reportLocationReq.ov)
                && equals(an, reportLocationReq.an)
                && equals(av, reportLocationReq.av)
                && equals(ts, reportLocationReq.ts)
                && equals(lng, reportLocationReq.lng)
                && equals(lat, reportLocationReq.lat)
                && equals(le, reportLocationReq.le)
                && equals(startTimeOffset, reportLocationReq.startTimeOffset)
                && equals(triggerId, reportLocationReq.triggerId);
	}

    @Override
	public int hashCode() {
		// A cached value of zero means the hash has not been computed yet; if every field is null
		// the hash itself is 0, so it is recomputed on each call.
		int result = hashCode;
		if (result == 0) {
			result = oid != null ? oid.hashCode() : 0;
            // Each step multiplies the running value by 37 and adds the next field's hash, with
            // int overflow wrapping. For example, if only tel is set, with hash h, the result is h
            // times 37 to the twelfth power, because twelve fields follow tel.
            result = result * 37 + (tel != null ? tel.hashCode() : 0);
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (token != null ? token.hashCode() : 0);
            result = result * 37 + (otn != null ? otn.hashCode() : 0);
            result = result * 37 + (ov != null ? ov.hashCode() : 0);
            result = result * 37 + (an != null ? an.hashCode() : 0);
            result = result * 37 + (av != null ? av.hashCode() : 0);
            result = result * 37 + (ts != null ? ts.hashCode() : 0);
            result = result * 37 + (lng != null ? lng.hashCode() : 0);
            result = result * 37 + (lat != null ? lat.hashCode() : 0);
            result = result * 37 + (le != null ? le.hashCode() : 0);
            result = result * 37 + (startTimeOffset != null ? startTimeOffset.hashCode() : 0);
            result = result * 37 + (triggerId != null ? triggerId.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	/**
	 * The Builder is mutable and is not thread-safe; its public fields start as null and stay null
	 * until a setter or the copying constructor fills them.
	 */
	public static final class Builder extends com.squareup.wire.Message.Builder<ReportLocationReq> {

		public String oid;

		public String tel;

		public String uid;

		public String token;

		public Integer otn;

        public String ov;

        public String an;

        public String av;

        public Long ts;

        public Double lng;

        public Double lat;

        public String le;

        public Long startTimeOffset;

        public String triggerId;

		public Builder() {
		}

		/**
		 * super(message) lets the base builder take the message's unknown fields; a null message
		 * leaves every field null, so build() would fail until all fourteen fields are set.
		 */
		public Builder(ReportLocationReq message) {
			super(message);
			if (message == null)
				return;
			this.oid = message.oid;
            this.tel = message.tel;
            this.uid = message.uid;
            this.token = message.token;
            this.otn = message.otn;
            this.ov = message.ov;
            this.an = message.an;
            this.av = message.av;
            this.ts = message.ts;
            this.lng = message.lng;
            this.lat = message.lat;
            this.le = message.le;
            this.startTimeOffset = message.startTimeOffset;
            this.triggerId = message.triggerId;
        }

		/**
		 * Each setter stores its value, null included, and returns this so calls can be chained;
		 * no value is checked until build().
		 */
		public Builder oid(String oid) {
			this.oid = oid;
			return this;
		}

		public Builder tel(String tel) {
			this.tel = tel;
			return this;
		}

		public Builder uid(String uid) {
			this.uid = uid;
			return this;
		}

		public Builder token(String token) {
			this.token = token;
			return this;
		}

		public Builder otn(Integer otn) {
			this.otn = otn;
			return this;
		}

		public Builder ov(String ov) {
			this.ov = ov;
			return this;
		}

		public Builder an(String an) {
			this.an = an;
			return this;
		}

		public Builder av(String av) {
			this.av = av;
			return this;
		}

		public Builder ts(Long ts) {
			this.ts = ts;
			return this;
		}

		public Builder lng(Double lng) {
			this.lng = lng;
			return this;
		}

		public Builder lat(Double lat) {
			this.lat = lat;
			return this;
		}

		public Builder le(String le) {
			this.le = le;
			return this;
		}

		public Builder startTimeOffset(Long startTimeOffset) {
			this.startTimeOffset = startTimeOffset;
			return this;
		}

		public Builder triggerId(String triggerId) {
			this.triggerId = triggerId;
			return this;
		}
		
		@Override
		public ReportLocationReq build() {
			// Rejects the build if any REQUIRED field is still null, so a missing field surfaces
			// here rather than as a null in the built message.
			checkRequiredFields();
			return new ReportLocationReq(this);
		}
	}
}
