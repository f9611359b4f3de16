/*
 * Container that stacks account rows and places an inflated divider layout between neighbouring
 * rows, never before the first one.
 */
package com.didi.sdk.sidebar.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.passenger.sdk.R;

public class AccountItemContainerView extends LinearLayout {

    public AccountItemContainerView(Context context) {
        super(context);
    }

    public AccountItemContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountItemContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null views are ignored. A divider goes in first only when a child already exists, so three
     * calls give row, divider, row, divider, row.
     */
    public void appendView(View view) {
        if (view != null) {
            if (getChildCount() > 0) {
                addDivider();
            }
            addView(view);
        }
    }

    private void addDivider() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.v_divider, null));
    }
}
