/*
 * Hosts the home screen's bottom tab bar and keeps it in step with the tab list from a TabInfo.
 * onCreate looks up an optional HomeNaviTabObserver. onCreateView builds the HomeBottomView, so
 * update and switchFirstTabItem must not run before it. update reports old tabs that are gone,
 * installs an adapter backed by the new list, selects the default tab without analytics, and
 * reports each created tab view. A user tap runs selectTab with analytics, a double tap goes to
 * the observer, and onTabItemClickIntercept can veto a switch.
 */
package com.didi.sdk.app.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.product.zh.R;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.BusinessSwitcherImpl;
import com.didi.sdk.app.IBusinessContextChangedListener;
import com.didi.sdk.app.base.ITabSwitchDelegate;
import com.didi.sdk.app.home.view.HomeBottomView;
import com.didi.sdk.app.home.view.TabAdapter;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.home.ITabSelectedListener;
import com.didi.sdk.home.navibar.TabInfo;
import com.didi.sdk.home.store.HomeTabStore;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeNaviFragment extends Fragment implements IBusinessContextChangedListener
        , ITabSwitchDelegate
        , HomeBottomView.OnTabItemClickInterceptListener{

    /**
     * Set only in onCreateView, and dereferenced without null checks elsewhere.
     */
    private HomeBottomView bottomView;
    /**
     * Shared with TabItemAdapter, which reads this field live, so reassigning it changes what an
     * attached adapter returns.
     */
    private List<TabInfo.TabItemInfo> tabItems;
    private ITabSelectedListener selectedListener;
    private HomeNaviTabObserver tabObserver;

    public HomeNaviFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May stay null; every observer call below checks for null first.
        tabObserver = ComponentLoadUtil.getComponent(HomeNaviTabObserver.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_home_navi_bottom, container, false);
        bottomView = (HomeBottomView) view.findViewById(R.id.home_navi_view);
        // Taps select with user=true, so analytics events are sent; the default selection in
        // update passes false instead.
        bottomView.setOnTabItemSelectedListener(new HomeBottomView.OnTabItemSelectedListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onTabItemSelected(View view, int position, boolean smoothScroll) {
                selectTab(position, true);
            }

            @Override
            public void onTabItemDoubleClick(View view, int position) {
                doubleClickTab(position);
            }
        });
        // This fragment vetoes a tap when BusinessSwitcherImpl refuses the switch.
        bottomView.setOnTabItemClickInterceptListener(this);
        return view;
    }

    @Override
    public void switchFirstTabItem(int position) {
        // Uses bottomView, which exists only after onCreateView.
        bottomView.selectedItemWithCallBack(position);
    }

    @Override
    public void update(TabInfo tabInfo) {
        List<TabInfo.TabItemInfo> tabsInfo = tabInfo.mFirstTabItemsInfo;
        // Runs before tabItems is overwritten so the old list can be compared with the new one
        // through contains, which relies on TabItemInfo equality. Example: old [entrance, service,
        // profile] and new [entrance, profile] give onTabRemoved("service"). A null new list
        // reports every old tab as removed.
        if (tabObserver != null && tabItems != null) {
            if (!tabItems.isEmpty()) {
                int size = tabItems.size();
                for (int i = 0; i < size; i++) {
                    TabInfo.TabItemInfo tabItem = tabItems.get(i);
                    if (tabsInfo == null || !tabsInfo.contains(tabItem)) {
                        tabObserver.onTabRemoved(tabItem.getId());
                    }
                }
            }
        }
        tabItems = tabInfo.mFirstTabItemsInfo;
        // The default index is set before the new adapter is attached. selectTab then persists
        // that tab and notifies the listener without tracking an event.
        bottomView.setSelectedIndex(tabInfo.mDefaultFirstIndex);
        TabItemAdapter adapter = new TabItemAdapter(bottomView.getContext());
        bottomView.setAdapter(adapter);
        selectTab(tabInfo.mDefaultFirstIndex, false);

        if (tabObserver != null && tabItems != null) {
            int childCount = bottomView.getChildCount();
            // Child i is taken as the view for tab i, and children beyond the list are skipped.
            // Example: 5 children and 4 tabs give onTabCreated for i = 0..3 only.
            for (int i = 0, size = tabItems.size(); i < childCount; i++) {
                if (0 <= i && i < size) {
                    TabInfo.TabItemInfo tabItem = tabItems.get(i);
                    tabObserver.onTabCreated(tabItem.getId(), bottomView.getChildAt(i));
                }
            }
        }
    }

    @Override
    public void updateTabRedDot(String businessId, int source) {

    }

    @Override
    public void clearTabRedDot() {

    }

    /**
     * position must be a valid index into tabItems, because get throws otherwise; an empty list or
     * a null entry makes this a no-op. user is true only for taps.
     */
    private void selectTab(final int position, boolean user) {
        if (tabItems == null || tabItems.size() == 0) {
            return;
        }
        TabInfo.TabItemInfo item = tabItems.get(position);
        if (item == null) {
            return;
        }
        if (user) {
            Map<String, Object> params = new HashMap<>(1);
            int type = 0;
            // Maps tab ids to the from_op value: entrance 0, service 1, minecraft 2, profile 3.
            // Any other id also stays 0.
            switch (item.getId()) {
                case "entrance":
                    break;
                case "service":
                    type = 1;
                    break;
                case "minecraft":
                    type = 2;
                    break;
                case "profile":
                    type = 3;
                    break;
            }
            params.put("from_op", type);
            OmegaSDK.trackEvent("beat_p_bottom_ck", "", params);
        }
        HomeTabStore.getInstance().saveSelectTab(item.getId());
        // Unless the tab asks to keep its startup red dot (value 1), the current flag is saved to
        // the store with status 1 and the item's flag is set to -1.
        if (item.getKeepStartUpRedDot() != 1) {
            HomeTabStore.getInstance().updateStartUpRedDotStatus(String.valueOf(item.isShowStartUpRedDot()), 1);
            item.setIsShowStartUpRedDot(-1);
        }
        // Sends an extra event with from_source 551 only when a user picks the minecraft tab.
        if (user && "minecraft".equals(item.getId())) {
            Map<String, Object> params = new HashMap<>(1);
            params.put("from_source", 551);
            OmegaSDK.trackEvent("beat_mcf_home_feed_sw", params);
        }
        // Runs last, after the store has recorded the new tab.
        if (selectedListener != null) {
            selectedListener.onFirstSelected(position);
        }
    }

    /**
     * Same guards as selectTab; the double tap is forwarded only when an observer exists and the
     * entry is non-null.
     */
    private void doubleClickTab(int position) {
        if (tabItems == null || tabItems.size() == 0) {
            return;
        }
        TabInfo.TabItemInfo item = tabItems.get(position);
        if (tabObserver != null && item != null) {
            tabObserver.onTabDoubleClicked(item.getId());
        }
    }

    /**
     * Supplies titles, colors and icons per position from tabItems. Ids it knows get bundled
     * drawables; others fall back to TabAdapter's defaults or to the item's URLs.
     */
    private class TabItemAdapter extends TabAdapter {

        private Context context;

        public TabItemAdapter(Context context) {
            this.context = context;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public CharSequence getTitle(int position) {
            // Returns an empty title when no list is set.
            return tabItems != null ? tabItems.get(position).getName() : "";
        }

        @Override
        public int getTextColor(int position) {
            TabInfo.TabItemInfo item = tabItems.get(position);
            if (item != null && !TextUtils.isEmpty(item.mNameColor)) {
                // getColor comes from TabAdapter. A result of -1 is treated as unusable and falls
                // through to the default color resource.
                int color = getColor(item.mNameColor);
                if (color != -1) {
                    return color;
                }
            }
            return context.getResources().getColor(R.color.tab_text_default);
        }

        @Override
        public int getTextSelectedColor(int position) {
            TabInfo.TabItemInfo item = tabItems.get(position);
            if (item != null && !TextUtils.isEmpty(item.mNameSelectedColor)) {
                int color = getColor(item.mNameSelectedColor);
                if (color != -1) {
                    return color;
                }
            }
            return context.getResources().getColor(R.color.tab_text_selected_default);
        }

        @Override
        public Drawable getIconRes(int position) {
            TabInfo.TabItemInfo item = tabItems.get(position);
            Drawable drawable = null;
            if (item != null) {
                // Only these four ids get bundled icons. For any other id, or a null item,
                // drawable stays null and super's icon is used.
                switch (item.getId()) {
                    case "entrance":
                        drawable = context.getResources().getDrawable(R.drawable.tab_entrance_normal);
                        break;
                    case "minecraft":
                        drawable = context.getResources().getDrawable(R.drawable.tab_minecraft_normal);
                        break;
                    case "service":
                        drawable = context.getResources().getDrawable(R.drawable.tab_service_normal);
                        break;
                    case "profile":
                        drawable = context.getResources().getDrawable(R.drawable.tab_profile_normal);
                        break;
                }
            }

            if (drawable == null) {
                return super.getIconRes(position);
            }
            return drawable;
        }

        @Override
        public Drawable getSelectedIconRes(int position) {
            TabInfo.TabItemInfo item = tabItems.get(position);
            Drawable drawable = null;
            if (item != null) {
                // Mirrors getIconRes, using the selected-state drawables.
                switch (item.getId()) {
                    case "entrance":
                        drawable = context.getResources().getDrawable(R.drawable.tab_entrance_selected);
                        break;
                    case "minecraft":
                        drawable = context.getResources().getDrawable(R.drawable.tab_minecraft_selected);
                        break;
                    case "service":
                        drawable = context.getResources().getDrawable(R.drawable.tab_service_selected);
                        break;
                    case "profile":
                        drawable = context.getResources().getDrawable(R.drawable.tab_profile_selected);
                        break;
                }
            }

            if (drawable == null) {
                return super.getSelectedIconRes(position);
            }
            return drawable;
        }

        @Override
        public String getIconUrl(int pos) {
            TabInfo.TabItemInfo item = tabItems.get(pos);
            // Falls back to TabAdapter's URL only for a null item. A non-null item with no URL
            // returns that item's field as is.
            return item != null ? item.mIconUrl : super.getIconUrl(pos);
        }

        @Override
        public String getSelectedIconUrl(int pos) {
            TabInfo.TabItemInfo item = tabItems.get(pos);
            return item != null ? item.mIconSelectedUrl : super.getSelectedIconUrl(pos);
        }

        @Override
        public int getCount() {
            // A null list yields zero tabs.
            return tabItems != null ? tabItems.size() : 0;
        }

    }

    /**
     * Receives onFirstSelected for both user taps and the default selection in update.
     */
    public void setNaviOnSelectedListener(ITabSelectedListener listener) {
        selectedListener = listener;
    }

    @Override
    public void onBusinessContextChanged(BusinessContext oldBizCtx, BusinessContext newBizCtx) {
    }

    /**
     * Returning true intercepts the click. The switch is blocked only when switchBusiness returns
     * false, and it is allowed when either item is null.
     */
    @Override
    public boolean onTabItemClickIntercept(int oldPosition, int newPosition) {
        TabInfo.TabItemInfo oldItem = tabItems.get(oldPosition);
        TabInfo.TabItemInfo newItem = tabItems.get(newPosition);
        if (oldItem == null || newItem == null) {
            return false;
        }
        return !BusinessSwitcherImpl.getInstance().switchBusiness(oldItem.getId(), newItem.getId());
    }
}
