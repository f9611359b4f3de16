/*
 * InvocationHandler for a dynamic proxy of a listener interface. Each call goes first to the
 * default listener, whose return value becomes the proxy's result, and then to every added
 * listener, whose results are dropped.
 */
package com.didi.carmate.common.map;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 一个监听的代理：调用先交给默认监听（它的返回值作为结果），再依次交给登记的监听。
 */
public class ListenerProxyHandler<T> implements InvocationHandler {

    private final T defaultListener;
    private final Set<T> listeners = new CopyOnWriteArraySet<>();

    public ListenerProxyHandler(T defaultListener) {
        this.defaultListener = defaultListener;
    }

    public void addListener(T listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(T listener) {
        listeners.remove(listener);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Object methods such as equals, hashCode and toString run on the handler itself, not on
        // the default listener.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        // The default listener must not be null unless the interface methods are static, because
        // Method.invoke needs a target.
        Object result = method.invoke(defaultListener, args);
        for (T listener : listeners) {
            // Method.invoke wraps an exception thrown by a listener in InvocationTargetException,
            // and that stops the loop for the remaining listeners.
            method.invoke(listener, args);
        }
        return result;
    }
}
