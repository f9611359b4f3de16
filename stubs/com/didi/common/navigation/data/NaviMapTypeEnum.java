/*
 * Stand-in for the navigation SDK's map view modes (com.didi.common.navigation.data.NaviMapTypeEnum).
 */
package com.didi.common.navigation.data;

public enum NaviMapTypeEnum {
    NAVIGATION_2D, NAVIGATION_3D, FULL_BROWSER, FULLBROWSER_2D
}
