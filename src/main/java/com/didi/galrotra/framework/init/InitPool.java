/*
 * Finds InitCallback implementations through the ServiceLoader, calls each one's onInitTrigger
 * with the application context, and records it under its canonical class name so repeats are
 * skipped and view destruction can be broadcast to it. initApp and initActivity first trigger the
 * callbacks for their alias scope, then wait DELAY_MS on the Handler before scheduling DelayInit
 * instances of that scope, subtracting the pause already waited. LazyInit instances start only
 * through handleInit or initByShareTag with a matching share tag. Every path goes through doInit
 * and its shared initCallbacks map, and clearCallbacks empties that map so the same classes can be
 * triggered again.
 */
package com.didi.galrotra.framework.init;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.Set;

/**
 * 初始化列表，统一管理页面初始化
 */
@SuppressWarnings("unused")
public final class InitPool {
    private static final String TAG = "BtsInitPool";
    /**
     * Pause before delayed scheduling starts; getDelay values count from the initApp/initActivity
     * call, so the schedulers subtract this amount.
     */
    private static final long DELAY_MS = 200L;

    private static InitPool instance;

    /**
     * Keyed by getTag; holds every callback doInit has triggered, used both to skip duplicates and
     * by notifyViewDestroy.
     */
    private HashMap<String, InitCallback> initCallbacks = new HashMap<>();
    /**
     * Created by the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first calls getInstance, and all delayed inits run on that thread.
     */
    private Handler handler;

    public static InitPool getInstance() {
        if (instance == null) {
            instance = new InitPool();
        }
        return instance;
    }

    private InitPool() {
        handler = new Handler();
    }

