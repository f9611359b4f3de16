/*
 * Stand-in for the departure-pin SDK's bubble (com.didi.sdk.map.mappoiselect.bubble.DepartureBubble):
 * the text above the pin; a page gives its own view and shows or hides its content.
 */
package com.didi.sdk.map.mappoiselect.bubble;

import android.view.View;
import android.view.ViewGroup;

public abstract class DepartureBubble {
    private final ViewGroup parent;
    private View view;

    public DepartureBubble(ViewGroup parent) {
        this.parent = parent;
    }

    /** The bubble's view, inflated into parent. */
    protected abstract View getView(ViewGroup parent);

    protected abstract void setContentVisible();

    protected abstract void setContentInvisible();

    /** Makes the view (once) and shows its content. */
    public void show() {
        if (view == null && parent != null) {
            view = getView(parent);
        }
        setContentVisible();
    }

    public void hide() {
        setContentInvisible();
    }

    public void remove() {
        if (view != null && parent != null) {
            parent.removeView(view);
        }
        view = null;
    }
}
