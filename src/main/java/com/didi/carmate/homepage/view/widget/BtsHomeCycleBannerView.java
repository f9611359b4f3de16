/*
 * Auto-cycling banner carousel. bindData builds a pager adapter, indicator dots and a start page
 * from the model's banners. startCycle runs a Timer whose ticks go to a Handler that advances the
 * pager. With more than one banner the adapter reports Integer.MAX_VALUE pages and maps each page
 * to a banner and to a reusable view by modulo, so scrolling seems endless both ways. A press
 * pauses cycling; page selection moves the checked dot and tells the listener which banner is
 * shown, and banner taps go to the same listener.
 */
package com.didi.carmate.homepage.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeBrandBanner;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeCycleBannerUIModel;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.resources.AppResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BtsHomeCycleBannerView extends FrameLayout {
    private ViewPager mViewPager;
    private RadioGroup mIndicatorLayout;
    private BannerPagerAdapter mAdapter;
    private BtsHomeCycleBannerUIModel mData;
    /**
     * Non-null exactly while a cycle is scheduled; startCycle schedules only when it is null, so
     * repeated calls never stack timers.
     */
    private Timer mCycleTimer;
    private BannerEventListener mBannerListener;

    /**
     * Timer tasks run on the timer's own thread; each tick is sent here so scrollToNext runs on
     * the looper of the thread that built this view.
     */
    private Handler mCycleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            scrollToNext();
        }
    };

    public BtsHomeCycleBannerView(Context context) {
        this(context, null);
    }

    public BtsHomeCycleBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsHomeCycleBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), AppResources.LayoutIds.bts_home_cycle_banner_view, this);
        mViewPager = findViewById(AppResources.IdRes.bts_view_pager);
        mIndicatorLayout = findViewById(AppResources.IdRes.bts_indicator_group);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press stops the timer, and lifting or cancelling restarts it with a fresh full delay,
        // so the page does not auto-advance while pressed.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopCycle();
                break;
            case MotionEvent.ACTION_CANCEL:
                startCycle();
                break;
            case MotionEvent.ACTION_UP:
                startCycle();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void scrollToNext() {
        int current = mViewPager.getCurrentItem();
        // Pages normally advance by one; only when the next index would reach getCount does the
        // pager jump to the fixed index below. With 3 banners that index equals the start page
        // bindData picks (357913941 × 3 = 1073741823).
        if (++current < mAdapter.getCount()) {
            mViewPager.setCurrentItem(current);
        } else {
            mViewPager.setCurrentItem(1073741823);
        }
    }

    public void startCycle() {
        // getCount is 0 or 1 with fewer than two banners, so a single banner never cycles.
        if (mAdapter == null || mAdapter.getCount() <= 1) {
            //小于2张图片不允许自动轮播
            Logger.log().info("BtsHomeCycleBannerView", " startTimer: num less cycle num");
            return;
        }
        long cycle = 4000;
        if (mData != null && mData.testInfo != null) {
            // cycleTime is in seconds: 3 gives a 3000 ms period, and 0 falls back to the 4000 ms
            // default below.
            cycle = mData.testInfo.cycleTime * 1000L;
        }
        if (cycle == 0) {
            Logger.log().info("BtsHomeCycleBannerView", " startTimer: cycle time params error");
            cycle = 4000;
        }

        if (mCycleTimer == null) {
            mCycleTimer = new Timer();
            // The same value is the first delay and the period, so the first scroll comes one full
            // cycle after start.
            mCycleTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mCycleHandler.sendEmptyMessage(1);
                    Logger.log().info("BtsHomeCycleBannerView", "mCycleTimer.schedule: run");
                }
            }, cycle, cycle);
        }
    }

    public void stopCycle() {
        if (mCycleTimer != null) {
            mCycleTimer.cancel();
            mCycleTimer = null;
        }
    }

    /**
     * Only page selection is handled; it keeps the dots and the show report in step with the
     * pager.
     */
    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int poc) {
            // No banners means there is no dot to check and nothing to report.
            if (mAdapter.getCount() == 0) {
                return;
            }
            // The page index modulo the banner count; for example, page 1073741825 with 3 banners
            // is banner 2.
            int realPosition = mAdapter.getBannerPosition(poc);
            RadioButton radioButton = (RadioButton) mIndicatorLayout.getChildAt(realPosition);
            // A single banner has no dots, so getChildAt returns null and only the report runs.
            if (radioButton != null) {
                mIndicatorLayout.check(radioButton.getId());
            }
            reportPocShow(realPosition);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void reportPocShow(int realPosition) {
        Logger.log().info("BtsHomeCycleBannerView", "onShowPoc: current poc" + realPosition);
        if (mBannerListener != null && mData != null && mData.banners != null) {
            // realPosition indexes the same banners list the adapter was given, so it stays within
            // that list's size.
            mBannerListener.onBannerShow(mData.banners.get(realPosition));
        }
    }

    /**
     * Binds the model and always allows auto-scrolling.
     */
    public void setData(BtsHomeCycleBannerUIModel data) {
        bindData(data, true);
    }

    public void setEventCb(BannerEventListener cb) {
        mBannerListener = cb;
    }

    /**
     * @param autoScroll  是否允许自动滚动
     */
    public void bindData(BtsHomeCycleBannerUIModel data, boolean autoScroll) {
        // This is an identity check. The same model object only reshows the view and restarts
        // cycling, keeping the current page. A different object with equal contents is rebuilt
        // from scratch.
        if (mData == data) {         //未发生变化不做刷新
            Logger.log().info("BtsHomeCycleBannerView", "BtsHomeCycleBannerUIModel not changed");
            if (data != null) {
                ViewUtils.show(this);
            }
            if (autoScroll) {
                startCycle();
            }
            return;
        } else {
            Logger.log().info("BtsHomeCycleBannerView", "BtsHomeCycleBannerUIModel changed");
        }

        if (data != null) {
            // A fresh adapter for each new model drops all previously built item views.
            mAdapter = new BannerPagerAdapter(getContext(), mViewPager);
            mViewPager.setAdapter(mAdapter);
            mAdapter.setOnBannerClickListener(new BannerClickListener() {
                @Override
                public void onClick(BtsHomeBrandBanner data) {
                    if (mBannerListener != null) {
                        mBannerListener.onBannerClick(data);
                    }
                }
            });

            ViewUtils.show(this);
            mData = data;
            if (mAdapter != null) {
                mAdapter.setBanners(mData.banners);
                if (mData.banners != null) {
                    refreshIndicators(mData.banners);

                    if (mData.banners.size() > 1) {
                        // Starts near the middle of the endless range on a multiple of the banner
                        // count, so the first page is banner 0 and both directions have room. With
                        // 4 banners: times = (2147483647 / 4) / 2 = 268435455, current =
                        // 1073741820, and 1073741820 % 4 = 0.
                        int times = (Integer.MAX_VALUE / mData.banners.size()) / 2;
                        int current = times * mData.banners.size();
                        mViewPager.setCurrentItem(current);
                        Logger.log().info("BtsHomeCycleBannerView", "setData: MAX=" + Integer.MAX_VALUE + " times=" + times + " current=" + current);
                    }
                }
            }
            if (autoScroll) {
                startCycle();
            }
            return;
        }

        // Null data hides the view but leaves the previous model and adapter in place, so binding
        // that old model again takes the unchanged branch.
        ViewUtils.hide(this);
    }

    /**
     * Rebuilds one dot per banner; a list of zero or one banner leaves the group empty.
     */
    private void refreshIndicators(List<BtsHomeBrandBanner> banners) {
        mIndicatorLayout.removeAllViews();
        int indicatorSize = ScreenUtils.dpToPx(4.0F);
        int count = banners.size();
        if (count <= 1) {
            return;
        }
        for (int i = 0; i < count; ++i) {
            RadioButton radioButton = new RadioButton(getContext());
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(indicatorSize, indicatorSize);
            if (i > 0) {
                layoutParams.leftMargin = ScreenUtils.dpToPx(5.0F);
            }
            radioButton.setGravity(Gravity.CENTER);
            // Disabled so taps cannot change the checked dot; only onPageSelected moves it.
            radioButton.setEnabled(false);
            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            radioButton.setBackgroundResource(AppResources.DrawableIds.bts_home_cycle_banner_indicator_bg);
            mIndicatorLayout.addView(radioButton, layoutParams);

            if (i == 0) {
                // Checked after addView because RadioGroup gives an id-less child a generated id
                // when it is added. The first dot matches the start page, which is banner 0.
                mIndicatorLayout.check(radioButton.getId());
            }
        }
    }

    public interface BannerEventListener {
        void onBannerClick(BtsHomeBrandBanner banner);

        void onBannerShow(BtsHomeBrandBanner banner);
    }

    /**
     * Maps the endless page range onto a small pool of views. Page p shows views[p %
     * views.size()], and since the pool holds whole copies of the banner list, that view shows
     * banner p % banners.size().
     */
    public static final class BannerPagerAdapter extends PagerAdapter {
        private List<BtsHomeBrandBanner> banners;
        /**
         * Filled in whole rounds of the banner list on each setBanners, so its size is always a
         * multiple of the banner count.
         */
        private List<BtsHpRoundImageView> views = new ArrayList<>();
        private Context context;
        private int cornerRadius;
        private BannerClickListener clickListener;

        private ViewPager viewPager;

        private BannerPagerAdapter(Context context, ViewPager viewPager) {
            this.context = context;
            cornerRadius = ScreenUtils.dpToPx(8.0F);
            this.viewPager = viewPager;
        }

        private void setBanners(List<BtsHomeBrandBanner> banners) {
            views.clear();
            this.banners = banners;

            if (banners == null || banners.size() == 0) {
                notifyDataSetChanged();
                return;
            }

            // With an offscreen limit of 1 this is 3. Then 2 banners give times = 3 / 2 + 1 = 2,
            // so the pool holds 4 views.
            int minViewNum = viewPager.getOffscreenPageLimit() * 2 + 1;         //保证最少的view数量保证viewPager能够左滑右滑
            if (banners.size() <= minViewNum) {
                int times = (minViewNum / banners.size()) + 1;
                Logger.log().info("BtsHomeCycleBannerView", "setData: viewList Times=" + times);
                for (int i = 0; i < times; i++) {
                    createItemViews(banners);
                }
            } else {
                createItemViews(banners);
            }

            Logger.log().info("BtsHomeCycleBannerView", "viewSize=" + views.size() + " dataSize=" + banners.size());
            notifyDataSetChanged();
        }

        public void setOnBannerClickListener(BannerClickListener listener) {
            this.clickListener = listener;
        }

        private void createItemViews(List<BtsHomeBrandBanner> banners) {
            for (final BtsHomeBrandBanner banner : banners) {
                BtsHpRoundImageView actView = new BtsHpRoundImageView(context);
                actView.setAllCorner(true);
                actView.setRadius(cornerRadius);
                actView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                if (!TextUtils.isEmpty(banner.bannerImgUrl)) {
                    ImageLoader2.with(context).load(banner.bannerImgUrl, actView);
                } else {
                    Logger.log().error("BtsHomeCycleBannerView", "instantiateItem: Banner hasn't img url");
                }

                actView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClick(banner);
                        }
                    }
                });
                views.add(actView);
            }
        }

        @Override
        public int getCount() {
            if (banners == null) {
                return 0;
            }
            // More than one banner reports the largest int so the pager can scroll almost without
            // end; one banner is a single fixed page.
            return banners.size() > 1 ? Integer.MAX_VALUE : banners.size();
        }

        private int getBannerPosition(int currentPos) {
            if (getCount() != 0) {
                Logger.log().info("BtsHomeCycleBannerView", "getRealPosition: " + currentPos % banners.size());
                return currentPos % banners.size();
            }
            return 0;
        }


        /**
         * Uses the pool size, not the banner count, to pick which copy of a banner's view to use.
         */
        private int getViewPosition(int poc) {
            if (getCount() != 0) {
                Logger.log().info("BtsHomeCycleBannerView", "getRealPosition: " + poc % views.size());
                return poc % views.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Logger.log().info("BtsHomeCycleBannerView", "instantiateItem: poc =" + position);
            int rp = getViewPosition(position);
            Logger.log().info("BtsHomeCycleBannerView", "instantiateItem: real poc =" + rp);
            BtsHpRoundImageView view = views.get(rp);
            // A pooled view reused for another page may still be attached; it is detached first
            // because a view can have only one parent.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
                Logger.log().info("BtsHomeCycleBannerView", "instantiateItem: view has parent" + position);
            }

            container.addView(view);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger.log().info("BtsHomeCycleBannerView", "destroyItem: poc =" + position);
            int rp = getViewPosition(position);
            Logger.log().info("BtsHomeCycleBannerView", "destroyItem: real poc =" + rp);
            container.removeView(views.get(rp));
        }
    }

    public interface BannerClickListener {
        void onClick(BtsHomeBrandBanner banner);
    }
}