    /**
     * 全局初始化调用
     */
    public void initApp() {
        ServiceLoader<InitCallback> callbacks = ServiceLoader.load(InitCallback.class);
        for (InitCallback initCallback : callbacks) {
            if (initCallback.getClass().isInterface()) {
                continue;
            }

            // App scope takes classes whose alias is empty or "app"; any other alias, such as
            // "activity", is left to initActivity.
            ServiceProvider sp = initCallback.getClass().getAnnotation(ServiceProvider.class);
            String alias = sp.alias();
            if (!TextUtils.isEmpty(alias) && !TextUtils.equals(alias, "app")) {
                continue;
            }

            doInit(initCallback);
        }

        // Posted after the loop, so every immediate callback of this scope has already run before
        // delayed scheduling begins.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleDelayedApp();
            }
        }, DELAY_MS);
    }

    /**
     * 页面级初始化调用
     */
    public void initActivity() {
        ServiceLoader<InitCallback> callbacks = ServiceLoader.load(InitCallback.class);
        for (InitCallback initCallback : callbacks) {
            if (initCallback.getClass().isInterface()) {
                continue;
            }

            ServiceProvider sp = initCallback.getClass().getAnnotation(ServiceProvider.class);
            // Only the exact alias "activity" matches here; an empty alias belongs to the app
            // scope.
            if (TextUtils.equals(sp.alias(), "activity")) {
                doInit(initCallback);
            }
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleDelayedActivity();
            }
        }, DELAY_MS);
    }

    /**
     * 延迟初始化调度
     */
    private void scheduleDelayedApp() {
        ServiceLoader<DelayInit> delayInits = ServiceLoader.load(DelayInit.class);
        for (final DelayInit init : delayInits) {
            // Example: getDelay 1000 is posted 800 ms after the 200 ms pause, about 1000 ms after
            // initApp; getDelay 50 gives -150, clamped to 0, so it runs right at the pause.
            final long delay = Math.max(0, init.getDelay() - DELAY_MS);
            ServiceProvider sp = init.getClass().getAnnotation(ServiceProvider.class);
            String alias = sp.alias();
            if (!TextUtils.isEmpty(alias) && !TextUtils.equals(alias, "app")) {
                continue;
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doInit(init);
                }
            }, delay);
        }
    }

    private void scheduleDelayedActivity() {
        ServiceLoader<DelayInit> delayInits = ServiceLoader.load(DelayInit.class);
        for (final DelayInit init : delayInits) {
            final long delay = Math.max(0, init.getDelay() - DELAY_MS);
            ServiceProvider sp = init.getClass().getAnnotation(ServiceProvider.class);

            boolean isActivity = TextUtils.equals(sp.alias(), "activity");
            if (isActivity) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doInit(init);
                    }
                }, delay);
            }
        }
    }

    /**
     * 清空回调列表
     */
    public void clearCallbacks() {
        // Forgets which tags were triggered, so a later init call triggers those classes again and
        // notifyViewDestroy no longer reaches them.
        initCallbacks.clear();
    }

    /**
     * 通知页面销毁
     */
    public void notifyViewDestroy() {
        // Reaches every recorded callback, whatever its alias or init type.
        Set<String> keySet = initCallbacks.keySet();
        for (String key : keySet) {
            InitCallback deInst = initCallbacks.get(key);
            deInst.onViewDestroy();
        }
    }

    /**
     * 获取一个初始化实例的回调通知
     */
    public void handleInit(InitCallback initCallback) {
        // Runs a DelayInit now instead of waiting; whichever of this call and the scheduled post
        // comes second is skipped by doInit's tag check.
        if (initCallback instanceof DelayInit) {
            doInit(initCallback);
            return;
        }

        // The given instance is not triggered directly; every loaded LazyInit with the same share
        // tag is, including this class when it is registered.
        if (initCallback instanceof LazyInit) {
            LazyInit lazyInit = (LazyInit) initCallback;
            String shareTag = lazyInit.getShareTag();
            initByShareTag(shareTag);
            return;
        }

        // Plain callbacks are started only by initApp/initActivity; passing one here throws in
        // debug builds and is ignored otherwise.
        if (FwEnvironment.debugEnabled) {
            throw new IllegalStateException("There is no need to check a timely InitCallback.");
        }
    }

    /**
     * 根据共享tag初始化实例
     */
    public void initByShareTag(String shareTag) {
        // TextUtils.equals treats two nulls as equal, so a null shareTag matches LazyInit
        // instances whose tag is null.
        ServiceLoader<LazyInit> lazyInits = ServiceLoader.load(LazyInit.class);
        for (LazyInit lazyInit : lazyInits) {
            if (TextUtils.equals(shareTag, lazyInit.getShareTag())) {
                doInit(lazyInit);
            }
        }
    }

    /**
     * Returns false and triggers nothing when the class's tag is already recorded.
     */
    private boolean doInit(InitCallback initCallback) {
        boolean ret = true;
        String tag = getTag(initCallback);
        if (initCallbacks.containsKey(tag)) {
            ret = false;
            Log.w(TAG, "handleInit, duplicated tag = " + tag + ".");
        } else {
            long ts = System.currentTimeMillis();
            // Runs synchronously on the caller's thread; the timing is only used for the debug
            // log.
            initCallback.onInitTrigger(AppContext.getAppContext());
            if (FwEnvironment.debugEnabled) {
                Log.d(TAG, "handleInit: " + describeInit(initCallback, System.currentTimeMillis() - ts));
            }
            // Recorded after the trigger, so a callback whose onInitTrigger throws is not recorded
            // and can be tried again.
            initCallbacks.put(tag, initCallback);
        }

        return ret;
    }

    private String describeInit(InitCallback initCallback, long cost) {
        String type;
        if (initCallback instanceof LazyInit) {
            type = "lazy";
        } else if (initCallback instanceof DelayInit) {
            type = "delay";
        } else {
            type = "timely";
        }

        ServiceProvider sp = initCallback.getClass().getAnnotation(ServiceProvider.class);
        String alias = sp.alias();

        // Empty aliases are shown as "app", matching how initApp treats them.
        return "type = " + type
                + " \t| alias = " + (TextUtils.isEmpty(alias) ? "app" : alias)
                + " \t\t| delay = " + (initCallback instanceof DelayInit ? ((DelayInit) initCallback).getDelay() + " ms" : "-- ms")
                + " \t| shareTag = " + (initCallback instanceof LazyInit ? ((LazyInit) initCallback).getShareTag() : "--")
                + " \t| tag = " + getTag(initCallback)
                + " \t\t| cost = " + cost + " ms";
    }

    /**
     * Two instances of one class share a tag; anonymous and local classes have no canonical name,
     * so they all share the null key and only the first of them is triggered.
     */
    private String getTag(InitCallback initCallback) {
        return initCallback.getClass().getCanonicalName();
    }
}
