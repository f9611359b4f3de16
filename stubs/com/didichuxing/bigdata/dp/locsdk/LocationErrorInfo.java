/*
 * Stand-in for the location SDK's error of the newer listener (com.didichuxing.bigdata.dp.locsdk.LocationErrorInfo):
 * the same data as ErrInfo.
 */
package com.didichuxing.bigdata.dp.locsdk;

public class LocationErrorInfo extends ErrInfo {
    public LocationErrorInfo() {
    }

    public LocationErrorInfo(int errNo, String errMessage) {
        super(errNo, errMessage);
    }
}
