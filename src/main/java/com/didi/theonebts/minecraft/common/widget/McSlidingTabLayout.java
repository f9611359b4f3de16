/*
 * Builds a row of equal-width text tabs from a ViewPager's adapter and keeps them in step with the
 * pager. setViewPager rebuilds the tabs and registers a page listener whose onPageSelected calls
 * select, which recolors the titles, stores the current index and requests a redraw. onDraw then
 * paints a 1dp bottom line across the full width and a 3dp indicator under the current tab. A tab
 * click either moves the pager or reports a reselect, and it goes through the viewPager field, so
 * setViewPager must run before the tabs are used.
 */
package com.didi.theonebts.minecraft.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与 ViewPager 联动的标签栏：每页一个等宽标签(标题取 PagerAdapter.getPageTitle)，选中标签变色并在下方画指示线；
 * 底部一条分隔线，颜色由 setUnderlineColor 设置。
 */
public class McSlidingTabLayout extends LinearLayout {

    public interface OnTabSelectListener {
        void onTabSelect(int position);

        void onTabReselect(int position);
    }

    /**
     * Selected tabs and the indicator use this color; the other tabs use COLOR_NORMAL.
     */
    private static final int COLOR_SELECTED = 0xFFF54F46;
    private static final int COLOR_NORMAL = 0xFF666666;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    private OnTabSelectListener listener;
    /**
     * Index of the tab the indicator is drawn under; it is 0 until select runs.
     */
    private int current;
    private final Paint indicatorPaint = new Paint();
    private final Paint underlinePaint = new Paint();
    /**
     * Pixels per dp, used to turn the 1dp underline and the 3dp indicator into pixels in onDraw.
     */
    private final float density;

    public McSlidingTabLayout(Context context) {
        this(context, null);
    }

    public McSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout is a ViewGroup, which skips onDraw by default; without this call the
        // underline and indicator would never be painted.
        setWillNotDraw(false);
        density = context.getResources().getDisplayMetrics().density;
        indicatorPaint.setColor(COLOR_SELECTED);
        underlinePaint.setColor(0xFFE5E5E5);
    }

    public void setViewPager(ViewPager pager) {
        // Takes the listener off the old pager so a pager that is no longer used cannot move this
        // tab bar.
        if (viewPager != null && pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            pageListener = null;
        }
        viewPager = pager;
        removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        // With no pager or no adapter, the bar keeps no tabs and no page listener.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            CharSequence title = adapter.getPageTitle(i);
            // Titles that are null show as empty text, and the tab still takes up its share of the
            // width.
            tab.setText(title == null ? "" : title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares against the pager's live page rather than the current field. On the
                    // active tab, only onTabReselect fires.
                    if (position == viewPager.getCurrentItem()) {
                        if (listener != null) {
                            listener.onTabReselect(position);
                        }
                    } else {
                        // Changing pages fires onPageSelected and so select; onTabSelect is then
                        // called after the pager has moved.
                        viewPager.setCurrentItem(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    }
                }
            });
            // Width 0 with weight 1 gives every tab the same share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        };
        pager.addOnPageChangeListener(pageListener);
        // Colors the tab for the page the pager already shows, because no page-change event fires
        // for it.
        select(pager.getCurrentItem());
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setUnderlineColor(int color) {
        underlinePaint.setColor(color);
        invalidate();
    }

    public int getCurrentTab() {
        return current;
    }

    private void select(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        canvas.drawRect(0, h - density, getWidth(), h, underlinePaint);
        // This child is null when the bar has no tabs, and then only the underline is drawn.
        View tab = getChildAt(current);
        if (tab != null) {
            // The indicator covers the middle third of the tab: a tab 120px wide spanning 0..120
            // gets an indicator from 40 to 80.
            float inset = tab.getWidth() / 3f;
            canvas.drawRect(tab.getLeft() + inset, h - 3 * density, tab.getRight() - inset, h, indicatorPaint);
        }
    }
}
