/*
 * Abstract container that turns a LightAdapter's items into child views and reports item clicks by
 * position. The views are added once, when the adapter is set, and subclasses decide how they are
 * measured and placed. Click listeners are attached to existing children by index, so
 * setLightAdapter must run before setOnItemClickListener.
 */
package com.didi.carmate.common.widget.lightadapterview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class BtsBaseLightView extends ViewGroup {
    private LightAdapter adapter;

    public BtsBaseLightView(Context context) {
        this(context, null);
    }

    public BtsBaseLightView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public LightAdapter getLightAdapter() {
        return adapter;
    }

    /**
     * The adapter must be non-null, because getCount is called on it at once. Every view is
     * fetched and added here, so later changes in the adapter are not picked up.
     */
    public void setLightAdapter(LightAdapter adapter) {
        this.adapter = adapter;

        int num = this.adapter.getCount();
        for (int i = 0; i < num; i++) {
            View view = this.adapter.getView(i);
            addView(view);
        }
    }

    /**
     * This does nothing until an adapter is set. It assumes child i was built from adapter
     * position i.
     */
    public void setOnItemClickListener(final ItemClickListener listener) {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // The index is copied into a final local so that each child's listener reports its own
            // position.
            final int position = i;
            View child = getChildAt(i);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
        }
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }
}
