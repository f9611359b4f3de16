/*
 * Stand-in for the location SDK's older listener (com.didichuxing.bigdata.dp.locsdk.LocationListener):
 * told each fix, the status of a provider and provider events.
 */
package com.didichuxing.bigdata.dp.locsdk;

public interface LocationListener {
    void onLocationChanged(DIDILocation location);

    void onStatusChanged(int status, LocationStatus locationStatus);

    void onProviderEvent(String provider, int event, String info);
}
