/*
 * Keeps GuardView instances grouped by the class name of the Context that registered them, using
 * the class itself as a HashMap with those names as keys. manage adds a view under its context's
 * class name and release takes one out again. refreshTopActivityViews finds the foreground task's
 * top activity, looks up its class name and asks each stored view to refresh its panel. As
 * activity lifecycle callbacks it drops a class's whole list when an activity of that class is
 * destroyed, so all instances of one activity class share a single list.
 */
package com.didi.carmate.common.safe.center.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.didi.carmate.common.safe.center.shadow.view.GuardView;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Guard View Manager
 */
@Deprecated
public final class BtsGuardViewManager extends HashMap<String, List<GuardView>> implements Application.ActivityLifecycleCallbacks {

    /**
     * Created on the first getInstance call and then reused for as long as the class stays loaded.
     */
    private static BtsGuardViewManager sMgr;

    public static BtsGuardViewManager getInstance() {
        if (null == sMgr) {
            sMgr = new BtsGuardViewManager();
        }
        return sMgr;
    }

    private BtsGuardViewManager() {
    }

    /**
     * A null context or view is ignored; adding the same view twice stores it twice, because the
     * list is not checked for duplicates.
     */
    public void manage(Context context, GuardView view) {
        if (null == context || null == view) {
            return;
        }
        String name = context.getClass().getName();
        List<GuardView> list = get(name);
        if (null == list) {
            // A new list is made only for the first view under a class name; otherwise put stores
            // back the same list it already holds.
            list = new ArrayList<>(4);
        }
        list.add(view);
        put(name, list);
        Logger.getInstance().log(StringUtils2.concat("manage :", name));
    }

    /**
     * Removes one occurrence of the view; an emptied list stays in the map until an activity of
     * that class is destroyed.
     */
    public void release(Context context, GuardView view) {
        if (null == context) {
            return;
        }
        final String name = context.getClass().getName();
        List<GuardView> list = get(name);
        if (null != list) {
            list.remove(view);
        }
        Logger.getInstance().log(StringUtils2.concat("release :", name));
    }

    public void refreshTopActivityViews(Context context) {
        final ActivityManager cManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> cInfo = null != cManager ? cManager.getRunningTasks(1) : null;
        if (cInfo != null && cInfo.size() > 0) {
            final ComponentName cActivity = cInfo.get(0).topActivity;
            if (null == cActivity) {
                return;
            }
            final String name = cActivity.getClassName();
            Logger.getInstance().log(StringUtils2.concat("refreshTopActivityViews : ", name));
            // The lookup is by class name, so views registered from any instance of the top
            // activity's class are refreshed, not only the visible instance's.
            if (containsKey(name)) {
                final List<GuardView> views = get(name);
                for (GuardView v : (null == views ? Collections.<GuardView>emptyList() : views)) {
                    if (null != v) {
                        v.requestPanelRefresh();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.getInstance().log(StringUtils2.concat("onActivityResumed:", activity.getClass().getName()));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.getInstance().log(StringUtils2.concat("onActivityDestroyed:", activity.getClass().getName()));
        // Removes the list for the whole class name, so views registered by another live instance
        // of the same activity class are dropped as well.
        remove(activity.getClass().getName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
