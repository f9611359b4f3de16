/*
 * Stand-in for the map SDK's multi-colour line segment (com.didi.common.map.model.t, its nested a_2): where a
 * segment of a route line starts (a, the index of its first point) and which traffic colour it takes (b).
 * The same data as LineOptions.MultiColorLineInfo under the SDK's short names.
 */
package com.didi.common.map.model;

public class t {

    public static class a_2 {
        /** the index of the segment's first point */
        public int a;
        /** the colour index of the segment */
        public int b;
    }
}
