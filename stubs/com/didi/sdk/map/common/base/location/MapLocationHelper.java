/*
 * Stand-in for the map pin SDK's location helper of the pickup page
 * (com.didi.sdk.map.common.base.location.MapLocationHelper): the same as LocationHelper.
 */
package com.didi.sdk.map.common.base.location;

import android.content.Context;

import com.didi.common.map.Map;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;

public class MapLocationHelper extends LocationHelper {
    public MapLocationHelper(Context context, Map map, DIDILocationListener listener) {
        super(context, map, listener);
    }
}
