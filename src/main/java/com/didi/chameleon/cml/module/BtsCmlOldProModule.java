/*
 * Bridges Chameleon calls in the old protocol to the existing H5 communication layer. The hosting
 * activity registers each page's flex box and store APIs in a static map keyed by instance id. On
 * the first call, the module, built with that instance, looks up its entry, wires a
 * BtsH5Communicate into the flex box and indexes the APIs by name. A call parses its JSON args
 * into a key and body and records the callback name for the instance. It then offers the message
 * to a matching StoreApi and falls back to the H5 communicator when none handles it.
 */
package com.didi.chameleon.cml.module;

import com.didi.carmate.common.h5.communicate.BtsH5Communicate;
import com.didi.carmate.hybrid.CouponSelectCallback;
import com.didi.carmate.flexbox.FlexBox;
import com.didi.carmate.bridge.StoreApi;
import com.didi.carmate.bridge.protocol.OldProtocolMessage;
import com.didi.carmate.microsys.Logger;
import com.didi.chameleon.cml.wrapper.BtsCmlFlexBox;
import com.didi.chameleon.cml.wrapper.BtsCmlViewFlexBox;
import com.didi.chameleon.sdk.ICmlInstance;
import com.didi.chameleon.sdk.module.CmlCallback;
import com.didi.chameleon.sdk.module.CmlMethod;
import com.didi.chameleon.sdk.module.CmlModule;
import com.didi.chameleon.sdk.module.CmlParam;
import com.didi.chameleon.sdk.module.ICmlModuleDestroy;
import com.didi.sdk.util.StringUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类的作用是转换新的chameleon得调用方式为旧的protocol调方式
 */
@CmlModule(alias = BtsCmlOldProModule.OLD_MODULE, global = false)
public class BtsCmlOldProModule implements ICmlModuleDestroy {

    public static final String OLD_MODULE = "OldProtocol";

    // call 属于老协议专属
    public static final String OLD_METHOD = "call";
    public static final String OLD_ARGS_NAMESPACE = "argsNameSpace";
    public static final String OLD_ARGS_ARGS = "argsArgs";
    public static final String OLD_CALLBACK = "callback";

    public static final String PLATFORM_ALIAS = "platform";
    // 如果带上beatles字段,直接变成oldProtocol
    public static final String BEATLES_ALIAS = "beatlesCommunicate";

    /**
     * Static registries keyed by instance id: addOldProInfo and removeOldProInfo manage the first,
     * and the second holds pending callbacks by instance and then callback name until onDestroy.
     */
    private static Map<String, ProInfo> oldProInfo = new HashMap<>(2);
    private static Map<String, Map<String, CmlCallback<Object>>> oldProCallback = new HashMap<>(2);

    private final String id;
    private ProInfo info;
    private BtsH5Communicate h5Communicate;
    private Map<String, StoreApi> btsMethodMap;

    public BtsCmlOldProModule(ICmlInstance instance) {
        this.id = instance.getInstanceId();
    }

