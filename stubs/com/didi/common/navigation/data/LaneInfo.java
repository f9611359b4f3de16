/*
 * Stand-in for the navigation SDK's lane picture data (com.didi.common.navigation.data.LaneInfo); the
 * stand-in engine shows no lanes.
 */
package com.didi.common.navigation.data;

public class LaneInfo {
}
