/*
 * Wraps one shared Gson instance for parsing and serializing. It offers plain returning methods,
 * callback methods that run on the caller's thread, and async methods that work on one background
 * thread and post back to the main looper. Every parse path that takes a callback ends in
 * dispatchResult, which calls either the success hooks or the failure hooks in a fixed order. The
 * serialization paths call ToggleListener hooks, whose defaults chain into one another. Because
 * the executor has a single thread, async jobs run one at a time in submission order.
 */
package com.didi.galrotra.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Json解析工具：基于Gson的同步与异步解析、序列化。
 * 回调有多种写法（onParsed/onSuccess/onResult 与 onError/onFail），
 * 调用方只需覆写自己关心的那一个；解析成功时每个成功回调都会收到结果，失败时每个失败回调都会被调用。
 */
public final class JsonUtils {

    /**
     * A Gson with default settings, shared by the worker thread and the calling threads alike.
     */
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * There is only one worker thread, so a slow parse or serialization delays every later async
     * job.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so every posted callback runs on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private JsonUtils() {
    }

    /**
     * 解析结果回调。
     */
    public interface JsonCallback<T> {
        /**
         * Default no-op. dispatchResult calls onParsed, onSuccess and onResult in that order with
         * the same value, so a listener that overrides more than one of them sees the result
         * several times.
         */
        default void onParsed(@Nullable T result) {
        }

        default void onSuccess(@Nullable T result) {
        }

        default void onResult(@Nullable T result) {
        }

        /**
         * The failure hooks fire in the order onError, onFail, onFailure, onParseFailed, onFailed.
         * None of them receives the exception, which has already been logged.
         */
        default void onError() {
        }

        default void onFail() {
        }

        default void onFailure() {
        }

        default void onParseFailed() {
        }

        default void onFailed() {
        }

        /** 没有内容可解析（结果为null）时，在onParsed等之后回调。 */
        default void onEmpty() {
        }
    }

    /**
     * 序列化结果回调。
     */
    public interface ToggleListener {
        /**
         * toJson calls onResult and then onJson. With the defaults, onJson reaches onSerialized
         * through onSuccess and onConverted, so a listener may override whichever link it likes.
         */
        default void onResult(@Nullable String json) {
        }

        /** 与onResult相同，在其后回调。 */
        default void onJson(@Nullable String json) {
            // An override of any link that doesn't call the default cuts off the hooks after it;
            // for example, overriding onSuccess stops onConverted and onSerialized.
            onSuccess(json);
        }

        /** 与onJson相同（由它回调）。 */
        default void onSuccess(@Nullable String json) {
            onConverted(json);
        }

        /** 与onSuccess相同（由它回调）。 */
        default void onConverted(@Nullable String json) {
            onSerialized(json);
        }

        /** 与onConverted相同（由它回调）。 */
        default void onSerialized(@Nullable String json) {
        }

        default void onError() {
        }

        default void onFailed() {
            // With the defaults, one failure reaches onFailure and then onEmpty, and only after
            // that onFail.
            onFailure();
            onFail();
        }

        /** 与onFailed相同（由它回调）。 */
        default void onFailure() {
            onEmpty();
        }

        /** 与onFailed相同（由它回调）。 */
        default void onFail() {
        }

        /** 与onFailure相同（由它回调）：没有得到json。 */
        default void onEmpty() {
        }

        /** 在onResult或onError之后回调。 */
        default void onComplete() {
        }
    }

