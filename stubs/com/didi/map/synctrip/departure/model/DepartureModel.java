/*
 * Stand-in for the sync-trip SDK's shared model (com.didi.map.synctrip.departure.model.DepartureModel):
 * keeps the car icon the caller set for the pickup-change page.
 */
package com.didi.map.synctrip.departure.model;

import android.graphics.Bitmap;

public final class DepartureModel {
    private static final DepartureModel INSTANCE = new DepartureModel();
    private Bitmap carIcon;

    private DepartureModel() {
    }

    public static DepartureModel getInstance() {
        return INSTANCE;
    }

    public Bitmap getCarIcon() {
        return carIcon;
    }

    public void setCarIcon(Bitmap carIcon) {
        this.carIcon = carIcon;
    }
}
