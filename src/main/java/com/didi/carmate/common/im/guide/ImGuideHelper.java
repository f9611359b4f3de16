/*
 * Decides whether the IM entry guide bubble may still appear for an order and role, and shows it.
 * It records in SharedPreferences, keyed by order id and role, that the bubble has appeared, so
 * later shouldShow calls for that pair return false even after a restart. showGuide runs
 * shouldShow itself, so callers need not check first.
 */
package com.didi.carmate.common.im.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupWindow;

import com.didi.carmate.common.R;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.framework.AppContextHolder;
import com.didi.carmate.widget.ui.PopupView;

/**
 * 订单页 IM 入口上的引导气泡("出发时间有变可用 IM 和对方商量"): 每个订单每个角色只出现一次.
 * role: 0 乘客, 1 车主.
 */
public final class ImGuideHelper {

    private ImGuideHelper() {
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getAppContext().getSharedPreferences("bts_im_guide", Context.MODE_PRIVATE);
    }

    /**
     * The key joins order id and role. For example, order 123 seen as driver gives "123_1".
     */
    private static String key(String orderId, int role) {
        return orderId + "_" + role;
    }

    public static boolean shouldShow(String orderId, int role) {
        // A null order id never shows. A key that was never written reads as false, meaning not
        // yet shown.
        return orderId != null && !prefs().getBoolean(key(orderId, role), false);
    }

    /**
     * 在 anchor 上弹出引导并记为已出现; 页面在关闭中时不弹, 返回 null.
     */
    public static PopupView showGuide(Activity activity, String orderId, View anchor, int role,
                                      PopupWindow.OnDismissListener dismissListener) {
        // Any of these cases returns null without touching the stored flag, so the guide stays
        // eligible for a later call.
        if (activity == null || activity.isFinishing() || anchor == null || !shouldShow(orderId, role)) {
            return null;
        }
        PopupView view = new PopupView.Builder(activity)
                .setAnchor(anchor)
                .setText(ResUtils.getString(role == 1 ? R.string.bts_im_modify_time_guide_drv : R.string.bts_im_modify_time_guide))
                .setCancelable(true)
                .setOnDismissListener(dismissListener)
                .build();
        view.show();
        // The flag is written only after show(). apply() writes it to disk in the background, so
        // this call does not block.
        prefs().edit().putBoolean(key(orderId, role), true).apply();
        return view;
    }
}
