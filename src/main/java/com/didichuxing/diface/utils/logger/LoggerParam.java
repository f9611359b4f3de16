/*
 * Public-field request body for event reporting.
 */
package com.didichuxing.diface.utils.logger;

/**
 * 埋点上报的请求体
 */
public class LoggerParam {
    public String token;
    public String bizCode;
    public String seqId;
    public String channel;
    public String eventId;
    public String eventDetail;
    public String extra;

    @Override
    public String toString() {
        // token and channel are left out of the log text, and eventDetail and extra print without
        // quotes; null fields print as null.
        return "LoggerParam{eventId='" + eventId + "', bizCode='" + bizCode + "', seqId='" + seqId
                + "', eventDetail=" + eventDetail + ", extra=" + extra + "}";
    }
}
