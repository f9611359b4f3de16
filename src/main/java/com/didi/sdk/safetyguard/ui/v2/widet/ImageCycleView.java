/*
 * Shows a cycling banner of items in a pager, with a row of indicator dots and a timed
 * auto-advance. setData builds one dot per item. It then installs an adapter whose page count is
 * effectively unbounded and maps every page position to an item by modulo, and starts the timer.
 * Image loading is left to the listener, since onItemShown hands it each reused ImageView. Touch
 * and stopLoop pause the timer, while lifting a finger and the pager settling idle reschedule it,
 * so auto-advance relies on the page listener.
 */
package com.didi.sdk.safetyguard.ui.v2.widet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.ui.view.ControlSlideViewPager;
import com.didi.sdk.safetyguard.util.ColorParser;
import com.didi.sdk.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageCycleView extends LinearLayout {

    /**
     * Kept so dot and page views can be created after construction.
     */
    private Context context;

    /**
     * Created on the constructing thread, so loop ticks run on that thread's looper.
     */
    private Handler handler = new Handler();

    /**
     * Delay in milliseconds between auto-advances, 3000 when the loop_time attribute is absent.
     */
    private int loopTime;

    private float dotSpacing;

    private float dotDiameter;

    /**
     * True for zero or one item, which disables swiping, the timer and dot updates.
     */
    private boolean singlePage;

    private ViewGroup dotsContainer;

    /**
     * One slot per item, but all slots stay null on a single page because no dots are created
     * then.
     */
    private ImageView[] dotViews;

    private List<CycleItem> items;

    private CycleItemListener itemListener;

    private ControlSlideViewPager viewPager;

    /**
     * Set by stopLoop and read by loopRunnable to decide whether to repost itself.
     */
    private boolean stopped;

    /**
     * Every position passed to these callbacks is already reduced modulo the item count, not the
     * raw pager position.
     */
    public interface CycleItemListener {

        void onItemClick(CycleItem item, View view, int position);

        void onItemShown(CycleItem item, ImageView view, int position);

        void onItemSelected(CycleItem item, int position);
    }

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageCycleView);
        // Defaults are a 5dp dot diameter and 6dp spacing when the attributes are absent.
        dotDiameter = a.getDimension(R.styleable.ImageCycleView_dot_diameter, ColorParser.dpToPx(context, 5.0F));
        dotSpacing = a.getDimension(R.styleable.ImageCycleView_dot_spacing, ColorParser.dpToPx(context, 6.0F));
        loopTime = a.getInt(R.styleable.ImageCycleView_loop_time, 3000);
        a.recycle();
        initView(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.cycle_view, this);
        viewPager = view.findViewById(R.id.adv_pager);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Any touch other than a finger lift pauses the timer, and lifting restarts it. Returning
        // false leaves the pager to handle the touch, so swiping still works.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopLoop();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    stopLoop();
                    break;
                case MotionEvent.ACTION_UP:
                    startLoop();
                    break;
                case MotionEvent.ACTION_MOVE:
                    stopLoop();
                    break;
                default:
                    stopLoop();
                    break;
                }
                return false;
            }
        });
        dotsContainer = view.findViewById(R.id.dots);
    }

    /**
     * A null or empty list hides the view and leaves the previous items, listener and adapter as
     * they were. Otherwise the dots and adapter are rebuilt from scratch, so a second call
     * replaces the whole banner.
     */
    public void setData(List<CycleItem> cycleItems, CycleItemListener cycleItemListener) {
        if (CollectionUtils.isEmpty(cycleItems)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        items = cycleItems;
        itemListener = cycleItemListener;
        dotsContainer.removeAllViews();
        int count = cycleItems.size();
        singlePage = (count <= 1);
        viewPager.setCanScroll(!singlePage);
        dotViews = new ImageView[count];
        for (int i = 0; i < count; i++) {
            if (singlePage) {
                break;
            }
            ImageView dotView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    (int) dotDiameter, (int) dotDiameter);
            // Half the spacing on each side puts neighbouring dots one full spacing apart, e.g.
            // 6dp gives 3dp + 3dp.
            layoutParams.setMargins((int) (dotSpacing / 2), 0, (int) (dotSpacing / 2), 0);
            dotView.setLayoutParams(layoutParams);
            dotViews[i] = dotView;
            // The first dot starts selected, matching the starting page chosen below.
            if (i == 0) {
                dotViews[i].setBackgroundResource(R.drawable.banner_dot_selected);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.banner_dot_unselected);
            }
            dotsContainer.addView(dotViews[i]);
        }
        viewPager.setAdapter(new CyclePagerAdapter(context));
        // 从对应第一张的位置开始，留出向前滑动的空间
        viewPager.setCurrentItem(20 - 20 % cycleItems.size());
        startLoop();
    }

    /**
     * 开始轮播
     */
    private void startLoop() {
        // Returns early on a single page, so the timer never runs then.
        if (singlePage) {
            return;
        }
        // Clearing any pending tick first keeps at most one tick queued.
        stopLoop();
        handler.postDelayed(loopRunnable, loopTime);
    }

    /**
     * 停止轮播
     */
    public void stopLoop() {
        stopped = true;
        handler.removeCallbacks(loopRunnable);

    }

    /**
     * Advances one page per tick. startLoop calls stopLoop first, and nothing in this class sets
     * stopped back to false, so stopped is already true when a tick runs. The repost below is
     * therefore skipped, and startLoop schedules the next tick when the pager settles idle after
     * the page change.
     */
    private Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            // 继续循环，延时操作
            if (!stopped) {
                handler.postDelayed(loopRunnable, loopTime);
            }
        }
    };

    /**
     * Reports an effectively endless page count so the user can swipe either way without reaching
     * an end. Each position shows items.get(position % size).
     */
    private final class CyclePagerAdapter extends PagerAdapter {
        private Context context;

        /**
         * Views from destroyed pages, reused by later pages so that not every swipe allocates a
         * new ImageView.
         */
        private ArrayList<ImageView> recycledViews;

        CyclePagerAdapter(Context context) {
            this.context = context;
            recycledViews = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // For example, with 3 items position 19 shows item 1.
            final CycleItem item = items.get(position % items.size());
            ImageView view;
            if (recycledViews.isEmpty()) {
                view = new ImageView(context);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                view.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                view = recycledViews.remove(0);
            }
            // The click listener is replaced on every reuse, so a click reports the item at the
            // current position and not the one the view showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.onItemClick(item, view, position % items.size());
                    }
                }
            });
            // Called for fresh and reused views alike, so the listener has to load or reset the
            // image each time.
            if (itemListener != null) {
                itemListener.onItemShown(item, view, position % items.size());
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ImageView view = (ImageView) object;
            // ViewPager passes itself as the container, so removing from viewPager detaches the
            // page before it goes into the pool.
            viewPager.removeView(view);
            recycledViews.add(view);
        }
    }

    private final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Restarts the timer whenever a swipe or automatic page change settles, which is what
            // keeps auto-advance going.
            switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                startLoop();
                break;
            default:
                break;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Fires even on a single page, because it runs before the early return below.
            if (itemListener != null && !CollectionUtils.isEmpty(items)) {
                itemListener.onItemSelected(items.get(position % items.size()), position % items.size());
            }

            if (singlePage) return;

            // Lights only the dot of the selected item and clears the rest, e.g. position 19 with
            // 3 dots selects dot 1.
            int index = position % dotViews.length;
            dotViews[index].setBackgroundResource(R.drawable.banner_dot_selected);
            for (int i = 0; i < dotViews.length; i++) {
                if (index == i) {
                    continue;
                }
                dotViews[i].setBackgroundResource(R.drawable.banner_dot_unselected);
            }
        }
    }

    /**
     * Plain data holder whose fields this view never reads; they are only passed through to the
     * listener.
     */
    public static final class CycleItem {
        public String imageUrl;

        public String title;

        public boolean visible;

        public CycleItem(String imageUrl, String title, boolean visible) {
            this.imageUrl = imageUrl;
            this.title = title;
            this.visible = visible;
        }
    }
}
