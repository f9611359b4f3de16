/*
 * Lets a callback cross an Intent as a small proxy holding only a string key, while the real
 * callback waits in a static map until the proxy's onResult removes it and calls it once.
 */
package com.didichuxing.diface.biz.permission;

import java.io.Serializable;
import java.util.HashMap;

public class PermissionCallbackUtils implements Serializable {

    static class PermissionCallbackProxy implements PermissionManager.PermissionCallback {

        private String callbackName;

        private PermissionCallbackProxy(String callbackName) {
            this.callbackName = callbackName;
        }

        @Override
        public void onResult(int resultCode, String[] deniedPermissions) {
            PermissionManager.PermissionCallback callback = callbackMap == null ? null : callbackMap.remove(callbackName);
            if (callback != null) {
                callback.onResult(resultCode, deniedPermissions);
            }
        }
    }

    /**
     * Keys come from String.valueOf(callback), so registering a callback with the same string
     * replaces the earlier one; the map lives only as long as the process.
     */
    private static HashMap<String, PermissionManager.PermissionCallback> callbackMap;

    protected static PermissionCallbackProxy newProxy(PermissionManager.PermissionCallback callback) {
        String name = String.valueOf(callback);
        PermissionCallbackProxy proxy = new PermissionCallbackProxy(name);
        if (callbackMap == null) {
            callbackMap = new HashMap<>();
        }
        callbackMap.put(name, callback);
        return proxy;
    }
}
