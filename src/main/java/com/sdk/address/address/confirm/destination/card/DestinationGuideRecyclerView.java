/*
 * A RecyclerView subclass with no added behavior; each of the three standard view constructors
 * just passes through, so the guide card's list can be named in layouts.
 */
package com.sdk.address.address.confirm.destination.card;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 引导卡片里的推荐终点列表
 */
public class DestinationGuideRecyclerView extends RecyclerView {

    public DestinationGuideRecyclerView(Context context) {
        super(context);
    }

    public DestinationGuideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DestinationGuideRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
