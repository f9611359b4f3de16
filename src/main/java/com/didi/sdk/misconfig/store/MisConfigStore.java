/*
 * Holds one shared configuration snapshot, MisConfigInfo, loaded from a bundled asset, from a disk
 * cache or from a remote RPC call, and announces each new snapshot to receivers through the
 * BaseStore event dispatch. init must run first, because it stores the Context that every
 * preference, disk and network path uses, loads the cached city id and hooks the foreground and
 * login events that call refresh. A network update runs refresh or getMisConfigFromNet, then
 * fetchMisConfig (which fills in missing coordinates), then requestFromNet (which sends the cached
 * version), then parseConfigResponse, which persists and publishes the result. A failure
 * dispatches a MisUpdateEvent with result 2. The object monitor guards the snapshot, city ids and
 * coordinates, while the listener list is locked on itself.
 */
package com.didi.sdk.misconfig.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.common.map.model.LatLng;
import com.didi.one.login.broadcast.LoginReceiver;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.app.ActivityLifecycleManager;
import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.component.express.ExpressShareStore;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.IMisComponent;
import com.didi.sdk.componentconfig.ComponentStore;
import com.didi.sdk.developermode.DevModePreference;
import com.didi.sdk.home.store.HomeTabStore;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.map.ILocation;
import com.didi.sdk.map.LocationPerformer;
import com.didi.sdk.misconfig.db.DefaultSelectTabDbUtil;
import com.didi.sdk.misconfig.db.RedDotDbUtil;
import com.didi.sdk.misconfig.db.StartUpRedDotDbUtil;
import com.didi.sdk.misconfig.model.DefaultSelectMenu;
import com.didi.sdk.misconfig.model.MisConfigInfo;
import com.didi.sdk.misconfig.model.RedDot;
import com.didi.sdk.misconfig.model.StartUpRedDot;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.DiskCache;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.AssetsUtil;
import com.didi.sdk.util.SingletonHolder;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Singleton store built on BaseStore, which supplies dispatchEvent, registerReceiver and the
 * load/save disk cache used for the raw response body.
 */
public class MisConfigStore extends BaseStore {

    /**
     * Action carried by the MisConfigUpdateEvent sent each time a snapshot with non-null data is
     * published.
     */
    public static final String ACTION_RECEIVE_MIS_CONFIG = "mis_config";// 配置信息更新事件


    /**
     * Preference file holding the config version and the city id; deleteConfig clears every key in
     * it at once.
     */
    private static final String PREFS_NAME = "mis_config_store";
    private static final String KEY_MIS_CONFIG_VERSION = "mis_config_version"; // 配置信息版本
    private static final String KEY_TAB_INFO = "tab_info";
    /**
     * Action of the MisUpdateEvent that marks the end of a network update; this class sends it
     * with result 2 when a request or its parse fails.
     */
    public static final String ACTION_MIS_UPDATE = "mis_config_update";
    public static final String ACTION_RECEIVE_MIS_CITY_OUTAREA = "mis_config_city_outarea";
    public static final String ACTION_RECEIVE_MIS_CITY_CACHECONFIG = "mis_config_city_cacheconfig";

    private static final String KEY_CITY_ID = "city_id";
    private static final String OMEGA_SDK_NAME = "omega_sdk";
    private static final String APOLLO_SDK_NAME = "apollo_sdk";
    private Logger logger = LoggerFactory.getLogger("MisConfigStore");
    private Context context;
    /**
     * Current snapshot, null until the first successful load; it is assigned only while holding
     * the object monitor.
     */
    private MisConfigInfo misConfigInfo;

    private double latitude;
    private double longitude;
    // 网络请求城市数据，为-1表示没有网络请求
    private int requestCityId;
    // 本地存储的城市id
    private int cityId = -1;
    /**
     * Counts foreground transitions; the first one is the launch, and each later one triggers a
     * refresh.
     */
    private int foregroundCount;
    private ILocation.ILocationChangedListener locationListener;

