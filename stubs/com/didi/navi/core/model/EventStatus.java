/*
 * Stand-in for the navigation engine's EventStatus (com.didi.navi.core.model.EventStatus): the state of a road event shown during navigation.
 * Plain data; no engine fills it in this build.
 */
package com.didi.navi.core.model;

public class EventStatus {
}
