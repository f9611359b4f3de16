/*
 * Button-styled ConstraintLayout wrapping an IM circle view and a badge view inflated once in the
 * constructor. bindIm sets white text, routes unread counts to the badge and binds IM with showIm
 * forced to 1.
 */
package com.didi.carmate.detail.pre.psg.v.v;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.common.pre.model.BtsPreImInfo;
import com.didi.carmate.common.pre.widget.BtsIMCircleView;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.badge.BtsBadgeView;

public class BtsPreIMButton extends ConstraintLayout {
    private BtsIMCircleView imCircleView;
    private BtsBadgeView badgeView;

    public BtsPreIMButton(Context context) {
        this(context, null);
    }

    public BtsPreIMButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsPreIMButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        setBackgroundResource(DetailResources.Drawable.bts_btn_major_selector);

        inflate(getContext(), DetailResources.Layout.bts_detail_pre_im_button, this);
        imCircleView = (BtsIMCircleView) findViewById(DetailResources.Id.bts_detail_pre_im_text);
        badgeView = (BtsBadgeView) findViewById(DetailResources.Id.bts_detail_pre_im_dot);
        badgeView.setBackgroundResource(DetailResources.Drawable.bts_pre_badge_bg);
    }

    /**
     * userInfo must be non-null since its fields are read directly.
     */
    public void bindIm(BtsUserInfoModel userInfo, String orderId, String routeId, String inviteId) {
        imCircleView.setTextColors(DetailResources.Color.bts_white_color,
                DetailResources.Color.bts_white_color);
        // Hands the badge to the IM view as its custom number view.
        imCircleView.setCustomNumView(badgeView);

        if (userInfo.imInfo != null) {
            // Works on the result of clone() rather than userInfo.imInfo itself before forcing
            // showIm to 1.
            BtsPreImInfo preImInfo = userInfo.imInfo.clone();
            preImInfo.showIm = 1;
            imCircleView.bind(preImInfo, userInfo.id,
                    orderId, routeId, inviteId, 0, 2,
                    4);
        } else {
            // With no IM info only an error is logged, and the IM view stays unbound.
            Logger.log().e("pre im info is null");
        }
    }

    public BtsIMCircleView getTextView() {
        return imCircleView;
    }

    public BtsBadgeView getBadgeView() {
        return badgeView;
    }
}
