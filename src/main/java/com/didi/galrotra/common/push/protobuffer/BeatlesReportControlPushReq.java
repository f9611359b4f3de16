/*
 * Immutable Wire protobuf message with five fields: a required need_report plus optional freq,
 * duration, keep_background and report_reason. Instances come either from the public constructor
 * or from the nested Builder. The Builder's build() checks the required field and then calls the
 * private constructor, which also copies the builder's unknown fields. equals and hashCode cover
 * all five fields, and hashCode caches its result in the hashCode field inherited from Message.
 */
package com.didi.galrotra.common.push.protobuffer;

import com.didi.hotpatch.Hack;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class BeatlesReportControlPushReq extends Message {

    /**
     * These defaults are not applied by anything in this class, so a field passed as null or left
     * unset on the builder stays null in the message.
     */
    public static final String DEFAULT_REPORT_REASON = "";
    public static final Integer DEFAULT_NEED_REPORT = 0;
    public static final Integer DEFAULT_FREQ = 0;
    public static final Integer DEFAULT_DURATION = 0;
    public static final Integer DEFAULT_KEEP_BACKGROUND = 0;

    /**
     * 是否需要上报
     */
    @ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer need_report;

    /**
     * 上报频率
     */
    @ProtoField(tag = 2, type = Datatype.UINT32)
    public final Integer freq;

    /**
     * 上报时长
     */
    @ProtoField(tag = 3, type = Datatype.UINT32)
    public final Integer duration;

    /**
     * 是否后台运行
     */
    @ProtoField(tag = 4, type = Datatype.UINT32)
    public final Integer keep_background;

    /**
     * 上报理由
     */
    @ProtoField(tag = 5, type = Datatype.STRING)
    public final String report_reason;

    /**
     * Stores the arguments with no required-field check, so a null need_report is accepted here
     * even though build() would reject it.
     */
    public BeatlesReportControlPushReq(Integer need_report, Integer freq, Integer duration, Integer keep_background, String report_reason) {
        this.need_report = need_report;
        this.freq = freq;
        this.duration = duration;
        this.keep_background = keep_background;
        this.report_reason = report_reason;
        // hotpatch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Reached only from build(); setBuilder copies any unknown fields the builder gathered, which
     * the public constructor leaves empty.
     */
    private BeatlesReportControlPushReq(Builder builder) {
        this(builder.need_report, builder.freq, builder.duration, builder.keep_background, builder.report_reason);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof BeatlesReportControlPushReq)) return false;
        BeatlesReportControlPushReq o = (BeatlesReportControlPushReq) obj;
        // The instanceof check already rejects null and other message types; fields are compared
        // in tag order and && stops at the first mismatch.
        return equals(need_report, o.need_report)
                && equals(freq, o.freq)
                && equals(duration, o.duration)
                && equals(keep_background, o.keep_background)
                && equals(report_reason, o.report_reason);
    }

    @Override
    public int hashCode() {
        // A stored value of 0 means not yet computed, so a combination whose total happens to be 0
        // is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = need_report != null ? need_report.hashCode() : 0;
            // Each step multiplies by 37 and adds the next field, with null counting as 0:
            // need_report 1 with every other field null runs 1, 37, 1369, 50653, 1874161.
            result = result * 37 + (freq != null ? freq.hashCode() : 0);
            result = result * 37 + (duration != null ? duration.hashCode() : 0);
            result = result * 37 + (keep_background != null ? keep_background.hashCode() : 0);
            result = result * 37 + (report_reason != null ? report_reason.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<BeatlesReportControlPushReq> {

        public Integer need_report;
        public Integer freq;
        public Integer duration;
        public Integer keep_background;
        public String report_reason;

        public Builder() {
            // hotpatch class reference, never executed
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * A null message gives an empty builder; super(message) copies the source's unknown
         * fields, so a message rebuilt from this builder keeps them.
         */
        public Builder(BeatlesReportControlPushReq message) {
            super(message);
            if (message == null) return;
            this.need_report = message.need_report;
            this.freq = message.freq;
            this.duration = message.duration;
            this.keep_background = message.keep_background;
            this.report_reason = message.report_reason;
        }

        /**
         * 是否需要上报
         */
        public Builder need_report(Integer need_report) {
            this.need_report = need_report;
            return this;
        }

        /**
         * 上报频率
         */
        public Builder freq(Integer freq) {
            this.freq = freq;
            return this;
        }

        /**
         * 上报时长
         */
        public Builder duration(Integer duration) {
            this.duration = duration;
            return this;
        }

        /**
         * 是否后台运行
         */
        public Builder keep_background(Integer keep_background) {
            this.keep_background = keep_background;
            return this;
        }

        /**
         * 上报理由
         */
        public Builder report_reason(String report_reason) {
            this.report_reason = report_reason;
            return this;
        }

        @Override
        public BeatlesReportControlPushReq build() {
            // Throws if need_report, the only REQUIRED field, is still null; the other four fields
            // may stay null.
            checkRequiredFields();
            return new BeatlesReportControlPushReq(this);
        }
    }
}
