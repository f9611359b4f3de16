package com.didi.carmate.publish.base.controller;

import com.didi.carmate.microsys.services.trace.TraceService;

/**
 * What a publish page does with the user's input: it keeps the model and tells the controller what
 * to refresh.
 */
public abstract class PubPresenter {

    public interface PresenterListener {
        void refreshPrice(int areaType, boolean calculate);

        void refreshCost(boolean calculate);

        void refreshTitle();

        void recalculatePrice();
    }

    protected PubView view;
    protected TraceService traceService;

    public void attach(PubView view) {
        this.view = view;
    }

    public void setTraceService(TraceService traceService) {
        this.traceService = traceService;
    }

    public void refreshAreas() {
        view.refreshAreas();
    }
}
