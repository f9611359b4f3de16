package com.didi.carmate.common.utils.apollo;

import android.support.annotation.Nullable;

import com.didi.carmate.microsys.Logger;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Remote switches and settings of the carpool pages (Apollo toggles): whether a toggle is on, one
 * parameter of its experiment, or the whole experiment read into a model. A missing parameter
 * gives the caller's default.
 */
public final class ApolloConfig {

    private static final ApolloConfig INSTANCE = new ApolloConfig();

    private ApolloConfig() {
    }

    public static ApolloConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(String toggleName) {
        IToggle toggle = Apollo.getToggle(toggleName);
        return toggle != null && toggle.allow();
    }

    /** The parameter of the toggle's experiment; defValue when the toggle is off or lacks it. */
    public <T> T getValue(String toggleName, String key, T defValue) {
        IToggle toggle = Apollo.getToggle(toggleName);
        if (toggle == null || !toggle.allow() || toggle.getExperiment() == null) {
            return defValue;
        }
        T value = toggle.getExperiment().getParam(key, defValue);
        return value == null ? defValue : value;
    }

    public <T> T get(String toggleName, String key, T defValue) {
        return getValue(toggleName, key, defValue);
    }

    public <T> T getParam(String toggleName, String key, T defValue) {
        return getValue(toggleName, key, defValue);
    }

    public <T> T getConfig(String toggleName, String key, T defValue) {
        return getValue(toggleName, key, defValue);
    }

    public String getString(String toggleName, String key, String defValue) {
        return getValue(toggleName, key, defValue);
    }

    /** The toggle's experiment read into the model; null when the toggle is off. */
    @Nullable
    public <T> T getConfig(String toggleName, Class<T> clazz) {
        IToggle toggle = Apollo.getToggle(toggleName);
        if (toggle == null || !toggle.allow() || toggle.getExperiment() == null) {
            return null;
        }
        try {
            // 字段上的 @ApolloField 给出参数名
            Gson gson = new GsonBuilder().setFieldNamingStrategy(f -> f.getAnnotation(ApolloField.class) != null
                    ? (f.getAnnotation(ApolloField.class).key().isEmpty() ? f.getAnnotation(ApolloField.class).name()
                    : f.getAnnotation(ApolloField.class).key()) : f.getName()).create();
            return gson.fromJson(toggle.getExperiment().toJsonObject().toString(), clazz);
        } catch (RuntimeException e) {
            Logger.get().warn("ApolloConfig", "bad config " + toggleName + ": " + e);
            return null;
        }
    }
}