    @CmlMethod(alias = OLD_METHOD)
    public void call(
            @CmlParam(name = OLD_ARGS_NAMESPACE) String argsNamespace,
            @CmlParam(name = OLD_ARGS_ARGS) String argsJsonStr,
            @CmlParam(name = OLD_CALLBACK) String callback,
            CmlCallback<Object> cb) {
        // init only does work while info is still null, so if the activity has not registered yet,
        // this call fails with code 1 and a later call retries the lookup.
        init();
        if (info == null) {
            cb.onError(1, "init cml old pro fail");
            return;
        }
        JSONObject json;
        try {
            // argsArgs must be a JSON object string; a parse failure is logged and reported as
            // error code 1.
            json = new JSONObject(argsJsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.getLogService().log("bts chameleon parse arg fail in old protocol");
            cb.onError(1, "parse arg fail in old protocol");
            return;
        }
        // The message key becomes the method name and the body becomes the parameters.
        OldProtocolMessage msg = OldProtocolMessage.fromJson(json);
        execute(argsNamespace, msg.getKey(), msg.getBody(), callback, cb);
    }

    private void init() {
        if (info == null) {
            info = oldProInfo.get(id);
            if (info == null) {
                Logger.getLogService().log("bts chameleon not find info in old protocol");
                return;
            }
            h5Communicate = new BtsH5Communicate(info.flexBox);
            // The same communicator is attached to whichever wrapper type was registered; any
            // other FlexBox gets none but is still used as the message target.
            if (info.flexBox instanceof BtsCmlFlexBox) {
                ((BtsCmlFlexBox) info.flexBox).setCommunicate(h5Communicate);
            } else if (info.flexBox instanceof BtsCmlViewFlexBox) {
                ((BtsCmlViewFlexBox) info.flexBox).setCommunicate(h5Communicate);
            }
            btsMethodMap = new HashMap<>();
            if (info.apis != null) {
                for (StoreApi api : info.apis) {
                    // If two APIs share a name, the later one in the list wins.
                    btsMethodMap.put(api.getName(), api);
                }
            }
        }
    }

    /**
     * @param moduleAlias module别名
     * @param method      方法
     * @param param       参数
     * @param callback    回调
     * @param cmlCallback cml回调
     */
    private void execute(String moduleAlias, String method, JSONObject param,
            String callback, CmlCallback<Object> cmlCallback) {
        // Only the beatlesCommunicate namespace is acted on; any other namespace is ignored here.
        if (BEATLES_ALIAS.equals(moduleAlias)) {
            // Stored before dispatch, so the callback is already retrievable by name while the API
            // or communicator handles the message.
            putOldProCallback(id, callback, cmlCallback);
            //beatles需要判空
            StoreApi api = btsMethodMap.get(method);
            // A StoreApi whose handle returns false counts as unhandled, and the message then also
            // goes to the H5 communicator.
            if (api == null || !api.handle(info.flexBox, param)) {
                // 如果找不到模块或未处理，则走老逻辑
                JSONObject arguments = wrapperToOldPro(method, callback, param);
                h5Communicate.handleMessage(info.flexBox, arguments);
            }
        }
    }

    /**
     * Example: method "foo", callback "cb1", param {"a":1} gives
     * {"header":{"event_Key":"foo"},"body":{"a":1,"callback":"cb1"}}; the callback name is written
     * into param itself.
     */
    private JSONObject wrapperToOldPro(String method, String callback,
            JSONObject param) {
        JSONObject target = new JSONObject();
        try {
            JSONObject head = new JSONObject();
            head.put("event_Key", method);
            target.put("header", head);
            param.put("callback", callback);
            target.put("body", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return target;
    }

    /**
     * Replaces any earlier entry for the same instance id; the lists are stored by reference.
     */
    public static void addOldProInfo(ICmlInstance instance, FlexBox flexBox,
            List<StoreApi> apis, List<CouponSelectCallback> legacyApis) {
        ProInfo info = new ProInfo();
        info.flexBox = flexBox;
        info.apis = apis;
        info.legacyApis = legacyApis;
        oldProInfo.put(instance.getInstanceId(), info);
    }

    @Override
    public void onDestroy() {
        if (h5Communicate != null) {
            h5Communicate.destroy();
        }
        // Only the pending callbacks are dropped here; the ProInfo entry is removed separately by
        // the activity through removeOldProInfo.
        oldProCallback.remove(id);
    }

    public static void removeOldProInfo(ICmlInstance instance) {
        oldProInfo.remove(instance.getInstanceId());
    }

    /**
     * Returns null for an unknown instance or name; removing on lookup makes each stored callback
     * retrievable at most once.
     */
    public static CmlCallback<Object> getOldProCallback(String instanceId,
            String callbackName) {
        Map<String, CmlCallback<Object>> map = oldProCallback.get(instanceId);
        if (map == null) {
            return null;
        }
        return map.remove(callbackName);
    }

    private static void putOldProCallback(String instanceId, String callbackName,
            CmlCallback<Object> cmlCallback) {
        // With an empty id or name, or a null callback, nothing is stored, so the call cannot
        // later be answered by name.
        if (StringUtils2.isEmpty(instanceId) || StringUtils2.isEmpty(callbackName)
                || cmlCallback == null) {
            return;
        }

        Map<String, CmlCallback<Object>> map = oldProCallback.get(instanceId);
        if (map == null) {
            map = new HashMap<>(2);
            oldProCallback.put(instanceId, map);
        }
        map.put(callbackName, cmlCallback);
    }

    private static class ProInfo {

        FlexBox flexBox;
        List<StoreApi> apis;
        List<CouponSelectCallback> legacyApis;
    }
}
