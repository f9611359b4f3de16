package com.didi.carmate.detail.drv.v.v;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.utils.ImageUtils;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.cm.ActionListener;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;

/**
 * 车主半屏上的乘客卡片: 头像、昵称、标题, IM/电话按钮和确认按钮.
 * style 0 为当前乘客, 1 为多个乘客中的一个, 2 为等待乘客(由正常样式过渡到紧凑的等单样式, 见 bts_detail_drv_wait_user_bar).
 */
public class BtsDrvUserInfoCard extends ConstraintLayout {

    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView titleView;
    private final ImageView imView;
    private final ImageView phoneView;
    private final TextView actionBtn;
    private int style;
    private BtsDetailDriverModel.P4dCard.ThumbInfo thumbInfo;
    private BtsUserInfoModel userInfo;
    private ActionListener actionListener;

    public BtsDrvUserInfoCard(Context context) {
        super(context);
        inflate(context, R.layout.bts_detail_drv_user_card, this);
        avatarView = findViewById(R.id.drv_user_avatar);
        nameView = findViewById(R.id.drv_user_name);
        titleView = findViewById(R.id.drv_user_title);
        imView = findViewById(R.id.drv_user_im);
        phoneView = findViewById(R.id.drv_user_phone);
        actionBtn = findViewById(R.id.drv_user_action);
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void bindData(int style, BtsDetailDriverModel.P4dCard.ThumbInfo thumbInfo,
                         BtsUserInfoModel userInfo, ActionListener listener, OnClickListener userClick) {
        this.style = style;
        this.thumbInfo = thumbInfo;
        this.userInfo = userInfo;
        this.actionListener = listener;
        ImageUtils.loadImage(thumbInfo != null && thumbInfo.iconUrl != null ? thumbInfo.iconUrl : userInfo.avatar, avatarView);
        nameView.setText(thumbInfo != null && thumbInfo.nick != null ? thumbInfo.nick : userInfo.name);
        if (thumbInfo != null && thumbInfo.title != null) {
            thumbInfo.title.bindView(titleView);
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
        avatarView.setOnClickListener(userClick);
        nameView.setOnClickListener(userClick);
        imView.setOnClickListener(v -> onAction("im", userInfo.canIm));
        phoneView.setOnClickListener(v -> onAction("call", userInfo.canCall));
        updateWaitViews();
    }

    private void onAction(String type, boolean enable) {
        BtsUserAction action = new BtsUserAction(type);
        action.enable = enable;
        if (actionListener != null) {
            actionListener.onActionBtnClick(action);
        }
    }

    /**
     * 按 thumb 显示按钮: show_im / show_call 为 0 时隐藏对应按钮, 有 confirm_btn 时显示确认按钮.
     */
    public void updateWaitViews() {
        boolean showIm = userInfo != null && userInfo.showIm && (thumbInfo == null || thumbInfo.showIm != 0);
        imView.setVisibility(showIm ? VISIBLE : GONE);
        imView.setEnabled(true);
        phoneView.setVisibility(thumbInfo == null || thumbInfo.showPhone != 0 ? VISIBLE : GONE);
        phoneView.setEnabled(true);
        final BtsUserAction confirm = thumbInfo != null ? thumbInfo.actionBtn : null;
        if (confirm != null) {
            actionBtn.setVisibility(VISIBLE);
            actionBtn.setText(confirm.title != null ? confirm.title.message : null);
            actionBtn.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onActionBtnClick(confirm);
                }
            });
        } else {
            actionBtn.setVisibility(GONE);
        }
    }

    /** 过渡前隐藏确认按钮, 避免动画中跳动 */
    public void beforeWaitTransition() {
        actionBtn.setVisibility(GONE);
    }

    /** 过渡结束后为等单样式 */
    public void onWaitTransitionEnd() {
        style = 2;
    }

    public View getImView() {
        return imView;
    }
}