    private String tempCountryIsoCode = "";

    /**
     * Guarded by its own monitor rather than the store's; duplicates are rejected and
     * ICityChangeTagListener entries are purged when a request fails.
     */
    private List<ICityChangeListener> cityChangeListeners = new ArrayList<>();

    /**
     * Starts at 0, so the first id handed out is 1.
     */
    private int seqCounter;

    /**
     * Looked up once at construction; requestFromNet skips the server-access check when it is
     * null.
     */
    private IMisComponent misComponent;

    private MisConfigStore() {
        super("framework-MisConfigStore");
        misComponent = ComponentLoadUtil.getComponent(IMisComponent.class);
    }

    public void setTempCountryIsoCode(String tempCountryIsoCode) {
        this.tempCountryIsoCode = tempCountryIsoCode;
    }

    /**
     * The constructor is private, so this is the only way to reach the shared store.
     */
    public static MisConfigStore getInstance() {
        return SingletonHolder.getInstance(MisConfigStore.class);
    }

    /**
     * 生成递增的请求序号.
     */
    public synchronized int createSeqId() {
        // Synchronized so concurrent callers each get a distinct, increasing id, e.g. 1, then 2;
        // past Integer.MAX_VALUE the int wraps to negative.
        return ++seqCounter;
    }

    /**
     * 注册城市切换监听
     */
    public void registerCityChangeListener(ICityChangeListener l) {
        if (l == null) {
            logger.info("ICityChangeListener is null");

        } else {
            synchronized (cityChangeListeners) {
                // contains uses equals, so registering the same listener twice leaves a single
                // entry.
                if (cityChangeListeners.contains(l)) {
                    logger.info("ICityChangeListener is already registered");
                } else {
                    logger.info("registe ICityChangeListener");
                    cityChangeListeners.add(l);
                }
            }
        }
    }

    /**
     * 解注册城市切换监听
     */
    public void unRegisterCityChangeListener(ICityChangeListener l) {

        if (l == null) {
            logger.info("ICityChangeListener is null");

        } else {
            synchronized (cityChangeListeners) {
                cityChangeListeners.remove(l);
                logger.info("remove ICityChangeListener...");
            }
        }
    }

    /**
     * 分发城市切换事件
     */
    private void notifyCityChange(int oldCityId, int newCityId) {

        // Listeners are called in registration order on the caller's thread while the list lock is
        // held, with the size read once before the loop.
        synchronized (cityChangeListeners) {
            if (cityChangeListeners == null) {
                logger.info("dispatchCityChangeEvent mCityChangeListers is null");

            } else {
                int size = cityChangeListeners.size();
                logger.info("dispatchCityChangeEvent size = " + size);
                for (int i = 0; i < size; i++) {
                    cityChangeListeners.get(i).onCityChange(oldCityId, newCityId);
                }
            }
        }
    }

    /**
     * 注册事件监听，监听app处于前台后台
     */
    private void registerAppStateListener() {
        ActivityLifecycleManager.getInstance().addAppStateListener(new ActivityLifecycleManager.AppStateListener() {
            @Override
            public void onStateChanged(int state) {
                logger.info("MisConfigStore state change = " + state);
                // Only state 1 counts as entering the foreground; every other state is ignored.
                if (state == 1) {

                    foregroundCount++;
                    // The launch (count 1) triggers nothing; any later return, e.g. the third
                    // foreground event, calls refresh.
                    if (foregroundCount == 1) {
                        logger.info("MisConfigStore lanuch ");

                    } else {
                        logger.info("MisConfigStore back to foreground to refresh mis ");
                        refresh();
                    }
                }
            }
        });
    }

    /**
     * 注册loginreceiver
     */
    private void registerLoginReceiver() {
        // A single receiver is registered for both login success and logout, so either one reloads
        // the config for the new session.
        LoginReceiver receiver = new LoginReceiver() {
            @Override
            public void onNotify(Bundle bundle) {
                logger.info("MisConfigStore loginsuccess ");
                refresh();
            }
        };

        LoginReceiver.registerLoginSuccessReceiver(context, receiver);
        LoginReceiver.registerLoginOutReceiver(context, receiver);
    }

