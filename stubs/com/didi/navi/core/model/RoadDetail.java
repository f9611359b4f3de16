/*
 * Stand-in for the navigation engine's RoadDetail (com.didi.navi.core.model.RoadDetail): the details of a road notice card.
 * Plain data; no engine fills it in this build.
 */
package com.didi.navi.core.model;

public class RoadDetail {
}
