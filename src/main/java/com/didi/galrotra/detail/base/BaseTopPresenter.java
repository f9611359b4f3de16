/*
 * Adds two empty hooks, onEnter and onLeave, for subclasses to override, and holds a
 * BtsTopController that stays null until the final setter is called.
 */
package com.didi.galrotra.detail.base;

public abstract class BaseTopPresenter<D> extends BasePresenter<D> {

    private BtsTopController topController;

    protected void onEnter() {

    }

    protected void onLeave() {

    }

    protected final void setTopController(BtsTopController topController) {
        this.topController = topController;
    }

    protected BtsTopController getTopController() {
        return topController;
    }
}
