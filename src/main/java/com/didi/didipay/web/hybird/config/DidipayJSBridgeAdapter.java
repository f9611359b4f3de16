/*
 * Turns JSON call requests from pages into reflective calls on exported Java classes. The static
 * export registers a namespace per name in a process-wide map. handleInvokeFromAncientJS parses
 * {method, types, args}, fills in default arguments, and resolves the method in the EXPORT_NAME
 * namespace. It then turns JS callback ids into DidipayAncientCallbackToJS objects and invokes the
 * method, either statically or on the module instance cached by the WebView. Every outcome,
 * success or failure, is packed into a {"code", "result"} JSON string.
 */
package com.didi.didipay.web.hybird.config;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.didipay.pay.util.Logger;
import com.didi.didipay.web.hybird.DidipayWebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * h5js的适配器,为了处理h5js老版本的代码,适配老的案例; <p/>
 *
 */
@Keep
public class DidipayJSBridgeAdapter {

    /**
     * Static, so exports are shared by all adapters and WebViews in the process.
     */
    private static final Map<String, DidipayExportNamespace> sNameSpaceMap;
    private DidipayWebView mWebView;
    public static final String EXPORT_NAME = "didipay_DidiBridgeAdapter";

    public static void export(String exportName, Class exportClass) {
        DidipayExportNamespace namespace = new DidipayExportNamespace(exportName, exportClass);
        // Registering the same name again replaces the namespace, including its cached method map.
        sNameSpaceMap.put(exportName, namespace); // 如果之前已经注册过，则覆盖老的注册
    }

    public DidipayJSBridgeAdapter(DidipayWebView webView) {
        mWebView = webView;
    }

    static {
        sNameSpaceMap = new HashMap<String, DidipayExportNamespace>();
    }

