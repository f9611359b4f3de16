/*
 * Keeps the home screen's first-level tab list, built from the config store, and pushes the
 * visible subset of it to registered listeners. A config update event arrives on an async thread.
 * handleMisConfigUpdate then rebuilds a TabInfo and an id-to-item map from the server data, or
 * from a bundled asset when that data is empty. It swaps both in under the instance lock, asks
 * visibility delegates for their state, then notifies tab-UI listeners and config listeners.
 * Delegates report back through updateBizTabVisibility, which changes the shared items in place
 * and dispatches again. filterInvisibleTabItem builds the listener-facing copy, remapping the
 * default index and recording the shown ids; init must supply the Context before any update,
 * persistence or database call.
 */
package com.didi.sdk.home.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Keep;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;

import com.didi.passenger.sdk.R;
import com.didi.sdk.app.BizVisibilityDelegateManager;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.IHomeTabComponent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.event.ThreadMode;
import com.didi.sdk.home.HomeTabStoreConstants;
import com.didi.sdk.home.navibar.TabInfo;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.misconfig.db.DefaultSelectTabDbUtil;
import com.didi.sdk.misconfig.db.RedDotDbUtil;
import com.didi.sdk.misconfig.db.StartUpRedDotDbUtil;
import com.didi.sdk.misconfig.model.DefaultSelectMenu;
import com.didi.sdk.misconfig.model.MisConfigInfo;
import com.didi.sdk.misconfig.model.Operation;
import com.didi.sdk.misconfig.model.RedDot;
import com.didi.sdk.misconfig.model.StartUpRedDot;
import com.didi.sdk.misconfig.model.tab.FirstTabInfo;
import com.didi.sdk.misconfig.store.IMisConfigUdateListener;
import com.didi.sdk.misconfig.store.IUpdateMainTabListener;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.misconfig.store.MisConfigUpdateEvent;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.DiskCache;
import com.didi.sdk.util.AssetsUtil;
import com.didi.sdk.util.SingletonHolder;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton reached through getInstance; the save and load calls inherited from
 * BaseStore persist the last default id and last order id under the two keys below.
 */
public class HomeTabStore extends BaseStore {
    private static final String misDebugTag="mis-debug";
    private static final String lastOrderIdKey = "last_order_id";
    private static final String lastDefaultIdKey = "last_default_id";
    private Logger logger = LoggerFactory.getLogger("MisConfigStore");
    private Context context;
    private TabInfo tabInfo;
    /**
     * Cleared only while askDelegateForVisibility is calling delegates, so visibility changes they
     * report during that call update the items without each triggering a dispatch; the one
     * dispatch that follows covers them all.
     */
    private boolean needUpdateTab=true;
    /**
     * Config version of the last build; a later event carrying the same non-empty version is
     * ignored by handleMisConfigUpdate.
     */
    private String tabVersion;
    /**
     * Holds the same item objects as tabInfo's list, so setShow through this map changes what
     * filterInvisibleTabItem sees; replaced whole on each rebuild, and with duplicate ids the last
     * item added wins.
     */
    private HashMap<String,TabInfo.TabItemInfo> tabItemsById=new HashMap<String, TabInfo.TabItemInfo>();
    private ArrayList<IMisConfigUdateListener> misConfigListeners;
    private ArrayList<IUpdateMainTabListener> tabUpdateListeners;
    private List<String> serviceAliases;
    private IHomeTabComponent homeTabComponent;
    /**
     * Last id given to saveSelectTab; used to keep the current tab selected on visibility changes
     * and handed to the component when choosing a default.
     */
    private String selectedTabId;

    /**
     * Registering with the config store lets onReceive get update events; the component may come
     * back null, in which case applyDefaultSelect falls back to index 0.
     */
    private HomeTabStore() {
        super("framework-HomeTabStore");
        MisConfigStore.getInstance().registerReceiver(this);
        misConfigListeners = new ArrayList<>();
        tabUpdateListeners=new ArrayList<>();
        homeTabComponent = ComponentLoadUtil.getComponent(IHomeTabComponent.class);
    }

