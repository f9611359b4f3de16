/*
 * Stand-in for the maker's location SDK listener (com.didichuxing.bigdata.dp.locsdk.DIDILocationListener):
 * told each new point, each failure, and changes of a source's status.
 */
package com.didichuxing.bigdata.dp.locsdk;

public interface DIDILocationListener {

    void onLocationChanged(DIDILocation location);

    void onLocationError(int errNo, ErrInfo errInfo);

    void onStatusUpdate(String name, int status, String desc);
}
