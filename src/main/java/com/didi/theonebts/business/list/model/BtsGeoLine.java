/*
 * Holds one typed line as an ordered list of MapPoint values. Both fields are matched by their own
 * names.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.map.model.MapPoint;
import com.didi.carmate.common.model.BaseModel2;

import java.util.List;

public class BtsGeoLine implements BaseModel2 {
    public String type;
    public List<MapPoint> pts;
}
