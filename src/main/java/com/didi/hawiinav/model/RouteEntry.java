/*
 * Holds a route result with its type code, optional navigation info and a name that defaults to
 * empty.
 */
package com.didi.hawiinav.model;

import com.didi.map.model.BaseResult;
import com.didi.navi.api.model.NaviInfo;

public class RouteEntry {

    public BaseResult route;
    public NaviInfo naviInfo;
    public String name = "";
    public int type;

    public RouteEntry(int type, BaseResult route) {
        this.type = type;
        this.route = route;
    }

}
