/*
 * Keeps small boolean, int and string values in one private SharedPreferences file, reached
 * through the application context so that every Context passed in maps to the same store. The
 * Context overloads use the key as given. The Class and Object overloads prefix the key with the
 * simple class name and an underscore, and use AppContextHolder's context. Every write goes
 * through apply.
 */
package com.didi.carmate.microsys.services.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.carmate.framework.AppContextHolder;

/**
 * Small values the carpool pages keep between runs (guide shown, counters), in one
 * SharedPreferences file.
 */
public class StorageService {

    private static final String PREFS_NAME = "bts_microsys_storage";

    private SharedPreferences prefs(Context context) {
        // Going through the application context keeps the returned preferences from holding the
        // caller's Activity, and the fixed name gives the same file on each call.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory copy at once and writes to disk later, so a read right after
        // sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** scope: 一组标记的归属类, 标记名前缀为它的类名. */
    public boolean getBoolean(Class<?> scope, String key, boolean defValue) {
        // Example: scope Foo.class with key "shown" reads the stored key "Foo_shown".
        return getBoolean(AppContextHolder.getContext(), scope.getSimpleName() + "_" + key, defValue);
    }

    public void putBoolean(Class<?> scope, String key, boolean value) {
        putBoolean(AppContextHolder.getContext(), scope.getSimpleName() + "_" + key, value);
    }

    /** owner: 标记的归属对象 (页面控制器等), 标记名前缀为它的类名. */
    public boolean getBoolean(Object owner, String key, boolean defValue) {
        // Uses the runtime class, so an instance of a subclass Bar of Foo reads "Bar_shown", not
        // "Foo_shown".
        return getBoolean(owner.getClass(), key, defValue);
    }

    public void putBoolean(Object owner, String key, boolean value) {
        putBoolean(owner.getClass(), key, value);
    }

    public int getInt(Object owner, String key, int defValue) {
        // Same prefix scheme as the boolean overloads: an owner of class Foo with key "count"
        // reads "Foo_count".
        return getInt(AppContextHolder.getContext(), owner.getClass().getSimpleName() + "_" + key, defValue);
    }

    public void putInt(Object owner, String key, int value) {
        putInt(AppContextHolder.getContext(), owner.getClass().getSimpleName() + "_" + key, value);
    }

    public int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public String getString(Context context, String key, String defValue) {
        // When the key is missing, defValue is returned as passed, null included.
        return prefs(context).getString(key, defValue);
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
