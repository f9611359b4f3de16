/*
 * Wraps Java reflection so callers can read and write fields, call methods and constructors, and
 * reach hidden framework objects. Each lookup uses the getDeclared variants on the class passed
 * in, so only members declared on that exact class are found, never inherited ones, and each
 * member is made accessible before use. The NoException variants swallow failures and return null.
 * getActivityThread, getInstrumentation, getPackageInfo and setHandlerCallback build on these
 * helpers to fetch the process's ActivityThread and related objects, keeping what they find in the
 * static fields.
 */
package com.didi.virtualapk.utils;

import android.app.Instrumentation;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.UiThread;

import com.didi.hotpatch.Hack;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A utility class, helps to get system hidden fields and methods
 *
 */
public class ReflectUtil {
    /**
     * Last value read by getInstrumentation; each call that finds an ActivityThread replaces it,
     * with null if the call fails, and setInstrumentation does not update it.
     */
    public static Instrumentation sInstrumentation;
    /**
     * Set once by getActivityThread; while it stays null, every call repeats the lookup.
     */
    public static Object sActivityThread;
    /**
     * Set by getPackageInfo from the first context whose lookup gives non-null; after that, other
     * contexts are not consulted.
     */
    public static Object sLoadedApk;

    public ReflectUtil() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Pass null as receiver for a static field. Throws NoSuchFieldException when receiverClass
     * itself does not declare the field, even if a superclass does.
     */
    public static Object getField(Class<?> receiverClass, Object receiver, String fieldName) throws Exception {
        Field localField = receiverClass.getDeclaredField(fieldName);
        localField.setAccessible(true);
        return localField.get(receiver);
    }

    /**
     * Returns null both when the field holds null and when lookup or access fails, so callers
     * cannot tell the two apart.
     */
    public static Object getFieldNoException(Class<?> receiverClass, Object receiver, String fieldName) {
        Object obj = null;
        try {
            obj = getField(receiverClass, receiver, fieldName);
        } catch (Exception ignored) {
        }
        return obj;
    }

    public static void setField(Class<?> receiverClass, Object receiver, String fieldName, Object value) throws Exception {
        Field localField = receiverClass.getDeclaredField(fieldName);
        localField.setAccessible(true);
        localField.set(receiver, value);
    }

    /**
     * Any failure, such as a missing field or a value of the wrong type, is dropped silently.
     */
    public static void setFieldNoException(Class<?> receiverClass, Object receiver, String fieldName, Object value) {
        try {
            setField(receiverClass, receiver, fieldName, value);
        } catch (Exception ignored) {
        }
    }

    /**
     * @see #invoke(Class, Object, String, Class[], Object...)
     */
    @Deprecated
    public static Object invoke(Class<?> clazz, Object receiver, String methodName, Object... params) throws Exception {
        // Parameter types come from the arguments' runtime classes, so passing an Integer looks
        // for an Integer parameter, not int, and a method declared with a supertype or interface
        // is not matched. A null argument throws NullPointerException here.
        Class<?>[] parameterTypes = null;
        if (null != params) {
            parameterTypes = new Class[params.length];
            for (int i = 0; i < params.length; i++) {
                parameterTypes[i] = params[i].getClass();
            }
        }
        Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return  method.invoke(receiver, params);
    }

    /**
     * parameterTypes must match the declaration exactly, and null counts as no parameters.
     * Exceptions thrown by the target arrive wrapped in InvocationTargetException.
     */
    public static Object invoke(Class<?> receiverClass, Object receiver, String methodName, Class<?>[] parameterTypes, Object... params) throws Exception {
        Method method = receiverClass.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(receiver, params);
    }

    /**
     * Null here means failure, a void method or a null result alike.
     */
    public static Object invokeNoException(Class<?> receiverClass, Object receiver, String methodName, Class<?>[] parameterTypes, Object... params) {
        Object obj = null;
        try {
            obj = invoke(receiverClass, receiver, methodName, parameterTypes, params);
        } catch (Exception ignored) {
        }
        return obj;
    }

