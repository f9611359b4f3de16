/*
 * Push message that carries a GPS position-report config, a driver keep-alive flag and a server
 * timestamp, all read from JSON by Gson using the serialized names below. The accessors fall back
 * to the class defaults when the nested config is null. getFinishTime joins the timestamp, given
 * in seconds as a string, with the duration in seconds to give the end of the reporting window in
 * milliseconds.
 */
package com.didi.carmate.common.push.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;
import com.didi.galrotra.common.push.model.BtsPushMsg;

public class BtsReportPosConfigMsg extends BtsPushMsg {

    /**
     * One hour in seconds (60 * 60 = 3600); it is both the starting value of config.duration and
     * the fallback in getDuration.
     */
    private static final transient int DEFAULT_DURATION = 60 * 60;
    public static final transient int DEFAULT_FREQ = 30;
    private static final transient int BACKGROUND_KEEP = 1;
    private static final transient int BACKGROUND_NOT_KEEP = 0;
    private static final transient int REPORT_NEED = 1;
    private static final transient int REPORT_NOT_NEED = 0;

    // 上报配置
    @SerializedName("reportConfig")
    public ReportPosConfig config = new ReportPosConfig();

    //司机是否保活（1保活/0不保活）
    @SerializedName("keep_alive")
    public int keepAlive;

    @SerializedName("time_stamp")
    public String timestamp = "0";

    public BtsReportPosConfigMsg() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("BtsReportPosConfigMsg{");
        b.append("config=").append(config);
        b.append(", keepAlive=").append(keepAlive);
        b.append(", timestamp=").append(timestamp);
        b.append("} ").append(super.toString());
        return b.toString();
    }

    public static class ReportPosConfig implements BaseModel2 {

        //是否需要上传gps
        @SerializedName("need_report")
        public int needReport = REPORT_NOT_NEED;

        @SerializedName("freq")
        public int freq = DEFAULT_FREQ;

        @SerializedName("duration")
        public int duration = DEFAULT_DURATION;

        @SerializedName("keep_background")
        public int keepBackground = BACKGROUND_NOT_KEEP;

        public ReportPosConfig() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public String toString() {
            final StringBuilder b = new StringBuilder("ReportPosConfig{");
            b.append("needReport=").append(needReport);
            b.append(", freq=").append(freq);
            b.append(", duration=").append(duration);
            b.append(", keepBackground=").append(keepBackground);
            b.append('}');
            return b.toString();
        }
    }

    public boolean isNeedReport() {
        // Only the value 1 means a report is needed, so the default 0 or any other integer gives
        // false, as does a null config.
        return config != null && REPORT_NEED == config.needReport;
    }

    public boolean isKeepInBackground() {
        return config != null && config.keepBackground == BACKGROUND_KEEP;
    }

    public boolean isKeepAlive() {
        // Compared with the literal 1, so any other value, including the default 0, reads as not
        // kept alive.
        return keepAlive == 1;
    }

    public int getFreq() {
        return config == null ? DEFAULT_FREQ : config.freq;
    }

    public int getDuration() {
        return config == null ? DEFAULT_DURATION : config.duration;
    }

    /**
     * The timestamp string holds seconds and is scaled to milliseconds, e.g. "1500" gives 1500000.
     * A non-numeric or null string throws NumberFormatException, which is caught and leaves 0.
     */
    public long getTimestamp() {
        long time = 0;
        try {
            time = Long.valueOf(timestamp) * 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return time;
    }

    public long getFinishTime() {
        // Both parts are in milliseconds, e.g. timestamp "100" with duration 3600 gives 100000 +
        // 3600000 = 3700000.
        return getTimestamp() + getDuration() * 1000;
    }

    @Override
    public BtsPushMsg parseFromImJsonString(String jsonData) {
        return parseFromImJson(jsonData);
    }

    /**
     * Builds a new instance from the JSON rather than filling this one, so the instance override
     * also returns a fresh object.
     */
    public static BtsReportPosConfigMsg parseFromImJson(String jsonData) {
        return JsonUtils.fromJson(jsonData, BtsReportPosConfigMsg.class);
    }

}
