package com.didi.carmate.framework.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.microsys.Logger;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to models and back (Gson). The plain forms answer null for empty or malformed text; parse
 * reports to a callback instead.
 */
public final class JsonParser {

    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    /** What parse hears; each step does nothing unless overridden. */
    public interface JsonCallback<T> {

        default void onParsed(@Nullable T result) {
        }

        default void onSuccess(@Nullable T result) {
        }

        default void onError() {
        }

        /** Same as onError, called after it. */
        default void onFailed() {
        }

        /** Same as onError, called after onFailed. */
        default void onFailure() {
        }
    }

    @Nullable
    public static <T> T fromJson(@Nullable String json, Class<T> clazz) {
        return fromJson(json, (Type) clazz);
    }

    @Nullable
    public static <T> T fromJson(@Nullable String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            Logger.get().warn("JsonParser", "bad json for " + type + ": " + e);
            return null;
        }
    }

    public static String toJson(@Nullable Object object) {
        return GSON.toJson(object);
    }

    public static String toJson(@Nullable Object object, Type type) {
        return GSON.toJson(object, type);
    }

    /** Parses the text; the model goes to onParsed and onSuccess, or onError when there is none. */
    public static <T> void parse(@Nullable String json, Type type, @Nullable JsonCallback<T> callback) {
        T result = fromJson(json, type);
        if (callback == null) {
            return;
        }
        if (result == null) {
            callback.onError();
            callback.onFailed();
            callback.onFailure();
        } else {
            callback.onParsed(result);
            callback.onSuccess(result);
        }
    }
}
