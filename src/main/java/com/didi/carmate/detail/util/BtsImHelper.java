/*
 * Binds the IM icon and unread badge on a user card. bindImEntry sets visibility, enabled state
 * and click routing from the user's flags. updateUnreadCount then drives the badge for an entry
 * that is shown.
 */
package com.didi.carmate.detail.util;

import android.view.View;
import android.widget.ImageView;

import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.didi.carmate.widget.ui.badge.BadgeView;

/**
 * 卡片上的 IM 图标: 按用户的 IM 开关显示/置灰, 点击交给调用方; 未读数画在角标上.
 */
public final class BtsImHelper {

    public interface OnImClickListener {
        boolean onImClick(View view, BtsUserInfoModel model);
    }

    private BtsImHelper() {
    }

    /**
     * @return 是否显示 IM 入口(之后的未读数才显示到角标)
     */
    public static boolean bindImEntry(final BtsUserInfoModel user, ImageView imView, BadgeView badge,
                                      int iconRes, final OnImClickListener listener) {
        // A null user or showIm false hides both the icon and the badge, so a count left over from
        // an earlier bind disappears too.
        if (user == null || !user.showIm) {
            imView.setVisibility(View.GONE);
            badge.hide();
            return false;
        }
        imView.setVisibility(View.VISIBLE);
        imView.setImageResource(iconRes);
        // With canIm false the icon stays visible but disabled, so its click listener does not
        // fire.
        imView.setEnabled(user.canIm);
        imView.setOnClickListener(v -> listener.onImClick(v, user));
        return true;
    }

    public static void updateUnreadCount(BadgeView badge, int count) {
        // A count of zero or less hides the badge. For example, 3 shows "3" and 0 hides it.
        if (count > 0) {
            badge.show(false, count);
        } else {
            badge.hide();
        }
    }
}
