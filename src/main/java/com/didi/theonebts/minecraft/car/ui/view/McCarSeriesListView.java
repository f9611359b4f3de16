/*
 * Drives the car-series detail screen from views found in a layout passed to bindViews. bindData
 * fills the collapsible header, the review entry and a two-page tab pager from one
 * McCarSeriesData, and the show methods swap the tabs and header for a shared loading, empty or
 * error view. The app bar's scroll offset feeds updateToolbarAlpha, which fades in the toolbar
 * background and title and fades out the tab underline as the header collapses. bindViews must run
 * before every other method, because they all use the fields it sets. bindData must run before a
 * poster click or tab change, since both read seriesData.
 */
package com.didi.theonebts.minecraft.car.ui.view;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.carmate.common.base.ui.BtsFragmentPagerAdapter;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.car.McCarGalleryActivity;
import com.didi.theonebts.minecraft.car.fragment.McCarAnalyFragment;
import com.didi.theonebts.minecraft.car.fragment.McCarValuationFragment;
import com.didi.theonebts.minecraft.car.model.McCarSeriesData;
import com.didi.theonebts.minecraft.common.util.CacheableGlideUrl;
import com.didi.theonebts.minecraft.common.util.McColorUtil;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.common.widget.McNetStateView;
import com.didi.theonebts.minecraft.common.widget.McSlidingTabLayout;
import com.didi.theonebts.minecraft.feed.ui.widget.McFeedPhotoOverlayView;
import com.didi.theonebts.minecraft.produce.controller.DriverPublishHelper;
import com.didi.theonebts.minecraft.produce.ui.widget.McProperRatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Not a View itself: it keeps the host activity and views looked up in a layout it is handed
 * later.
 */
public class McCarSeriesListView {

    /**
     * Host used for the action bar, finish, resources, the fragment manager and starting the
     * gallery.
     */
    private AppCompatActivity activity;

    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private View header;
    private ViewPager viewPager;
    private McSlidingTabLayout tabLayout;
    /**
     * Titles indexed by pager position, so the string array needs at least as many entries as the
     * fragment list holds (two).
     */
    private String[] tabTitles;
    private TextView titleView, nameView, priceView, recPercentView, recCountView, friendDrvCountView, picCountView;
    private View recommendHasView;
    private TextView recommendNoView;
    private RelativeLayout friendDrvLayout;
    private ImageView backButton, posterView, logoView;
    private McProperRatingBar ratingBar;
    private McFeedPhotoOverlayView friendHeadView;
    private View dianpingView;
    private View dianpingShadowView;
    private TextView dianpingBtn;

    /**
     * Kept apart from the list so page changes can tell this fragment whether it is on screen.
     */
    private McCarAnalyFragment analyFragment;
    private List<Fragment> fragments;
    private SeriesPagerAdapter pagerAdapter;
    /**
     * Null until bindData runs; the click and page-change listeners read it.
     */
    private McCarSeriesData seriesData;

    private McNetStateView netStateView;

