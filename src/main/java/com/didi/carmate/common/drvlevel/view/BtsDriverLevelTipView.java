/*
 * A text view for a driver's level tag; bindData decides whether a tap hands the bound level model
 * to a listener.
 */
package com.didi.carmate.common.drvlevel.view;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.carmate.common.drvlevel.model.BtsDriverLevelTipModel;
import com.didi.carmate.widget.ui.BtsTextView;

/**
 * 车主等级标签, 点击回调所绑定的等级信息.
 */
public class BtsDriverLevelTipView extends BtsTextView {

    public interface LevelTipListener {
        void onDriverLevelClick(BtsDriverLevelTipModel info);
    }

    /**
     * Adds no methods, so a listener of either type can be passed to bindData.
     */
    public interface DriverLevelClickListener extends LevelTipListener {
    }

    public BtsDriverLevelTipView(Context context) {
        super(context);
    }

    public BtsDriverLevelTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param clickable 为 false 时只展示
     */
    public void bindData(final BtsDriverLevelTipModel info, boolean clickable, final LevelTipListener listener) {
        // The click listener is set even when clickable is false, and it checks both flags at tap
        // time; a later bindData replaces it.
        setOnClickListener(v -> {
            if (clickable && listener != null) {
                listener.onDriverLevelClick(info);
            }
        });
        setClickable(clickable);
    }
}