    /**
     * Null and already-registered listeners are ignored; a listener added after the first build is
     * called at once, so a late subscriber still sees the current config.
     */
    public synchronized void registerUpdateListener(IMisConfigUdateListener listener) {
        if (listener == null) {
            logger.info("registerUpdateListener is null");
            return;
        }

        if (misConfigListeners.contains(listener)) {
            logger.info("registerUpdateListener is already registered");
            return;
        }

        logger.info("registerUpdateListener");
        misConfigListeners.add(listener);

        if (tabInfo!=null){
            listener.onMisConfigUpdate();
        }

    }

    /**
     * Same rules as registerUpdateListener; the immediate callback gets the filtered tabs with
     * seqId -1, the value also used for updates that don't come from a config event.
     */
    public synchronized void registerTabUpdateListener(IUpdateMainTabListener listener) {
        if (listener == null) {
            logger.info("registerTabUpdateListener is null");
            return;
        }

        if (tabUpdateListeners.contains(listener)) {
            logger.info("registerTabUpdateListener is already registered");
            return;
        }

        logger.info("registerTabUpdateListener");
        tabUpdateListeners.add(listener);

        if (tabInfo!=null){
            listener.onTabUiUpdate(filterInvisibleTabItem(),-1);
        }

    }

    /**
     * Returns a new TabInfo holding only items whose isShow is true, in original order; the items
     * themselves are shared. The default is found by identity and remapped to its filtered
     * position, otherwise reset to 0. Example: A,B,C with default 2 and B hidden gives [A,C] with
     * default 1; if C were hidden the default would become 0. Every call also records the shown
     * ids through saveBusinessIds. Returns null when there is no tabInfo or it has no items.
     */
    public synchronized TabInfo filterInvisibleTabItem(){
       TabInfo resultTabInfo=null;
        TabInfo.TabItemInfo defaultTabInfo=null;
       boolean hasDefault=false;
       if (tabInfo==null){
           logger.info("filterInvisibleTabItem tabinfo is null");
           return resultTabInfo;
       }

        if (tabInfo.mFirstTabItemsInfo==null||tabInfo.mFirstTabItemsInfo.isEmpty()){
            logger.info("filterInvisibleTabItem mTabInfo.mFirstTabItemsInfo is null");
            return resultTabInfo;
        }

       resultTabInfo=new TabInfo();
       resultTabInfo.mFirstTabItemsInfo=new ArrayList<>();
       resultTabInfo.mDefaultFirstIndex=tabInfo.mDefaultFirstIndex;

       int size=tabInfo.mFirstTabItemsInfo.size();
       // An out-of-range stored index leaves defaultTabInfo null, so hasDefault stays false and
       // the result falls back to 0.
       if (resultTabInfo.mDefaultFirstIndex<size&&resultTabInfo.mDefaultFirstIndex>=0){
           defaultTabInfo=tabInfo.mFirstTabItemsInfo.get(tabInfo.mDefaultFirstIndex);
       }

       StringBuffer sb=new StringBuffer();
       int index=0;
       for (int i=0;i<size;i++){
           TabInfo.TabItemInfo item=tabInfo.mFirstTabItemsInfo.get(i);
           if (item.isShow()){
               // Identity rather than id comparison, so only the exact item that was at the
               // default index matches.
               if (defaultTabInfo!=null&&item==defaultTabInfo){
                   resultTabInfo.mDefaultFirstIndex=index;
                   logger.info("HomeTabStore defaultselect id == "+item.getId() +" index = "+index);
                   hasDefault=true;
               }
               resultTabInfo.mFirstTabItemsInfo.add(item);
               index++;

                sb.append(item.getId()+",");
           }

       }

       if (!hasDefault){
           resultTabInfo.mDefaultFirstIndex=0;
       }

       // Drops the trailing comma, so ids a and b are saved as "a,b"; with nothing visible the
       // buffer stays empty and an empty string is saved.
       if (sb.length()>1){
           sb.delete(sb.length()-1,sb.length());
       }

       logger.info("HomeTabStore saveBusinessIds  sb == "+sb.toString());
       saveBusinessIds(sb.toString());

       return resultTabInfo;
    }

