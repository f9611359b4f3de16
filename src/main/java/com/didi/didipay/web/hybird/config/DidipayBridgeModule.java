/*
 * A JS module that dispatches named calls. callHandler first looks for a JsHandler registered with
 * addFunction. If there is none, it looks for a method with the @DidipayJSInterface name, found
 * through the namespace that DidipayJSBridgeAdapter holds under EXPORT_NAME. That method is then
 * called on this module.
 */
package com.didi.didipay.web.hybird.config;

import androidx.annotation.Keep;

import com.didi.didipay.web.hybird.DidipayHybirdContainer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 一个模块单元;
 * 一个模块有多个函数入口(Function)，实现不同的功能;
 *
 */
@Keep
public class DidipayBridgeModule {
    
    /**
     * A handler can return a result at once, or keep the callback from getCallback and answer
     * later.
     */
    public static abstract class JsHandler {
        private DidipayCallbackFunction callback;
        public void setCallback(DidipayCallbackFunction callback) {
            this.callback = callback;
        }

        public DidipayCallbackFunction getCallback() {
            return callback;
        }

        /**
         * A non-null return is sent to the callback with state 1; a null return leaves the reply
         * to the handler.
         */
        public abstract JSONObject handle(JSONObject param);
    };

    private DidipayHybirdContainer mHybridContainer;
    private Map<String, JsHandler> handlerMap;

    private DidipayJSBridgeAdapter mJSAdapter;

    public DidipayBridgeModule(DidipayHybirdContainer container) {
        handlerMap = new HashMap<String, JsHandler>();
        mHybridContainer = container;

        // The container must already hold its JS adapter; DidipayWebView creates it before modules
        // are made.
        mJSAdapter = mHybridContainer.getJSAdapter();
    }

    /**
     * 向一个模块添加一个新的函数
     * @param name 函数名
     * @param handler 函数对象实例
     */
    public void addFunction(String name, JsHandler handler) {
        handlerMap.put(name, handler);
    }

    /**
     * 其他SDK内部模块使用的比较方便的调用函数的方法;
     * @param name 函数名
     * @param param JSON格式的输入参数
     * @param callback 回调函数的对象
     */
    @DidipayJSInterface(value="callHandler")
    public Object callHandler(String name, JSONObject param, DidipayCallbackFunction callback) {
        JsHandler handler = handlerMap.get(name);
        Object returnValue = null;

        if (handler != null) {
            // The callback is stored before handle runs, so the handler can read it inside handle.
            handler.setCallback(callback);
            returnValue = handler.handle(param);

            if (returnValue != null) {
                // The callback must be non-null whenever a handler returns a value.
                callback.onCallBack(1, returnValue);
            }
        } else {
            Method targetMethod = tryFindEqualMethod(name);

            if (targetMethod != null) {
                try {
                    // The method is called on this module with exactly (param, callback), so the
                    // method found by the lookup must belong to this module's class and take those
                    // two parameters.
                    returnValue = targetMethod.invoke(this, param, callback);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }

        return returnValue;
    }

    private Method tryFindEqualMethod(String name) {
        // Assumes something has already been exported under EXPORT_NAME; if nothing has, namespace
        // is null.
        DidipayExportNamespace namespace = mJSAdapter.getExportModule(DidipayJSBridgeAdapter.EXPORT_NAME);
        return namespace.getTargetMethod(name);
    }

}
