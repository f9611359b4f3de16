/*
 * Routes URLs either to a Weex page or to a web page, and supplies Weex JS templates from two disk
 * caches. A lazily created singleton owns a background HandlerThread on which init and preload
 * messages run. The public entry points call ensureInitialized, so initEngine runs on the caller's
 * thread if the worker hasn't reached it yet. initEngine reads the config and sets up the Weex
 * SDK, the launch interceptor, the caches and the modules, so it must come before everything else.
 * Template requests are keyed by URL in callbacks, so each URL has one fetch, and its latest
 * callback is notified on the UI thread.
 */
package com.didi.weex;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.didi.galrotra.common.cache.CacheManager;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.NetworkUtils;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.galrotra.framework.web.LaunchInterceptor;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.weex.module.BtsInfoModule;
import com.didi.weex.module.BtsNavigatorModule;
import com.didi.weex.module.BtsWeexModule;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class BtsWeexEngine {

    private static final String LOG_TAG = "bts_weex_debug";

    /**
     * Message codes handled by EngineHandler on the worker thread: MSG_PRELOAD runs preloadBundles
     * and MSG_INIT runs initEngine.
     */
    private static final int MSG_PRELOAD = 1;
    private static final int MSG_INIT = 2;

    private Context appContext;

    private static BtsWeexEngine instance;

    /**
     * Set only at the end of initEngine, after config, caches and modules are ready;
     * ensureInitialized checks it on each public entry.
     */
    private boolean initialized = false;

    /**
     * URLs currently being opened as web pages by degradeToH5; the interceptor declines any URL in
     * this list.
     */
    private ArrayList<String> degradedUrls = new ArrayList<>(3);


    /**
     * Keeps the application context rather than ctx itself, and starts the worker thread before
     * building the handler because getLooper needs a started thread.
     */
    private BtsWeexEngine(@NonNull Context ctx) {
        appContext = ctx.getApplicationContext();
        workerThread = new WorkerThread(LOG_TAG);
        workerThread.start();
        handler = new EngineHandler(workerThread.getLooper());
    }

    /**
     * Both caches take their size limits from config, so this must run after initEngine has loaded
     * it.
     */
    private void initCaches() {
        preloadCache = new CacheManager(appContext, config.maxPreloadSize, "");
        runtimeCache = new CacheManager(appContext, config.maxRuntimeSize, "");
    }

    private void registerInterceptor() {
        //注册URL拦截器
        BtsWebActivity.LaunchBuilder
                .setInterceptor(new LaunchInterceptor() {
                    @Override
                    public boolean intercept(@NonNull Context context, String url, String title,
                                             Map<String, Serializable> options) {
                        if (degradedUrls.contains(url)) {
                            LogUtils2.debug(LOG_TAG,
                                    "url is in the degrate list, not intercept， url " + " = "
                                            + url);
                            return false;
                        }

                        // A URL carrying a wx_addr query value is opened as a Weex page here and
                        // reported as handled with true; other URLs return false.
                        if (!TextUtils.isEmpty(BtsWeexUtil.parseWeexUrl(url))) {
                            openWeexPage(context, url);
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Double-checked locking creates only one engine, and so one worker thread; ctx is used only
     * on the first call.
     */
    public static BtsWeexEngine getInstance(Context ctx) {
        if (null == instance) {
            synchronized (BtsWeexEngine.class) {
                if (null == instance) {
                    instance = new BtsWeexEngine(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when the URL goes to openWeexPage; an empty URL returns false, and a URL
     * without wx_addr is launched as a web page but still returns false.
     */
    public boolean launchWeexPage(@NonNull Context ctx, String url) {
        ensureInitialized();

        if (TextUtils.isEmpty(url)) {
            LogUtils2.error(LOG_TAG, "launchWeexPage failed, url can't be null!");
            return false;
        }

        if (TextUtils.isEmpty(BtsWeexUtil.parseWeexUrl(url))) {
            new BtsWebActivity.LaunchBuilder(ctx, url).launch();
            return false;
        } else {
            openWeexPage(ctx, url);
        }
        return true;
    }

    /**
     * Chooses by config.weexEnable: when set, it starts BtsWeexActivity with the URL's query
     * parameters as options; otherwise it hands the URL to degradeToH5.
     */
    private void openWeexPage(@NonNull Context ctx, @NonNull String url) {
        if (config.weexEnable) {
            LogUtils2.debug(LOG_TAG, "not support weex!");
            new BtsWeexActivity.Launcher(ctx, url).setOptions(parseQueryParams(url)).start();
        } else {
            degradeToH5(ctx, url);
        }
    }

    public void getWeexTemplate(@NonNull final String url, TemplateCallback cb) {
        ensureInitialized();

        // preloadCache is used for bundles named in jsModels, and runtimeCache for everything
        // else.
        final CacheManager cm = isPreloadBundle(url) ? preloadCache : runtimeCache;
        // On a hit, cb is called synchronously on the caller's thread; if the cached file can't be
        // opened, fis stays null and cb receives null from readStream.
        if (config.cacheEnable && cm.isCached(url)) {
            //文件已经在缓存中
            if (cb != null) {
                LogUtils2.debug(LOG_TAG, "hit the cache , url  =" + " " + url);
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(cm.getCachePath(url));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                cb.onLoaded(readStream(fis, true));
            }
        } else {
            // Only the first request for a URL starts a fetch; a later request made before the
            // fetch finishes replaces the stored callback, so with calls A then B for the same URL
            // only B is notified.
            final boolean needFetch = !callbacks.containsKey(url);
            callbacks.put(url, cb);
            if (needFetch) {
                preloadTemplate(cm, url);
            }
        }
    }

    /**
     * After removal, a pending fetch for url finds no callback and posts nothing.
     */
    public void clearCallback(String url) {
        if (!TextUtils.isEmpty(url)) {
            callbacks.remove(url);
        }
    }

    /**
     * Returns null, not an empty map, when the URL has no query; ?a=1&b=2 yields {a=1, b=2}, and a
     * repeated name keeps its first value.
     */
    private HashMap<String, Object> parseQueryParams(@NonNull String url) {
        HashMap<String, Object> map = null;
        Uri uri = Uri.parse(url);
        Set<String> params = uri.getQueryParameterNames();
        if (null != params && params.size() != 0) {
            map = new HashMap<>();
            for (String name : params) {
                map.put(name, uri.getQueryParameter(name));
            }
        }
        return map;
    }

    /**
     * Both senders queue onto the worker looper, which handles messages in the order they were
     * sent.
     */
    void sendPreloadMessage() {
        Message msg = Message.obtain(handler);
        msg.what = MSG_PRELOAD;
        handler.sendMessage(msg);
    }


    void sendInitMessage() {
        Message msg = Message.obtain(handler);
        msg.what = MSG_INIT;
        handler.sendMessage(msg);
    }

    public void degradeToH5(Context ctx, String url) {
        LogUtils2.debug(LOG_TAG, "degrade to h5 ,url " + " = " + url);

        //防止继续触发URL拦截，进而进入死循环
        degradedUrls.add(url);
        new BtsWebActivity.LaunchBuilder(ctx, url).launch();
        // Removed as soon as launch returns, so a later request for the same URL is intercepted
        // again.
        degradedUrls.remove(url);
    }

    /**
     * Lets a caller on any thread initialize on demand when MSG_INIT hasn't been handled yet;
     * initEngine rechecks the flag under its lock.
     */
    private void ensureInitialized() {
        if (!initialized) {
            initEngine();
        }
    }

    /**
     * jsModels is filled only by preloadBundles, so until a preload list has loaded every bundle
     * counts as runtime.
     */
    private boolean isPreloadBundle(final String bundle) {
        if (TextUtils.isEmpty(bundle) || null == jsModels || jsModels.length == 0) {
            return false;
        }
        for (BtsWeexJsModel item : jsModels) {
            if (bundle.equals(item.bundle)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The callback is removed from callbacks when the stream arrives, so a later getWeexTemplate
     * call for the URL starts a new fetch; only cb.onLoaded is posted to the UI thread.
     */
    private void preloadTemplate(@NonNull CacheManager cm, final String url) {
        final boolean cacheEnable = config.cacheEnable;
        cm.fetchAndStore(url, new CacheManager.StreamCallback() {
            @Override
            public void onStreamReady(InputStream is) {
                final TemplateCallback cb = callbacks.get(url);
                callbacks.remove(url);

                if (null != cb) {
                    // With caching enabled the stream is reset rather than closed after reading;
                    // without caching it is closed.
                    final String jsStr = readStream(is, !cacheEnable);
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onLoaded(jsStr);
                        }
                    });
                }
            }
        }, cacheEnable);
    }

    /**
     * Reads the whole stream into a String using the platform charset. When availabilityRequired
     * is false, it marks the stream first and resets it afterwards so it can be read again from
     * the start; when true, it closes it. A null stream or an IOException while reading gives
     * null.
     */
    private String readStream(InputStream is, boolean availabilityRequired) {
        String str = null;
        if (null != is) {
            if (!availabilityRequired) {
                is.mark(Integer.MAX_VALUE);
            }
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            try {
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils2.error(LOG_TAG, "some thing wrong,msg = " + e.toString());
                return str;
            }
            if (availabilityRequired) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    is.reset();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            str = os.toString();
        }
        return str;
    }


    /**
     * The method lock plus the inner check stop the worker thread and a caller's ensureInitialized
     * from both setting up the SDK. Config is read first because initCaches and openWeexPage
     * depend on it.
     */
    private synchronized void initEngine() {
        if (!initialized) {
            LogUtils2.debug(LOG_TAG, "init bts weex engine");
            config = BtsWeexConfig.getConfigFromApollo();

            InitConfig cfg = new InitConfig.Builder()
                    .setImgAdapter(new IWXImgLoaderAdapter() {
                        @Override
                        public void setImage(String url, ImageView view, WXImageQuality quality,
                                             WXImageStrategy strategy) {
                            // Each image request from Weex is passed to the app's image loader.
                            ImageLoaderFactory.getLoader(appContext).load(url, view);
                        }
                    }).build();
            WXSDKEngine.initialize((Application) appContext.getApplicationContext(), cfg);

            //注册URL拦截器
            registerInterceptor();

            initCaches();

            registerModules();

            initialized = true;
        }
    }

    /**
     * Exposes native modules to Weex JS as navigator, info and weexMod; an exception skips the
     * remaining registrations and is only logged.
     */
    private void registerModules() {
        try {
            WXSDKEngine.registerModule("navigator", BtsNavigatorModule.class);
            WXSDKEngine.registerModule("info", BtsInfoModule.class);
            WXSDKEngine.registerModule("weexMod", BtsWeexModule.class);
        } catch (WXException e) {
            LogUtils2.error(LOG_TAG, "registerModule error, msg = " + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Runs on the worker thread and returns early unless the network type code is 2. It then reads
     * the preload list from config and fetches into preloadCache each listed bundle that isn't
     * already cached there.
     */
    private void preloadBundles() {
        int cur = NetworkUtils.getNetworkTypeCode(appContext);
        if (2 != cur) {
            //仅在网络类型为2时预加载
            return;
        }

        loadPreloadList();
        if (null == jsModels || jsModels.length == 0) {
            LogUtils2.debug(LOG_TAG, "preload list is null ");
            return;
        }

        LogUtils2.debug(LOG_TAG, "start preload, size  = " + jsModels.length);

        for (int i = 0; i < jsModels.length; ++i) {
            if (needsPreload(jsModels[i].bundle)) {
                LogUtils2.debug(LOG_TAG, "preload bundle  = " + jsModels[i].bundle);
                preloadTemplate(preloadCache, jsModels[i].bundle);
            }
        }

    }

    /**
     * Leaves jsModels unchanged when the config has no preload list data.
     */
    private void loadPreloadList() {
        if (!TextUtils.isEmpty(config.preloadListData)) {
            jsModels = JsonUtils.fromJson(config.preloadListData, BtsWeexJsModel[].class);
        }
    }

    private boolean needsPreload(String id) {
        return !preloadCache.isCached(id);
    }

    /**
     * One preload list entry parsed from the config JSON; bundle is both the URL that is fetched
     * and the key checked by needsPreload and isPreloadBundle.
     */
    static class BtsWeexJsModel extends BtsBaseObject {
        public String bundle;
        public String[] chunks;
    }

    interface TemplateCallback {
        void onLoaded(String js);
    }

    /**
     * Pending template callbacks keyed by URL, at most one per URL.
     */
    private Map<String, TemplateCallback> callbacks = new HashMap<>();
    private BtsWeexJsModel[] jsModels;
    private BtsWeexConfig config;
    private CacheManager preloadCache;
    private CacheManager runtimeCache;
    private WorkerThread workerThread;
    private EngineHandler handler;

    /**
     * Runs init and preload on the worker thread and ignores unknown message codes.
     */
    private class EngineHandler extends Handler {
        EngineHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PRELOAD:
                    preloadBundles();
                    break;

                case MSG_INIT:
                    initEngine();
                    break;

                default:
                    break;
            }
        }
    }

    private class WorkerThread extends HandlerThread {
        WorkerThread(String name) {
            super(name);
        }
    }
}
