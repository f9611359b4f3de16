/*
 * Holds the tab list and current selection for a home tab bar without owning any views. update
 * stores the list and default index, logs a nav_Business_sw event and selects the default tab.
 * selectTab persists the chosen id, clears its startup red dot and red-dot map entries, and for
 * user picks logs the from/to ids. It then updates curFirstIndex and curTabItem before calling
 * selectedListener and then bizListener. onTabItemClickIntercept asks BusinessSwitcherImpl whether
 * to allow a switch.
 */
package com.didi.sdk.app.home;

import android.app.Activity;
import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.sdk.app.BusinessSwitcherImpl;
import com.didi.sdk.app.home.view.TabIndicator;
import com.didi.sdk.home.ITabSelectedListener;
import com.didi.sdk.home.navibar.TabInfo;
import com.didi.sdk.home.store.HomeTabStore;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTabView implements TabIndicator.OnTabItemClickInterceptListener {
    public static final String TAG = "red_hot";

    /***
     * Omega key start
     */
    public static final String ID_NAV_BUSINESS_SW = "nav_Business_sw";
    public static final String KEY_BUSINESS_ID    = "business_id";
    public static final String KEY_BUSINESS_SELECT_INDEX    = "defaultTabOrder";

    public static final String KEY_NAC_CHANGE_BUSINESS_CK = "nav_changeBusiness_ck";
    public static final String FROM_BUSINESS_ID = "from_business_id";
    public static final String TO_BUSINESS_ID   = "to_business_id";

    public interface IOnFirstTabListener {
        void onTabMoreClick();

        void onTabMoreCloseClick();

        void onSelectBiz(TabInfo.TabItemInfo currentTabItem);
    }

    /**
     * 设置城市监听器
     */
    public void setCityListener(IGetCity cityListener) {
        this.cityGetter = cityListener;
    }

    public interface IGetCity {
        String getCityName();
    }


    private IGetCity     cityGetter;
    private List<TabInfo.TabItemInfo> tabItems;
    /**
     * Keys are either a tab id or a business id written as a decimal string; removeRedDotForTab
     * matches both forms.
     */
    private Map<String, Integer> redDotMap;

    public HomeTabView() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void setActivity(Activity activity) {

    }

    public void switchFirstTabItem(int index) {

    }

    /**
     * position must index tabItems; an empty list or a null entry makes this a no-op.
     */
    private void selectTab(int position, boolean user) {
        if (tabItems == null || tabItems.size() == 0) {
            return;
        }
        TabInfo.TabItemInfo item = tabItems.get(position);
        if (item == null) {
            return;
        }
        if (user) {
            Map<String, Object> params = new HashMap<>();
            params.put("tabty", item.getId());
            params.put("tab_rank", position);
            OmegaSDK.trackEvent("tone_p_x_home_tab_ck", "", params);
        }

        HomeTabStore.getInstance().saveSelectTab(item.getId());

        // Compared as a long here, but any value other than 1 clears the startup dot as in
        // HomeNaviFragment and also drops the tab's entries from redDotMap.
        if (item.getKeepStartUpRedDot() != 1L) {
            HomeTabStore.getInstance().updateStartUpRedDotStatus(String.valueOf(item.isShowStartUpRedDot()), 1);
            item.setIsShowStartUpRedDot(-1);

            removeRedDotForTab(item);
        }

        if (user) {
            Map<String, Object> params = new HashMap<>();
            if (tabItems != null && tabItems.size() > 0) {
                // Reads curFirstIndex before it is reassigned below, so the event names the
                // previous tab. Example: curFirstIndex 0 (entrance) and position 2 log from
                // entrance to the id at index 2.
                TabInfo.TabItemInfo oldItem = tabItems.get(curFirstIndex);
                TabInfo.TabItemInfo newItem = tabItems.get(position);
                if (oldItem != null && newItem != null) {
                    params.put(FROM_BUSINESS_ID, oldItem.getId());
                    params.put(TO_BUSINESS_ID, newItem.getId());
                }
            }
            OmegaSDK.trackEvent(KEY_NAC_CHANGE_BUSINESS_CK, "", params);
        }
        // State is updated before the listeners run, so getCurTabItemInfo and getCurFirstIndex
        // already return the new tab inside the callbacks.
        curFirstIndex = position;
        curTabItem = item;
        if (selectedListener != null) {
            selectedListener.onFirstSelected(position);
        }
        if (bizListener != null) {
            bizListener.onSelectBiz(item);
        }
    }

    public void clearAllRedDotMap() {
        if (isRedDotMapEmpty())
            return;
        // All-digit keys are treated as business ids and the rest as tab ids, each cleared with
        // type 4.
        for (String key : redDotMap.keySet()) {
            if (TextUtil.isDigit(key)) {
                setFirstTabRedDot(Integer.valueOf(key), 4);
            } else {
                setFirstTabRedDot(key, 4);
            }
        }
    }

    private void removeRedDotForTab(TabInfo.TabItemInfo item) {
        if (isRedDotMapEmpty())
            return;
        for (String key : redDotMap.keySet()) {
            // Matches the tab by id or by business id and removes both entries. It returns at
            // once, so the loop never advances over a key set it has just changed, which would
            // throw ConcurrentModificationException.
            if (key.equals(item.getId()) || key.equals(item.getBusinessIdInt()+"")) {
                // 移除红点管理中对应的businessId和tabId对应的红点
                redDotMap.remove(item.getId());
                redDotMap.remove(item.getBusinessIdInt() + "");
                return;
            }
        }
    }

    private boolean isRedDotMapEmpty() {
        return redDotMap == null || redDotMap.size() == 0;
    }

    private ITabSelectedListener selectedListener;

    public void setNaviBarOnSelectedListener(ITabSelectedListener listener) {
        selectedListener = listener;
    }

    private IOnFirstTabListener bizListener;


    public void setBizSelectListener(IOnFirstTabListener listener) {
        bizListener = listener;
    }

    public void setFirstTabRedDot(String id, int type) {
        
    }

    public void setFirstTabRedDot(int businessId, int type) {
        
    }

    private TabInfo.TabItemInfo curTabItem;
    private int curFirstIndex;

    public TabInfo.TabItemInfo getCurTabItemInfo() {
        return curTabItem;
    }

    public int getCurFirstIndex() {
        return curFirstIndex;
    }

    public void update(TabInfo tabInfo) {
        if (tabInfo == null) {
            return;
        }
        tabItems = tabInfo.mFirstTabItemsInfo;

        curFirstIndex = tabInfo.mDefaultFirstIndex;
        // A null list leaves no current item, but the index is still taken from TabInfo.
        curTabItem = tabItems == null ? null : tabItems.get(tabInfo.mDefaultFirstIndex);

        Map<String, Object> params = new HashMap<>();
        // The event is sent even when the list is empty; only the business id and index are left
        // out.
        if (tabItems != null && tabItems.size() > 0) {
            TabInfo.TabItemInfo info = tabInfo.getFirstTabItemsInfo().get(tabInfo.mDefaultFirstIndex);
            if (info != null) {
                params.put(KEY_BUSINESS_ID, info.getId());
            }
            params.put(KEY_BUSINESS_SELECT_INDEX, tabInfo.mDefaultFirstIndex);
        }
        //omega 监听
        OmegaSDK.trackEvent(ID_NAV_BUSINESS_SW, "", params);
        selectTab(tabInfo.mDefaultFirstIndex, false);
    }

    /**
     * Mirrors HomeNaviFragment: a click is blocked only when switchBusiness returns false, and it
     * is allowed when either item is null.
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

    public void startMoreIconAnimation(Context context) {

    }

    public HomeTabView getView() {
        return this;
    }

    private boolean fullPageOpen = false;

    public boolean isFullPageOpen() {
        return fullPageOpen;
    }
}
