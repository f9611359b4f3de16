/*
 * A horizontally scrolling strip of tab items that keeps one item selected, restyles the items
 * when the selection changes, and smoothly scrolls the chosen item toward the middle. The tab
 * items live in one LinearLayout child. A click on a tab goes through the optional intercept
 * listener, then analytics tracking, then setCurrentItem, and finally the selection listener.
 * Centering is posted as a Runnable so that it runs after layout. The pending Runnable is kept in
 * a field so that detaching can cancel it and reattaching can post it again.
 */
package com.didi.carmate.blord.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.blord.home.DampHorizontalScrollView;
import com.didi.carmate.blord.resource.R2;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public class TabIndicator extends DampHorizontalScrollView {

    /**
     * The only direct child of the scroll view, sized full width by itemHeight; setCurrentItem
     * scans its children for tab items.
     */
    private final LinearLayout container;

    private int lastTouchX;

    /**
     * Set by setCurrentItem to the item whose index matches; it keeps its old value when no item
     * matches.
     */
    private TabItemView selectedItemView;
    /**
     * Holds the centering task from the time it is posted until it runs; it is null again once the
     * task has run.
     */
    private Runnable pendingCenterRunnable;

    private TabItemSelectedListener itemSelectedListener;
    private TabTouchUpListener tabTouchUpListener;
    private ItemClickInterceptListener itemClickInterceptListener;
    private TabFullScreenListener fullScreenListener;

    private int itemIconPadding;
    private int itemTextPadding;
    private int itemWidth;
    private int itemHeight;
    private float itemTextSize;
    private int itemTextColor;
    private int itemTextSelectedColor;
    private int itemHintLeft;
    private int itemHintTop;
    private int itemHintSize;
    private int itemPadding;
    private int itemCenterPadding;
    private int itemTextPaddingBottom;

    /**
     * Selection index compared by the click handler and passed as lastIndex to the intercept
     * listener; setSelectedIndex can change it without restyling any item.
     */
    private int selectedIndex;

    /**
     * Picks the analytics event names on click: mode 1 and mode 2 each have their own events, and
     * any other value sends nothing.
     */
    private int displayMode;
    private int centerBgResId;

    /**
     * Passed to the selection listener as isUserTrigger and set back to true after every click, so
     * any other value affects only one notification.
     */
    private boolean userTriggered = true;

    /**
     * Click handler for a TabItemView: it reads the item's own index field, which may differ from
     * its position in the container.
     */
    private View.OnClickListener onTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TabItemView tabItemView = (TabItemView) v;
            // The old selection is captured first because setCurrentItem overwrites selectedIndex,
            // and the listener below must fire only on a real change.
            int index = selectedIndex;
            int clickIndex = tabItemView.index;
            // A true result stops the click completely: no tracking, no restyling and no
            // notification.
            if (itemClickInterceptListener != null && itemClickInterceptListener.onItemClickIntercept(selectedIndex, clickIndex)) {
                return;
            }

            //点击带有角标的item，上报点击事件
            if (tabItemView.isHintVisible()) {
                // The hint state is read before setCurrentItem, because applySelectedStyle may
                // hide the hint on the clicked item.
                if (displayMode == 1) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("content_ck", tabItemView.getTitle());
                    OmegaSDK.trackEvent("theone_ppx_home12_ck", "", map);
                } else if (displayMode == 2) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("content_ck", tabItemView.getTitle());
                    OmegaSDK.trackEvent("theone_ppx_home13_ck", "", map);
                }
            }
            // Every click in mode 1 or 2 is tracked, including a click on the tab that is already
            // selected.
            if (displayMode == 1) {
                Map<String, Object> map = new HashMap<>();
                map.put("content", tabItemView.getTitle());
                OmegaSDK.trackEvent("theone_ppx_home03_ck", "", map);
            } else if (displayMode == 2) {
                Map<String, Object> map = new HashMap<>();
                map.put("content", tabItemView.getTitle());
                OmegaSDK.trackEvent("theone_ppx_home04_ck", "", map);
            }
            // The item is restyled and re-centered even when clickIndex equals the current index;
            // only the listener call is skipped in that case.
            setCurrentItem(clickIndex);
            if (index != clickIndex && itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(v, clickIndex, userTriggered);
            }

            userTriggered = true;
        }
    };

    public TabIndicator(Context context) {
        this(context, null);
    }

    /**
     * Reads the styled attributes once; padding, text, color and hint values go into fields for
     * use when items are styled.
     */
    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, R2.styleable.TabIndication);
        itemIconPadding = a.getDimensionPixelSize(R2.styleable.TabIndication_item_text_icon_padding, 10);
        // The default is 3 density units converted to pixels, for example 6 px at density 2.0.
        itemTextPadding = a.getDimensionPixelSize(R2.styleable.TabIndication_item_text_padding_left_right, (int) (3 * getContext().getResources().getDisplayMetrics().density));
        itemWidth = a.getDimensionPixelSize(R2.styleable.TabIndication_item_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemHeight = a.getDimensionPixelSize(R2.styleable.TabIndication_item_height, ViewGroup.LayoutParams.MATCH_PARENT);
        // getDimension gives pixels, so the 14.0f fallback is 14 px and not 14 sp.
        itemTextSize = a.getDimension(R2.styleable.TabIndication_item_text_size, 14.0f);
        itemTextColor = a.getColor(R2.styleable.TabIndication_item_text_color, Color.BLACK);
        itemTextSelectedColor = a.getColor(R2.styleable.TabIndication_item_text_selected_color, Color.RED);
        itemHintLeft = a.getDimensionPixelSize(R2.styleable.TabIndication_item_hint_left, 50);
        itemHintTop = a.getDimensionPixelSize(R2.styleable.TabIndication_item_hint_top, 50);
        itemHintSize =  a.getDimensionPixelSize(R2.styleable.TabIndication_item_hint_size, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemPadding = a.getDimensionPixelSize(R2.styleable.TabIndication_item_padding, 0);
        itemCenterPadding = a.getDimensionPixelSize(R2.styleable.TabIndication_item_center_padding, 0);
        itemTextPaddingBottom = a.getDimensionPixelSize(R2.styleable.TabIndication_item_text_padding_bottom, 0);
        // The TypedArray must be recycled only after every value has been read, since reads after
        // recycle are not allowed.
        a.recycle();
        com.didi.sdk.log.LoggerFactory.getLogger("tabinfo").info(" mTabItemIconPadding " + itemIconPadding
                + " mTabItemTextPadding " + itemTextPadding
                + " mTabItemWidth " + itemWidth +
                " mTabItemTextPaddingBottom " + itemTextPaddingBottom);
        com.didi.sdk.log.LoggerFactory.getLogger("tabinfo").info(" mTabItemTextSize " + itemTextSize
                + " mTabItemTextColor " + itemTextColor
                + " density " + getContext().getResources().getDisplayMetrics().density);

        container = new LinearLayout(context);
        // Without an item_height attribute, itemHeight stays MATCH_PARENT, so the container fills
        // the scroller's height and is vertically centered.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(container, params);
    }

    /**
     * Zero means no background; otherwise setCurrentItem applies this resource only to the
     * selected item.
     */
    public void setCenterBg(int bgResId) {
        this.centerBgResId = bgResId;
    }

    /**
     * Posts a centering request again if it had not yet run before a detach removed it from the
     * queue.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pendingCenterRunnable != null) {
            post(pendingCenterRunnable);
        }
    }

    /**
     * Removes the queued centering but keeps the field set, so onAttachedToWindow can post it
     * again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingCenterRunnable != null) {
            removeCallbacks(pendingCenterRunnable);
        }
    }

    /**
     * Damps vertical overscroll to 40% and caps it at 100 px; horizontal values pass through
     * unchanged.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        //阻尼
        int dampedDeltaY = (int) (deltaY * .4f);
        // Small deltas would truncate to zero and stall the motion: deltaY 2 gives 0.8, which
        // becomes 0, so 2 is used; deltaY 10 gives 4.
        if (dampedDeltaY == 0) {
            dampedDeltaY = deltaY;
        }

        return super.overScrollBy(deltaX, dampedDeltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, 100/*maxOverScrollY*/, isTouchEvent);
    }

    /**
     * Records the x position of each event seen during interception, then leaves the intercept
     * decision to the parent class.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        lastTouchX = (int) ev.getX();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch-up listener is notified before the event reaches the parent class, and the
        // event is still passed on so scrolling and flinging keep working.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (tabTouchUpListener != null) {
                com.didi.sdk.log.LoggerFactory.getLogger("red_hot").info("on tab touch up");
                tabTouchUpListener.onTouchUp();
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnTabItemSelectedListener(TabItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void setOnTabTouchUpListener(TabTouchUpListener listener) {
        tabTouchUpListener = listener;
    }

    public void setOnTabItemClickInterceptListener(ItemClickInterceptListener listener) {
        itemClickInterceptListener = listener;
    }

    public void setOnTabFullScreenListener(TabFullScreenListener listener) {
        fullScreenListener = listener;
    }

    /**
     * Changes only the stored index: no item is restyled and no scroll happens.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Marks the item whose index field equals the argument as selected and resets all other tab
     * items; non-tab children are skipped.
     */
    private void setCurrentItem(int index) {
        selectedIndex = index;
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = container.getChildAt(i);
            if (v != null && v instanceof TabItemView) {
                TabItemView tabItemView = (TabItemView) v;
                // Matching uses the item's index field, not the child position, so when two items
                // share an index both are styled as selected and the last one becomes
                // selectedItemView.
                if (index == tabItemView.index) {
                    selectedItemView = tabItemView;
                    v.setSelected(true);
                    tabItemView.applySelectedStyle();
                    // The center background is set only when a resource was given, while
                    // unselected items always lose theirs below.
                    if (centerBgResId != 0) {
                        tabItemView.setBackgroundResource(centerBgResId);
                    }

                    tabItemView.setContentDescription(tabItemView.getTitle());

                    // Scrolling is scheduled rather than done here, because the item's left edge
                    // and width may not be laid out yet.
                    scheduleCenterItem(tabItemView);
                } else {
                    v.setSelected(false);
                    tabItemView.applyNormalStyle();

                    tabItemView.setContentDescription(tabItemView.getTitle());

                    // This clears any center background left from an earlier selection.
                    tabItemView.setBackgroundDrawable(null);
                }
            }
        }
    }

    /**
     * 调度居中布局，在onLayout结束之后处理
     */
    private void scheduleCenterItem(final TabItemView item) {
        if (item == null) {
            return;
        }

        // Only the newest selection should scroll, so an older request still in the queue is
        // dropped.
        if (pendingCenterRunnable != null) {
            removeCallbacks(pendingCenterRunnable);
        }

        pendingCenterRunnable = new Runnable() {
            @Override
            public void run() {
                if (item == null){
                    return;
                }
                smoothScrollToItem(item);
                // The field is cleared after the scroll so that a later attach does not repeat it.
                pendingCenterRunnable = null;
            }
        };
        post(pendingCenterRunnable);
    }

    /**
     * Returns the scrollX that centers the view on the screen, counting the scroller's left margin
     * and itemCenterPadding.
     */
    private int calculateCenterScrollX(View v) {
        if (v == null) {
            return 0;
        }
        // Uses the full screen width, not this view's width, so the result matches the screen's
        // middle only when the scroller spans the screen apart from its margin.
        final int screenWidth = SystemUtil.getScreenWidth();
        final int viewCenter = v.getWidth() / 2;
        final int scrollerCenter = screenWidth / 2;
        // This requires a RelativeLayout parent; any other LayoutParams type throws
        // ClassCastException.
        int padding = ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin;
        // Example: screen 1080, margin 20, item width 200 at left 800, padding 0 gives 800 − (540
        // − 20 − 100) = 380, so the item sits at screen x 440 to 640, centered on 540.
        return v.getLeft() - (scrollerCenter - padding - viewCenter - itemCenterPadding);
    }

    /**
     * Picks one of three scroll targets: the start, the centered position, or the end of the
     * content.
     */
    private void smoothScrollToItem(TabItemView item) {

        int scrollerWidth = getWidth();
        int rightWidth = container.getRight();
        // leftScrollWidth is the content width from the item's left edge to the container's right
        // edge.
        int leftScrollWidth = rightWidth - item.getLeft();
        int rightScrollWidth = rightWidth - scrollerWidth;
        int itemWidth = item.getWidth();
        // An item that starts at or before the centered slot scrolls to 0, because centering it
        // would need a negative scrollX.
        if (item.getLeft() > (scrollerWidth - itemWidth) / 2) {
            // Centering happens only when enough content lies to the item's right. Example:
            // scroller 1000, content right 2000, item left 1700 and width 200 gives 300, which is
            // not above 600, so the strip scrolls to the end at 1000.
            if (leftScrollWidth > (itemWidth + scrollerWidth) / 2) {
                smoothScrollTo(calculateCenterScrollX(item), 0);
            } else {
                // When the content fits inside the scroller, nothing can scroll and no call is
                // made.
                if (scrollerWidth < rightWidth) {
                    smoothScrollTo(rightScrollWidth, 0);
                }
            }
        } else {
            smoothScrollTo(0, 0);
        }

    }

    /**
     * Item点击拦截回调
     */
    public interface ItemClickInterceptListener {
        /**
         * @param lastIndex 上一Item索引
         * @param index 当前Item索引
         * @return true:拦截完成，不进行Tab切换
         */
        boolean onItemClickIntercept(int lastIndex, int index);
    }

    /**
     * Item选中回调监听
     */
    public interface TabItemSelectedListener {
        /**
         *
         * @param view item view
         * @param index item index
         * @param isUserTrigger true 用户触发，false 程序触发
         */
        void onItemSelected(View view, int index, boolean isUserTrigger);
    }

    /**
     * Stored by setOnTabFullScreenListener; it declares no callbacks.
     */
    public interface TabFullScreenListener {
    }

    /**
     * Called on every ACTION_UP that reaches onTouchEvent.
     */
    public interface TabTouchUpListener {
        void onTouchUp();
    }

    /**
     * One tab: a title with optional start and end icons and a hint image, plus its logical index
     * and separate icon sets for the normal and selected states.
     */
    private final class TabItemView extends RelativeLayout {

        /**
         * 角标
         */
        private ImageView hintView;

        /**
         * 文本TextView
         */
        private TextView titleView;

        /**
         * 起始Icon
         */
        private Drawable normalStartIcon;
        private Drawable selectedStartIcon;

        private Drawable normalEndIcon;
        private Drawable selectedEndIcon;

        /**
         * The color the title gets back when the item is unselected; it is kept per item instead
         * of using owner.itemTextColor.
         */
        private int normalTextColor;
        private int index;

        private boolean selected;
        /**
         * When true, the hint stays visible after the item is selected.
         */
        private boolean keepHint;

        /**
         * Lets the item read the selected color from the indicator that owns it.
         */
        TabIndicator owner = TabIndicator.this;

        protected TabItemView() {
            super(null);
        }

        public String getTitle() {
            return titleView.getText().toString();
        }

        /**
         * hint是否显示
         */
        public boolean isHintVisible() {
            // Both INVISIBLE and GONE count as hidden.
            return hintView.getVisibility() == VISIBLE;
        }

        /**
         * 应用选中样式
         */
        private void applySelectedStyle() {

            selected = true;

            // Setting the start icon also clears the top, end and bottom drawables; the end icon
            // is added back in a second call.
            if (selectedStartIcon != null) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(selectedStartIcon, null, null, null);
            }
            if (selectedEndIcon != null) {
                // Reading drawable slot 0 keeps whatever start icon is already shown, so a null
                // selectedStartIcon leaves the previous start icon in place.
                titleView.setCompoundDrawablesWithIntrinsicBounds(titleView.getCompoundDrawables()[0], null, selectedEndIcon, null);
            }
            titleView.setTextColor(owner.itemTextSelectedColor);
            // Selecting an item hides its hint unless keepHint is set; applyNormalStyle never
            // makes the hint visible again.
            if (hintView.getVisibility() == VISIBLE && !keepHint) {
                hintView.setVisibility(INVISIBLE);
            }
        }

        /**
         * 应用一般样式
         */
        private void applyNormalStyle() {

            // Mirrors applySelectedStyle, with the same two-step icon update and the item's own
            // normal text color.
            selected = false;

            if (normalStartIcon != null) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(normalStartIcon, null, null, null);
            }
            if (normalEndIcon != null) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(titleView.getCompoundDrawables()[0], null, normalEndIcon, null);
            }
            titleView.setTextColor(normalTextColor);
        }
    }

}
