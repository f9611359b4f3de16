/*
 * Delivers a data object to a LoadCallback from up to three sources in one load: a per-user disk
 * cache, a fallback default (from createDefault or a parsed asset JSON file), and a network
 * request whose available result is passed on and then serialized back to disk. init must be
 * called with a non-empty key before load does anything. The cacheLoaded and networkLoaded flags
 * are shared with the asynchronous callbacks so that cache or asset results arriving after network
 * data are dropped, and reset clears them. A single load can therefore report several results,
 * each tagged with its source constant.
 */
package com.didi.carmate.blord.profile;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.blord.profile.model.BtsBlordProfileData;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.common.prefs.DiskCache;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.one.login.LoginFacade;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 先读本地缓存或默认数据，再请求网络并写回缓存
 */

public class GuaranteedDataCache<C extends BtsBaseObject> {

    /**
     * Returned by getData; load reads only its runtime class, for a debug log.
     */
    private C data;

    public GuaranteedDataCache(C data) {
        this.data = data;
    }

    public C getData() {
        return data;
    }

    /**
     * Passed as the source argument of LoadCallback.onResult so the receiver can tell network,
     * cache and default results apart.
     */
    int SOURCE_NETWORK = 1;
    int SOURCE_CACHE = 2;
    int SOURCE_DEFAULT = 3;


    DataSourceConfig config;
    String cacheKey;
    /**
     * cacheLoaded turns true after a cache hit is delivered and then blocks cache reads in later
     * loads until reset; networkLoaded turns true after available network data is delivered and
     * then suppresses later cache and asset-default deliveries.
     */
    boolean cacheLoaded = false;
    boolean networkLoaded = false;
    boolean initialized = false;


    public void init(String cacheKey, DataSourceConfig config) {
        this.cacheKey = cacheKey;
        this.config = config;
        initialized = true;
    }

    private void resetFlags() {
        cacheLoaded = false;
        networkLoaded = false;
    }

    /**
     * Clearing both flags lets the next load read the cache again and lets cache or asset defaults
     * be delivered again.
     */
    public void reset() {
        resetFlags();
    }

    /**
     * Returns without calling the callback if init was never called, the key is empty or the
     * callback is null.
     */
    public void load(final LoadCallback callback) {
        if (!initialized) {
            return;
        }

        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }

        if (callback == null) {
            return;
        }

        boolean useCache = true;

        long now = System.currentTimeMillis();
        final String uid = LoginFacade.getUid();

        File cacheFile = DiskCache.getCacheFile(cacheKey, uid);
        // File.lastModified returns 0 for a missing file, so the expiry check below would call
        // loadDefault a second time; it is skipped only because useCache is already false here.
        if (!cacheFile.exists() || cacheFile.length() == 0) {
            useCache = false;
            loadDefault(uid, callback);
        }

        long cachedTime = cacheFile.lastModified();

        LogUtils2.debug("GuaranteedData getCached time :" + cachedTime + ";" + getCacheValidTime());

        // Compared in milliseconds: with the default of three days the limit is 259,200,000 ms, so
        // a file modified 260,000,000 ms ago counts as stale and the default is used.
        if (useCache && (cachedTime == 0 || (now - cachedTime) > getCacheValidTime())) {
            useCache = false;
            loadDefault(uid, callback);
        }

