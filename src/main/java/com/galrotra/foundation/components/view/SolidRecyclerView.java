package com.galrotra.foundation.components.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.galrotra.foundation.components.list.AdapterBuilder;

//对Adapter类型做了收口的RecyclerView
public final class SolidRecyclerView extends RecyclerView {
    public SolidRecyclerView(Context context) {
        super(context);
    }

    public SolidRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SolidRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only AdapterBuilder.SolidAdapter instances, or null to detach, are accepted. Any other adapter throws before
     * super.setAdapter runs, so the previously attached adapter stays in place.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter != null && !(adapter instanceof AdapterBuilder.SolidAdapter)) {
            throw new IllegalArgumentException("Adapter must be subclass of AutoNotifyAdapter, " +
                    "this is " + adapter.getClass().getSuperclass().getCanonicalName());
        }

        super.setAdapter(adapter);
    }
}
