/*
 * Stand-in for the map element SDK's card view (com.didi.map.element.card.base.MapCardView): whether it shows.
 */
package com.didi.map.element.card.base;

public class MapCardView {
    private boolean showing;

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void refresh() {
    }
}