        // Once a cache result was delivered by an earlier load, only the network can update the
        // callback until reset.
        if (!cacheLoaded) {
            // 加载缓存
            if (useCache) {
                DiskCache.getCachedDataAsync(cacheKey, uid, new DiskCache.ObjectCallback<C>() {
                    @Override
                    public void onResult(@Nullable C object) {
                        // Once a cache result has been delivered, another async read that
                        // completes later delivers nothing; nor does one that completes after the
                        // network data.
                        if (cacheLoaded || networkLoaded) {
                            return;
                        }
                        // A null object from the cache read falls back to the default data.
                        if (object != null) {
                            LogUtils2.debug("AsyncCache", "getCachedDataAsync homedata instance success-->");
                            callback.onResult(object, SOURCE_CACHE);
                            cacheLoaded = true;
                        } else {
                            LogUtils2.debug("Bts CacheData transform get Default Instance");
                            loadDefault(uid, callback);
                        }

                    }
                }, config.dataClass);
            }
        }
        // 加载网络
        if (config.request != null) {
            // The network request runs on every load, whichever local source was used before it.
            LogUtils2.debug("PageData getKey" + getData().getClass().getSimpleName());
            RpcService.Callback<BtsBlordProfileData> rpcCallback = new RpcService.Callback<BtsBlordProfileData>() {

                @Override
                public void onSuccess(BtsBlordProfileData data) {
                    handleData(data);
                }

                private void handleData(BtsBlordProfileData data) {
                    // Unavailable data is reported through onError and is neither delivered nor
                    // written to disk.
                    if (data.isAvailable()) {
                        callback.onResult(data, SOURCE_NETWORK);
                        networkLoaded = true;

                        // Serialization and the disk write run asynchronously after delivery; on a
                        // serialization error nothing is written.
                        JsonUtils.toJsonAsync(data, new JsonUtils.ToggleListener() {

                            @Override
                            public void onResult(@Nullable String jsonStr) {
                                DiskCache.write(cacheKey, jsonStr, uid);
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    } else {
                        callback.onError();
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    // Only onError is called; a cache or default result already delivered stays
                    // with the receiver.
                    callback.onError();
                }
            };
            RpcManager.getInstance().executeRequest(config.request, rpcCallback);
        }
    }

    /**
     * The validity period is configured in seconds (default 3 * 24 * 60 * 60 = 259,200) and
     * multiplied by 1000 to compare with millisecond timestamps.
     */
    private static long getCacheValidTime() {
        return 1000 * (long) BtsDynamicConfig.getInstance()
                .getValue("bts_home_cache_config", "cache_valid_time", 3 * 24 * 60 * 60L);
    }

    private void loadDefault(String uid, final LoadCallback callback) {
        // Writes an empty string for this key and user before producing the default.
        DiskCache.write(cacheKey, "", uid);
        // A non-null createDefault result is delivered at once and the asset file is not read.
        BtsBaseObject defaultData = (BtsBaseObject) config.createDefault();

        if (defaultData != null) {
            callback.onResult(defaultData, SOURCE_DEFAULT);
        } else if (!TextUtils.isEmpty(config.assetName)) {
            // Reading and parsing happen in a background task; its onResult hands the parsed
            // object to deliver.
            IoThreader.executeTask(new IoThreader.BackgroundTask() {

                @Override
                protected BtsBaseObject doInBackground() {
                    BtsBaseObject result = null;
                    // Without an application context the task returns null, and deliver then
                    // passes null with SOURCE_DEFAULT.
                    if (AppContext.getAppContext() == null) {
                        return result;
                    }

                    StringBuilder builder = new StringBuilder();
                    InputStream stream = null;
                    try {
                        stream = AppContext.getAppContext().getAssets().open(config.assetName);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                        String line = null;
                        // Lines are concatenated without separators; JSON line breaks only
                        // separate tokens, so the parse is unaffected.
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (builder != null) {
                        LogUtils2.debug("AsyncCache", ReusableStringBuilder.getInstance().append("getCachedDataAsync content-->").append(builder.length()).toString());
                    }

                    // After an I/O error the lines read so far are still parsed.
                    result = (BtsBaseObject) JsonUtils.fromJson(builder.toString(), config.dataClass);
                    return result;
                }

                @Override
                protected void onResult(Object result) {
                    deliver((BtsBaseObject) result);
                }

                protected void deliver(BtsBaseObject object) {
                    // The default parsed after the network data came would hide it.
                    if (networkLoaded) {
                        return;
                    }
                    callback.onResult(object, SOURCE_DEFAULT);
                }
            });
        }
    }

    /**
     * Describes where a cache's data comes from; a subclass can override createDefault to supply
     * an in-memory default, and when it returns null the asset file named by assetName is used.
     */
    public static class DataSourceConfig {
        // 缓存的网络请求
        @NonNull
        public ServiceSpec request;
        // 缓存的class序列化类
        public Class dataClass;
        // 本地静态json数据文件（asset）
        public String assetName;

        public Object createDefault() {
            return null;
        }
    }

    /**
     * Can receive several results per load, each tagged with a SOURCE_ constant, and onError when
     * the network request fails or returns unavailable data.
     */
    public interface LoadCallback<C extends BtsBaseObject> {
        void onResult(@Nullable C data, int source);

        void onError();
    }
}