    /**
     * Returns the live, unfiltered object, including hidden items and the unremapped default
     * index.
     */
    public synchronized TabInfo getTabInfo(){
        return tabInfo;
    }

    public synchronized void unRegisterUpdateListener(IMisConfigUdateListener listener) {
        if (listener == null) {
            logger.info("unRegisterUpdateListener is null");
            return;
        }

        misConfigListeners.remove(listener);
    }

    public synchronized void unRegisterTabUpdateListener(IUpdateMainTabListener listener) {
        if (listener == null) {
            logger.info("unRegisterTabUpdateListener is null");
            return;
        }

        tabUpdateListeners.remove(listener);
    }

    /**
     * Iterates over a copy so a listener may unregister itself during its callback; the lock is
     * reentrant, so callbacks on this thread can call back into the store.
     */
    private synchronized void dispatchMisConfigUpdate() {
        if (misConfigListeners == null) {
            logger.info("dispatchMisUpdateEvent mMisCfgUpdateListeners is null");
            return;
        }

        int size = misConfigListeners.size();
        logger.info("dispatchMisUpdateEvent size = " + size);
        for (IMisConfigUdateListener listener : new ArrayList<>(misConfigListeners)) {
            listener.onMisConfigUpdate();
        }
    }

    /**
     * When nothing is visible, listeners are not called at all, so the UI keeps its previous tabs
     * instead of receiving an empty list.
     */
    private synchronized void dispatchTabUiUpdate(int seqId) {
        if (tabUpdateListeners == null) {
            logger.info("dispatchTabUiUpdateEvent mMisCfgUpdateListeners is null");
            return;
        }

        int size = tabUpdateListeners.size();
        logger.info("dispatchTabUiUpdateEvent size = " + size);

        TabInfo visibleTabInfo=filterInvisibleTabItem();

        if (visibleTabInfo==null||visibleTabInfo.mFirstTabItemsInfo==null||visibleTabInfo.mFirstTabItemsInfo.isEmpty()){
            logger.info("dispatchTabUiUpdateEvent tabInfo or mFirstTabItemsInfo is null");
            return;
        }

        for (IUpdateMainTabListener listener : new ArrayList<>(tabUpdateListeners)) {
            listener.onTabUiUpdate(visibleTabInfo,seqId);
        }
    }

    /**
     * The lock is held across notifyDelegate, so needUpdateTab being false is seen only by
     * callbacks on this thread; updateBizTabVisibility calls from other threads wait until it is
     * true again. After that, a single dispatch publishes the combined visibility.
     */
    private void askDelegateForVisibility(int seqId) {

        logger.info("askDelegateForVisibility called ");
        Bundle extra = new Bundle();
        synchronized (this){
            needUpdateTab=false;
            // Needs init to have run first, since a null context would throw here.
            BizVisibilityDelegateManager.getInstance().notifyDelegate(context.getApplicationContext(), extra);
            needUpdateTab=true;
        }

        logger.info("askDelegateForVisibility completed ");

        dispatchTabUiUpdate(seqId);

    }

    /**
     * Collects the alias of each Fragment registered through the SPI loader, reloading only while
     * the list is null or empty; each implementation class needs a ServiceProvider annotation for
     * alias() to be read.
     */
    private void loadServiceAliases() {
        if (serviceAliases == null || serviceAliases.isEmpty()) {
            serviceAliases = new ArrayList<>();
            Iterator<Fragment> services = ServiceLoader.load(Fragment.class).iterator();
            while (services.hasNext()) {
                Fragment serviceImp = services.next();
                ServiceProvider serviceProvider = serviceImp.getClass().getAnnotation(ServiceProvider.class);
                serviceAliases.add(serviceProvider.alias());
            }
        }
    }


