/*
 * Shows the "change the departure time through chat" guide once per order and role for as long as
 * the process lives, because the record is kept only in a static in-memory set. canShow reads that
 * set. showGuide marks the pair and shows the popup above the anchor without checking canShow, so
 * callers must check first.
 */
package com.didi.carmate.common.im.guide;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.didi.carmate.common.R;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.widget.ui.PopupView;

import java.util.HashSet;
import java.util.Set;

/**
 * "可以通过聊天修改出发时间"的引导: 每个订单每个角色只提示一次(本次运行内).
 */
public class ImModifyTimeGuide {

    /**
     * Holds "orderId_role" keys, such as "123_0".
     */
    private static final Set<String> SHOWN = new HashSet<>();

    public static boolean canShow(String orderId, int role) {
        return !SHOWN.contains(orderId + "_" + role);
    }

    public static PopupView showGuide(Context context, String orderId, View anchor, int role,
                                      PopupWindow.OnDismissListener listener) {
        // The pair is marked before the popup is built, so it counts as shown even if building
        // fails.
        SHOWN.add(orderId + "_" + role);
        PopupView guide = new PopupView.Builder(context)
                .setText(ResUtils.getString(R.string.bts_im_modify_time_guide))
                .setAnchor(anchor)
                .setTipPosition(PopupView.DIRECTION_TOP)
                .setOnDismissListener(listener)
                .build();
        guide.show();
        return guide;
    }
}
