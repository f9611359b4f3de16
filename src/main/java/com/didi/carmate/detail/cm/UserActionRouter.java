/*
 * Static helpers for the driver page's order cards: handleAction fills an action's missing ids
 * from the card and passes it to the activity's ActionClickEvent, and handleUserClick opens the
 * card user's profile.
 */
package com.didi.carmate.detail.cm;

import com.didi.carmate.common.widget.UserProfileLauncher;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.detail.base.vm.ActionClickEvent;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;

/**
 * 车主页订单卡片上的操作(IM、电话、卡片按钮): 补上卡片的订单和乘客后交给页面统一处理({@link ActionClickEvent}).
 */
public final class UserActionRouter {

    private UserActionRouter() {
    }

    public static void handleAction(FragmentActivity activity, BtsUserAction action,
                                    BtsDetailDriverModel.P4dCard card) {
        if (activity == null || action == null) {
            return;
        }
        // Ids already on the action are kept; the card only fills nulls, and a null card leaves
        // the action unchanged.
        if (card != null) {
            if (action.orderId == null) {
                action.orderId = card.getOrderId();
            }
            if (action.userId == null) {
                action.userId = card.getUserId();
            }
        }
        // Scoped to the activity, so all of its fragments share this ActionClickEvent.
        ViewModelProviders.of(activity).get(ActionClickEvent.class).getClickAction().b(action);
    }

    /** 点卡片上的用户: 打开其主页. */
    public static void handleUserClick(FragmentActivity activity, BtsDetailDriverModel.P4dCard card) {
        if (activity == null || card == null || card.getUserId() == null) {
            return;
        }
        new UserProfileLauncher(activity, card.getOrderId(), card.getUserId()).launch();
    }
}