    /**
     * Puts into the bundle the string ids and numeric ids of the tabs with no matching Fragment
     * alias, as two lists in tab order at matching positions. Needs tabInfo to be set. Example:
     * tabs dache and bus, with only dache registered as an alias, give extend_id_string [bus].
     */
    private void putExtendIds(Bundle extra) {
        List<TabInfo.TabItemInfo> validList = tabInfo.getFirstTabItemsInfo();
        if (validList != null) {
            loadServiceAliases();
            ArrayList<String> extendIdList = new ArrayList<>();
            ArrayList<Integer> extendIdInt = new ArrayList<>();
            if (serviceAliases == null) {
                for (TabInfo.TabItemInfo item : validList) {
                    if (item != null) {
                        extendIdList.add(item.getId());
                        extendIdInt.add(item.getBusinessIdInt());
                    }
                }
            } else {
                for (TabInfo.TabItemInfo item : validList) {
                    boolean equal = false;
                    for (String id : serviceAliases) {
                        if (item != null && id != null) {
                            if (id.equals(item.getId())) {
                                equal = true;
                                break;
                            }
                        }
                    }

                    if (!equal) {
                        extendIdList.add(item.getId());
                        extendIdInt.add(item.getBusinessIdInt());
                    }
                }
            }

            extra.putStringArrayList("extend_id_string", extendIdList);
            extra.putIntegerArrayList("extend_id_int", extendIdInt);
        }
    }

    /**
     * Entry point for delegates. Does nothing when the id is unknown or the visibility is
     * unchanged, so repeated identical reports don't cause a dispatch. When dispatch is allowed,
     * it first points mDefaultFirstIndex at selectedTabId's position in the full list, so
     * filtering keeps the user's current tab selected.
     */
    public synchronized void updateBizTabVisibility(String sid, int id, boolean isVisible) {

        logger.info("call updateBizTabVisibility sid = "+sid +" isVisible = "+isVisible);

        if (tabItemsById==null){
            logger.info("updateBizTabVisibility firTabInfo = null");
            return;
        }

        TabInfo.TabItemInfo itemInfo=tabItemsById.get(sid);

        if (!(itemInfo!=null)){
            logger.info("updateBizTabVisibility itemInfo is null");
            return;
        }

        if (itemInfo.isShow()==isVisible){
            logger.info("updateBizTabVisibility visibility is not changed");
            return;
        }

        itemInfo.setShow(isVisible);

        logger.info("updateBizTabVisibility needUpdateTab = "+needUpdateTab);
        if (needUpdateTab){

            if (tabInfo!=null&&tabInfo.mFirstTabItemsInfo!=null&&tabInfo.mFirstTabItemsInfo.size()>0){
                List<TabInfo.TabItemInfo> firstTabInfos = tabInfo.mFirstTabItemsInfo;

                // Example: full list A,B,C with C selected and B becoming hidden sets the index to
                // 2, which filterInvisibleTabItem then maps to 1.
                for (int i=0;i<firstTabInfos.size();i++){
                    TabInfo.TabItemInfo tempTabInfo=firstTabInfos.get(i);
                    if (!TextUtil.isEmpty(selectedTabId)&&selectedTabId.equals(tempTabInfo.getId())){
                        tabInfo.mDefaultFirstIndex=i;
                        break;
                    }

                }

            }

            dispatchTabUiUpdate(-1);

        }

    }

    /**
     * Delegates to SingletonHolder keyed by this class; the Keep annotation preserves the method
     * for callers that look it up by name.
     */
    @Keep
    public static HomeTabStore getInstance() {
        return SingletonHolder.getInstance(HomeTabStore.class);
    }

    /**
     * Must be called before any config event, disk, preference or database call, since all of them
     * use this context.
     */
    public void init(Context context) {
        this.context = context;
    }

    /**
     * 将update command分发到对应的处理方法
     *
     * @param event
     */
    @EventReceiver(ThreadMode.Async)
    private void onReceive(MisConfigUpdateEvent event) {
        // Only "mis_config" events are handled and others are dropped; the async thread mode means
        // the rebuild below runs off the caller's thread.
        if ("mis_config".equals(event.getEvent())) {
            //处理misCofig配置更新指令
            handleMisConfigUpdate(event.getSeqId());
        }
    }

