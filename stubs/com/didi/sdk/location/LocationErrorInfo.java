/*
 * Stand-in for the location SDK's error info (com.didi.sdk.location.LocationErrorInfo): the error
 * number and message of a failed fix, plain data.
 */
package com.didi.sdk.location;

public class LocationErrorInfo {
    private final int errNo;
    private final String errMessage;

    public LocationErrorInfo(int errNo, String errMessage) {
        this.errNo = errNo;
        this.errMessage = errMessage;
    }

    public int getErrNo() {
        return errNo;
    }

    public String getErrMessage() {
        return errMessage;
    }
}
