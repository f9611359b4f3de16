/*
 * Stand-in for the navigation engine's RouteInfo (com.didi.navi.core.model.RouteInfo): the summary of the route being navigated.
 * Plain data; no engine fills it in this build.
 */
package com.didi.navi.core.model;

public class RouteInfo {
}