    /**
     * @return 解析出的对象；字符串为空或解析失败时返回null。
     */
    @Nullable
    public static <T> T fromJson(String json, Class<T> clazz) {
        // A null or empty string returns null without calling Gson, so the return value can't tell
        // empty input from a failed parse.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Any Gson exception is logged and turned into null. Gson itself also returns null for
            // the JSON text null.
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtils2.logException(e);
            return null;
        }
    }

    @Nullable
    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            LogUtils2.logException(e);
            return null;
        }
    }

    @Nullable
    public static <T> T fromJson(Reader reader, Type type) {
        // There is no empty check here: Gson returns null for an empty document. The reader is not
        // closed and stays owned by the caller.
        try {
            return GSON.fromJson(reader, type);
        } catch (Exception e) {
            LogUtils2.logException(e);
            return null;
        }
    }

    /**
     * 同步解析，结果在当前线程回调；空字符串得到null结果，解析异常走失败回调。
     */
    public static <T> void fromJson(String json, Class<T> clazz, JsonCallback<T> callback) {
        // Empty json counts as success with a null result, so the success hooks and then onEmpty
        // fire; a Gson exception fires the failure hooks instead.
        deliver(json, clazz, callback);
    }

    /**
     * 同 {@link #fromJson(String, Class, JsonCallback)}，按Type解析（如TypeToken得到的泛型类型）。
     */
    @SuppressWarnings("unchecked")
    public static <T> void fromJson(String json, Type type, JsonCallback<T> callback) {
        T result = null;
        boolean ok = true;
        try {
            // This cast is unchecked. A Type that doesn't match T fails only later, where the
            // caller uses the result as T.
            result = TextUtils.isEmpty(json) ? null : (T) GSON.fromJson(json, type);
        } catch (Exception e) {
            LogUtils2.logException(e);
            ok = false;
        }
        dispatchResult(callback, ok, result);
    }

    /**
     * 同 {@link #fromJson(String, Class, JsonCallback)}。
     */
    public static <T> void parse(String json, Class<T> clazz, JsonCallback<T> callback) {
        deliver(json, clazz, callback);
    }

    /**
     * 在后台线程解析，结果回调到主线程。
     */
    public static <T> void fromJsonAsync(final String json, final Type type, final JsonCallback<T> callback) {
        // Parsing runs on the executor, and the callback is delivered on the main thread even for
        // empty input or a failed parse.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                boolean ok = true;
                try {
                    result = TextUtils.isEmpty(json) ? null : GSON.fromJson(json, type);
                } catch (Exception e) {
                    LogUtils2.logException(e);
                    ok = false;
                }
                // These copies exist because result and ok are reassigned, and the posted Runnable
                // can capture only effectively final locals.
                final Object parsed = result;
                final boolean success = ok;
                MAIN.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        dispatchResult(callback, success, (T) parsed);
                    }
                });
            }
        });
    }

    /**
     * Unlike the listener overloads, this does not catch a Gson exception; it reaches the caller.
     */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String toJson(Object object, Type type) {
        return GSON.toJson(object, type);
    }

    /**
     * 同步序列化，结果在当前线程回调。
     */
    public static void toJson(Object object, ToggleListener listener) {
        String json;
        try {
            // On success the calls go onResult, onJson, onComplete; on failure they go onError,
            // onFailed, onComplete. onComplete therefore fires exactly once either way, and a null
            // listener only discards the result.
            json = GSON.toJson(object);
        } catch (Exception e) {
            LogUtils2.logException(e);
            if (listener != null) {
                listener.onError();
                listener.onFailed();
                listener.onComplete();
            }
            return;
        }
        if (listener != null) {
            listener.onResult(json);
            listener.onJson(json);
            listener.onComplete();
        }
    }

    /**
     * 同 {@link #toJson(Object, ToggleListener)}，按Type序列化。
     */
    public static void toJson(Object object, Type type, ToggleListener listener) {
        Object tree;
        try {
            // This first builds a tree using the given type. If that throws, the raw object is
            // serialized instead, which falls back to its runtime class. A JsonElement tree
            // serializes as the JSON it holds.
            tree = GSON.toJsonTree(object, type);
        } catch (Exception e) {
            tree = object;
        }
        toJson(tree, listener);
    }

    /** 同toJsonAsync。 */
    public static void serialize(final Object object, final ToggleListener listener) {
        toJsonAsync(object, listener);
    }

    /** 同toJsonAsync：map序列化为json对象。 */
    public static void mapToJson(final Map<String, ?> map, final ToggleListener listener) {
        toJsonAsync(map, listener);
    }

    /**
     * 在后台线程序列化，结果回调到主线程。
     */
    public static void toJsonAsync(final Object object, final ToggleListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String json = null;
                try {
                    // Null marks a failure. Gson writes the text null for a null object rather
                    // than returning null, so a null input still takes the success path.
                    json = GSON.toJson(object);
                } catch (Exception e) {
                    LogUtils2.logException(e);
                }
                final String result = json;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is checked only on the main thread after the work is done,
                        // so serialization runs even when nobody listens.
                        if (listener == null) {
                            return;
                        }
                        if (result == null) {
                            // This matches the synchronous path: onError and onFailed on failure,
                            // onResult and onJson on success, then onComplete in either case.
                            listener.onError();
                            listener.onFailed();
                        } else {
                            listener.onResult(result);
                            listener.onJson(result);
                        }
                        listener.onComplete();
                    }
                });
            }
        });
    }

    /**
     * Shared by fromJson with a Class and by parse, so the two behave the same way on empty and
     * malformed input.
     */
    private static <T> void deliver(String json, Class<T> clazz, JsonCallback<T> callback) {
        T result = null;
        boolean ok = true;
        try {
            result = TextUtils.isEmpty(json) ? null : GSON.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtils2.logException(e);
            ok = false;
        }
        dispatchResult(callback, ok, result);
    }

    private static <T> void dispatchResult(JsonCallback<T> callback, boolean ok, T result) {
        if (callback == null) {
            return;
        }
        // ok with a null result comes from empty input or from JSON that Gson maps to null; in
        // that case onEmpty follows the three success hooks. A failure passes neither the result
        // nor the exception.
        if (ok) {
            callback.onParsed(result);
            callback.onSuccess(result);
            callback.onResult(result);
            if (result == null) {
                callback.onEmpty();
            }
        } else {
            callback.onError();
            callback.onFail();
            callback.onFailure();
            callback.onParseFailed();
            callback.onFailed();
        }
    }
}
