/*
 * Dispatches a ServiceSpec as an RPC call by reflection. executeRequest loads the spec's
 * parameters into a map and reads the RPC interface class from the spec's generic type argument.
 * invokeRpcMethod then finds the interface method named by getServiceName and fills its arguments
 * by their first annotation. It builds a service for that interface at the spec's base URL through
 * the shared factory, then invokes the method. A spec whose interface cannot be resolved, or whose
 * method is missing or takes no parameters, is dropped without any callback; reflection failures
 * are logged and rethrown only in debug builds.
 */
package com.didi.galrotra.common.net.anticheat;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.PathParameter;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.RequestParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 处理rpc请求
 */

public final class RpcManager implements ResponseKeys {
    public static final int DEFAULT_TIMEOUT = 30;

    /**
     * Passed to the RPC method when the caller gives no callback; it is built with a null
     * constructor argument.
     */
    private static final RpcService.Callback DEFAULT_CALLBACK = new ResponseCallbackAdapter<BtsBaseObject>(null) {
    };

    //=============================================================================
    //                          public static method
    //=============================================================================

    public static RpcManager getInstance() {
        // Double-checked locking; the volatile field below makes the finished instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (RpcManager.class) {
                if (instance == null) {
                    instance = new RpcManager();
                }
            }
        }
        return instance;
    }

    //=============================================================================
    //                          field
    //=============================================================================
    private static volatile RpcManager instance;
    private RpcServiceFactory rpcServiceFactory;

    // 构造器
    //=============================================================================

    /**
     * 私有的构造器, 不可外部调用
     */
    private RpcManager() {
        // One factory, bound to the app context, serves every request made through this manager.
        rpcServiceFactory = new RpcServiceFactory(AppContext.getAppContext());
    }

    /**
     * 执行请求
     *
     * @param service  請求的service
     * @param callback 請求時傳入的回調
     */
    public void executeRequest(@NonNull ServiceSpec service, RpcService.Callback<?> callback) {
        final Map<String, Object> params = ParamLoader.loadParams(service); // 加载请求的参数列表

        // Null when the spec's class does not directly declare a parameterised ServiceSpec-derived
        // interface, and the request is then skipped with no callback.
        Class<?> rpcClazz = getResponseClass(service); // 获取请求对应的rpc接口类

        if (rpcClazz != null) {
            LogUtils2.debug(ReusableStringBuilder.getInstance().append("xyz, rpcClazz=").append(rpcClazz.getName()).toString());
            // The service name doubles as the method name looked up on the interface, so renaming
            // either side breaks dispatch.
            invokeRpcMethod(rpcClazz, params, service.getServiceName(), service.getBaseUrl(), service.getPathParameter(), callback);
        }
    }

    /**
     * Same as executeRequest.
     */
    public void execute(@NonNull ServiceSpec service, RpcService.Callback<?> callback) {
        executeRequest(service, callback);
    }

    /**
     * Same as executeRequest.
     */
    public void sendRequest(@NonNull ServiceSpec service, RpcService.Callback<?> callback) {
        executeRequest(service, callback);
    }

    /**
     * 通过反射调用rpc接口类中名为methodName的方法
     */
    private void invokeRpcMethod(Class<?> rpcClazz, Map<String, Object> params, String methodName, String baseUrl, String pathParam, RpcService.Callback<?> callback) {
        if (rpcClazz == null || TextUtils.isEmpty(methodName)) {
            LogUtils2.error("@executeRpcServiceRequest, Rpc Clazz or method is null!");
            return;
        }

        // 从class中找出第一个名为methodName的方法
        Method method = null;
        // getDeclaredMethods has no guaranteed order, so with overloads the match here is
        // arbitrary; it only supplies annotations, and the exact method is resolved again below
        // from the collected types.
        final Method[] publicMethods = rpcClazz.getDeclaredMethods();
        for (Method aMethod : publicMethods) {
            if (methodName.equals(aMethod.getName())) {
                method = aMethod;
                break;
            }
        }
        // 如果没有找到, 直接返回
        if (method == null) {
            return;
        }

        final Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        // A method with no parameters has an empty annotation array, so it is never invoked.
        if (parameterAnnotations == null || parameterAnnotations.length == 0) {
            return;
        }

        final List<Class<?>> paramClazz = new ArrayList<>(4);
        final List<Object> paramObj = new ArrayList<>(4);
        for (Annotation[] parameterAnnotation : parameterAnnotations) {
            if (parameterAnnotation != null && parameterAnnotation.length > 0) {
                // Only the first annotation on each parameter decides its role; a parameter with
                // no annotation or with another one adds no type, so the exact lookup below fails
                // with NoSuchMethodException.
                Annotation annotation = parameterAnnotation[0];
                Class<? extends Annotation> annotationClazz = annotation.annotationType();
                if (PathParameter.class.equals(annotationClazz)) {
                    // 加载路径参数
                    final String pathParams = pathParam;
                    // The target method must declare String and Map for these annotated
                    // parameters; the callback parameter keeps its declared RpcService.Callback type.
                    paramClazz.add(String.class);
                    paramObj.add(pathParams);
                } else if (QueryParameter.class.equals(annotationClazz) || BodyParameter.class.equals(annotationClazz)
                        || RequestParameter.class.equals(annotationClazz)) {
                    // 加载请求参数
                    paramClazz.add(Map.class);
                    // Every Query, Body or Request parameter receives the same params map.
                    paramObj.add(params);
                } else if (TargetThread.class.equals(annotationClazz)) {
                    // 回调的类型
                    paramClazz.add(method.getParameterTypes()[paramClazz.size()]);
                    // paramClazz.size() equals this parameter's index only while every earlier
                    // parameter was recognised, which is what makes the declared callback type
                    // come from the right slot.
                    final RpcService.Callback callBack = (callback != null) ? callback : DEFAULT_CALLBACK;
                    paramObj.add(callBack);
                }
            }
        }

        try {
            // 通过工厂类创建rpcService
            RpcService server = createRpcService((Class) rpcClazz, baseUrl);
            // 声明反射方法
            method = rpcClazz.getDeclaredMethod(methodName, paramClazz.toArray(new Class[paramClazz.size()]));
            // 执行网络请求
            LogUtils2.info("BtsHttpManager", String.format("Start rpc: %s#%s", rpcClazz.getCanonicalName(), methodName));
            // Invoked on the factory-built service; an exception thrown inside the call arrives
            // wrapped as InvocationTargetException.
            method.invoke(server, paramObj.toArray());
        } catch (NoSuchMethodException e) {
            LogUtils2.error(e);
            handleException(e);
        } catch (InvocationTargetException e) {
            LogUtils2.error(e);
            handleException(e);
        } catch (IllegalAccessException e) {
            LogUtils2.error(e);
            handleException(e);
        } catch (Exception e) {
            LogUtils2.error(e);
            handleException(e);
        }
    }

    private void handleException(Exception e) {
        // A debug build turns any failure into a RuntimeException; a release build only logs it,
        // and the callback is not invoked.
        if (FwEnvironment.debugEnabled) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取ServiceSpec范型参数中的rpc接口类
     *
     * @param service ServiceSpec类型
     * @return rpc接口类对应的Class对象, 如果解析不到, 返回null
     */
    private Class<?> getResponseClass(ServiceSpec service) {
        // 获取实现类的范型
        final Class<? extends ServiceSpec> serviceCls = service.getClass();
        // Only interfaces declared directly on the concrete class are checked: ServiceSpec itself or
        // an interface that extends it with the same type argument (the carpool BtsRequest). A
        // ServiceSpec implemented by a superclass is not found, and null is returned.
        Type[] genericInterfaces = serviceCls.getGenericInterfaces();
        Type genericInterface = null;
        for (Type type : genericInterfaces) {
            if (type instanceof ParameterizedType
                    && ServiceSpec.class.isAssignableFrom((Class) ((ParameterizedType) type).getRawType())) {
                // 找到与ServiceSpec相关的范型
                genericInterface = type;
                break;
            }
        }
        Type inner = null;
        if (genericInterface == null) {
            return null;
        }

        // Only the first type argument is used, and it must be a plain Class: for a spec
        // implementing ServiceSpec<FooService>, FooService.class is returned.
        Type[] actualTypeArguments = ((ParameterizedType) genericInterface).getActualTypeArguments();
        if (actualTypeArguments != null && actualTypeArguments.length > 0) {
            inner = actualTypeArguments[0];
        }
        return (inner != null) ? (Class<?>) inner : null;
    }


    /**
     * 创建RPCService
     *
     * @param clazz     rpc接口定义类型
     * @param endPoint  rpc接口定义类型EndPoint
     * @param <T>       rpc接口定义类型
     * @return 创建完毕的RPCService
     */
    private <T extends RpcService> T createRpcService(@NonNull Class<T> clazz, String endPoint) {
        // The raw cast at the call site lets any resolved class reach the factory, which builds a
        // service for it at endPoint.
        return rpcServiceFactory.newRpcService(clazz, endPoint);
    }
}
