/*
 * Builds a StateListDrawable step by step. Each setter adds one state set with a drawable, either
 * given directly or loaded by resource id from the stored context, and getStateDrawable returns
 * the result. StateListDrawable uses the first entry whose states match, in the order they were
 * added. The empty-state default must therefore be added last, or it hides every entry added after
 * it.
 */
package com.didi.galrotra.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

public class SelectorBuilder {
    
    private Context context;
    private StateListDrawable stateDrawable;

    public SelectorBuilder(Context context) {
        this.context = context;
        stateDrawable = new StateListDrawable();
    }

    public SelectorBuilder setDefaultRes(@DrawableRes int id) {
        // An empty state set matches every state.
        stateDrawable.addState(new int[]{}, loadDrawable(context, id));
        return this;
    }

    public SelectorBuilder setDefault(Drawable drawable) {
        stateDrawable.addState(new int[]{}, drawable);
        return this;
    }

    public SelectorBuilder setPressed(@NonNull Drawable drawable) {
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
        return this;
    }
    
    public SelectorBuilder setSelectedRes(@DrawableRes int id) {
        stateDrawable.addState(new int[]{android.R.attr.state_selected}, loadDrawable(context, id));
        return this;
    }

    public SelectorBuilder setSelected(Drawable drawable) {
        stateDrawable.addState(new int[]{android.R.attr.state_selected}, drawable);
        return this;
    }

    public SelectorBuilder addStateRes(@NonNull int[] states, @DrawableRes int id) {
        stateDrawable.addState(states, loadDrawable(context, id));
        return this;
    }


    public SelectorBuilder setEnabledRes(@DrawableRes int id) {
        stateDrawable.addState(new int[]{android.R.attr.state_enabled}, loadDrawable(context, id));
        return this;
    }


    public SelectorBuilder setDisabledRes(@DrawableRes int id) {
        // The negated attribute matches when the view is not enabled.
        stateDrawable.addState(new int[]{-android.R.attr.state_enabled}, loadDrawable(context, id));
        return this;
    }

    /**
     * Returns the live drawable, so later setter calls still change it.
     */
    public StateListDrawable getStateDrawable() {
        return stateDrawable;
    }

    private static Drawable loadDrawable(Context context, @DrawableRes int id) {
        return context.getResources().getDrawable(id);
    }
}
