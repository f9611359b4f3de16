/*
 * Stand-in for the maker's location SDK listener (com.didichuxing.bigdata.dp.locsdk.DIDILocationListener):
 * told each new point, each failure, and changes of a source's status. A failure comes as ErrInfo or, in
 * the newer version, as LocationErrorInfo; a listener overrides the one it knows.
 */
package com.didichuxing.bigdata.dp.locsdk;

public interface DIDILocationListener {

    void onLocationChanged(DIDILocation location);

    default void onLocationError(int errNo, ErrInfo errInfo) {
    }

    default void onLocationError(int errNo, LocationErrorInfo errInfo) {
        onLocationError(errNo, (ErrInfo) errInfo);
    }

    void onStatusUpdate(String name, int status, String desc);
}
