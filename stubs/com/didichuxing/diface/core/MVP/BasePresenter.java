/*
 * Stand-in for the face SDK's MVP presenter base (com.didichuxing.diface.core.MVP.BasePresenter).
 */
package com.didichuxing.diface.core.MVP;

public class BasePresenter<V extends IView> {
    private final V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
