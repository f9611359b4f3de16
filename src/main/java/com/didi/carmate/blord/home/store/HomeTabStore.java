/*
 * Keeps the first-level home tab list in a process-wide singleton and rebuilds it when the menu
 * configuration changes. An async MisUpdateEvent with key "mis_config" starts
 * handleMisConfigUpdate. It turns the current MisConfigInfo, or a bundled default asset when that
 * is empty, into a TabInfo plus a menu-id map and picks the selected tab. Then, under the instance
 * lock, it swaps both in and notifies listeners. Tab UI listeners get a copy filtered to visible
 * items, and each filtering records the visible menu-id order in analytics and SharedPreferences.
 */
package com.didi.carmate.blord.home.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.didi.carmate.blord.home.mis.MisConfigListener;
import com.didi.carmate.blord.home.mis.MisConfigStore;
import com.didi.carmate.blord.home.mis.MisUpdateEvent;
import com.didi.carmate.blord.home.mis.TabUpdateListener;
import com.didi.carmate.blord.home.mis.model.MisConfigInfo;
import com.didi.carmate.blord.home.mis.model.tab.FirstTabInfo;
import com.didi.carmate.blord.home.tab.TabInfo;
import com.didi.sdk.apm.DialogTracker;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.event.ThreadMode;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.DiskCache;
import com.didi.sdk.util.AssetUtil;
import com.didi.sdk.util.SingletonHolder;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTabStore extends BaseStore {
    /**
     * Set through setContext. The default-asset fallback, the disk cache and saveBusinessIds all
     * use it.
     */
    private Context context;

    private Logger logger = LoggerFactory.getLogger("HomeTabStore");

    private boolean visibilityAsked = true;
    // 一级切换tab的配置信息
    private HashMap<String, TabInfo.TabItem> tabMap = new HashMap<>();

    /**
     * Notified by dispatchMisUpdateEvent after each rebuild, once the tab UI listeners have been
     * called.
     */
    private ArrayList<MisConfigListener> misCfgUpdateListeners;
    /**
     * Notified in registration order with the visibility-filtered tab list. Null and duplicate
     * listeners are rejected when they register.
     */
    private ArrayList<TabUpdateListener> tabUiUpdateListeners;

    /**
     * Unfiltered tab list from the latest rebuild. It is replaced together with tabMap under the
     * instance lock.
     */
    private TabInfo tabInfo;
    /**
     * Config version last applied. If the current version matches it and is non-empty,
     * handleMisConfigUpdate skips the rebuild.
     */
    private String tabVersion;
    /**
     * Menu id recorded by saveSelectTab. On the next rebuild, applyDefaultSelect selects it again
     * if that id is still present.
     */
    private String selectBusinessId;

    /**
     * Private, so the single instance comes from getInstance. The constructor also registers the
     * store with MisConfigStore.
     */
    private HomeTabStore() {
        super("galrotra-HomeTabStore");

        MisConfigStore.getInstance().onRegistered(this);
        misCfgUpdateListeners = new ArrayList<>();
        tabUiUpdateListeners = new ArrayList<>();
    }

    public synchronized void registerTabUpdateListener(TabUpdateListener listener) {
        if (listener == null) {
            logger.d("registerTabUpdateListener is null");
            return;
        }
        if (tabUiUpdateListeners.contains(listener)) {
            logger.d("registerTabUpdateListener is already registered");
            return;
        }
        logger.d("registerTabUpdateListener");
        tabUiUpdateListeners.add(listener);
        // A listener that registers late gets the current list at once, with show type -1. This is
        // the unfiltered tabInfo, not the visible subset that dispatch sends.
        if (tabInfo != null) {
            listener.onTabUpdate(tabInfo, -1);
        }
    }

    /**
     * Builds a new TabInfo with only the visible items, in their original order, and remaps the
     * selection. For example, items A, hidden B, C with selectedIndex 2 give A, C with
     * selectedIndex 1. If the selected item is hidden or the index is out of range, index 0 is
     * chosen. Returns null when there is no item list or it is empty. The new list holds the same
     * item objects as tabInfo.
     */
    public synchronized TabInfo filterInvisibleTabItem() {
        if (tabInfo == null) {
            logger.d("filterInvisibleTabItem tabinfo is null");
            return null;
        }
        if (tabInfo.items == null || tabInfo.items.isEmpty()) {
            logger.d("filterInvisibleTabItem mTabInfo.mFirstTabItemsInfo is null");
            return null;
        }
        TabInfo newTabInfo = new TabInfo();
        newTabInfo.items = new ArrayList<>();
        newTabInfo.selectedIndex = tabInfo.selectedIndex;

        boolean haveInVisItem = false;
        TabInfo.TabItem olditem = null;
        int newIndex = 0;

        int size = tabInfo.items.size();
        if (newTabInfo.selectedIndex < size && newTabInfo.selectedIndex >= 0) {
            olditem = tabInfo.items.get(tabInfo.selectedIndex);
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            TabInfo.TabItem item = tabInfo.items.get(i);
            if (!item.isVisible()) {
                continue;
            } else {
                // Comparing by identity works because both lists hold the same item objects.
                if (olditem != null && item == olditem) {
                    haveInVisItem = true;
                    newTabInfo.selectedIndex = newIndex;
                    logger.d("HomeTabStore defaultselect id == " + item.getMenuId() + " index = " + newIndex);
                }
                newTabInfo.items.add(item);
                newIndex++;
                sb.append(item.getMenuId() + ",");
            }
        }

        if (!haveInVisItem) { // 原来的选中项隐藏了，则选中第一个
            newTabInfo.selectedIndex = 0;
        }
        // Drops the trailing comma, so "A,C," becomes "A,C". If no item is visible, the string
        // stays empty.
        if (sb.length() > 1) {
            sb.delete(sb.length() - 1, sb.length());
        }
        logger.d("HomeTabStore saveBusinessIds  sb == " + sb.toString());
        // Runs on every filtering, including each tab UI dispatch.
        saveBusinessIds(sb.toString());
        return newTabInfo;
    }

    private void dispatchMisUpdateEvent() {
        if (misCfgUpdateListeners == null) {
            logger.d("dispatchMisUpdateEvent mMisCfgUpdateListeners is null");
            return;
        }
        int size = misCfgUpdateListeners.size();
        logger.d("dispatchMisUpdateEvent size = " + size);
        for (int i = 0; i < size; i++) {
            misCfgUpdateListeners.get(i).onMisConfigUpdate();
        }
    }

    /**
     * Returns without calling any listener when filtering leaves no visible tab.
     */
    private void dispatchTabUiUpdateEvent(int showType) {
        if (tabUiUpdateListeners == null) {
            logger.d("dispatchTabUiUpdateEvent mMisCfgUpdateListeners is null");
            return;
        }
        int size = tabUiUpdateListeners.size();
        logger.d("dispatchTabUiUpdateEvent size = " + size);
        TabInfo filterTabInfo = filterInvisibleTabItem();
        if (filterTabInfo == null || filterTabInfo.items == null || filterTabInfo.items.isEmpty()) {
            logger.d("dispatchTabUiUpdateEvent tabInfo or mFirstTabItemsInfo is null");
            return;
        }
        for (int i = 0; i < size; i++) {
            tabUiUpdateListeners.get(i).onTabUpdate(filterTabInfo, showType);
        }
    }

    private void askDelegateForVisibility(final int showType) {
        logger.d("askDelegateForVisibility called ");
        synchronized (this) {
            visibilityAsked = false;
            visibilityAsked = true;
        }
        logger.d("askDelegateForVisibility completed ");
        dispatchTabUiUpdateEvent(showType);
    }

    @androidx.annotation.Keep
    public static HomeTabStore getInstance() {
        return SingletonHolder.getInstance(HomeTabStore.class);
    }

    public void setContext(Context cxt) {
        context = cxt;
    }

    /**
     * Runs on a background thread. Events with any other key are ignored.
     */
    @EventReceiver(threadMode = ThreadMode.Async)
    private void onReceive(MisUpdateEvent misEvent) {
        if ("mis_config".equals(misEvent.getKey()) == false) {
            return;
        }
        handleMisConfigUpdate(misEvent.getShowType());
    }

    private void handleMisConfigUpdate(int showType) {
        logger.d("HomeTabStore receive express_cfg_update........................");
        MisConfigInfo misCfgInfo = MisConfigStore.getInstance().getConfigInfo();
        // With an empty stored version the config is always rebuilt. For example, stored "5" and
        // current "5" returns early, while current "6" rebuilds.
        if (!TextUtils.isEmpty(tabVersion) && tabVersion.equals(misCfgInfo.getCurVersion())) {
            logger.d("HomeTabStore tab version is the same....");
            return;
        }
        tabVersion = misCfgInfo.getCurVersion();

        // The list and map are built outside the lock and then swapped in together. Code holding
        // the lock therefore never sees a list from one version and a map from another.
        HashMap<String, TabInfo.TabItem> map = new HashMap<>();
        TabInfo newTabInfo = buildTabInfo(misCfgInfo, map);
        synchronized (this) {
            tabInfo = newTabInfo;
            tabMap = map;
            askDelegateForVisibility(showType);
            dispatchMisUpdateEvent();
        }
        logger.d("HomeTabStore dispatch EVENT_TAB_CFG_UPDATE........................");
    }

    /**
     * Returns null when there is no config or no data list. An empty list falls back to
     * MisConfigStore's default config file, read from assets and parsed with Gson. Items keep the
     * list order, and applyDefaultSelect then sets the selection.
     */
    private TabInfo buildTabInfo(MisConfigInfo misCfgInfo, HashMap<String, TabInfo.TabItem> map) {
        if (misCfgInfo == null) {
            logger.d("HomeTabStore misConfigInfo is null....");
            return null;
        }
        if (misCfgInfo.getData() == null) {
            logger.d("HomeTabStore misConfigInfo.getData() is null....");
            return null;
        }
        ArrayList<FirstTabInfo> sorcelist = misCfgInfo.getData();
        ArrayList<FirstTabInfo> sortList = null;
        if (sorcelist != null) {
            // Shallow copy: the list is new, but its FirstTabInfo objects are shared with the
            // config.
            sortList = (ArrayList<FirstTabInfo>) sorcelist.clone();
        }
        if (sortList == null || sortList.size() == 0) { // 配置为空，使用本地默认数据
            logger.d("HomeTabStore use default entrance....");
            String json = AssetUtil.readAsset(context, MisConfigStore.getInstance().getDefaultConfigFile());
            MisConfigInfo defCfgInfo = new Gson().fromJson(json, MisConfigInfo.class);
            sortList = defCfgInfo.getData();
        }

        TabInfo info = new TabInfo();
        info.items = new ArrayList<>();
        sortTabInfo(sortList, info, map);
        applyDefaultSelect(info);
        return info;
    }

    public synchronized void saveSelectTab(String selectBusinessId) {
        this.selectBusinessId = selectBusinessId;
        logger.d("HomeTabStore saveSelectTab mSelectBusinessId = " + this.selectBusinessId);
    }

    /**
     * 保存最新必填的id
     */
    public void saveLastDefaultId(String id) {
        logger.d("saveLastDefaultId = " + id);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Encoded with the platform default charset, matching the new String call in
        // getLastDefaultId.
        saveCache(context, "last_default_id", id.getBytes());
    }

    /**
     * 获取保存的最后必填id
     */
    public String getLastDefaultId() {
        // Returns null when nothing is cached or the cached entry is empty.
        DiskCache.Entry cacheFile = loadCache(context, "last_default_id");
        String id = null;
        if (cacheFile != null && cacheFile.data != null && cacheFile.data.length > 0) {
            id = new String(cacheFile.data);
        }
        return id;
    }


    /**
     * Selects the index of selectBusinessId if it is still among the items. Otherwise it selects
     * index 0 with the id "entrance". Either id is stored through saveLastDefaultId.
     */
    private void applyDefaultSelect(TabInfo tabInfo) {
        if (tabInfo != null) {
            Pair<String, Integer> pair = getDefaultSelectId(tabInfo.items, selectBusinessId);
            if (pair != null) {
                // 重新保存新的必填状态
                saveLastDefaultId(pair.first);
                tabInfo.selectedIndex = pair.second;
                return;
            }
        }
        tabInfo.selectedIndex = 0;
    }


    private Pair<String, Integer> getDefaultSelectId(List<TabInfo.TabItem> firstTabInfos, String preSelectBizId) {
        if (firstTabInfos == null) {
            logger.d("HomeTabStore getDefaultSelectId : firstTabInfos == null");
            return null;
        }
        // Takes the singleton's lock, the same one saveSelectTab holds while writing
        // selectBusinessId.
        synchronized (HomeTabStore.getInstance()) {
            if (!TextUtils.isEmpty(preSelectBizId)) {
                for (int i = 0; i < firstTabInfos.size(); i++) {
                    // The first match wins. For example, items [x, y] with preSelectBizId "y" give
                    // ("y", 1).
                    if (preSelectBizId.equals(firstTabInfos.get(i).getMenuId())) {
                        logger.d("HomeTabStore getDefaultSelectId : last update preSelectBizId" + preSelectBizId);
                        return new Pair<>(preSelectBizId, i);
                    }
                }
            }
        }
        return new Pair<>("entrance", 0);
    }

    /**
     * Keeps the incoming order. Entries without a menu id are dropped, and the rest are appended
     * in sequence.
     */
    private void sortTabInfo(ArrayList<FirstTabInfo> sortList, TabInfo info, HashMap<String, TabInfo.TabItem> map) {
        for (int i = 0; i < sortList.size(); i++) {
            FirstTabInfo tabfirstInfo = sortList.get(i);
            logger.d("HomeTabStore sortTabInfo tabId " + tabfirstInfo.getName());
            if (TextUtils.isEmpty(tabfirstInfo.getMenuId())) {
                logger.d("HomeTabStore sortTabInfo tabId is null ");
                continue;
            }
            addTabItem(tabfirstInfo, info, map);
        }
    }

    private void addTabItem(FirstTabInfo firstTabInfo, TabInfo info, HashMap<String, TabInfo.TabItem> map) {
        TabInfo.TabItem firstTabItem = new TabInfo.TabItem();
        firstTabItem.setName(firstTabInfo.getName());
        firstTabItem.setMenuId(firstTabInfo.getMenuId());
        firstTabItem.setMenuNumId(firstTabInfo.getMenuNumId());
        firstTabItem.nameColor = firstTabInfo.getNameColor();
        firstTabItem.nameSelectedColor = firstTabInfo.getNameSelectedColor();
        firstTabItem.menuIcon = firstTabInfo.getMenuIcon();
        firstTabItem.menuSelectedIcon = firstTabInfo.getMenuSelectedIcon();
        firstTabItem.extraInfo = firstTabInfo.getExtraInfo();
        firstTabItem.setIsUpgradeLink(firstTabInfo.getIsUpgradeLink());
        firstTabItem.setLink(firstTabInfo.getLink());
        firstTabItem.setLinkText(firstTabInfo.getLinkText());
        firstTabItem.setCityId(firstTabInfo.getCityId());
        firstTabItem.setOpenStatus(firstTabInfo.getOpenStatus());
        firstTabItem.setMenuDesc(firstTabInfo.getMenuDesc());

        // A repeated menu id replaces the earlier entry in the map, but both entries stay in the
        // item list.
        map.put(firstTabItem.getMenuId(), firstTabItem);
        info.items.add(firstTabItem);
    }

    /**
     * Sends the comma-joined order as the "tabOrder" attribute of event "tab_order_sw". It then
     * stores the order under key "id" in the "business_id" preferences, where apply writes to disk
     * asynchronously.
     */
    private void saveBusinessIds(String ids) {
        Map<String, Object> map = new HashMap<>();
        map.put("tabOrder", ids);
        OmegaSDK.trackEvent("tab_order_sw", "", map);

        // 创建或打开一个私有的SharedPreferences对象
        SharedPreferences prefs = DialogTracker.getSharedPreferences(context, "business_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("id", ids);
        editor.apply();
    }

}
