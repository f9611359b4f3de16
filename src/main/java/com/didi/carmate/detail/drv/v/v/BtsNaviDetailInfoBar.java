package com.didi.carmate.detail.drv.v.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.beatles.im.access.IMEngine;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.utils.ImageUtils;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.galrotra.common.im.IMChatLauncher;

/**
 * 导航中的订单信息条: 当前乘客(头像、标题、终点)、IM/电话, 以及司机下一步的按钮.
 */
public class BtsNaviDetailInfoBar extends LinearLayout {

    public interface ActionListener {
        boolean onImClick(BtsDetailDriverModel.P4dCard card, boolean hasMsg);

        void onPhoneClick(BtsDetailDriverModel.P4dCard card, boolean hasMsg);

        void onBottomButtonClick(BtsUserAction model);
    }

    private final View userLayout;
    private final ImageView avatarView;
    private final TextView titleText;
    private final TextView destText;
    private final View imButton;
    private final TextView imUnreadDot;
    private final View phoneButton;
    private final View bottomButton;
    private final TextView bottomButtonText;
    private ActionListener listener;
    private BtsDetailDriverModel.P4dCard card;
    private int unread;

    public BtsNaviDetailInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.bts_dp_navi_info_card_view, this);
        findViewById(R.id.anchor_view).setVisibility(GONE);
        userLayout = findViewById(R.id.user_bar_container);
        avatarView = findViewById(R.id.avatar_img);
        titleText = findViewById(R.id.route_start_tv);
        destText = findViewById(R.id.route_end_tv);
        imButton = findViewById(R.id.im_btn);
        imUnreadDot = findViewById(R.id.im_unread_dot);
        phoneButton = findViewById(R.id.phone_btn);
        bottomButton = findViewById(R.id.bottom_button);
        bottomButtonText = findViewById(R.id.btn_inner_tv);
        imButton.setOnClickListener(v -> {
            if (listener != null && card != null && listener.onImClick(card, imButton.isSelected())) {
                imUnreadDot.setVisibility(INVISIBLE);
            }
        });
        phoneButton.setOnClickListener(v -> {
            if (listener != null && card != null) {
                listener.onPhoneClick(card, phoneButton.isSelected());
            }
        });
    }

    public void setDetailInfoBiz(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * 绑定主订单卡片: 没有卡片时只清空按钮.
     */
    public void bindModel(BtsDetailDriverModel model) {
        card = model.getMainCard();
        bottomButton.setVisibility(GONE);
        if (card == null || card.thumbInfo == null) {
            return;
        }
        BtsDetailDriverModel.P4dCard.ThumbInfo thumb = card.thumbInfo;
        ImageUtils.loadImage(thumb.iconUrl, avatarView);
        if (thumb.title != null) {
            thumb.title.bindView(titleText);
        }
        if (thumb.dest != null) {
            thumb.dest.bindView(destText);
        }
        imButton.setSelected(thumb.showIm == 1);
        phoneButton.setSelected(thumb.showPhone == 1);
        final BtsUserAction action = thumb.actionBtn;
        if (action != null && action.title != null) {
            bottomButton.setVisibility(VISIBLE);
            action.title.bindView(bottomButtonText);
            bottomButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBottomButtonClick(action);
                }
            });
        }
        showUnread();
    }

    /**
     * 拉取与当前乘客的IM未读数.
     */
    public void loadUnreadCounts() {
        if (card == null || card.getUserId() == null) {
            return;
        }
        IMEngine.getUnreadMessageCount(IMChatLauncher.getSessionId(card.getUserId()), count -> {
            unread = count;
            showUnread();
        });
    }

    private void showUnread() {
        imUnreadDot.setVisibility(unread > 0 && imButton.isSelected() ? VISIBLE : INVISIBLE);
        imUnreadDot.setText(String.valueOf(unread));
    }

    public void setUserLayoutVisibility(int visibility) {
        userLayout.setVisibility(visibility);
    }
}
