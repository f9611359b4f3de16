/*
 * Stand-in for the navigation engine's TipInfo (com.didi.navi.core.model.TipInfo): one entry of the navigation tip list.
 * Plain data; no engine fills it in this build.
 */
package com.didi.navi.core.model;

public class TipInfo {
}
