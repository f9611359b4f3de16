/*
 * Bundles the map and Android context that LocationComponent.bindData reads to build its markers.
 */
package com.didi.map.flow.component.location;

import android.content.Context;

import com.didi.common.map.Map;

public class MapContext {

	public Map map;
    public Context context;
    
    public MapContext(Map map, Context context) {
        this.map = map;
        this.context = context;
    }
}
