/*
 * Stand-in for the navigation engine's CarMoveParams (com.didi.navi.core.model.CarMoveParams): the car position and heading a navigation event refers to.
 * Plain data; no engine fills it in this build.
 */
package com.didi.navi.core.model;

public class CarMoveParams {
}
