/*
 * Click listener that ignores every click.
 */
package com.didi.carmate.common.widget;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // nothing
    }
}
