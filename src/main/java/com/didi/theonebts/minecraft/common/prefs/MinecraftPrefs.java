/*
 * Keeps a few boolean flags for this feature in one private SharedPreferences file, behind a
 * lazily created instance shared by the whole process. The first getInstance call builds that
 * instance. When no context is given it falls back to the app context, then to the current
 * activity. It sets the static prefs and editor that every getter and setter then uses. Each
 * setter writes through that one shared editor and applies in the background, so a read right
 * after a write already sees the new value in memory.
 */
package com.didi.theonebts.minecraft.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.framework.AppContext;
import com.didi.hotpatch.Hack;

public class MinecraftPrefs {
    private static final String PREF_FILE_NAME = "minecraft_sharedPref_file";
    public static final String KEY_FIRST_PUBLISH = "mc_first_publish";
    public static final String KEY_GUIDE_SHOWN = "mc_guide_shown";
    public static final String KEY_GUIDE_BUBBLE_SHOWN = "show_minecraft_guide_buble";
    public static final String KEY_DRIVER_CAR = "mc_driver_car";

    private static MinecraftPrefs instance = null;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private MinecraftPrefs(@Nullable Context context) {
        if (context == null) {
            context = AppContext.getCurrentActivity();
        }
        if (context != null) {
            prefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Double-checked creation: only the context of the first call is used, and later calls return
     * the same instance and ignore their argument.
     */
    public static MinecraftPrefs getInstance(@Nullable Context ctx) {
        if (instance == null) {
            synchronized (MinecraftPrefs.class) {
                if (instance == null) {
                    Context context = ctx;
                    if (ctx == null) {
                        context = AppServiceProvider.getAppContext();
                    }

                    instance = new MinecraftPrefs(context);
                }
            }
        }

        return instance;
    }

    /**
     * Null or empty keys are ignored; otherwise the entry is removed and the change applied in the
     * background.
     */
    public void removeKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            editor.remove(key).apply();
        }
    }

    /**
     * Each flag reads false until its setter has run, because false is the default for a missing
     * key.
     */
    public boolean isFirstPublish() {
        return prefs.getBoolean(KEY_FIRST_PUBLISH, false);
    }

    public void setFirstPublish() {
        editor.putBoolean(KEY_FIRST_PUBLISH, true).apply();
    }

    public boolean isGuideShown() {
        return prefs.getBoolean(KEY_GUIDE_SHOWN, false);
    }

    public void setGuideShown() {
        editor.putBoolean(KEY_GUIDE_SHOWN, true).apply();
    }

    public boolean isGuideBubbleShown() {
        return prefs.getBoolean(KEY_GUIDE_BUBBLE_SHOWN, false);
    }

    public void setGuideBubbleShown() {
        editor.putBoolean(KEY_GUIDE_BUBBLE_SHOWN, true).apply();
    }

    public boolean isDriverCar() {
        return prefs.getBoolean(KEY_DRIVER_CAR, false);
    }

    /**
     * Unlike the other setters this stores the given value, so it can also set the flag back to
     * false.
     */
    public void setDriverCar(boolean isDriver) {
        editor.putBoolean(KEY_DRIVER_CAR, isDriver).apply();
    }
}
