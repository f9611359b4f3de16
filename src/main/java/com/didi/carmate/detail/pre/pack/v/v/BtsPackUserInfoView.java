/*
 * Rebuilds a vertical list of passenger rows from the pack cards on every bindCards call. Each row
 * is also kept as an IM refresh callback, and getIMCallbackList hands these out.
 */
package com.didi.carmate.detail.pre.pack.v.v;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.detail.cm.ActionListener;
import com.didi.carmate.detail.cm.BtsUserInfoBar;
import com.didi.carmate.detail.cm.CardRefreshListener;
import com.didi.carmate.detail.net.model.BtsOrderInfo;
import com.didi.carmate.detail.pre.pack.m.m.BtsPackDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 半屏时的拼单乘客列表: 每位乘客一行, 点击行打开该乘客的订单.
 */
public class BtsPackUserInfoView extends LinearLayout {

    public interface ItemClickListener {
        void onClick(String userId, BtsOrderInfo orderInfo, BtsPackDetailModel.InviteInfo inviteInfo);
    }

    /**
     * Holds one entry per row currently shown; the list itself is returned, not a copy, so callers
     * see it change on the next bind.
     */
    private final List<CardRefreshListener> imCallbacks = new ArrayList<>();

    public BtsPackUserInfoView(Context context) {
        this(context, null);
    }

    public BtsPackUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void bindCards(BtsPackDetailModel.PackInfo packInfo, List<BtsPackDetailModel.PackCard> cards,
                          ActionListener actionListener, ItemClickListener itemClickListener) {
        // Old rows and their callbacks are dropped first, so binding twice does not duplicate rows
        // or callbacks.
        removeAllViews();
        imCallbacks.clear();
        for (final BtsPackDetailModel.PackCard card : cards) {
            // Cards without user info get no row, so the row count can be smaller than the card
            // count.
            if (card == null || card.userInfo == null) {
                continue;
            }
            BtsUserInfoBar bar = new BtsUserInfoBar(getContext());
            // The click reports the row's own card, captured per loop pass, with its user id,
            // order info and invite info; with a null item listener the tap does nothing here.
            bar.bindUserInfo(1, card.userInfo, actionListener, v -> {
                if (itemClickListener != null) {
                    itemClickListener.onClick(card.userInfo.id, card.orderInfo, card.inviteInfo);
                }
            });
            // Each row gets 20dp of side padding and a fixed 56dp height.
            int padding = ViewUtils.dp2px(getContext(), 20);
            bar.setPadding(padding, 0, padding, 0);
            addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dp2px(getContext(), 56)));
            imCallbacks.add(bar);
        }
    }

    public List<CardRefreshListener> getIMCallbackList() {
        return imCallbacks;
    }
}