    /**
     * Rethrows the target's own exception unwrapped, while lookup and access failures are
     * swallowed and give null.
     */
    public static Object invokeWithException(Class<?> receiverClass, Object receiver, String methodName, Class<?>[] parameterTypes, Object... params) throws Throwable {
        Object obj = null;
        try {
            obj = invoke(receiverClass, receiver, methodName, parameterTypes, params);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        } catch (Exception ignored) {
        }
        return obj;
    }

    /**
     * Allows non-public constructors; an exception from the constructor body arrives wrapped in
     * InvocationTargetException.
     */
    public static Object invokeConstructor(Class<?> receiverClass, Class<?>[] parameterTypes, Object... params) throws Exception {
        Constructor<?> constructor = receiverClass.getDeclaredConstructor(parameterTypes);
        constructor.setAccessible(true);
        return constructor.newInstance(params);
    }

    /**
     * Reads the static sCurrentActivityThread field first and falls back to sThreadLocal. Any
     * exception is printed and leaves the stored value null, so a later call tries again.
     */
    @UiThread
    public static Object getActivityThread(Context context) {

        if (sActivityThread == null) {
            try {
                //First try to get it directly.
                Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread");
                Object activityThread = null;

                try {
                    activityThread = ReflectUtil.getField(activityThreadClazz, null, "sCurrentActivityThread");
                } catch (Exception ignored) {
                }

                if (activityThread == null) {
                    // If fails, try to load it through sThreadLocal.
                    final ThreadLocal sCurrentActivityThread = (ThreadLocal) ReflectUtil.getField(
                            activityThreadClazz, null,
                            "sThreadLocal");

                    // A ThreadLocal only returns the value set on the calling thread, so this
                    // fallback works only on the thread that owns the ActivityThread.
                    activityThread = sCurrentActivityThread.get();
                }

                sActivityThread = activityThread;
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sActivityThread;
    }

    /**
     * Calls the ActivityThread's own getInstrumentation method rather than reading its field.
     * Without an ActivityThread, the previously stored value is returned unchanged.
     */
    public static Instrumentation getInstrumentation(Context context) {
        final Object activityThread = getActivityThread(context);

        if (activityThread != null) {
            sInstrumentation = (Instrumentation) ReflectUtil.invokeNoException(
                    activityThread.getClass(), activityThread, "getInstrumentation", null);
        }

        return sInstrumentation;
    }

    /**
     * Replaces mInstrumentation on the given ActivityThread object; failures are ignored.
     */
    public static void setInstrumentation(Object activityThread, Instrumentation instrumentation) {
        ReflectUtil.setFieldNoException(activityThread.getClass(), activityThread, "mInstrumentation", instrumentation);
    }

    /**
     * Looks up mPackageInfo on the context's runtime class only. If that class does not declare
     * it, the result is null and the lookup repeats on the next call.
     */
    public static Object getPackageInfo(Context context) {
        if (sLoadedApk == null) {
            sLoadedApk = ReflectUtil.getFieldNoException(context.getClass(), context, "mPackageInfo");
        }

        return sLoadedApk;
    }

    /**
     * Gets the ActivityThread's Handler through getHandler and sets mCallback on it. A Handler
     * hands each message to its mCallback before its own handleMessage. If getHandler fails, the
     * null receiver makes the set fail silently and nothing changes.
     */
    public static void setHandlerCallback(Context context, Handler.Callback callback) {
        final Object activityThread = getActivityThread(context);

        if (activityThread != null) {
            ReflectUtil.setFieldNoException(Handler.class, (Handler) ReflectUtil.invokeNoException(
                            activityThread.getClass(), activityThread, "getHandler", null
                    ), "mCallback", callback);
        }
    }
}
