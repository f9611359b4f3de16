/*
 * Stand-in for the map SDK's element options base (com.didi.common.map.internal.IMapElementOptions):
 * z-index, visibility and clickability, shared by the options of every map element.
 */
package com.didi.common.map.internal;

public abstract class IMapElementOptions {
    private int zIndex;
    private boolean visible = true;
    private boolean clickable = true;

    public IMapElementOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public int getZIndex() {
        return zIndex;
    }

    public IMapElementOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public IMapElementOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }
}
