/*
 * Lets the IM card list show custom card types. Callers register a View class per type, getView
 * builds a fresh instance by reflection, and bindData hands the card's string model to views that
 * implement CustomCardBindable.
 */
package com.didi.galrotra.common.im.custom;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.didi.beatles.im.views.custom.IMCustomCardViewBaseProvider;
import com.didi.galrotra.framework.utils.LogUtils2;

import java.lang.reflect.Constructor;

@Keep
public class BtsIMCustomCardProvider extends IMCustomCardViewBaseProvider {

    /**
     * Static registry shared by every provider instance; registering a type again replaces the
     * earlier class.
     */
    private static SparseArray<Class<? extends View>> customViewClz = new SparseArray<>();

    public static final int IMCustomCardTypeInvite = 10001;
    public static final int IMCdustomCardTypePrivate = 10002;

    public static void registerCustomView(int type, Class<? extends View> clz) {
        customViewClz.put(type, clz);
    }

    @Nullable
    @Override
    public View getView(Context context, View convertView, int type) {
        // convertView is never reused, so each call constructs a new view. An unregistered type or
        // a failed construction yields null.
        Class<? extends View> clz = customViewClz.get(type);
        if (clz == null) {
            LogUtils2.error("custom im card not support type " + type);
            return null;
        }
        try {
            // Only a public constructor taking a single Context is found; a class without one ends
            // in the catch.
            Constructor<? extends View> constructor = clz.getConstructor(Context.class);
            if (constructor == null) {
                return null;
            }
            return constructor.newInstance(context);
        } catch (Exception e) {
            LogUtils2.error("create custom card failed, view class = " + clz.getName() + " errMsg = " + e.toString());
            return null;
        }
    }

    @Override
    public void bindData(int type, View cardView, String model) {
        if (cardView == null || TextUtils.isEmpty(model) || !(cardView instanceof CustomCardBindable)) {
            return;
        }
        ((CustomCardBindable) cardView).setCardContent(model);
    }
}
