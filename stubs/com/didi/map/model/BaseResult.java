/*
 * Stand-in for the navigation SDK's result base (com.didi.map.model.BaseResult): one answer of the
 * route engine.
 */
package com.didi.map.model;

public class BaseResult {
}
