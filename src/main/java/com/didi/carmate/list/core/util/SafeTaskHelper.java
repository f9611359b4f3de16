/*
 * Records per page and list type whether the guide has been shown, in an app-wide private
 * preferences file. hasShownGuide defaults to false.
 */
package com.didi.carmate.list.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.galrotra.framework.AppContext;

/**
 * 安全任务引导是否已展示过：按页面 id 与列表类型记录
 */
public final class SafeTaskHelper {

    private SafeTaskHelper() {
    }

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("bts_list_safe_task_guide", Context.MODE_PRIVATE);
    }

    public static boolean hasShownGuide(String pageId, int listType) {
        // Key example: pageId "home" with listType 2 gives "home_2"; a null pageId gives "null_2".
        return prefs().getBoolean(pageId + "_" + listType, false);
    }

    public static void markGuideShown(String pageId, int listType) {
        prefs().edit().putBoolean(pageId + "_" + listType, true).apply();
    }
}
