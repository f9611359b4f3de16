package com.didi.carmate.common.widget.solidlist.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.carmate.common.widget.solidlist.adapter.notify.AutoNotifyAdapter;

/**
 * SolidRecyclerView只能设置AutoNotifyAdapter的子类
 */
public class SolidRecyclerView extends RecyclerView {
    public SolidRecyclerView(Context context) {
        super(context);
    }

    public SolidRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolidRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only AutoNotifyAdapter subclasses, or null to detach, are accepted. The check is skipped in the layout editor,
     * so previews can render with any adapter.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (!isInEditMode()) {
            if (adapter != null && !(adapter instanceof AutoNotifyAdapter)) {
                // The error names the superclass of the rejected adapter, not its own class.
                Class sClass = adapter.getClass().getSuperclass();
                throw new IllegalArgumentException("Adapter must be subclass of AutoNotifyAdapter, this is "
                        + (sClass == null ? "superClass null " : sClass.getCanonicalName()));
            }
        }

        super.setAdapter(adapter);
    }
}