    /**
     * The version check and the build run outside the lock; the swap, delegate query and dispatch
     * run inside it, so readers never see a new tabInfo paired with the old id map. Delegates are
     * asked before config listeners are told, so those listeners see visibility already applied.
     */
    private void handleMisConfigUpdate(int seqId) {
        logger.info("HomeTabStore receive express_cfg_update........................");

        MisConfigInfo misConfigInfo = MisConfigStore.getInstance().getMisConfigInfo();

        // Example: two events both at version "3" rebuild only once; a null or empty stored
        // version never skips the rebuild.
        if (!TextUtils.isEmpty(tabVersion) && tabVersion.equals(misConfigInfo.getCurVersion())) {
            logger.info("HomeTabStore tab version is the same....");
            return;
        }

        tabVersion = misConfigInfo.getCurVersion();
        HashMap<String,TabInfo.TabItemInfo> newItemsById = new HashMap<String, TabInfo.TabItemInfo>();

        TabInfo newTabInfo=buildTabInfo(misConfigInfo,newItemsById);

        synchronized (this){
            tabInfo=newTabInfo;
            tabItemsById=newItemsById;
            askDelegateForVisibility(seqId);

            dispatchMisConfigUpdate();
        }

        logger.info("HomeTabStore dispatch EVENT_TAB_CFG_UPDATE........................");
    }

    /**
     * Fills newItemsById as a side effect and returns the unfiltered list with its default index
     * chosen by applyDefaultSelect; returns null only when misConfigInfo is null.
     */
    private TabInfo buildTabInfo(MisConfigInfo misConfigInfo,HashMap<String,TabInfo.TabItemInfo> newItemsById){

        TabInfo tempTabInfo = null;

        if (misConfigInfo == null) {
            logger.info("HomeTabStore misConfigInfo is null....");
            return  tempTabInfo;
        }

        if (misConfigInfo.getData() == null) {
            logger.info("HomeTabStore misConfigInfo.getData() is null....");
        }

        ArrayList<FirstTabInfo> homeTabInfos = misConfigInfo.getData();

        ArrayList<FirstTabInfo> firstTabInfos = null;
        if (homeTabInfos != null) {
            // Shallow copy: the list is new but the FirstTabInfo entries are shared with the
            // config store.
            firstTabInfos = (ArrayList<FirstTabInfo>) homeTabInfos.clone();
        }

        if (firstTabInfos == null || firstTabInfos.size() == 0) {
            logger.info("HomeTabStore use default entrance....");

            //读取默认配置
            String str = AssetsUtil.getAssetsFile(context, MisConfigStore.getInstance().defaultFileName());
            Gson gson = new Gson();
            MisConfigInfo config = gson.fromJson(str, MisConfigInfo.class);
            firstTabInfos = config.getData();
        }


        tempTabInfo = new TabInfo();
        tempTabInfo.mFirstTabItemsInfo = new ArrayList<>();

        // Each loader first deletes rows that are no longer valid, then reads the remaining ones
        // keyed by id.
        HashMap<String, RedDot> redDotMap = loadRedDotMap();
        HashMap<String, StartUpRedDot> startUpRedDotMap = loadStartUpRedDotMap();

        sortTabItems(firstTabInfos, tempTabInfo, redDotMap, startUpRedDotMap, newItemsById);

        // The original server list is passed, not the asset fallback, so with the fallback the
        // component sees an empty or null list here.
        applyDefaultSelect(tempTabInfo, homeTabInfos);

        return  tempTabInfo;
    }



    /**
     * Only records the id; takes effect on the next visibility change or default selection.
     */
    public synchronized void saveSelectTab(String sid){
        selectedTabId=sid;
        logger.info("HomeTabStore saveSelectTab mSelectBusinessId = " + selectedTabId);
    }

    /**
     * Linear search of the full list, hidden items included; returns the first match, or null for
     * an empty id or no tabs.
     */
    public synchronized TabInfo.TabItemInfo getFirstTabInfoByBizId(String sid) {
        if (tabInfo == null || tabInfo.getFirstTabItemsInfo() == null || TextUtils.isEmpty(sid)) {
            return null;
        }

        List<TabInfo.TabItemInfo> firstCards = tabInfo.getFirstTabItemsInfo();
        int size = firstCards.size();
        for (int i = 0; i < size; i++) {
            if (sid.equals(firstCards.get(i).getId())) {
                return firstCards.get(i);
            }
        }

        return null;

    }


