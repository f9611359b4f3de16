/*
 * Shows an IM entry button from a BtsPreImInfo. bind stores the chat ids and hides the view when
 * there is no info or showIm() is false; otherwise it sets the text, applies the style and loads
 * the unread count into the optional badge. updateStyle runs from bind and from disableIm: it
 * reads canIm() to pick the text color and the selected state, then reports the info to the status
 * listener. onClick calls the outside listener first, then opens the chat with the ids from the
 * last bind, or shows imDisabledMsg. Set colors, badge and listeners before bind, because bind
 * applies them once.
 */
package com.didi.carmate.common.pre.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.didi.beatles.im.access.IMEngine;
import com.didi.carmate.common.pre.model.BtsCanIMQueryResult;
import com.didi.carmate.common.pre.model.BtsPreImInfo;
import com.didi.carmate.widget.ui.BtsTextView;
import com.didi.carmate.widget.ui.badge.BtsBadgeView;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.galrotra.common.im.IMChatLauncher;

/**
 * 前置页的 IM 入口: 按 im 信息显示/置灰, 可用时点击打开会话, 不可用时提示原因; 未读数显示在角标上.
 */
public class BtsIMCircleView extends BtsTextView implements View.OnClickListener {

    public interface StatusChangedListener {
        void onStatusChanged(BtsCanIMQueryResult status);
    }

    private BtsPreImInfo imInfo;
    private String uid;
    private String orderId;
    private String routeId;
    private int source;
    private int enableColor;
    private int disableColor;
    private BtsBadgeView numView;
    private View.OnClickListener clickListener;
    private boolean disableWhenClick;
    private StatusChangedListener statusChangedListener;

    public BtsIMCircleView(Context context) {
        this(context, null);
    }

    public BtsIMCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view handles its own clicks, so callers use setClickListener; another
        // setOnClickListener call would replace onClick.
        setOnClickListener(this);
    }

    /**
     * These are color resource ids; 0, the default, leaves the current text color as it is in
     * updateStyle.
     */
    public void setTextColors(int enableColorRes, int disableColorRes) {
        enableColor = enableColorRes;
        disableColor = disableColorRes;
    }

    public void setCustomNumView(BtsBadgeView numView) {
        this.numView = numView;
    }

    /**
     * @param inviteId 邀请 id, 会话按订单/路线打开
     * @param role     1 乘客 2 司机
     * @param source   会话来源
     */
    public void bind(BtsPreImInfo info, String uid, String orderId, String routeId, String inviteId,
                     int pushCard, int role, int source) {
        imInfo = info;
        this.uid = uid;
        this.orderId = orderId;
        this.routeId = routeId;
        this.source = source;
        if (info == null || !info.showIm()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(info.btnText)) {
            setText(info.btnText);
        }
        updateStyle();
        // The count arrives in a callback. With no badge set, the count is dropped; a count of 0
        // or less hides the badge.
        IMEngine.getUnreadMessageCount(IMChatLauncher.getSessionId(uid), count -> {
            if (numView != null) {
                if (count > 0) {
                    numView.show(false, count);
                } else {
                    numView.hide();
                }
            }
        });
    }

    public void disableIm() {
        if (imInfo != null) {
            // This changes the bound info object itself, so later canIm() checks on it, both here
            // and in onClick, report IM as off.
            imInfo.canIm = 0;
        }
        updateStyle();
    }

    private void updateStyle() {
        boolean can = imInfo != null && imInfo.canIm();
        int color = can ? enableColor : disableColor;
        if (color != 0) {
            setTextColor(getResources().getColor(color));
        }
        // The selected state marks the disabled look and is the opposite of canIm().
        setSelected(!can);
        if (statusChangedListener != null) {
            // A new result wrapping the current info is sent each time the style is applied.
            BtsCanIMQueryResult status = new BtsCanIMQueryResult();
            status.data = imInfo;
            statusChangedListener.onStatusChanged(status);
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /** 不可用时点击是否提示原因. */
    public void setIsDisableWhenClick(boolean disable) {
        disableWhenClick = disable;
    }

    public void setStatusChangedListener(StatusChangedListener listener) {
        statusChangedListener = listener;
    }

    @Override
    public void onClick(View v) {
        // This runs before the checks below, so it fires even when there is no info or IM is off.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        if (imInfo == null) {
            return;
        }
        if (!imInfo.canIm()) {
            if (disableWhenClick) {
                ToastUtils.show(getContext(), imInfo.imDisabledMsg);
            }
            return;
        }
        IMChatLauncher.startChat(getContext(), uid, orderId, routeId, null, imInfo.sceneMsg, source);
    }
}
