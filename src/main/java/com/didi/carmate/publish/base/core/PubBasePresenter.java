package com.didi.carmate.publish.base.core;

import android.view.View;

/**
 * The part of the publish page that shows what the page computed (price, button). bind finds its
 * views in the page's root view.
 */
public abstract class PubBasePresenter {

    public abstract void bind(View root);
}