    /**
     * Same search by numeric business id; returns the first match when ids repeat.
     */
    public synchronized TabInfo.TabItemInfo getFirstTabInfoByProductId(int productId) {
        if (tabInfo == null || tabInfo.getFirstTabItemsInfo() == null) {
            return null;
        }

        List<TabInfo.TabItemInfo> firstCards = tabInfo.getFirstTabItemsInfo();
        for (int i = 0, size = firstCards.size(); i < size; i++) {
            if (productId == firstCards.get(i).getBusinessIdInt()) {
                return firstCards.get(i);
            }
        }

        return null;
    }



    /**
     * Returns 0 when no tab has this id, so callers can't tell that case from a real business id
     * of 0.
     */
    public int sid2BizId(String sid) {
        TabInfo.TabItemInfo item = getFirstTabInfoByBizId(sid);

        if(item!=null){
            return item.getBusinessIdInt();
        } else {
            logger.info("sid2BizId match failed sid : " + sid);
        }

        return 0;
    }

    /**
     * Null or empty ids are ignored, leaving the previously saved value in place; bytes use the
     * platform charset, matching the decode in getLastDefaultId.
     */
    public void saveLastDefaultId(String id) {
        logger.info("saveLastDefaultId = " + id);
        if (!TextUtils.isEmpty(id)) {
            save(context, lastDefaultIdKey, id.getBytes());
        }
    }

    /**
     * Returns null when nothing has been saved or the stored entry is empty.
     */
    public String getLastDefaultId() {
        DiskCache.DEntry entry = load(context, lastDefaultIdKey);
        String id = null;
        if (entry != null && entry.data != null && entry.data.length > 0) {
            id = new String(entry.data);
        }
        return id;
    }

    /**
     * Same persistence rules as saveLastDefaultId, under the last-order key.
     */
    public void savSendOrderBizId(String id) {
        logger.info("savSendOrderBizId = " + id);
        if (!TextUtils.isEmpty(id)) {
            save(context, lastOrderIdKey, id.getBytes());
        }
    }

    public String getSendOrderBizId() {
        DiskCache.DEntry entry = load(context, lastOrderIdKey);
        String id = null;
        if (entry != null && entry.data != null && entry.data.length > 0) {
            id = new String(entry.data);
        }
        return id;
    }


    /**
     * The component chooses the default from the built items, the server list, the last ordered
     * business id and the current selection. Its pair gives the id to persist and an index into
     * the unfiltered list; with no component or a null pair the index is 0.
     */
    private void applyDefaultSelect(TabInfo tabInfo, ArrayList<FirstTabInfo> homeTabInfos) {
        Pair<String, Integer> pair = null;
        if (homeTabComponent != null) {
                pair = homeTabComponent.getDefaultSelectId(tabInfo.mFirstTabItemsInfo,homeTabInfos,
                        getSendOrderBizId(),selectedTabId);
        }
        if (pair != null) {
            String defaultId = pair.first;
            saveLastDefaultId(defaultId);
            // Not range-checked here; filterInvisibleTabItem treats an out-of-range value as no
            // default.
            tabInfo.mDefaultFirstIndex = pair.second;
        } else {
            tabInfo.mDefaultFirstIndex = 0;
        }
    }