    public McCarSeriesListView(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Expects a layout that contains every id looked up here; the results are used without null
     * checks.
     */
    public void bindViews(View view) {
        appBar = view.findViewById(R.id.mc_car_series_appbar);
        collapsingToolbar = view.findViewById(R.id.mc_car_series_collapsing);
        toolbar = view.findViewById(R.id.mc_car_series_toolbar);
        header = view.findViewById(R.id.mc_car_series_header);
        viewPager = view.findViewById(R.id.mc_car_series_viewpager);
        tabLayout = view.findViewById(R.id.mc_car_series_tabs);
        titleView = view.findViewById(R.id.mc_car_series_title);
        backButton = view.findViewById(R.id.mc_car_series_back);
        nameView = view.findViewById(R.id.mc_car_name);
        priceView = view.findViewById(R.id.mc_car_price);
        recPercentView = view.findViewById(R.id.mc_car_rec_per);
        recommendHasView = view.findViewById(R.id.mc_car_header_recommend_has);
        recommendNoView = view.findViewById(R.id.mc_car_header_recommend_no);
        recCountView = view.findViewById(R.id.mc_car_rec_count);
        friendDrvLayout = view.findViewById(R.id.mc_car_friend_drv);
        friendDrvCountView = view.findViewById(R.id.mc_car_friend_drv_count);
        picCountView = view.findViewById(R.id.mc_car_pic_count);
        posterView = view.findViewById(R.id.mc_car_poster);
        logoView = view.findViewById(R.id.mc_car_logo);
        ratingBar = view.findViewById(R.id.mc_car_ratingBar);
        // The bar only displays the series rating here and does not take taps.
        ratingBar.setClickable(false);
        friendHeadView = view.findViewById(R.id.mc_car_friend_head);
        dianpingView = view.findViewById(R.id.mc_car_dianping);
        dianpingShadowView = view.findViewById(R.id.mc_car_dianping_shadow);
        dianpingBtn = view.findViewById(R.id.mc_car_dianping_btn);
        netStateView = view.findViewById(R.id.mc_car_netstateview);
        // An empty title keeps the action bar text blank; the series name is shown in titleView
        // instead.
        toolbar.setTitle("");
        activity.setSupportActionBar(toolbar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and falls to minus the total scroll
                // range when collapsed, so ratio runs from 0 to 1; for example, an offset of -300
                // with a range of 400 gives 0.75.
                float ratio = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
                updateToolbarAlpha(ratio);
            }
        });
        // Read here, before bindData creates the adapter whose getPageTitle indexes this array.
        tabTitles = ResourceStrings.getStringArray(R.array.mc_car_series_tabs);
        // Back, poster and review button share one listener, which dispatches on the view id.
        backButton.setOnClickListener(clickListener);
        posterView.setOnClickListener(clickListener);
        dianpingBtn.setOnClickListener(clickListener);
        updateDianpingText();
    }

    private void updateDianpingText() {
        dianpingBtn.setText(ResourceStrings.getString(R.string.mc_car_dianping));
    }

    private View.OnClickListener clickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View view) {
            int id = view.getId();
            if (id == R.id.mc_car_series_back) {
                activity.finish();
            } else if (id == R.id.mc_car_poster) {
                // Opens the gallery with the whole series data.
                McCarGalleryActivity.start(activity, seriesData, true);
                OmegaTracker.newEvent("beat_mcf_car_series_picture_ck").add("car_series_id",
                        seriesData.carSeriesInfo.seriesId).report();
            } else if (id == R.id.mc_car_dianping_btn) {
                // The publish screen opens, and the tap is tracked, only when series info is present.
                if (seriesData != null && seriesData.carSeriesInfo != null) {
                    new DriverPublishHelper().openDrivePublish(activity, seriesData.carSeriesInfo, 5, "503", "");
                    OmegaTracker.newEvent("beat_mcf_car_series_reviews_ck").add("car_series_id",
                            seriesData.carSeriesInfo.seriesId).report();
                }
            }
        }
    };

    /**
     * Needs data.carSeriesInfo to be non-null, while data.followDrvs may be null. Each call builds
     * a new fragment list and a new pager adapter.
     */
    public void bindData(McCarSeriesData data) {
        this.seriesData = data;
        titleView.setText(data.carSeriesInfo.name);
        nameView.setText(data.carSeriesInfo.name);
        priceView.setText(data.carSeriesInfo.price);
        // The recommendation block shows only for a positive rate; otherwise the no-recommendation
        // view shows instead.
        if (data.carSeriesInfo.recommendedRate > 0) {
            ViewUtils.applyStyle(recPercentView);
            recPercentView.setText(data.carSeriesInfo.getRecommedRateShow());
            recCountView.setText(ResourceStrings.getFormattedString(R.string.mc_car_rec_count,
                    new Object[]{data.carSeriesInfo.recommendedDrvCount}));
            recommendHasView.setVisibility(View.VISIBLE);
            recommendNoView.setVisibility(View.GONE);
        } else {
            recommendHasView.setVisibility(View.GONE);
            recommendNoView.setVisibility(View.VISIBLE);
            // The count text is still set, formatted with 0, when there is no rate.
            recCountView.setText(ResourceStrings.getFormattedString(R.string.mc_car_rec_count, new Object[]{0}));
        }
        if (data.carSeriesInfo.imgCount > 0) {
            picCountView.setVisibility(View.VISIBLE);
            // Concatenating with "" turns the int into text, e.g. 12 becomes "12"; passing an int
            // straight to setText would be read as a string resource id.
            picCountView.setText("" + data.carSeriesInfo.imgCount);
        } else {
            picCountView.setVisibility(View.GONE);
        }
        // Glide loads the poster and shows the default car image if loading fails.
        Glide.with(posterView.getContext()).load(CacheableGlideUrl.create(data.carSeriesInfo.posterUrl)).error(R.drawable.mc_car_default_image).into(posterView);
        ViewGroup.LayoutParams appbarParams = appBar.getLayoutParams();
        ViewGroup.LayoutParams collpsingParams = collapsingToolbar.getLayoutParams();
        // When followed drivers exist, the taller header dimension pair is used so the friend row
        // fits; otherwise the shorter pair is used and the row is gone.
        if (data.followDrvs != null && data.followDrvs.drvCount > 0) {
            friendDrvLayout.setVisibility(View.VISIBLE);
            friendDrvCountView.setText(ResourceStrings.getFormattedString(R.string.mc_car_friend_count,
                    new Object[]{data.followDrvs.drvCount}));
            friendHeadView.setAvatars(data.followDrvs.getHeadUrls());
            appbarParams.height = (int) activity.getResources().getDimensionPixelSize(R.dimen.mc_car_header_height);
            collpsingParams.height = (int) activity.getResources().getDimensionPixelSize(R.dimen.mc_car_header_info_height);
        } else {
            appbarParams.height = (int) activity.getResources().getDimensionPixelSize(R.dimen.mc_car_header_unn_height);
            collpsingParams.height = (int) activity.getResources().getDimensionPixelSize(R.dimen.mc_car_header_info_unn_height);
            friendDrvLayout.setVisibility(View.GONE);
        }
        // Setting the params again makes the changed heights take effect in layout.
        appBar.setLayoutParams(appbarParams);
        collapsingToolbar.setLayoutParams(collpsingParams);

        ratingBar.setRating(data.carSeriesInfo.getRateStar());
        // The review entry and its shadow are shown or hidden together, and an exposure event is
        // reported on each bind that shows them.
        if (data.isAllowPublish()) {
            dianpingView.setVisibility(View.VISIBLE);
            dianpingShadowView.setVisibility(View.VISIBLE);
            OmegaTracker.newEvent("beat_mcf_car_series_reviews_sw").add("car_series_id",
                    data.carSeriesInfo.seriesId).report();
        } else {
            dianpingView.setVisibility(View.GONE);
            dianpingShadowView.setVisibility(View.GONE);
        }

        // Order matters: index 0 is the valuation page and index 1 the analysis page, which both
        // onPageSelected and the tab titles rely on.
        fragments = new ArrayList<>();
        analyFragment = McCarAnalyFragment.newInstance(data);
        fragments.add(McCarValuationFragment.newInstance(data.carSeriesInfo.seriesId, data.tagList));
        fragments.add(analyFragment);
        pagerAdapter = new SeriesPagerAdapter(activity.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page 1 marks the analysis fragment visible; position 0 reports the
                // content-tab event and any other position the data-tab event.
                analyFragment.setPageVisible(position == 1);
                OmegaTracker.newEvent(position == 0 ? "beat_mcf_car_series_content_tab_ck" : "beat_mcf_car_series_data_tab_ck").add("car_series_id",
                        seriesData.carSeriesInfo.seriesId).report();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Serves fragments and tabTitles by position, with the count following the list size.
     */
    private class SeriesPagerAdapter extends BtsFragmentPagerAdapter {

        private SeriesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    // The toolbar fades in over the last 20% of the collapse.
    private void updateToolbarAlpha(float ratio) {
        // Maps the collapse ratio to an alpha: 0.8 or below gives 0, above 1 is clamped to 1, and
        // in between it scales linearly, e.g. 0.9 gives (0.9 - 0.8) / 0.2 = 0.5.
        float tempRatio = 0;
        if (ratio <= 0.8f) {
            tempRatio = 0f;
        } else if (ratio > 1f) {
            tempRatio = 1f;
        } else {
            tempRatio = (ratio - 0.8f) / 0.2f;
        }
        // Toolbar and title share the same alpha and the underline gets the inverse, so at full
        // collapse the underline is transparent.
        toolbar.setBackgroundColor(McColorUtil.getColorWithAlpha(activity, R.color.white, Math.abs(tempRatio)));
        titleView.setTextColor(McColorUtil.getColorWithAlpha(activity, R.color.mc_car_title_color, Math.abs(tempRatio)));
        tabLayout.setUnderlineColor(McColorUtil.getColorWithAlpha(activity, R.color.mc_car_tag_top_color, Math.abs(1f - tempRatio)));
    }

    public McNetStateView getNetStateView() {
        return netStateView;
    }

    /**
     * INVISIBLE rather than GONE keeps the tabs and header in place, so the layout does not shift
     * while a state is shown.
     */
    public void setTabsVisible(boolean visible) {
        if (visible) {
            tabLayout.setVisibility(View.VISIBLE);
            header.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.INVISIBLE);
            header.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the same view as getNetStateView.
     */
    public McNetStateView getLoadingView() {
        return netStateView;
    }

    /**
     * This and the two methods below hide the tabs and header while a state shows. Passing false
     * hides the state view whatever it holds, so showEmpty(false) also clears a loading display.
     */
    public void showLoading(boolean loading) {
        setTabsVisible(!loading);
        if (loading) {
            netStateView.showLoadingState(1);
        } else {
            netStateView.hide();
        }
    }

    public void showEmpty(boolean empty) {
        setTabsVisible(!empty);
        if (empty) {
            netStateView.showEmpty();
        } else {
            netStateView.hide();
        }
    }

    public void showError(boolean error) {
        setTabsVisible(!error);
        if (error) {
            netStateView.showError();
        } else {
            netStateView.hide();
        }
    }

    /**
     * Hides the entry and its shadow, but does not undo an exposure event that bindData already
     * reported.
     */
    public void hideDianping() {
        dianpingView.setVisibility(View.GONE);
        dianpingShadowView.setVisibility(View.GONE);
    }
}
