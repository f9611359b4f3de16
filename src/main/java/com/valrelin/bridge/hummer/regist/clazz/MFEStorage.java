/*
 * Exposes key-based storage to JavaScript as static methods. Each call refreshes the cached
 * StorageService through ServiceLocator.obtain and forwards to it. Values are written as a map but
 * read back as a String, so the service decides how maps are stored.
 */
package com.valrelin.bridge.hummer.regist.clazz;

import com.didi.function.base.service.ServiceLocator;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.valrelin.service.StorageService;

import java.util.HashMap;

@Component
public class MFEStorage {
    private static StorageService mStoreService;

    /**
     * The JS-facing name is exist, but the call is forwarded to the service's exists.
     */
    @JsMethod
    public static boolean exist(String key) {
        mStoreService = ServiceLocator.obtain(StorageService.class, mStoreService);
        return mStoreService.exists(key);
    }

    @JsMethod
    public static void setData(String key, HashMap<String, Object> map) {
        mStoreService = ServiceLocator.obtain(StorageService.class, mStoreService);
        mStoreService.setData(key, map);
    }

    /**
     * Returns whatever String the service produces for the key, including its result when the key
     * is absent.
     */
    @JsMethod
    public static String getData(String key) {
        mStoreService = ServiceLocator.obtain(StorageService.class, mStoreService);
        return mStoreService.getData(key);
    }

    @JsMethod
    public static void remove(String key) {
        mStoreService = ServiceLocator.obtain(StorageService.class, mStoreService);
        mStoreService.remove(key);
    }
}
