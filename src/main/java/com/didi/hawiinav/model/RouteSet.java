/*
 * Route result holding a list of navigation routes and an index field starting at 0.
 */
package com.didi.hawiinav.model;

import com.didi.hawiinav.route.data.NaviRoute;
import com.didi.map.model.BaseResult;

import java.util.ArrayList;

public class RouteSet extends BaseResult {

	/** Available routes. */
	public ArrayList<NaviRoute> routes;
	public int index = 0;
}
