/*
 * Plain data holder for one location fix (coordinates, accuracy, provider, timestamp); @Keep stops
 * code shrinking from removing or renaming it.
 */
package com.didi.map.sdk.sharetrack.soso.inner.passenger;

import androidx.annotation.Keep;

@Keep
public class ModifyStartExternInfo {
    public LocInfo loc_info;

    @Keep
    static class LocInfo {
        public double lat;
        public double lng;
        public float loc_accuracy;
        public String loc_provider;
        public long loc_timestamp;
    }
}
