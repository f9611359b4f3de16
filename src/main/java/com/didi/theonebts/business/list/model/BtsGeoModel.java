/*
 * Groups geo data as three unannotated lists: points, BtsGeoLine lines and BtsGeoCamera entries.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.map.model.MapPoint;
import com.didi.carmate.common.model.BaseModel2;

import java.util.List;

public class BtsGeoModel implements BaseModel2 {
    public List<MapPoint> pts;
    public List<BtsGeoLine> lines;
    public List<BtsGeoCamera> cameras;
}
