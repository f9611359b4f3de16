/*
 * Holds the in-memory menu configuration, fills it from the local cache or a bundled asset, and
 * refreshes it over the network. init must run first, because it stores the Context that the
 * preference and cache calls use, and it hooks change, login and logout notifications to
 * refreshConfig. Each request takes an id from nextRequestId. A response whose curVersion differs
 * from the stored version is persisted and published as a MisConfigEvent. Failures, unchanged
 * versions and rejected responses instead produce a MisUpdateEvent with result 2. Writes to
 * configInfo happen while holding the instance monitor.
 */
package com.didi.carmate.blord.home.mis;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didi.carmate.blord.express.ExpressShareStore;
import com.didi.carmate.blord.home.mis.model.MisConfigInfo;
import com.didi.carmate.blord.home.store.HomeTabStore;
import com.didi.carmate.blord.net.RpcServiceProvider;
import com.didi.carmate.common.location.HomeConfigLoader;
import com.didi.carmate.common.notify.ChangeNotifier;
import com.didi.carmate.gear.login.LoginHelperFactory;
import com.didi.carmate.gear.login.LoginInfo;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.apm.SharedPrefsHelper;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.StoreCache;
import com.didi.sdk.util.AssetUtil;
import com.didi.sdk.util.SingletonHolder;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.foundation.rpc.RpcCallbacks;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取服务器配置信息
 */
public class MisConfigStore extends BaseStore {
    /**
     * Set only to a parsed result whose menu list is non-null, by either loadConfig or
     * handleResponse.
     */
    private MisConfigInfo configInfo;
    private Logger logger = LoggerFactory.getLogger("MisConfigStore");
    /**
     * Incremented under the lock in nextRequestId, so ids start at 1 and never repeat within a
     * process.
     */
    private int requestSeq;
    private Context context;

    /**
     * Read in init from the "city_id" preference, and -1 when that key is absent.
     */
    private int cachedCityId = -1;

    /**
     * These record the arguments of the most recent requestFromNet call. onFailure resets cityId
     * to -1.
     */
    private int cityId;
    private double latitude;
    private double longitude;

    private MisConfigStore() {
        super("galrotra-MisConfigStore");
    }

    public static MisConfigStore getInstance() {
        return SingletonHolder.getInstance(MisConfigStore.class);
    }

    /**
     * Synchronized because listeners, the change notifier and public callers may request
     * concurrently, and each must get a distinct id.
     */
    public synchronized int nextRequestId() {
        return ++requestSeq;
    }

