/*
 * Reports container errors and render traces to analytics. onError forwards only Weex JS
 * exceptions, copying their fields into a JS error event. onTrace turns three render trace keys
 * into page-load events that carry a start or end status, and it passes the performance key's map
 * through unchanged. Each event goes through a new OmegaTH built by getOmegaTH from the two
 * constants and the instance's target URL, so calls share no state beyond those constants.
 */
package com.didi.chameleon.weex.adapter;

import com.didi.carmate.microsys.Logger;
import com.didi.chameleon.sdk.ICmlInstance;
import com.didi.chameleon.sdk.adapter.monitor.ICmlMonitorAdapter;
import com.didichuxing.omega.sdk.analysis.OmegaTH;

import java.util.HashMap;
import java.util.Map;

import org.apache.weex.common.WXJSExceptionInfo;

public class BtsCmlMonitor implements ICmlMonitorAdapter {

    private static final String BTS_BLORD_MODULE_ID = "scar_module_sfc"; // blord工具 create 模块id
    private static final String BTS_BLORD_THANOS_VERSION = "0.0.10";  // 当前omega接入时的 thanos 容器版本号

    /**
     * 错误回调
     */
    @Override
    public void onError(ICmlInstance iCmlInstance, ErrorInfo error) {
        // Any other error type is dropped, and a null error payload fails this check and is
        // ignored too.
        if (error.getError() instanceof WXJSExceptionInfo) {
            WXJSExceptionInfo weexError = (WXJSExceptionInfo) error.getError();
            Map<String, Object> params = new HashMap<>();
            params.put("bundleUrl", weexError.getBundleUrl());
            params.put("errorCode", weexError.getErrCode().getErrorCode());
            params.put("functionName", weexError.getFunction());
            params.put("sdkVersion", weexError.getWeexVersion());
            params.put("jsfmVersion", weexError.getJsFrameworkVersion());
            params.put("errorMsg", weexError.getException());
            params.put("errorName", "thanos_js_exception_info");
            getOmegaTH(iCmlInstance).trackEvent("OMGThJsError", params);
        }
    }


    /**
     * 约定的埋点事件
     */
    @Override
    public void onTrace(ICmlInstance iCmlInstance, String s, Map<String, Object> map) {
        // s must be non-null, because a switch on a String dereferences it; unknown keys match no
        // case and send nothing.
        switch (s) {
            case "render_success":
                Map<String, Object> params = new HashMap<>();
                params.put("moduleCode", BTS_BLORD_MODULE_ID);
                params.put("thanosVersion", BTS_BLORD_THANOS_VERSION);
                params.put("status", "end"); // 标记加载结束
                params.put("result", "success"); // 标记加载成功
                // load_source is compared as text, so both Integer 1 and "1" give "local"; any
                // other value, including a missing key (String.valueOf(null) gives "null"), gives
                // "remote".
                params.put("type", "1".equals(String.valueOf(map.get("load_source"))) ? "local" : "remote"); // 1、cache  2、 remote
                params.put("time", map.get("render_time"));
                params.put("remoteUrl", iCmlInstance.getTargetURL());
                getOmegaTH(iCmlInstance).trackEvent("OMGTHPageLoad", params);
                // Only the success case also reports to the Logger tracker, with "cache" in place
                // of "local" for the same load_source test.
                Logger.tracker().event("tech_beat_h5_beatles_cml_load").add("cache_type", "1".equals(String.valueOf(map.get("load_source"))) ? "cache" : "remote").add("url", iCmlInstance.getTargetURL()).report();
                break;
            // Mirrors render_success with result "fail" and no Logger report.
            case "render_fail":
                Map<String, Object> paramsFail = new HashMap<>();
                paramsFail.put("moduleCode", BTS_BLORD_MODULE_ID);
                paramsFail.put("thanosVersion", BTS_BLORD_THANOS_VERSION);
                paramsFail.put("status", "end"); // 标记加载结束
                paramsFail.put("result", "fail"); // 加载失败
                paramsFail.put("type", "1".equals(String.valueOf(map.get("load_source"))) ? "local" : "remote"); // 1、cache  2、 remote
                paramsFail.put("time", map.get("render_time"));
                paramsFail.put("remoteUrl", iCmlInstance.getTargetURL());
                getOmegaTH(iCmlInstance).trackEvent("OMGTHPageLoad", paramsFail);
                break;
            // The start event has no result or time field; the end events from success or fail
            // complete the pair.
            case "render_load":
                Map<String, Object> paramsLoad = new HashMap<>();
                paramsLoad.put("moduleCode", BTS_BLORD_MODULE_ID);
                paramsLoad.put("thanosVersion", BTS_BLORD_THANOS_VERSION);
                paramsLoad.put("status", "start"); // 标记加载开始
                paramsLoad.put("type", "1".equals(String.valueOf(map.get("load_source"))) ? "local" : "remote"); // 1、cache  2、 remote
                paramsLoad.put("remoteUrl", iCmlInstance.getTargetURL());

                getOmegaTH(iCmlInstance).trackEvent("OMGTHPageLoad", paramsLoad);
                break;
            case "performance":
                // The caller's map is sent as the event parameters without copying or filtering.
                getOmegaTH(iCmlInstance).trackEvent("OMGTHPerformance", map);
                break;
        }
    }

    /**
     * A new OmegaTH is built on every call; a null instance gives an empty link instead of a
     * dereference.
     */
    private OmegaTH getOmegaTH(ICmlInstance iCmlInstance) {
        String link = "";
        if (iCmlInstance != null) {
            link = iCmlInstance.getTargetURL();
        }
        return new OmegaTH(BTS_BLORD_THANOS_VERSION, BTS_BLORD_MODULE_ID, "", link);
    }
}
