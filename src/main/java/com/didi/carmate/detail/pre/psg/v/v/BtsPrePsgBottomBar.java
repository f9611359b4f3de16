/*
 * Builds the row of action buttons for the passenger detail view from the model's ButtonInfo,
 * removing and rebuilding all children on every bindButtons call. Plain action buttons are styled
 * text views whose clicks go to the supplied listener; the IM entry is a BtsPreIMButton bound to
 * the first card's user and to the order, route and invite ids, and it is exposed with its badge
 * through getters after binding.
 */
package com.didi.carmate.detail.pre.psg.v.v;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.carmate.common.pre.psg.func.BtsPrePsgInviteDrv;
import com.didi.carmate.common.pre.psg.func.model.BtsPrePsgUserAction;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.didi.carmate.detail.pre.psg.m.m.BtsPrePsngerDetailModel;
import com.didi.carmate.widget.ui.BtsTextView;
import com.didi.carmate.widget.ui.badge.BtsBadgeView;

/**
 * 秒约乘客详情--管理按钮
 */
public class BtsPrePsgBottomBar extends LinearLayout {

    /**
     * Both are set only by addImButton during bindButtons, and reset to null there when no IM
     * button can be built.
     */
    private BtsBadgeView badge;
    private BtsPreIMButton imButton;
    public BtsPrePsgBottomBar(Context context) {
        this(context, null);
    }

    public BtsPrePsgBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsPrePsgBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        int v6 = ViewUtils.dp2px(getContext(), 6.0f);
        setPadding(v6, ViewUtils.dp2px(getContext(), 8.0f), v6, ViewUtils.dp2px(getContext(), 4.0f));
    }

    public void bindButtons(final BtsPrePsngerDetailModel model, BtsPrePsngerDetailModel.ButtonInfo buttonInfo, final BtsPrePsgInviteDrv.UserActionListener listener) {
        removeAllViews();

        if (buttonInfo == null) {
            return;
        }

        // The call order fixes left-to-right order: reject, confirm, adjust time, invite, then IM.
        // Confirm has weight 2 and the rest 1, so with reject, confirm and IM present, confirm
        // takes 2/4 of the width and the other two 1/4 each.
        addButton(buttonInfo.rejectButton, DetailResources.Style.BtsButton_Minor, 1, listener);
        addButton(buttonInfo.confirmButton, DetailResources.Style.BtsButton_Focus, 2, listener);
        addButton(buttonInfo.adjustTimeButton, DetailResources.Style.BtsButton_Minor, 1, listener);
        addButton(buttonInfo.inviteButton, DetailResources.Style.BtsButton_Major, 1, listener);
        addImButton(buttonInfo.imButton, model, 1);
    }

    /**
     * A null action, or one with neither a non-empty title nor text, adds nothing; a title takes
     * precedence over plain text.
     */
    private void addButton(final BtsPrePsgUserAction action, int style, int weight, final BtsPrePsgInviteDrv.UserActionListener listener) {
        if (action == null) {
            return;
        }

        // Wrapping the context with the style makes the new view pick up that style's attributes
        // as its theme.
        BtsTextView textView = new BtsTextView(new ContextThemeWrapper(getContext(), style));
        if (action.title != null && !action.title.isEmpty()) {
            action.title.bindView(textView);
        } else if (!TextUtils.isEmpty(action.text)) {
            textView.setText(action.text);
        } else {
            return;
        }
        // The selected state is set only when disableStyle is 1; clicks are forwarded to the
        // listener either way.
        textView.setSelected(action.disableStyle == 1);
        textView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                listener.onUserAction(action);
            }
        });
        // Width 0 with a weight makes the bar split its width by the weights; height is fixed at
        // 66dp.
        LayoutParams params = new LayoutParams(0, ViewUtils.dp2px(getContext(), 66f));
        params.weight = weight;
        addView(textView, params);
    }

    /**
     * A null action or model clears badge and imButton before returning.
     */
    private void addImButton(final BtsPrePsgUserAction imButtonAction, BtsPrePsngerDetailModel model, int weight) {
        if (imButtonAction == null || model == null) {
            badge = null;
            imButton = null;
            return;
        }
        if (model.cardList == null || model.cardList.isEmpty()
                || model.cardList.get(0) == null || model.cardList.get(0).userInfo == null) {
            badge = null;
            imButton = null;
            return;
        }

        // A fresh IM button is made on each bind, since removeAllViews already dropped the
        // previous one.
        imButton = new BtsPreIMButton(getContext());

        BtsUserInfoModel userInfoModel = model.cardList.get(0).userInfo;

        if (userInfoModel != null) {
            String orderId = null;
            if (model.orderInfo != null) {
                orderId = model.orderInfo.id;
            }

            String routeId = null;
            if (model.routeInfo != null) {
                routeId = model.routeInfo.id;
            }

            String inviteId = null;
            if (model.driverInviteInfo != null) {
                inviteId = model.driverInviteInfo.inviteId;
            }

            imButton.bindIm(userInfoModel, orderId, routeId, inviteId);
        }

        // Unlike addButton, the IM button is added even when it has neither title nor text.
        if (imButtonAction.title != null && !imButtonAction.title.isEmpty()) {
            imButtonAction.title.bindView(imButton.getTextView());
        } else if (!TextUtils.isEmpty(imButtonAction.text)) {
            imButton.getTextView().setText(imButtonAction.text);
        }
        LayoutParams params = new LayoutParams(0, ViewUtils.dp2px(getContext(), 66f));
        params.weight = weight;
        addView(imButton, params);

        badge = imButton.getBadgeView();

        // When enable is false the button is shown selected; its click handling below is still
        // installed.
        imButton.setSelected(!imButtonAction.enable);

        // The text view's click listener is the one BtsPreOrderPsgCard installs, so taps anywhere
        // on the button reach the host IM handler.
        imButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // 由内部的imButton处理点击事件 此处为ui item点击
                imButton.getTextView().callOnClick();
            }
        });
    }

    public BtsBadgeView getBadge() {
        return this.badge;
    }

    public BtsPreIMButton getImButton() {
        return imButton;
    }
}