    /**
     * 处理类似于h5js-android audintropon 这样的接口
     * 对应于接口: prompt(); 此接口的特点是:<br/>
     * 1、方法名写死, 类似如下:<br/>
     * <p>
     *     audientproMutableOne.callNative = function( jsonStr )<br/>
     *         var responseJson = JSON.parse(prompt(jsonStr));<br/>
     * </p>
     * 2、prompt传递JSON格式的字符串，有多个元素组成:<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;[method="方法名"],[types="参数类型列表"],[args='参数列表']<br/>
     * 3、处理结果
     * &nbsp;&nbsp;&nbsp;&nbsp;JSON格式的字符串 {"code": 200|500, "result": 结果}
     *
     */
    public String handleInvokeFromAncientJS(String audientformationString) {
        // A null or empty request gets code 500 without any parsing.
        if (TextUtils.isEmpty(audientformationString)) {
            return packReturnResultOfAncientJS(500, "call data empty");
        }

        String methodName = null;
        JSONArray methodParamTypes = null;
        JSONArray methodParams = null;

        try {
            JSONObject audientformationFormat = new JSONObject(audientformationString);

            methodName = audientformationFormat.getString("method");
            methodParamTypes = audientformationFormat.getJSONArray("types");
            methodParams = audientformationFormat.getJSONArray("args");

            // Pads short requests. Types ["a"] become ["a","object","function"], and args get {}
            // and then callback id 0 appended.
            if (methodParamTypes.length() == 1) {
                methodParamTypes.put("object"); // default object
                methodParams.put(new JSONObject()); // default JSONObject
            }

            if (methodParamTypes.length() == 2) {
                methodParamTypes.put("function"); // default function
                methodParams.put(0); // default callback id
            }

            // When the second parameter is typed "string", its text is parsed into a JSONObject;
            // an empty string becomes {}.
            if (methodParamTypes.length() >= 2 && methodParamTypes.optString(1).equals("string")) {
                String objStr = methodParams.getString(1);
                methodParams.put(1, TextUtils.isEmpty(objStr) ? new JSONObject() : new JSONObject(objStr));
            }

            // Always looks the method up under EXPORT_NAME; an unregistered namespace or an
            // unknown method yields a null result with code 200.
            Object result = invokeNativeMethod(EXPORT_NAME, methodName, methodParams);
            return packReturnResultOfAncientJS(200, result);
        } catch (JSONException | RuntimeException e) {
            // Uses the cause's message when there is one, otherwise the exception's own message.
            return packReturnResultOfAncientJS(500, "method execute error:" + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
        }
    }

    /**
     * 1、根据方法名反射出方法对象</br>
     * 2、使用反射来执行方法逻辑，反射出来的方法的参数必须在形式上与JS函数的参数保持一致
     * @param methodParams JSON.toString()
     */
    public Object invokeNativeMethod(String exportName, String methodName, JSONArray methodParams) {
        Object returnValue = null;

        // Failures are logged rather than thrown, and the caller gets null in both cases.
        DidipayExportNamespace namespace = sNameSpaceMap.get(exportName);
        if (namespace != null) { // 注册了
            Class exportClass = namespace.getExportClass();

            Method method = namespace.getTargetMethod(methodName);
            if (method != null) {
                // 1、数据类型转换(JSONOBject, JSONArray, NULL 到 Java对应的类型)
                // 2、函数回调适配(WebView的JS函数 到 CallbackFunction的映射)
                returnValue = executeTargetMethod(exportClass, method, methodParams);
            } else {
                Logger.error("invokeNativeMethod err 400 ");
            }
        } else {
            Logger.error("invokeNativeMethod err 403");
        }

        return returnValue;
    }

    /**
     * 1、执行具体的method，会将 JS传递的函数转换成 可调用的Java函数形式(类似于：DidipayCallbackFunction);<br/>
     * 2、根据NativeMethod的是否是静态的,执行具体的函数<br/>
     * @param exportClass
     * @param method
     * @param methodParams
     */
    private Object executeTargetMethod(Class exportClass, Method method, JSONArray methodParams) {
        Object[] argsForNative = getArgsForNative(methodParams);
        // Arguments are matched to parameters by position, so the JS args array must follow the
        // Java parameter order.
        Class[] paramTypes = method.getParameterTypes();
        int paramTypeCount = paramTypes.length;

        for (int i = 0; i < paramTypeCount; i++) {
            Class paramType = paramTypes[i];

            // 处理js-func
            if (paramType.isInterface() && paramType == DidipayCallbackFunction.class) {
                // The JS side passes a callback id as an Integer in that position, and it is
                // replaced here by a callback that answers that id.
                Integer funcId = (Integer) argsForNative[i];
                argsForNative[i] = new DidipayAncientCallbackToJS(mWebView, funcId);
            }
        }

        // 执行静态方法
        boolean isStatic = Modifier.isStatic(method.getModifiers());

        // 执行非静态的方法(实例方法)
        Object result;
        try {
            if (isStatic) {
                // For a static method the receiver is ignored, so passing the class here has no
                // effect.
                result = method.invoke(exportClass, argsForNative);
            } else {
                // Instance methods run on the per-class module cached by the WebView, so state is
                // shared across calls from the same page.
                result = method.invoke(mWebView.getExportModuleInstance(exportClass), argsForNative);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any reflection failure is rethrown unchecked, and handleInvokeFromAncientJS turns it
            // into code 500.
            throw new RuntimeException(e);
        }

        return result;
    }

    /**
     * 转换数据类型
     * @param methodParams
     * @return
     */
    private Object[] getArgsForNative(JSONArray methodParams) {
        ArrayList<Object> transformedParams = new ArrayList<Object>();

        try {
            int count = methodParams.length();
            for (int i = 0; i < count; i++) {
                Object item = methodParams.get(i);
                // JSON null becomes Java null; other values, such as nested JSONObject or
                // JSONArray, are passed unchanged.
                if (item == JSONObject.NULL) {
                    transformedParams.add(null);
                } else {
                    transformedParams.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return transformedParams.toArray();
    }

    /**
     * 封装老样式 js接口的返回结果
     * @param code
     *         action执行的结果
     *         `200`: 表示执行成功
     *         `500`: 表示执行失败
     * @param msg
     * @return
     */
    private String packReturnResultOfAncientJS(int code, Object msg) {
        // Example: code 200 with msg "a\"b" gives {"code": 200, "result": "a\\\"b"}, which is
        // valid JSON.
        String jsonTemplate = "{\"code\": %d, \"result\": %s}";
        String msgString;
        if (msg == null) {
            msgString = "null";
        } else if ((msg instanceof Number)) {
            // Numbers are written as bare JSON numbers; all other non-null values become quoted
            // strings.
            msgString = String.valueOf(msg);
        } else if (msg instanceof String) {
            msg = ((String) msg).replace("\\", "\\\\").replace("\"", "\\\"");
            msgString = "\"" + msg + "\"";
        } else if (msg instanceof JSONObject) {
            // A JSONObject result is sent as an escaped string, not a nested object, so the page
            // has to parse it again.
            msgString = "\"" + msg.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        } else {
            msgString = "\"" + msg.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }

        return String.format(jsonTemplate, code, msgString);
    }

    public void handleInvokeOfPreviousJS(JSONObject format) {
        if (format != null) {
            String cmdName = format.optString("cmd");
            JSONObject params = format.optJSONObject("params");
            if (params != null && "{}".equals(params.toString())) {
                params = null;
            }
            String msgId = format.optString("id");
            String callback = format.optString("callback", "didi.bridge._callback");

            JSONArray msgInfo = new JSONArray();

            msgInfo.put(cmdName).put(params).put(callback);
        }
    }

    /**
     * Lists each registered module as {"module": name, "methods": [names]}; building this also
     * fills each namespace's method cache.
     */
    public JSONArray getExportModules() {
        Collection<DidipayExportNamespace> nameSpaces = sNameSpaceMap.values();

        JSONArray result = new JSONArray();
        JSONObject resultItem;
        for (DidipayExportNamespace item: nameSpaces) {
            resultItem = new JSONObject();
            try {
                resultItem.put("module", item.getExportModuleName());
                resultItem.put("methods", item.getExportMethodNames());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            result.put(resultItem);
        }

        return result;
    }

    public DidipayExportNamespace getExportModule(String moduleName) {
        // Returns null for a name that was never exported.
        return sNameSpaceMap.get(moduleName);
    }

}