    // 注册登录、登出监听
    private void registerLoginListeners() {
        // Login success, login failure and logout all trigger a refresh, since the request carries
        // the current login token.
        LoginInfo.LoginListener loginListener = new LoginInfo.LoginListener() {
            @Override
            public void onLoginSuccess() {
                logger.d("MisConfigStore loginsuccess ");
                refreshConfig();
            }

            @Override
            public void onLoginFailed() {
                logger.d("MisConfigStore loginfailed ");
                refreshConfig();
            }
        };

        LoginInfo.LogoutListener logoutListener = new LoginInfo.LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                logger.d("MisConfigStore logoutsuccess ");
                refreshConfig();
            }
        };

        // Each call to init adds another pair of listeners, and each pair triggers its own
        // refresh.
        LoginHelperFactory.getHelper().addLoginListener(loginListener);
        LoginHelperFactory.getHelper().addLogoutListener(logoutListener);
    }


    // 登录登出、切换城市时重新请求
    private void refreshConfig() {
        Address from = ExpressShareStore.getInstance().getFromAddress();
        // A from address is used unless it is null or its type is 2. Otherwise the placeholder
        // coordinates and city -1 are sent, so requestWithLocation can substitute the last
        // location.
        if (from != null && from.getType() != 2) {
            logger.d("MisConfigStore refresh address = " + from.getCityId() + " lng = " + from.getDisplayName());
            requestWithLocation(from.getLatitude(), from.getLongitude(), from.getCityId(), false, nextRequestId());
        } else {
            logger.d("MisConfigStore refresh from is null");
            requestWithLocation(2.147483647E9, 2.147483647E9, -1, false, nextRequestId());
        }
    }

    public void requestMisConfig(double lat, double lng, int cityId, boolean needforceUpdate) {
        // The fresh id is echoed in whichever event the response produces, so callers can match
        // results to their own request.
        requestWithLocation(lat, lng, cityId, needforceUpdate, nextRequestId());
    }

    // 如果有最新的地址，则使用最新的地址来拉取
    // 坐标为 2.147483647E9 表示未指定，改用最近一次定位的坐标
    private synchronized void requestWithLocation(double lat, double lng, int cityId, boolean needForceUpdate, int requestId) {
        // Each coordinate is replaced independently: given the placeholder lat and lng 116.4, only
        // lat takes the last location's value. The coordinate type always comes from the last
        // location when one exists, even if the caller gave real coordinates.
        DIDILocation lastLoc = HomeConfigLoader.getInstance(context).getLastLocation();
        if (lastLoc != null) {
            logger.d("MisConfigStore lastLocation is not null lat = " + lastLoc.getLatitude() + " lng = " + lastLoc.getLongitude() + " maptype = " + lastLoc.getCoordinateType());
            if (lat == 2.147483647E9) {
                lat = lastLoc.getLatitude();
            }
            if (lng == 2.147483647E9) {
                lng = lastLoc.getLongitude();
            }
            requestFromNet(getCoordTypeName(lastLoc.getCoordinateType()), lat, lng, cityId, needForceUpdate, requestId);
        } else {
            // Without a last location, the coordinates go out as given, placeholders included, and
            // the type defaults to "soso".
            requestFromNet(getCoordTypeName(1), lat, lng, cityId, needForceUpdate, requestId);
        }
    }

    /**
     * 0 maps to "wgs84", and every other value, 1 included, maps to "soso".
     */
    private String getCoordTypeName(int type) {
        if (type == 0) {
            return "wgs84";
        } else if (type == 1) {
            return "soso";
        }
        return "soso";
    }

    @Override
    public void onRegistered(Object arg) {
        super.onRegistered(arg);
        // When BaseStore reports a registration and a config is already held, the event is
        // dispatched again with request id -1.
        synchronized (this) {
            if (configInfo != null) {
                logger.d("MisConfigStore has data before register");
                dispatchConfigEvent(false, -1);
            }
        }
    }

    public void init(Context context) {
        this.context = context;
        SharedPreferences sp = SharedPrefsHelper.getSharedPreferences(this.context, "mis_config_store", 0);
        synchronized (this) {
            cachedCityId = sp.getInt("city_id", -1);
        }

        // Any change reported by ChangeNotifier re-requests the configuration from the current
        // from address.
        ChangeNotifier.getInstance(context).addListener(new ChangeNotifier.Listener() {
            @Override
            public void onChanged() {
                refreshConfig();
            }
        });

        registerLoginListeners();
    }

    public MisConfigInfo getConfigInfo() {
        return configInfo;
    }

    public void loadConfig() {
        // Runs on a new thread. It first parses the cached "tab_info" entry, then falls back to
        // the bundled asset, and publishes only a result whose menu list is non-null.
        new Thread(new Runnable() {

            @Override
            public void run() {
                MisConfigInfo result = null;
                boolean parsed = false;
                SharedPreferences sharedPreferences = SharedPrefsHelper.getSharedPreferences(context, "mis_config_store", 0);
                String oldVersion = sharedPreferences.getString("mis_config_version", "");
                Gson gson = new Gson();
                StoreCache.Entry r = loadCacheData(context, "tab_info");
                if (r != null && r.data != null && r.data.length > 0) {
                    String cachedContent = new String(r.data);
                    if (!TextUtils.isEmpty(cachedContent)) {
                        logger.d("MisConfigStore get cfg from cache data = " + cachedContent);
                        try {
                            result = gson.fromJson(cachedContent, MisConfigInfo.class);
                            parsed = true;
                        } catch (Exception ex) {
                            // 缓存解析失败，下面清除缓存
                        }
                    }
                    if (!parsed) {
                        // clearCache empties the preferences, including mis_config_version, so the
                        // next network request carries no curVersion and cannot be answered as
                        // unchanged.
                        clearCache();
                    }
                } else {
                    clearCache();
                }

                // This also falls back when the cache parsed but contained no menu_list.
                if (result == null || result.getData() == null) {
                    logger.d("MisConfigStore get default cfg ");
                    String str = AssetUtil.readText(context, getDefaultConfigFile());
                    result = gson.fromJson(str, MisConfigInfo.class);
                }

                if (result != null && result.getData() != null) {
                    // Locking the outer instance orders this write and dispatch against
                    // handleResponse and onRegistered.
                    synchronized (MisConfigStore.this) {
                        MisConfigStore.this.configInfo = result;
                        dispatchConfigEvent(false, -1);
                    }
                } else {
                    logger.d("MisConfigStore get default failed ");
                }
            }
        }).start();
    }

    public String getDefaultConfigFile() {
        return "default_mis_config.txt";
    }

    private void requestFromNet(String type, final double latitude, final double longitude, int cityId, final boolean needForceUpdate, final int requestId) {
        // The last request's parameters are recorded before the call, and onFailure later resets
        // the city.
        synchronized (this) {
            this.cityId = cityId;
            this.latitude = latitude;
            this.longitude = longitude;
        }
        logger.d("MisConfigStore called getMisConfigFromNet");
        SharedPreferences sharedPreferences = SharedPrefsHelper.getSharedPreferences(this.context, "mis_config_store", 0);
        // The version is captured before the call so that handleResponse compares the reply
        // against the version this request actually sent.
        final String oldVersion = sharedPreferences.getString("mis_config_version", "");

        MisConfigParams.MisConfigService service = RpcServiceProvider.getInstance()
                .create(MisConfigParams.MisConfigService.class, MisConfigParams.baseUrl);
        HashMap<String, Object> params = MisConfigParams.buildRequestParams(type, latitude, longitude, oldVersion, context);

        // The last default business id comes from HomeTabStore, and sfc_type is always 1.
        params.put("businessId", HomeTabStore.getInstance().getLastDefaultId());
        params.put("sfc_type", 1);

        service.getMisConfigFromNet(params, new RpcCallbacks.RpcCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // handleResponse returns true only when a new config was stored and published.
                // Every other outcome reports result 2 for this request id.
                if (!handleResponse(result, oldVersion, needForceUpdate, requestId)) {
                    dispatchUpdateEvent(requestId, 2);
                }
            }

            @Override
            public void onFailure(IOException ex) {
                logger.d("MisConfigStore get config fail!");
                synchronized (MisConfigStore.this) {
                    MisConfigStore.this.cityId = -1;
                }
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("errMsg", ex.getMessage());
                // The failure is tracked with the IOException message as "errMsg".
                OmegaSDK.trackEvent("tone_p_x_mis_data_error", params);
                dispatchUpdateEvent(requestId, 2);
            }
        });
    }

    /**
     * Removes every key in the "mis_config_store" preferences, both the version and the city id.
     * It does not remove the "tab_info" cache entry.
     */
    public void clearCache() {
        SharedPreferences sharedPreferences = SharedPrefsHelper.getSharedPreferences(context, "mis_config_store", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Writes the raw response text to the "tab_info" entry that loadConfig reads on the next
     * start, and writes the version to preferences.
     */
    private void saveConfig(String content, String newVersion) {
        SharedPreferences sharedPreferences = SharedPrefsHelper.getSharedPreferences(context, "mis_config_store", 0);

        logger.d("MisConfigStore saveConfig");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("mis_config_version", newVersion);
        // Encoded with the platform default charset, which matches the new String(byte[]) decoding
        // in loadConfig.
        saveCacheData(context, "tab_info", content.getBytes());
        editor.apply();
    }

    /**
     * For example, with stored version "12", a reply with curVersion "12" returns false. A reply
     * with "13", errno 0 and a menu_list is cleared, saved, published and returns true. The
     * version check runs before the errno check. An empty stored version never matches a reply
     * lacking curVersion, because "".equals(null) is false.
     */
    private boolean handleResponse(String result, String oldVersion, boolean needForceUpdate, int requestId) {
        logger.d("MisConfigStore oldversion = " + oldVersion + " get config success result = " + result);
        MisConfigInfo data;
        Gson gson = new Gson();
        try {
            data = gson.fromJson(result, MisConfigInfo.class);
            /* 后台添加curVersion字段 跟本地缓存对比 相同的话不更新 , 不相同的话更新
             * */
            if (data != null && oldVersion.equals(data.getCurVersion())) {
                logger.d("MisConfigStore data is same ");
                return false;
            }

            // MisConfigInfo defaults errno to 1, so a reply without an "errno" field is rejected
            // here.
            if (data.getErrno() != 0) {
                logger.d("MisConfigStore errorno is not 0!");
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("errMsg", "MisConfigStore errorno is not 0!,code = " + data.getErrno() + ",info = " + data.getErrmsg());
                OmegaSDK.trackEvent("tone_p_x_mis_data_error", params);
                return false;
            }

            if (data.getData() != null) {
                // clearCache's apply updates the in-memory preferences at once, so the version
                // that saveConfig writes afterwards is kept.
                clearCache();
                saveConfig(result, data.getCurVersion());
                synchronized (this) {
                    this.configInfo = data;
                    dispatchConfigEvent(needForceUpdate, requestId);
                }
                return true;
            } else {
                logger.d("MisConfigStore get cfg data is null");
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("errMsg", "MisConfigStore get cfg data is null");
                OmegaSDK.trackEvent("tone_p_x_mis_data_error", params);
            }
        } catch (Exception ex) {
            // Any parse or runtime error is tracked with its message and ends in a false return.
            ex.printStackTrace();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("errMsg", "parse response exception,msg = " + ex.getMessage());
            OmegaSDK.trackEvent("tone_p_x_mis_data_error", params);
        }
        return false;
    }

    private void dispatchConfigEvent(boolean forceUpdate, int requestId) {
        // The state is checked under the lock, and the event is dispatched only when a config with
        // a non-null menu list exists. Otherwise nothing is sent.
        synchronized (this) {
            if (configInfo == null) {
                return;
            }
            if (configInfo.getData() == null) {
                return;
            }
        }
        MisConfigEvent event = new MisConfigEvent("mis_config");
        event.setRequestId(requestId);
        dispatchEvent(event);
    }

    /**
     * Every failure path in this store passes result 2.
     */
    public void dispatchUpdateEvent(int requestId, int result) {
        logger.d("MisConfigStore dispatchMisUpdateEvent");
        MisUpdateEvent event = new MisUpdateEvent("mis_config_update");
        event.setRequestId(requestId);
        event.setResult(result);
        dispatchEvent(event);
    }
}
