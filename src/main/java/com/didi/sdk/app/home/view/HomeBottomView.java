/*
 * Bottom tab bar that builds one tab per adapter position, lays the tabs out as equal-width
 * columns and tracks a single selected index. setAdapter rebuilds the tabs through populateTabs
 * and createTabItem. Each tab gets its resource icons at once and optional URL icons from
 * background downloads, which are applied on the UI thread. Taps on any tab go through one shared
 * listener: an optional interceptor can cancel them, otherwise setCurrentItem repaints every tab
 * and the selection listener hears either a switch or a re-tap of the current tab. Call
 * setSelectedIndex before setAdapter so the right tab starts selected.
 */
package com.didi.sdk.app.home.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.didi.product.zh.R;
import com.didi.sdk.common.DDThreadPool;
import com.didi.sdk.log.Logger;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.Utils;

import java.util.concurrent.ExecutionException;

public class HomeBottomView extends ViewGroup {

    /**
     * Optional; when null, taps still change the selection but nothing is reported.
     */
    private OnTabItemSelectedListener tabItemSelectedListener;
    /**
     * Optional; when it returns true, the tap is dropped before any selection change or callback.
     */
    private OnTabItemClickInterceptListener tabItemClickInterceptListener;
    /**
     * Index of the current tab, read by the click handler to tell a switch from a re-tap; it is
     * never range-checked.
     */
    private int selectedIndex;
    private TabAdapter adapter;

    /**
     * One instance is shared by every tab and is also reused by selectedItemWithCallBack.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        // Cleared on each switch, so the first re-tap of the newly selected tab always reports a
        // double click, even a fast one. It is set again after reporting, and from then on re-taps
        // report only when isFastDoubleClick returns false.
        private boolean clickArmed = true;

        @Override
        public void onClick(View view) {
            TabItemView itemView = (TabItemView) view;
            int originalIndex = selectedIndex;
            int newIndex = itemView.index;
            if (tabItemClickInterceptListener == null || !tabItemClickInterceptListener.onTabItemClickIntercept(originalIndex, newIndex)) {
                // The selection is applied before the listener runs, so the listener already sees
                // the new tab drawn as selected.
                setCurrentItem(newIndex);
                if (tabItemSelectedListener != null) {
                    boolean isFastClick = Utils.isFastDoubleClick();
                    if (originalIndex != newIndex) {
                        clickArmed = false;
                        tabItemSelectedListener.onTabItemSelected(view, newIndex, true);
                    } else {
                        if (!isFastClick || !clickArmed) {
                            tabItemSelectedListener.onTabItemDoubleClick(view, newIndex);
                            clickArmed = true;
                        }
                    }
                }
            }
        }
    };

    public HomeBottomView(Context context) {
        this(context, null);
    }

    public HomeBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super lets View choose this group's own size from the specs; the children are then sized
        // as equal columns.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count <= 0) {
            return;
        }
        // Example: 1080 px across 4 tabs gives each child exactly 270 px; the remainder of an
        // uneven division is left empty at the right edge.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) / count;
        int widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            measureChild(getChildAt(i), widthSpec, heightMeasureSpec);
        }
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int width = getWidth();
        int itemWidth = width / count;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            // The columns start from the left, so with 1080 px and 4 tabs the children start at 0,
            // 270, 540 and 810, each anchored at the top at its measured height.
            int left = i * itemWidth;
            child.layout(left, 0, left + cWidth, cHeight);
        }
    }

    public void setOnTabItemClickInterceptListener(OnTabItemClickInterceptListener tabItemClickInterceptListener) {
        this.tabItemClickInterceptListener = tabItemClickInterceptListener;
    }

    /**
     * Rebuilds every tab at once; passing null makes populateTabs throw.
     */
    public void setAdapter(TabAdapter adapter) {
        this.adapter = adapter;
        populateTabs();
    }

