/*
 * Exposes three JS-callable bridge methods to a hybrid web container. Each one forwards the
 * container, the JS params and the callback to a JsBridgeService, which produces the result and
 * answers the page. Before each forward, the service is looked up again through ServiceUtil, with
 * the currently held instance passed in.
 */
package com.valrelin.bridge.web;

import androidx.annotation.Keep;

import com.didi.function.base.util.ServiceUtil;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.valrelin.service.JsBridgeService;

import org.json.JSONObject;

@Keep
public class ManhattanJSModule extends BaseHybridModule {
    /**
     * Starts null and is only assigned inside the bridge methods, so it is never read before the
     * first JS call.
     */
    private JsBridgeService mJsBridgeService;

    public ManhattanJSModule(HybridableContainer hybridContainer) {
        super(hybridContainer);
    }


    /**
     * 获取设备信息
     */
    @JsInterface(value = "getDeviceInfo")
    public void getDeviceInfo(JSONObject params, CallbackFunction callback) {
        // The lookup runs on every call rather than once in the constructor; the held reference is
        // passed back to ServiceUtil each time.
        mJsBridgeService = ServiceUtil.getService(JsBridgeService.class, mJsBridgeService);
        mJsBridgeService.getDeviceInfo(this.mHybridContainer,params,callback);
    }


    /**
     * 是否开启采集权限
     */
    @JsInterface(value = "hasGatherPermission")
    public void hasGatherPermission(JSONObject params, CallbackFunction callback) {
        mJsBridgeService = ServiceUtil.getService(JsBridgeService.class, mJsBridgeService);
        mJsBridgeService.hasGatherPermission(this.mHybridContainer,params,callback);
    }

    /**
     * 打开设置页
     */
    @JsInterface(value = "openSetting")
    public void openSetting(JSONObject params, CallbackFunction callback) {
        mJsBridgeService = ServiceUtil.getService(JsBridgeService.class,mJsBridgeService);
        mJsBridgeService.openSetting(this.mHybridContainer,params,callback);
    }
}
