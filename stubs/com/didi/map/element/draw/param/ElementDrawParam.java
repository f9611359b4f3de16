/*
 * Stand-in for the map element SDK's draw parameters (com.didi.map.element.draw.param.ElementDrawParam); plain data.
 */
package com.didi.map.element.draw.param;

import android.content.Context;

import com.sdk.poibase.model.parkline.ParkLineParam;

public class ElementDrawParam {
    public Context context;
    public ParkLineParam parkLineParam;
}