    private void populateTabs() {
        if (adapter == null) {
            throw new IllegalStateException("does not have adapter instance.");
        }
        // Old tab views are discarded and the tabs are built again from the adapter.
        removeAllViews();

        final TabAdapter adapter = this.adapter;
        int count = adapter.getCount();
        if (count <= 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            final CharSequence title = adapter.getTitle(i);
            // A null title becomes an empty string, so setText and the content description always
            // get a value.
            TabItemView itemView = createTabItem(i, title == null ? "" : title,
                    adapter.getIconRes(i), adapter.getSelectedIconRes(i),
                    adapter.getIconUrl(i), adapter.getSelectedIconUrl(i));

            // 配置按钮的文字颜色
            int textNormalColor = adapter.getTextColor(i);
            int textSelectedColor = adapter.getTextSelectedColor(i);
            // -1 is the adapter's answer for no color, so the layout's own text color is kept.
            if (textNormalColor != -1) {
                itemView.setTextColor(textNormalColor);
            }
            if (textSelectedColor != -1) {
                itemView.setTextSelectedColor(textSelectedColor);
            }
            // Only the icon and text color are set here; the View selected flag is set by the
            // posted setCurrentItem below.
            if (selectedIndex == itemView.index) {
                itemView.applySelectedState();
            } else {
                itemView.applyNormalState();
            }
        }
        // The runnable reads selectedIndex when it runs, so a setSelectedIndex call made right
        // after setAdapter in the same pass still takes effect, together with the View selected
        // state and content descriptions.
        post(new Runnable() {
            @Override
            public void run() {
                setCurrentItem(selectedIndex);
            }
        });
    }