    /**
     * 触发刷新配置
     */
    public void refresh() {


        // The start address comes from the shared express store; a null address or type 2 sends
        // sentinel coordinates and city -1, so fetchMisConfig substitutes the last location.
        Address from = ExpressShareStore.getInstance().getFromAddress();
        if (from == null || from.getType() == 2) {
            logger.info("MisConfigStore refresh from is null");
            // 2.147483647E9 表示未指定经纬度
            fetchMisConfig(2.147483647E9,
                    2.147483647E9,
                    -1, false, createSeqId());
        } else {
            logger.info("MisConfigStore refresh address = " + from.getCityId() + " lng = " + from.getDisplayName());
            fetchMisConfig(from.getLatitude(), from.getLongitude(), from.getCityId(), false, createSeqId());
        }

    }

    /**
     * 从网络获取配置
     */
    public void getMisConfigFromNet(double lat, double lng, int cityId, boolean isForce) {
        // Allocates a fresh sequence id; the overload below lets the caller supply its own id and
        // then match it on the resulting MisConfigUpdateEvent or MisUpdateEvent.
        fetchMisConfig(lat, lng, cityId, isForce, createSeqId());

    }

    public void getMisConfigFromNet(double lat, double lng, int cityId, boolean isForce, int seqId) {
        fetchMisConfig(lat, lng, cityId, isForce, seqId);
    }


    /**
     * Maps the location coordinate type to the request's type string: 0 gives "wgs84", and any
     * other value, including 1, gives "soso".
     */
    private String coordinateTypeName(int type) {
        if (type == 0) {
            return "wgs84";
        } else if (type == 1) {
            return "soso";
        } else {
            return "soso";
        }
    }

    /**
     * Synchronized on the store, but the RPC itself completes asynchronously, so the lock covers
     * only the request setup.
     */
    private synchronized void fetchMisConfig(double lat, double lng, int cityId, boolean isForce, int seqId) {
        // 未指定经纬度时使用最近一次定位的经纬度


        DIDILocation lastLocation = LocationPerformer.getInstance().getLastLocation();
        if (lastLocation != null) {
            logger.info("MisConfigStore lastLocation is not null lat = " + lastLocation.getLatitude()
                    + " lng = " + lastLocation.getLongitude() + " maptype = " + lastLocation.getCoordinateType());
            // Each coordinate is replaced only when it equals the sentinel; e.g. a sentinel
            // latitude with a longitude of 116.3 sends the last fix's latitude and 116.3.
            double latitude = lat == 2.147483647E9 ? lastLocation.getLatitude() : lat;
            double longitude = lng == 2.147483647E9 ? lastLocation.getLongitude() : lng;
            requestFromNet(coordinateTypeName(lastLocation.getCoordinateType()), latitude, longitude, cityId, isForce, seqId);
            // Also requests the component config for the same city, passing the id as a string
            // (city -1 becomes "-1") together with the caller's lat/lng as given.
            ComponentStore.getInstance().getComponentConfig(cityId + "", new LatLng(lat, lng));

        } else {
            // With no last fix, type 1 ("soso") is used and the coordinates pass through
            // unchanged, sentinels included.
            requestFromNet(coordinateTypeName(1), lat, lng, cityId, isForce, seqId);
            ComponentStore.getInstance().getComponentConfig(cityId + "", new LatLng(lat, lng));
        }
    }

    @Override
    public void registerReceiver(Object receiver) {
        // The receiver is registered first so that the replay below reaches it; a store that
        // already holds data then re-dispatches it as a non-forced update with seq -1.
        super.registerReceiver(receiver);
        synchronized (this) {
            if (null != misConfigInfo) {
                logger.info("MisConfigStore has data before register");
                dispatchConfigUpdate(false, -1);
            }
        }
    }

