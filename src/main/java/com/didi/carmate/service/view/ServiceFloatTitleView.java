/*
 * Floating title bar that fades in as an attached RecyclerView scrolls down. attachRecyclerView
 * registers two listeners. The scroll listener accumulates the vertical offset and sets visibility
 * and alpha. The layout listener measures how far the content can scroll, and when it cannot
 * scroll it resets the offset and hides the bar. detachRecyclerView removes both listeners from
 * the stored list.
 */
package com.didi.carmate.service.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.service.R;

public class ServiceFloatTitleView extends FrameLayout {

    // 透明实现距离
    private float fadeDistance = 200;
    // 透明实现偏移
    private static final int ZERO_OFFSET = 0;
    /**
     * The fade runs from 0 up to this offset. fadeDistance holds the same 200 as the divisor, so
     * alpha reaches exactly 1 at the end.
     */
    private static final int FADE_END_OFFSET = 200;
    // 滑动偏移
    private int scrollOffset;
    // 滑动区域范围
    private int scrollRange;

    private TextView titleView;
    private RecyclerView recyclerView;

    public ServiceFloatTitleView(@NonNull Context context) {
        this(context, null);
    }

    public ServiceFloatTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bts_service_float_title_view, this);
        titleView = (TextView) findViewById(R.id.service_txt_title_float);
    }

    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setTitleRichInfo(BtsRichInfo info) {
        if (info != null && titleView != null) {
            info.bindView(titleView);
        }
    }

    /**
     * Passing null stores null and registers nothing.
     */
    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (this.recyclerView != null) {
            this.recyclerView.addOnScrollListener(scrollListener);
            this.recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    /**
     * An offset of 0 or less hides the bar, and from 1 to 200 the bar fades in linearly. For
     * example, offset 50 gives alpha 50/200 = 0.25 and offset 100 gives 0.5. Past 200 the bar is
     * fully opaque.
     */
    private void setFloatTitleAlpha(int scrollOffset) {
        if (scrollOffset <= ZERO_OFFSET) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
            if (scrollOffset > ZERO_OFFSET && scrollOffset <= FADE_END_OFFSET) {
                this.setAlpha((scrollOffset + 0) / fadeDistance);
            } else {
                this.setAlpha(1.f);
            }
        }
    }

    /**
     * Reapplies visibility and alpha from the stored offset without needing a scroll event.
     */
    public void refreshAlpha() {
        setFloatTitleAlpha(scrollOffset);
    }

    public void detachRecyclerView() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.removeOnLayoutChangeListener(layoutChangeListener);
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The offset is the running sum of dy since the last reset, not a position read from
            // the list.
            scrollOffset += dy;
            // Alpha updates only when the content overflows by more than the fade distance.
            // scrollRange is written only by the layout listener, so before the first layout
            // change it is 0 and scrolling does not change the bar.
            if (scrollRange > fadeDistance) {
                setFloatTitleAlpha(scrollOffset);
            }
        }
    };

    View.OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                   int oldTop, int oldRight, int oldBottom) {
            // When the list fits without scrolling, the offset goes back to 0, so a later scroll
            // starts fading from the top again.
            if (recyclerView != null && !isScrollable(recyclerView)) {
                // 内容无需滑动时，重置偏移并隐藏浮动标题
                scrollOffset = ZERO_OFFSET;
                setVisibility(View.GONE);
            }
        }
    };

    /**
     * Besides returning the result, this stores the overflow as content height minus visible
     * height. For example, 1500 px of content in a 1000 px list leaves 500, which exceeds 200 and
     * enables fading.
     */
    private boolean isScrollable(RecyclerView recyclerView) {
        boolean scrollable = false;
        int scrollRange = recyclerView.computeVerticalScrollRange();
        if (scrollRange > recyclerView.getHeight()) {
            scrollable = true;
        }
        this.scrollRange = scrollRange - recyclerView.getHeight();
        return scrollable;
    }

}
