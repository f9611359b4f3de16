// Stand-in for the Chameleon (CML) SDK's engine com.didi.chameleon.sdk.CmlEngine. There is no JS engine here:
// it keeps the modules (@CmlModule classes) and protocol wrappers that the app registers, answers a page's
// invokeNativeMethod by calling the module method (arguments by @CmlParam name, the instance, a callback),
// and sends answers and native-to-JS calls through the instance's native-to-JS bridge (or its nativeToJs).
package com.didi.chameleon.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.chameleon.sdk.bridge.CmlBridgeManager;
import com.didi.chameleon.sdk.bridge.CmlProtocol;
import com.didi.chameleon.sdk.bridge.CmlProtocolProcessor;
import com.didi.chameleon.sdk.bridge.ICmlBridgeJsToNative;
import com.didi.chameleon.sdk.bridge.ICmlBridgeNativeToJs;
import com.didi.chameleon.sdk.bridge.ICmlProtocolWrapper;
import com.didi.chameleon.sdk.module.CmlCallback;
import com.didi.chameleon.sdk.module.CmlMethod;
import com.didi.chameleon.sdk.module.CmlModule;
import com.didi.chameleon.sdk.module.CmlParam;
import com.didi.chameleon.sdk.module.ICmlModuleDestroy;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CmlEngine {
    private static final CmlEngine INSTANCE = new CmlEngine();

    private final AtomicInteger nextId = new AtomicInteger(1);
    private final AtomicInteger nextCallbackId = new AtomicInteger(1);
    private final Map<String, List<Class<?>>> modules = new HashMap<>();
    private final Map<Class<?>, Object> globalModules = new HashMap<>();
    private final Map<String, Map<Class<?>, Object>> instanceModules = new HashMap<>();
    private final List<ICmlProtocolWrapper> wrappers = new ArrayList<>();
    private final Map<String, CmlCallback<Object>> jsCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ICmlBridgeJsToNative moduleBridge = new ICmlBridgeJsToNative() {
        @Override
        public void invokeNativeMethod(String instanceId, String module, String method, String param, String callbackId) {
            CmlEngine.this.invokeNativeMethod(instanceId, module, method, param, callbackId);
        }

        @Override
        public void callbackFromJs(String instanceId, String param, String callbackId) {
            CmlCallback<Object> callback;
            synchronized (CmlEngine.this) {
                callback = jsCallbacks.remove(callbackId);
            }
            if (callback != null) {
                callback.onCallback(param);
            }
        }
    };

    public static CmlEngine getInstance() {
        return INSTANCE;
    }

    public String generateInstanceId() {
        return "cml_" + nextId.getAndIncrement();
    }

    /** The JS-to-native bridge that calls the registered modules. */
    public ICmlBridgeJsToNative getModuleBridge() {
        return moduleBridge;
    }

    public synchronized void registerModule(Class<?>... moduleClasses) {
        for (Class<?> cls : moduleClasses) {
            CmlModule annotation = cls.getAnnotation(CmlModule.class);
            String alias = annotation == null || TextUtils.isEmpty(annotation.alias()) ? cls.getSimpleName() : annotation.alias();
            List<Class<?>> list = modules.get(alias);
            if (list == null) {
                list = new ArrayList<>(1);
                modules.put(alias, list);
            }
            if (!list.contains(cls)) {
                list.add(cls);
            }
        }
    }

    public synchronized boolean hasModule(String alias) {
        return modules.containsKey(alias);
    }

    public synchronized void addProtocolWrapper(ICmlProtocolWrapper wrapper) {
        if (!wrappers.contains(wrapper)) {
            wrappers.add(wrapper);
        }
    }

    /** Calls module.method of the page; args is sent as its text. The page's answer goes to callback. */
    public void callToJs(ICmlInstance instance, String module, String method, Object args, CmlCallback<Object> callback) {
        if (instance == null) {
            return;
        }
        String callbackId = "";
        if (callback != null) {
            callbackId = "native_" + nextCallbackId.getAndIncrement();
            synchronized (this) {
                jsCallbacks.put(callbackId, callback);
            }
        }
        String text = args == null ? "" : args.toString();
        ICmlBridgeNativeToJs bridge = CmlBridgeManager.getInstance().getBridgeNativeToJs(instance);
        if (bridge != null) {
            bridge.invokeJsMethod(module, method, text, callbackId);
        } else {
            instance.nativeToJs(CmlProtocolProcessor.buildInvokeJsMethod(module, method, text, callbackId));
        }
    }

    public void invokeNativeMethod(String instanceId, String module, String method, String args, String callbackId) {
        CmlProtocol protocol = new CmlProtocol();
        protocol.setAction(CmlProtocolProcessor.ACTION_INVOKE);
        protocol.setModule(module);
        protocol.setMethod(method);
        protocol.setArgs(args);
        protocol.setCallbackId(callbackId);
        List<ICmlProtocolWrapper> list;
        synchronized (this) {
            list = new ArrayList<>(wrappers);
        }
        for (ICmlProtocolWrapper wrapper : list) {
            protocol = wrapper.wrapper(protocol);
        }
        final ICmlInstance instance = CmlInstanceManage.getInstance().getInstance(instanceId);
        if (instance == null) {
            return;
        }
        final Object target;
        final Method target_method;
        synchronized (this) {
            Method found = null;
            Class<?> foundClass = null;
            List<Class<?>> classes = modules.get(protocol.getModule());
            if (classes != null) {
                for (Class<?> cls : classes) {
                    found = findMethod(cls, protocol.getMethod());
                    if (found != null) {
                        foundClass = cls;
                        break;
                    }
                }
            }
            if (found == null) {
                answer(instance, protocol.getCallbackId(), error(1, "no method " + protocol.getModule() + "." + protocol.getMethod()));
                return;
            }
            target = moduleObject(foundClass, instance);
            target_method = found;
        }
        if (target == null) {
            return;
        }
        final Object[] values = arguments(target_method, instance, protocol);
        Runnable call = new Runnable() {
            @Override
            public void run() {
                try {
                    target_method.invoke(target, values);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
                }
            }
        };
        CmlMethod annotation = target_method.getAnnotation(CmlMethod.class);
        if (annotation.uiThread() && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(call);
        } else {
            call.run();
        }
    }

    /** Destroys the per-page modules of the instance. */
    public void destroyModules(String instanceId) {
        Map<Class<?>, Object> objects;
        synchronized (this) {
            objects = instanceModules.remove(instanceId);
        }
        if (objects != null) {
            for (Object object : objects.values()) {
                if (object instanceof ICmlModuleDestroy) {
                    ((ICmlModuleDestroy) object).onDestroy();
                }
            }
        }
    }

    private static Method findMethod(Class<?> cls, String alias) {
        for (Method method : cls.getMethods()) {
            CmlMethod annotation = method.getAnnotation(CmlMethod.class);
            if (annotation != null && (alias.equals(annotation.alias())
                    || (TextUtils.isEmpty(annotation.alias()) && alias.equals(method.getName())))) {
                return method;
            }
        }
        return null;
    }

    private Object moduleObject(Class<?> cls, ICmlInstance instance) {
        CmlModule annotation = cls.getAnnotation(CmlModule.class);
        boolean global = annotation == null || annotation.global();
        Map<Class<?>, Object> objects = global ? globalModules : instanceModules.get(instance.getInstanceId());
        if (objects == null) {
            objects = new HashMap<>();
            instanceModules.put(instance.getInstanceId(), objects);
        }
        Object object = objects.get(cls);
        if (object == null) {
            try {
                try {
                    Constructor<?> constructor = cls.getConstructor(ICmlInstance.class);
                    object = constructor.newInstance(instance);
                } catch (NoSuchMethodException e) {
                    object = cls.getConstructor().newInstance();
                }
            } catch (ReflectiveOperationException e) {
                return null;
            }
            objects.put(cls, object);
        }
        return object;
    }

    private Object[] arguments(Method method, final ICmlInstance instance, CmlProtocol protocol) {
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        JSONObject json = null;
        try {
            json = TextUtils.isEmpty(protocol.getArgs()) ? new JSONObject() : new JSONObject(protocol.getArgs());
        } catch (JSONException e) {
            json = new JSONObject();
        }
        final String callbackId = protocol.getCallbackId();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String name = null;
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof CmlParam) {
                    name = ((CmlParam) annotation).name();
                }
            }
            Class<?> type = types[i];
            if (name != null) {
                Object value = json.opt(name);
                if (type == String.class) {
                    values[i] = value == null || value == JSONObject.NULL ? null : value.toString();
                } else if (type == int.class) {
                    values[i] = json.optInt(name);
                } else if (type == long.class) {
                    values[i] = json.optLong(name);
                } else if (type == double.class) {
                    values[i] = json.optDouble(name, 0);
                } else if (type == boolean.class) {
                    values[i] = json.optBoolean(name);
                } else if (type.isInstance(value)) {
                    values[i] = value;
                }
            } else if (ICmlInstance.class.isAssignableFrom(type)) {
                values[i] = type.isInstance(instance) ? instance : null;
            } else if (type == CmlCallback.class) {
                values[i] = new CmlCallback<Object>() {
                    @Override
                    public void onCallback(Object data) {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("errno", 0);
                            result.put("msg", "");
                            result.put("data", data == null ? "" : data);
                        } catch (JSONException ignored) {
                        }
                        answer(instance, callbackId, result.toString());
                    }

                    @Override
                    public void onError(int code, String message) {
                        answer(instance, callbackId, error(code, message));
                    }
                };
            } else if (type == JSONObject.class) {
                values[i] = json;
            } else if (type == String.class) {
                values[i] = protocol.getArgs();
            }
        }
        return values;
    }

    private static String error(int code, String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("errno", code);
            result.put("msg", message);
        } catch (JSONException ignored) {
        }
        return result.toString();
    }

    private void answer(ICmlInstance instance, String callbackId, String data) {
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        ICmlBridgeNativeToJs bridge = CmlBridgeManager.getInstance().getBridgeNativeToJs(instance);
        if (bridge != null) {
            bridge.callbackToJs(callbackId, data);
        } else {
            instance.nativeToJs(CmlProtocolProcessor.buildCallbackToJs(callbackId, data));
        }
    }
}
