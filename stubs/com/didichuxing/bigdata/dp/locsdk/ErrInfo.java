/*
 * Stand-in for the maker's location SDK error (com.didichuxing.bigdata.dp.locsdk.ErrInfo): why a
 * point could not be given. The stand-in manager never fails, so it makes none itself.
 */
package com.didichuxing.bigdata.dp.locsdk;

public class ErrInfo {

    private int errNo;
    private String errMessage;
    private String responseMessage;
    private int responseCode;
    private String source;
    private long localTime = System.currentTimeMillis();

    public ErrInfo() {
    }

    public ErrInfo(int errNo, String errMessage) {
        this.errNo = errNo;
        this.errMessage = errMessage;
    }

    public int getErrNo() {
        return errNo;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getSource() {
        return source;
    }

    public long getLocalTime() {
        return localTime;
    }
}
