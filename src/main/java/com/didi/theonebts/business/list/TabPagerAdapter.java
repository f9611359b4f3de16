/*
 * Serves a ViewPager's pages from fragments added in order, with parallel lists of tab titles, tab
 * views and route infos looked up by the same position. Each addTab overload fills a different
 * subset of those lists, so they stay index-aligned only when a screen uses one overload
 * throughout. Tab views come from createTabView, which stores a TabViewHolder as the view's tag
 * for later binding.
 */
package com.didi.theonebts.business.list;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.list.R;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.theonebts.business.profile.api.BtsSimpleRouteInfo;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The page count comes from this list alone. The other lists may be shorter, depending on
     * which add method was used.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<TabInfo> tabInfos = new ArrayList<TabInfo>();
    private List<View> tabViews = new ArrayList<View>();
    private List<BtsSimpleRouteInfo> routeInfos = new ArrayList<>();
    private FragmentActivity activity;

    public TabPagerAdapter(FragmentManager fm, FragmentActivity activity) {
        super(fm);
        this.activity = activity;
    }

    public void addTab(Fragment fg, TabInfo tabInfo, View tabView) {
        fragments.add(fg);
        tabInfos.add(tabInfo);
        tabViews.add(tabView);
    }

    /**
     * Adds no TabInfo. If the TabInfo overload is also used, titles no longer line up with page
     * positions.
     */
    public void addTab(Fragment fg, View tabView) {
        fragments.add(fg);
        tabViews.add(tabView);
    }

    public void addTab(Fragment fg, View tabView, BtsSimpleRouteInfo routeInfo) {
        fragments.add(fg);
        tabViews.add(tabView);
        routeInfos.add(routeInfo);
    }

    /**
     * Adds a page with no tab view, title or route info. Indexes into the other lists then no
     * longer match page positions.
     */
    public void addFragment(Fragment fg) {
        fragments.add(fg);
    }

    public void clearTabs() {
        fragments.clear();
        tabInfos.clear();
        tabViews.clear();
        tabViews.clear();
        routeInfos.clear();
        // The notify call lets the pager drop its pages once the lists are empty.
        notifyDataSetChanged();
    }

    public View getTabView(int index) {
        return tabViews.get(index);
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public List<TabInfo> getTabInfos() {
        return tabInfos;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null while no TabInfo has been added. Otherwise the position must be within
        // tabInfos.
        return !CollectionUtil.isEmpty(tabInfos) ? tabInfos.get(position).title : null;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions past the end yield null instead of throwing.
        return fragments != null && position < fragments.size() ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public View createTabView() {
        // The view is inflated without a parent, so its layout params are left to whatever
        // attaches it.
        View tabRoot = LayoutInflater.from(activity).inflate(R.layout.bts_common_title_tab_view, null);
        TabViewHolder viewHolder = new TabViewHolder();
        viewHolder.titleView = (TextView) tabRoot.findViewById(R.id.bts_time_txt);
        viewHolder.redDot = (ImageView) tabRoot.findViewById(R.id.bts_red_point);
        // Callers get the holder back with getTag and cast it to TabViewHolder.
        tabRoot.setTag(viewHolder);
        return tabRoot;
    }

    public BtsSimpleRouteInfo getRouteInfo(int index) {
        return routeInfos.get(index);
    }

    public static class TabInfo {
        public String title;
        /**
         * time defaults to 0 when the single-argument constructor is used.
         */
        public long time;

        public TabInfo(String title) {
            this.title = title;
            this.time = 0;
        }

        public TabInfo(String title, long time) {
            this.title = title;
            this.time = time;
        }
    }

    /**
     * The fields are filled only by createTabView, so a holder built anywhere else has null views.
     */
    public static class TabViewHolder {
        TextView titleView;
        ImageView redDot;

        public void bind(String title, boolean hasNewAchievement) {
            // The red dot is hidden with GONE, so it takes up no space in the tab.
            redDot.setVisibility(hasNewAchievement ? View.VISIBLE : View.GONE);
            titleView.setText(title);

        }

        public void setRedDotVisible(boolean visible) {
            redDot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
