/*
 * Stand-in for the map SDK's layer order (com.didi.sdk.map.ZIndexUtil): a higher level draws above a
 * lower one; each level leaves room for ten layers of its own.
 */
package com.didi.sdk.map;

public class ZIndexUtil {

    public static int getZIndex(int level) {
        return level * 10;
    }
}
