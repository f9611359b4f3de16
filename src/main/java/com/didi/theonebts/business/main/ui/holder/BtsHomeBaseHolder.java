/*
 * Abstract base for home feed card holders. It keeps the page context taken from the parent group,
 * a visible-range listener and an event handler that callers inject through setters, and four
 * corner background drawables. The constructor leaves the listener and the handler null, so
 * subclasses must check them or make sure the setters have run first.
 */
package com.didi.theonebts.business.main.ui.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.home.R;
import com.didi.theonebts.business.main.blord.view.HomeEventHandler;
import com.didi.theonebts.business.main.blord.view.HomeFeedAdapter;

/**
 * Home卡片的基类，基于BaseCardHolder的拓展
 */
public abstract class BtsHomeBaseHolder extends BaseCardHolder {
    /**
     * 卡片页面监听
     */
    protected HomeFeedAdapter.VisibleRangeListener blordListener;

    /**
     * 卡片页面回调
     */
    protected HomeEventHandler blordCardView;

    protected boolean cornerEnabled;

    /**
     * 卡片所在页面的context
     */
    protected Context context;

    /**
     * 卡片曝光是否已上报
     */
    protected boolean homeTracked;

    /**
     * parentGroup must be non-null, because its context is read after the super constructor
     * returns.
     */
    public BtsHomeBaseHolder(ViewGroup parentGroup, int layoutId) {
        super(parentGroup, layoutId);
        context = parentGroup.getContext();
    }

    public void setBlordCardView(HomeEventHandler callback) {
        this.blordCardView = callback;
    }

    public void setBlordListener(HomeFeedAdapter.VisibleRangeListener listener) {
        this.blordListener = listener;
    }

    /**
     * 场景化的背景，首尾Item为圆角，普通Item为矩形
     */
    @Override
    protected int[] getCornerDrawables() {
        // Per the doc, the first and last items get rounded corners and the middle items get a
        // plain rectangle. The entries come in the order all-round, round-top, square,
        // round-bottom, and each call builds a new array.
        return new int[]{
                R.drawable.bts_list_corner_all_round,
                R.drawable.bts_list_corner_round_top,
                R.drawable.bts_list_corner_no_round,
                R.drawable.bts_list_corner_round_bottom
        };
    }

    public interface CornerBackgroundCallback {
        void applyCornerBackground(View targetView, int[] position);
    }
}