    /**
     * Returns -1 for a null id or no match; the list must be non-null.
     */
    public int getIndexById(String id, List<TabInfo.TabItemInfo> list) {
        if (id != null) {
            for (int index = 0; index < list.size(); index++) {
                if (id.equals(list.get(index).getId())) {
                    return index;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Walks the constant priority ids in order and returns the first one found in the list with a
     * non-zero open status. A match with status 0 skips only that id and moves on to the next
     * priority. Example: priorities X,Y, with X present but closed and Y open, returns Y; returns
     * null when none qualify.
     */
    public String getDefaultSelectSort(List<TabInfo.TabItemInfo> list) {
        String[] sortArray = HomeTabStoreConstants.DEFAULT_SELECT_ID;
        for (int i = 0; i < sortArray.length; i++) {
            for (int j = 0; j < list.size(); j++) {
                if (sortArray[i].equals(list.get(j).getId())) {
                    if (list.get(j).getOpenStatus() != 0) {
                        return sortArray[i];
                    } else {
                        break;
                    }
                }

            }
        }
        return null;
    }

    /**
     * Appends items in list order without reordering, skipping entries whose menu id is empty.
     */
    private void sortTabItems(ArrayList<FirstTabInfo> homeTabInfos, TabInfo tempTabInfo,
                              HashMap<String, RedDot> redDotMap, HashMap<String, StartUpRedDot> startUpRedDotMap,HashMap<String,TabInfo.TabItemInfo>
                                      hashMap) {
        for (int i = 0; i < homeTabInfos.size(); i++) {
            FirstTabInfo homeInfo = homeTabInfos.get(i);
            logger.info("HomeTabStore sortTabInfo tabId " + homeInfo.getName());
            if (TextUtils.isEmpty(homeInfo.getMenuId())) {
                logger.info("HomeTabStore sortTabInfo tabId is null ");
                continue;
            }

            addTabItem(homeInfo, tempTabInfo, redDotMap, startUpRedDotMap,hashMap);

        }


    }

    /**
     * Same as sortTabItems, but null entries are also skipped.
     */
    private void createTabItems(ArrayList<FirstTabInfo> homeTabInfos, TabInfo tempTabInfo,
                                HashMap<String, RedDot> redDotMap, HashMap<String, StartUpRedDot> startUpRedDotMap,HashMap<String,TabInfo
            .TabItemInfo> tempMap) {


        for (int i = 0; i < homeTabInfos.size(); i++) {
            FirstTabInfo homeInfo = homeTabInfos.get(i);

            if (homeInfo == null || TextUtils.isEmpty(homeInfo.getMenuId())) {
                logger.info("HomeTabStore createData sortTabInfo tabId is null ");
                continue;
            }
            addTabItem(homeInfo, tempTabInfo, redDotMap, startUpRedDotMap,tempMap);
        }


    }

    /**
     * Copies display, link, city and status fields into a new item with a fixed default map icon.
     * The same object goes into both the map and the list, which is what lets
     * updateBizTabVisibility affect the list.
     */
    private void addTabItem(FirstTabInfo homeTabInfo,TabInfo tempTabInfo,
                            HashMap<String, RedDot> redDotMap, HashMap<String, StartUpRedDot> startUpRedDotMap,HashMap<String,TabInfo.TabItemInfo> tempMap){
        TabInfo.TabItemInfo tabItemInfo = new TabInfo.TabItemInfo();
        tabItemInfo.setName(homeTabInfo.getName());
        tabItemInfo.setId(homeTabInfo.getMenuId());
        tabItemInfo.setBusinessIdInt(homeTabInfo.getMenuNumId());
        tabItemInfo.setDefaultMapIconId(R.drawable.map_icon_tailwind);
        tabItemInfo
                .mNameColor = homeTabInfo
                .getNameColor();
        tabItemInfo
                .mNameSelectedColor = homeTabInfo
                .getNameSelectedColor();
        tabItemInfo
                .mIconUrl = homeTabInfo
                .getMenuIcon();
        tabItemInfo
                .mIconSelectedUrl = homeTabInfo
                .getMenuSelectedIcon();

        tabItemInfo.setIsUpgradeLink(homeTabInfo.getIsUpgradeLink());
        tabItemInfo.setLinkUrl(homeTabInfo.getLink());
        tabItemInfo.setLinkText(homeTabInfo
                .getLinkText());
        tabItemInfo.setCityId(homeTabInfo.getCityId());

        tabItemInfo.setOpenStatus(homeTabInfo
                .getOpenStatus());

        tabItemInfo.setMenuDesc(homeTabInfo.getMenuDesc());

        tempMap.put(tabItemInfo.getId(),tabItemInfo);

        tempTabInfo.mFirstTabItemsInfo.add(tabItemInfo);
    }

    /**
     * Sends the id order as an analytics event and stores it in private preferences; apply writes
     * to disk in the background.
     */
    private void saveBusinessIds(String businessIds) {
        Map<String, Object> businessSwitch = new HashMap<>();
        businessSwitch.put("tabOrder", businessIds);
        OmegaSDK.trackEvent("tab_order_sw", "", businessSwitch);

        SharedPreferences sp = context.getSharedPreferences("business_id", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("id", businessIds);
        editor.apply();
    }

    /**
     * Before any save, the built-in comma list is returned; a saved empty string splits into a
     * single empty element.
     */
    public String[] getBusinessIds() {
        SharedPreferences sp = context.getSharedPreferences("business_id", context.MODE_PRIVATE);
        String string = sp.getString("id", "dache,premium,galrotra,bus,flash,driverservice,trydrive");
        return string.split(",");
    }


    /**
     * Adds at most one tab, built from the first non-null operation whose time window contains
     * now, with the fixed id "operation". Both red-dot lookups use the key "operationSUFFIX". When
     * defaultId is "operation", the default index is set to the position it is appended at.
     */
    private void addOperationTab(Operation[] operations, TabInfo tabInfo, String defaultId, HashMap<String, RedDot> redDotMap, HashMap<String, StartUpRedDot> startUpRedDotMap,HashMap<String,TabInfo
            .TabItemInfo> tempMap) {
        if (operations != null) {
            for (int i = 0; i < operations.length; i++) {
                if (operations[i] != null && isInTimeRange(operations[i].getStartTime(), operations[i].getEndTime())) {
                    TabInfo.TabItemInfo operationTab = new TabInfo.TabItemInfo();
                    operationTab.setName(operations[i].getName());
                    operationTab.setId("operation");
                    operationTab.setLinkUrl(operations[i].getH5Link());
                    operationTab.setOpenStatus(1);
                    RedDot tempDot = redDotMap.get("operationSUFFIX");


                    if (tempDot != null) {
                        operationTab.setIsShowRedDot(tempDot.getId());
                    }


                    StartUpRedDot startDot = startUpRedDotMap.get("operationSUFFIX");


                    if (startDot != null) {
                        operationTab.setIsShowStartUpRedDot(startDot.getId());
                        operationTab.setKeepStartUpRedDot(startDot.getKeep());
                    }
                    if (operationTab.getId().equals(defaultId)) {
                        tabInfo.mDefaultFirstIndex = tabInfo.mFirstTabItemsInfo.size();
                    }

                    tempMap.put(operationTab.getId(),operationTab);

                    tabInfo.mFirstTabItemsInfo.add(operationTab);
                    return;
                }
            }
        }
    }

    public DefaultSelectMenu getValidDefaultBiz() {
        return DefaultSelectTabDbUtil.queryValid(context);
    }

    private HashMap<String, RedDot> loadRedDotMap() {
        RedDotDbUtil.deleteInvalidData(context);
        return RedDotDbUtil.queryValid(context);
    }

    private HashMap<String, StartUpRedDot> loadStartUpRedDotMap() {
        StartUpRedDotDbUtil.deleteInvalidData(context);
        return StartUpRedDotDbUtil.queryValid(context);
    }

    /**
     * Times are in seconds and both ends are inclusive: with start 100 and end 200, now 200 is in
     * range and 201 is not.
     */
    private boolean isInTimeRange(long startTime, long endTime) {
        long currentTime = System.currentTimeMillis() / 1000;
        return currentTime >= startTime && currentTime <= endTime;
    }

    /**
     * Each call starts its own thread, so two quick updates to the same id may reach the database
     * in either order.
     */
    public void updateRedDotStatus(final String redDotId, final int openStatus) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RedDotDbUtil.update(context, redDotId, openStatus);
            }
        }).start();
    }

    /**
     * Same threading as updateRedDotStatus, for the startup red-dot table.
     */
    public void updateStartUpRedDotStatus(final String redDotId, final int openStatus) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StartUpRedDotDbUtil.update(context, redDotId, openStatus);
            }
        }).start();
    }

    /**
     * Returns the last saved selection, or null before any saveSelectTab call.
     */
    public String getSelectedTab(){
        return selectedTabId;
    }
}
