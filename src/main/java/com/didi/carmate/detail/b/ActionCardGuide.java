/*
 * Checks for and shows a one-time guide popup above a card's "more" action, tracked separately for
 * each role. canShowGuide reads the store's flag for the role and scans the action list. showGuide
 * marks the role as shown before it builds and shows the popup, so callers check first and show
 * second.
 */
package com.didi.carmate.detail.b;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.didi.carmate.common.m.InsuranceGuideStore;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.detail.R;
import com.didi.carmate.widget.ui.PopupView;

import java.util.List;

/**
 * 操作卡片"更多"入口的引导: 卡片里有"更多"且该角色没看过时, 在"更多"上方展示一次.
 */
public class ActionCardGuide {

    public static boolean canShowGuide(Context context, int role, List<BtsUserAction> actions) {
        // Null actions, or a role the store says needs no guide, give false without scanning the
        // list.
        if (actions == null || !InsuranceGuideStore.getInstance(context).shouldShowGuide(role)) {
            return false;
        }
        for (BtsUserAction action : actions) {
            if ("more".equals(action.type)) {
                // The first action whose type is "more" is enough. An empty list, or one with no
                // such action, falls through to false.
                return true;
            }
        }
        return false;
    }

    public static PopupView showGuide(Context context, View anchor, int role, PopupWindow.OnDismissListener listener) {
        // The role is marked before the popup appears, so the guide counts as seen even if the
        // popup is dismissed at once.
        InsuranceGuideStore.getInstance(context).markShown(role);
        PopupView guide = new PopupView.Builder(context)
                .setText(ResUtils.getString(R.string.bts_action_more_guide))
                .setAnchor(anchor)
                .setTipPosition(PopupView.DIRECTION_TOP)
                .setOnDismissListener(listener)
                .build();
        guide.show();
        return guide;
    }
}
