package com.didi.carmate.publish.driver.data;

/**
 * The model of the open driver publish page, shared by its parts.
 */
public final class DriverPubManager {

    private static final DriverPubManager INSTANCE = new DriverPubManager();

    private DriverPubModel model;

    private DriverPubManager() {
    }

    public static DriverPubManager getInstance() {
        return INSTANCE;
    }

    public DriverPubModel getModel() {
        return model;
    }

    public void setModel(DriverPubModel model) {
        this.model = model;
    }

    public void clear() {
        model = null;
    }
}
