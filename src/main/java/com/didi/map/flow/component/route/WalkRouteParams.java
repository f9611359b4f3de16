/*
 * Holds the inputs for one walking-route plan; a null reverseParam makes the route a straight line
 * instead of a navigation search.
 */
package com.didi.map.flow.component.route;

import com.didi.common.map.model.LatLng;
import com.didi.map.flow.route.TitleProvider;
import com.didi.sdk.map.walknavi.DrawWalkLineCallback;
import com.didi.sdk.map.walknavi.reversegeotop.ReverseParam;

public class WalkRouteParams {
    public LatLng start;
    public LatLng end;
    public ReverseParam reverseParam;
    public DrawWalkLineCallback drawCallback;
    public TitleProvider callback;
}
