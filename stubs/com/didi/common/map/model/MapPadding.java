/*
 * Stand-in for the map SDK's map padding (com.didi.common.map.model.MapPadding): the same four sides
 * as Padding.
 */
package com.didi.common.map.model;

public class MapPadding extends Padding {
    public MapPadding() {
    }

    public MapPadding(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }
}
