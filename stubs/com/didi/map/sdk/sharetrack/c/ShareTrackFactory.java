/*
 * Stand-in for the share-track SDK's factory (com.didi.map.sdk.sharetrack.c.ShareTrackFactory): a passenger
 * controller on the given map (the phone of the signed-in user is not needed here).
 */
package com.didi.map.sdk.sharetrack.c;

import android.content.Context;

import com.didi.common.map.Map;

public final class ShareTrackFactory {

    private ShareTrackFactory() {
    }

    public static ShareTrackController create(Context context, Map map, String phone) {
        return new ShareTrackController(context, map);
    }
}