    /**
     * An index that matches no tab leaves every tab normal, while selectedIndex still holds that
     * index.
     */
    private void setCurrentItem(int item) {
        selectedIndex = item;
        View tabItem;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            tabItem = getChildAt(i);
            if (tabItem == null || !(tabItem instanceof TabItemView)) {
                continue;
            }
            TabItemView itemView = (TabItemView) tabItem;
            if (item == itemView.index) {
                tabItem.setSelected(true);
                itemView.applySelectedState();
                itemView.setContentDescription(itemView.getText());
            } else {
                tabItem.setSelected(false);
                itemView.applyNormalState();
                itemView.setContentDescription(itemView.getText());
            }
        }
    }


    /**
     * Adds the tab as the next child, so a child's position equals its index as long as tabs are
     * added only here.
     */
    private TabItemView createTabItem(int index, CharSequence title, final Drawable normalIcon, final Drawable selectedIcon,
                                      final String normalIconPath, final String selectedIconPath) {
        final TabItemView tabItem = new TabItemView(getContext());
        tabItem.index = index;
        tabItem.setClickable(true);
        tabItem.setText(title);
        tabItem.setContentDescription(title);
        tabItem.setOnClickListener(tabClickListener);

        // Resource icons are the fallback; once a downloaded icon is present, applyNormalState and
        // applySelectedState use it instead.
        if (normalIcon != null) {
            tabItem.normalIcon = normalIcon;
        }

        if (selectedIcon != null) {
            tabItem.selectedIcon = selectedIcon;
        }

        // 异步下载图标
        if (!TextUtils.isEmpty(normalIconPath)) {
            // Runs on a background pool because get() blocks until Glide has the bitmap; a failure
            // is only printed and the resource icon stays.
            DDThreadPool.getInstance().addBkgTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.t("HomeBottomView").normalLog("Glide start to get bitmap: " + normalIconPath);
                        Bitmap bitmap = Glide.with(getContext()).load(normalIconPath).asBitmap()
                                .into(-1, -1).get();
                        if (bitmap != null) {
                            BitmapDrawable b = new BitmapDrawable(bitmap);
                            // Stored even while the tab is selected, so the next return to the
                            // normal state uses it.
                            tabItem.normalUrlIcon = b;
                            // Checked again inside the posted run, because the tab may become
                            // selected between this check and the UI thread running it.
                            if (!tabItem.selected) {
                                UiThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!tabItem.selected) {
                                            tabItem.applyNormalState();
                                        }
                                    }
                                });
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(selectedIconPath)) {
            DDThreadPool.getInstance().addBkgTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.t("HomeBottomView").normalLog("Glide start to get bitmap: " + selectedIconPath);
                        Bitmap bitmap = Glide.with(getContext()).load(selectedIconPath).asBitmap()
                                .into(-1, -1).get();
                        if (bitmap != null) {
                            BitmapDrawable b = new BitmapDrawable(bitmap);
                            // Kept for later selections even when the tab is not selected right
                            // now.
                            tabItem.selectedUrlIcon = b;
                            if (tabItem.selected) {
                                UiThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tabItem.applySelectedState();
                                    }
                                });
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // MATCH_PARENT makes measureChild turn the column width and the parent height into exact
        // sizes for this tab.
        addView(tabItem, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return tabItem;
    }

    /**
     * 配置之前已选中的位置
     *
     * @param selectedIndex the index
     */
    public void setSelectedIndex(int selectedIndex) {
        // Only stores the index; the tabs are repainted on the next setAdapter or tap.
        this.selectedIndex = selectedIndex;
    }

    public void setOnTabItemSelectedListener(OnTabItemSelectedListener tabItemSelectedListener) {
        this.tabItemSelectedListener = tabItemSelectedListener;
    }

    public void selectedItemWithCallBack(int position) {
        // getChildAt returns null for an out-of-range position, and the null is then ignored.
        TabItemView tabItemView = (TabItemView) getChildAt(position);
        if (selectedIndex != position && tabItemView != null) {
            // Takes the same path as a real tap, so the interceptor can still veto it; unlike a
            // tap, choosing the tab that is already selected does nothing.
            tabClickListener.onClick(tabItemView);
        }
    }

    private class TabItemView extends RelativeLayout {

        private int index;
        /**
         * Shows which of applyNormalState or applySelectedState ran last; the icon download tasks
         * read it from background threads.
         */
        private boolean selected;
        public Drawable normalIcon;
        public Drawable selectedIcon;
        public Drawable normalUrlIcon;
        public Drawable selectedUrlIcon;
        private int textColor;
        private int selectedTextColor;
        /**
         * Both lists start as the layout's colors in initViews, so a tab with no adapter color
         * keeps the layout color in both states.
         */
        private ColorStateList textColors;
        private ColorStateList selectedTextColors;
        private IconTextView textView;

        public TabItemView(Context context) {
            this(context, null);
        }

        public TabItemView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initViews();
        }

        private void initViews() {
            inflate(getContext(), R.layout.f_home_tab_view, this);
            textView = (IconTextView) findViewById(R.id.home_tab_view);
            textColors = textView.getTextColors();
            selectedTextColors = textView.getTextColors();
        }

        public void setText(CharSequence title) {
            textView.setText(title);
        }

        public String getText() {
            return this.textView.getText().toString();
        }

        /**
         * The normal color shows at once; the selected color appears only when applySelectedState
         * runs.
         */
        public void setTextColor(int color) {
            this.textColor = color;
            this.textColors = ColorStateList.valueOf(color);
            textView.setTextColor(color);
        }

        public void setTextSelectedColor(int color) {
            this.selectedTextColor = color;
            this.selectedTextColors = ColorStateList.valueOf(color);
        }

        public void applyNormalState() {
            selected = false;
            // A downloaded icon wins over the resource icon; when neither exists, the drawable
            // already on the text is left as it is.
            if (normalUrlIcon != null) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, normalUrlIcon, null, null);
            } else if (normalIcon != null) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, normalIcon, null, null);
            }
            textView.setTextColor(textColors);
        }

        public void applySelectedState() {
            selected = true;
            if (selectedUrlIcon != null) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, selectedUrlIcon, null, null);
            } else if (selectedIcon != null) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, selectedIcon, null, null);
            }
            textView.setTextColor(selectedTextColors);
        }
    }

    public interface OnTabItemSelectedListener {
        /**
         * The click handler always passes true for callback.
         */
        void onTabItemSelected(View view, int index, boolean callback);

        /**
         * Called on a re-tap of the tab that is already selected, subject to the clickArmed
         * throttle.
         */
        void onTabItemDoubleClick(View view, int index);
    }

    public interface OnTabItemClickInterceptListener {
        /**
         * Returning true swallows the tap: the selection does not change and no selection callback
         * runs.
         */
        public boolean onTabItemClickIntercept(int oldIndex, int newIndex);
    }
}
