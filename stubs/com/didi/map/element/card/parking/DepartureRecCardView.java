/*
 * Stand-in for the map element SDK's recommended-pickup card (com.didi.map.element.card.parking.DepartureRecCardView).
 */
package com.didi.map.element.card.parking;

import android.content.Context;
import android.widget.LinearLayout;

public class DepartureRecCardView extends LinearLayout {
    private String topTitle;

    public DepartureRecCardView(Context context) {
        super(context);
    }

    public String getTopTitle() {
        return topTitle;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }
}
