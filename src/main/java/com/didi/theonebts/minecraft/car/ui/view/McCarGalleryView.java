/*
 * Builds the car series photo gallery: a ViewPager with one McCarGalleryPagerFragment per album, a
 * sliding tab strip, a title, and a back button that finishes the activity. The constructor takes
 * the series id, album list and name from McCarSeriesData. initViews creates the fragments and the
 * pager adapter, reports tab selections, and registers with the default EventBus. onEvent moves
 * the pager to the index carried by a CarStateHolder, and release unregisters this instance.
 */
package com.didi.theonebts.minecraft.car.ui.view;

import android.support.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.base.ui.BtsFragmentPagerAdapter;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.car.fragment.McCarGalleryPagerFragment;
import com.didi.theonebts.minecraft.car.model.McCarSeriesData;
import com.didi.theonebts.minecraft.car.model.McPicAlbumData;
import com.didi.theonebts.minecraft.car.state.CarStateHolder;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.common.widget.McSlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class McCarGalleryView {


    private McPicAlbumData albumData;

    private String title = "";
    private FragmentActivity activity;
    private String[] tabTitles;
    private List<Fragment> fragments;

    private ViewPager pager;
    private McSlidingTabLayout tabLayout;
    private TextView titleView;
    private ImageView backView;

    /**
     * data.carSeriesInfo is dereferenced here, so it must not be null.
     */
    public McCarGalleryView(FragmentActivity activity, McCarSeriesData data) {
        this.activity = activity;
        this.albumData = new McPicAlbumData(
                data.carSeriesInfo.seriesId, data.galleryAlbumList);
        title = data.carSeriesInfo.name;
    }

    public void initViews(View contentView) {
        pager = (ViewPager) contentView.findViewById(R.id.mc_car_gallery_viewpager);
        tabLayout = (McSlidingTabLayout) contentView.findViewById(R.id.mc_car_gallery_tabs);
        titleView = (TextView) contentView.findViewById(R.id.mc_car_gallery_title);
        backView = (ImageView) contentView.findViewById(R.id.mc_car_gallery_back);

        tabTitles = ResourceStrings.getStringArray(R.array.mc_car_gallery_tabs);
        fragments = new ArrayList<>();

        // Each fragment gets its own McPicAlbumData with the same series id and album list but its
        // own curAlbumType. For three albums this makes three fragments, with curAlbumType taken
        // from albumData.get(0), get(1) and get(2).
        for (int i=0; i<albumData.albumList.size(); i++) {
            McPicAlbumData itemData = new McPicAlbumData(
                    this.albumData.seriesId, this.albumData.albumList);
            itemData.curAlbumType = this.albumData.get(i).albumType;
            fragments.add(McCarGalleryPagerFragment.newInstance(itemData));
        }

        pager.setAdapter(new BtsFragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            // Tab labels are the album names in albumList order, which matches the fragment order
            // built above.
            @Override
            public CharSequence getPageTitle(int position) {
                return albumData.albumList.get(position).albumName;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                OmegaTracker.newEvent("beat_mcf_car_series_tab_ck")
                        .put("car_series_id", albumData.seriesId)
                        .put("tab_id", albumData.albumList.get(position).albumType)
                        .put("text", albumData.albumList.get(position).albumName)
                        .report();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.setViewPager(pager);
        titleView.setText(title);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // Registration comes last, after fragments exists, because onEvent reads fragments.size().
        // Each initViews call needs a matching release.
        EventBus.getDefault().register(this);
    }

    @Subscriber
    @Keep
    public void onEvent(CarStateHolder holder) {
        // Negative values, or values at or above the page count, are ignored. With 4 pages, a
        // value of 4 does nothing, while 2 jumps straight to the third page with no scroll
        // animation.
        if (holder.value >= 0 && holder.value < fragments.size()) {
            pager.setCurrentItem(holder.value, false);
        }
    }

    public void release() {
        EventBus.getDefault().unregister(this);
    }
}
