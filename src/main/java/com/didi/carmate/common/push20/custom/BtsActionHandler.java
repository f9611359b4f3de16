/*
 * Base for typed custom action handlers. The string handle method rejects an empty payload, parses
 * it with Gson into the subclass's type argument, and passes a non-null result to the typed
 * handle.
 */
package com.didi.carmate.common.push20.custom;

import android.content.Context;
import android.text.TextUtils;

import com.didi.carmate.common.push20.CustomActions;
import com.didi.carmate.microsys.Logger;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A custom action handler whose JSON payload is read into T (the type argument of the
 * subclass). An empty or unreadable payload is not handled.
 */
public abstract class BtsActionHandler<T> implements CustomActions.Handler {

    private static final Gson GSON = new Gson();

    protected abstract boolean handle(Context context, T data);

    @Override
    public boolean handle(Context context, String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        T parsed;
        try {
            parsed = GSON.fromJson(data, dataType());
        } catch (RuntimeException e) {
            Logger.get().error("BtsActionHandler", getClass().getSimpleName() + " bad data: " + data, e);
            return false;
        }
        // Gson yields null for a payload such as "null", which then counts as not handled.
        return parsed != null && handle(context, parsed);
    }

    /**
     * Walks up from the runtime class to the first parameterized superclass. For A extends
     * BtsActionHandler<Foo> this gives Foo; for B extends A it goes one level further.
     */
    private Type dataType() {
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType)) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }
}