    /**
     * 初始化，读取缓存的城市id并注册监听.
     */
    public void init(Context context) {
        this.context = context;
        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        synchronized (this) {
            // -1 when no city id has been saved.
            cityId = settings.getInt(KEY_CITY_ID, -1);
        }

        // Listeners registered before init receive (-1, cached id), which may itself be -1.
        notifyCityChange(-1, cityId);

        registerAppStateListener();

        registerLoginReceiver();
    }

    /**
     * 获取缓存配置
     */
    public MisConfigInfo getMisConfigInfo() {
        // Null until a default, cache or network load has set a snapshot.
        return misConfigInfo;
    }

    /**
     * 获取默认配置
     */
    public void getMisConfigFromDefault() {

        // Reads and parses the bundled asset off the caller's thread, then assigns the result and
        // dispatches under the monitor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                logger.info("MisConfigStore get default cfg from default");
                MisConfigInfo config = gson.fromJson(AssetsUtil.getAssetsFile(context,
                        defaultFileName()), MisConfigInfo.class);

                synchronized (MisConfigStore.this) {
                    misConfigInfo = config;
                    dispatchConfigUpdate(false, -1);
                }
            }
        }).start();


    }

    /**
     * 获取缓存
     */
    public void getMisConfigFromCache() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                String version = settings.getString(KEY_MIS_CONFIG_VERSION, "");
                Gson gson = new Gson();
                MisConfigInfo config;
                // The raw response body lives in the BaseStore disk cache under KEY_TAB_INFO, not
                // in the preference file.
                DiskCache.DEntry entry = load(context, KEY_TAB_INFO);
                // A missing or empty entry clears the preference file, version and city id
                // included, and leaves config null so the asset fallback runs.
                if (entry == null || entry.data == null || entry.data.length <= 0) {
                    deleteConfig();
                    config = null;
                } else {
                    // Decoded with the platform default charset, which matches getBytes in
                    // saveConfig.
                    String data = new String(entry.data);
                    if (TextUtils.isEmpty(data)) {
                        deleteConfig();
                        config = null;
                    } else {
                        logger.info("MisConfigStore get cfg from cache data = " + data);
                        // A parse failure is treated like a missing cache: the preferences are
                        // cleared and the asset fallback runs.
                        try {
                            config = gson.fromJson(data, MisConfigInfo.class);
                        } catch (Exception e) {
                            deleteConfig();
                            config = null;
                        }
                    }
                }

                //缓存取不到配置，则使用默认
                if (config == null || config.getData() == null) {
                    // Reached when the cache gave no object or an object with null data; the
                    // bundled asset named by misComponent is parsed instead.
                    logger.info("MisConfigStore get default cfg ");
                    config = gson.fromJson(AssetsUtil.getAssetsFile(context,
                            defaultFileName()), MisConfigInfo.class);

                }


                // When the asset also yields no data, the method returns without setting a
                // snapshot or dispatching anything.
                if (config == null
                        || config.getData() == null) {
                    logger.info("MisConfigStore get default failed ");
                    return;
                }

                synchronized (MisConfigStore.this) {
                    misConfigInfo = config;
                    dispatchConfigUpdate(false, -1);
                }
            }
        }).start();


    }

    public String defaultFileName() {
        return misComponent.getDefaultCfgFile();
    }

    /**
     * 从网络获取配置信息
     */
    private void requestFromNet(String type, double lat, double lng, int cityId, boolean isforce, int seqId) {
        // Returns without dispatching any event when the developer-mode flag is off or the
        // component denies server access.
        if (!DevModePreference.getMisConfigFlag(context)) {
            logger.info("MisConfigStore net switch is off");
            return;
        }
        if (misComponent != null && !misComponent.canAccessServer()) {
            logger.info("MisConfigStore net switch is off");
            return;
        }

        // Records the pending request's city and coordinates; onFailure resets requestCityId to
        // -1, meaning no request is in flight.
        synchronized (this) {
            requestCityId = cityId;
            this.latitude = lat;
            this.longitude = lng;
        }

        logger.info("MisConfigStore called getMisConfigFromNet");

        final SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The version is read once here and captured by the callback, so parseConfigResponse
        // compares the reply against the version current when the request was sent.
        final String version = settings.getString(KEY_MIS_CONFIG_VERSION, "");

        MisConfigParams.MisConfigService service = DDRpcServiceHelper.getRpcServiceFactory().newRpcService(MisConfigParams.MisConfigService.class, MisConfigParams.URL);

        // The shared params get two extras: businessId, the home tab store's last default id, and
        // a fixed sfc_type of 1.
        HashMap<String, Object> params = MisConfigParams.createParams(type, lat, lng, version, context);

        // 多塞一个businessId
        params.put("businessId", HomeTabStore.getInstance().getLastDefaultId());
        params.put("sfc_type", 1);

        service.getMisConfigFromNet(params, new RpcService.Callback() {
            @Override
            public void onSuccess(Object o) {
                String result = (String) o;
                handleResponse(result);
            }

            @Override
            public void onFailure(IOException e) {
                logger.info("MisConfigStore get config fail!");
                // 重置requestCityId
                synchronized (MisConfigStore.this) {
                    requestCityId = -1;
                }
                // 请求失败时，移除ICityChangeTagListener监听
                synchronized (cityChangeListeners) {
                    if (cityChangeListeners == null) {
                        return;
                    }
                    // Removal goes through the iterator so the list can shrink during the loop;
                    // plain ICityChangeListener entries stay registered.
                    Iterator iterator = cityChangeListeners.iterator();
                    while (iterator.hasNext()) {
                        ICityChangeListener listener = (ICityChangeListener) iterator.next();
                        if (listener instanceof ICityChangeTagListener) {
                            iterator.remove();
                        }
                    }
                }
                Map<String, Object> params = new HashMap<>();
                params.put("errMsg", e.getMessage());
                // Reports the transport error message as an analytics event before announcing the
                // failure.
                OmegaSDK.trackEvent("tone_p_x_mis_data_error", params);

                // 通知更新失败
                dispatchMisUpdateEvent(seqId, 2);

            }

            private void handleResponse(String response) {

                // parseConfigResponse returns false for an unchanged version, a non-zero errno,
                // null data or an exception, and each of these produces a MisUpdateEvent with
                // result 2.
                if (!parseConfigResponse(response, version, isforce, seqId)) {
                    dispatchMisUpdateEvent(seqId, 2);

                }

            }
        });
    }

    /**
     * 主动从网络获取数据
     */
    public void manualGetMisFromNet(Context context, String type, double lat, double lng,
                                    final FetchCallback<MisConfigInfo> callback) {

        // Sends an empty version and never touches the store's state; the parsed result goes only
        // to the callback.
        final String version = "";

        MisConfigParams.MisConfigService service = DDRpcServiceHelper.getRpcServiceFactory().newRpcService(MisConfigParams.MisConfigService.class, MisConfigParams.URL);

        HashMap<String, Object> params = MisConfigParams.createParams(type, lat, lng, version, context);

        service.getMisConfigFromNet(params, new RpcService.Callback() {
            @Override
            public void onSuccess(Object o) {
                String result = (String) o;
                handleResponse(result);
            }

            @Override
            public void onFailure(IOException e) {
                if (null != callback) {
                    // Failure codes: 0 means the transport failed, and 1 means the response could
                    // not be parsed.
                    callback.onFail(0);
                }

                if (null != e) {
                    logger.info("manualRefreshMisFromNet fail " + e.toString());
                }
            }

            private void handleResponse(String result) {
                Gson gson = new Gson();

                try {
                    // Gson returns null for an empty body, so the callback's onSuccess can receive
                    // null.
                    MisConfigInfo info = gson.fromJson(result, MisConfigInfo.class);
                    if (null != callback) {
                        callback.onSuccess(info);
                        logger.info("manualRefreshMisFromNet success");
                    }

                } catch (Exception e) {

                    if (null != callback) {
                        callback.onFail(1);
                    }
                    if (null != e) {
                        logger.info("manualRefreshMisFromNet fail " + e.toString());
                    }
                }

            }
        });
    }

    /**
     * 分发切换城市事件
     */
    private void dispatchCityIdEvent(int cityId) {
        // Wraps the city id in a CityChangeEvent and sends it through the BaseStore dispatch.
        CityChangeEvent CityChangeEvent = new CityChangeEvent();
        CityChangeEvent.setCityId(cityId);
        dispatchEvent(CityChangeEvent);
    }

    /**
     * 删除配置
     */
    public void deleteConfig() {
        // clear removes every preference key in the file, including the version and city id, while
        // the disk-cache body is left in place.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * 保存配置
     */
    private void saveConfig(String config, String version) {

        // The version goes to preferences and the body, as default-charset bytes, to the BaseStore
        // disk cache under KEY_TAB_INFO.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        logger.info("MisConfigStore saveConfig");

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_MIS_CONFIG_VERSION, version);
        save(context, KEY_TAB_INFO, config.getBytes());
        editor.apply();
    }

    public int getCityId() {
        synchronized (this) {
            // An in-memory -1 falls back to preferences, which also return -1 when no id is
            // stored.
            if (cityId != -1) {
                return cityId;
            }
        }

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(KEY_CITY_ID, -1);
    }

    /**
     * 解析配置
     */
    private boolean parseConfigResponse(String response, String preversion, boolean isforce, int seqId) {

        boolean result = false;
        logger.info("MisConfigStore oldversion = " + preversion + " get config success result = " + response);
        Gson gson = new Gson();
        try {
            // Checks run in order: same version, then errno, then null data. E.g. a preversion of
            // "" against a null curVersion is not equal, so parsing continues.
            MisConfigInfo config = gson.fromJson(response, MisConfigInfo.class);
            // 如果与上次结果相同，则不需要更新
            if (config != null && preversion.equals(config.getCurVersion())) {
                logger.info("MisConfigStore data is same ");
                return result;
            }

            if (config != null && config.getErrno() != 0) {

                logger.info("MisConfigStore errorno is not 0!");
                Map<String, Object> params = new HashMap<>();
                params.put("errMsg", "MisConfigStore errorno is not 0!,code = " + config.getErrno() + ",info = " + config.getErrmsg());
                OmegaSDK.trackEvent("tone_p_x_mis_data_error", params);
                return result;
            }
            if (config == null || config.getData() == null) {
                logger.info("MisConfigStore get cfg data is null");
                Map<String, Object> params = new HashMap<>();
                params.put("errMsg", "MisConfigStore get cfg data is null");
                OmegaSDK.trackEvent("tone_p_x_mis_data_error", params);
                return result;
            }

            // Clearing first and then saving leaves the new version as the only preference key,
            // since the city id is removed as well.
            deleteConfig();
            saveConfig(response, config.getCurVersion());

            // Publication and the true result happen together under the monitor, so readers that
            // lock see the new snapshot before the event goes out.
            synchronized (this) {
                misConfigInfo = config;
                dispatchConfigUpdate(isforce, seqId);
                result = true;
                return result;
            }
        } catch (Exception e) {
            // Catches parse errors as well as failures from deleteConfig, saveConfig and dispatch,
            // and records each as an analytics event.
            e.printStackTrace();
            Map<String, Object> params = new HashMap<>();
            params.put("errMsg", "parse response exception,msg = " + e.getMessage());
            OmegaSDK.trackEvent("tone_p_x_mis_data_error", params);
        }
        return result;
    }


    /**
     * 把随单红点数据保存到本地
     */
    private void saveRedDots(List<RedDot> redDotList) {
        if (null != redDotList && !redDotList.isEmpty()) {
            // 保存上次缓存的已点击状态
            Map<Long, RedDot> cachedById = RedDotDbUtil.mapWithRedDotId(context, null, null, null);
            int size = redDotList.size();
            for (int i = 0; i < size; i++) {
                RedDot cache = cachedById.get(redDotList.get(i).getId());
                if (null != cache) {
                    redDotList.get(i).setIsClicked(cache.isIsClicked());
                }
            }

            // 保存新数据
            RedDotDbUtil.delete(context, null, null);
            RedDotDbUtil.bulkInsert(context, redDotList);

        } else {
            // 清空
            RedDotDbUtil.delete(context, null, null);
        }

    }

    /**
     * 保存启动页面红点数据
     */
    private void saveStartUpRedDots(List<StartUpRedDot> redDotList) {
        if (null != redDotList && !redDotList.isEmpty()) {
            // 保存上次缓存的已点击状态
            Map<Long, StartUpRedDot> cachedById = StartUpRedDotDbUtil.mapWithRedDotId(context, null, null, null);
            int size = redDotList.size();
            for (int i = 0; i < size; i++) {
                StartUpRedDot cache = cachedById.get(redDotList.get(i).getId());
                if (null != cache) {
                    redDotList.get(i).setIsClicked(cache.isIsClicked());
                }
            }

            // 保存新数据，只删除未点击的记录
            StartUpRedDotDbUtil.delete(context, "is_clicked =?", new String[]{String.valueOf(0)});
            StartUpRedDotDbUtil.bulkInsert(context, redDotList);

        } else {
            // 清空未点击的记录
            StartUpRedDotDbUtil.delete(context, "is_clicked =?", new String[]{String.valueOf(0)});
        }

    }

    /**
     * 保存默认选中的菜单
     */
    private void saveDefaultSelectMenu(DefaultSelectMenu defaultSelectMenu) {
        if (null == defaultSelectMenu) {
            logger.info("MisConfigStore saveDefaultSelectTab : defaultSelectMenu is null");
            DefaultSelectTabDbUtil.delete(context, null, null);
        } else {
            DefaultSelectMenu cacheMenu = DefaultSelectTabDbUtil.query(context, null, null, null);

            if (null != cacheMenu) { // 查询到了
                logger.info("MisConfigStore saveDefaultSelectTab : cacheMenu.getMenuId() = " + cacheMenu.getMenuId()
                        + " defaultSelectMenu.getMenuId() = " + defaultSelectMenu.getMenuId());
                // The same id means nothing is written; a different id replaces the single stored
                // row.
                if (cacheMenu.getId() == defaultSelectMenu.getId()) {
                    return;
                } else {// 覆盖原数据
                    DefaultSelectTabDbUtil.delete(context, null, null);
                }
            }
            DefaultSelectTabDbUtil.insert(context, defaultSelectMenu);
        }
    }

    /**
     * 分发配置更新事件
     */
    private void dispatchConfigUpdate(boolean isforceNotify, int seqid) {
        synchronized (this) {
            // No event is sent while there is no snapshot or its data is null; the check is locked
            // but the dispatch runs outside the lock.
            if (misConfigInfo == null) {
                return;
            }

            if (misConfigInfo.getData() == null) {
                return;
            }
        }

        MisConfigUpdateEvent event = new MisConfigUpdateEvent(ACTION_RECEIVE_MIS_CONFIG);
        // The sequence id is -1 for cache, default and replay dispatches, and is the request's id
        // for network updates.
        event.setSeqId(seqid);
        dispatchEvent(event);
    }

    /**
     * 发出通知，表示更新过程结束
     */
    public void dispatchMisUpdateEvent(int seqId, int result) {

        logger.info("MisConfigStore dispatchMisUpdateEvent");
        // result is carried as given; the failure paths in this class pass 2.
        MisUpdateEvent misUpdateEvent = new MisUpdateEvent(ACTION_MIS_UPDATE);
        misUpdateEvent.setSeqId(seqId);
        misUpdateEvent.setResult(result);
        dispatchEvent(misUpdateEvent);
    }

}
