/*
 * Builds a horizontal user row in code: a 36dp avatar, a weighted column of name and subtitle,
 * then IM and phone icons of the same size. bindUserInfo fills it from a BtsUserInfoModel and
 * keeps that model, which the icon clicks and refresh read later. The icons report a BtsUserAction
 * whose enable flag comes from canIm or canCall, and setValid and refresh touch only the IM icon.
 */
package com.didi.carmate.detail.cm;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.utils.ImageUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;

/**
 * 卡片上的用户信息条: 头像、昵称、副标题, 右侧 IM 和电话按钮(点击以 "im"/"call" 操作回调).
 */
public class BtsUserInfoBar extends LinearLayout implements CardRefreshListener {

    private final ImageView avatar;
    private final TextView name;
    private final TextView subTitle;
    private final ImageView imView;
    private final ImageView phoneView;
    /**
     * Last bound model; null before the first bind, and read at click and refresh time rather than
     * at bind time.
     */
    private BtsUserInfoModel userInfo;

    public BtsUserInfoBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = ViewUtils.dp2px(context, 36);
        avatar = new ImageView(context);
        addView(avatar, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // Width 0 with weight 1 gives the text column all the space between the avatar and the
        // icons.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        lp.leftMargin = ViewUtils.dp2px(context, 10);
        addView(texts, lp);
        name = new TextView(context);
        name.setMaxLines(1);
        texts.addView(name);
        subTitle = new TextView(context);
        subTitle.setMaxLines(1);
        subTitle.setTextColor(getResources().getColor(R.color.bts_palette_text_minor));
        texts.addView(subTitle);
        imView = new ImageView(context);
        imView.setImageResource(R.drawable.bts_cm_order_im_enable);
        addView(imView, new LayoutParams(size, size));
        phoneView = new ImageView(context);
        phoneView.setImageResource(R.drawable.bts_cm_order_phone_enable);
        addView(phoneView, new LayoutParams(size, size));
    }

    /**
     * style 1: 半屏卡片(不显示副标题); 2: 全屏卡片.
     */
    /** 另一版本的名字: 同 bindUserInfo. */
    public void bindUser(int style, BtsUserInfoModel info, final ActionListener listener,
                         OnClickListener userClick) {
        bindUserInfo(style, info, listener, userClick);
    }

    /**
     * info is read at once, so it must be non-null.
     */
    public void bindUserInfo(int style, BtsUserInfoModel info, final ActionListener listener,
                             OnClickListener userClick) {
        userInfo = info;
        ImageUtils.loadImage(info.avatar, avatar);
        name.setText(info.name);
        subTitle.setText(info.lastLine);
        // Example: style 1 hides the subtitle even with lastLine set; style 2 with lastLine null
        // hides it too.
        subTitle.setVisibility(style == 2 && info.lastLine != null ? VISIBLE : GONE);
        avatar.setOnClickListener(userClick);
        name.setOnClickListener(userClick);
        imView.setVisibility(info.showIm ? VISIBLE : GONE);
        // Re-enabled on every bind, undoing an earlier setValid(false).
        imView.setEnabled(true);
        imView.setOnClickListener(v -> onAction(listener, "im"));
        phoneView.setEnabled(true);
        phoneView.setOnClickListener(v -> onAction(listener, "call"));
    }

    /**
     * The action is built at click time from the current userInfo and sent even when disabled,
     * leaving that check to the listener; with a null listener the click is dropped.
     */
    private void onAction(ActionListener listener, String type) {
        BtsUserAction action = new BtsUserAction(type);
        action.enable = "im".equals(type) ? userInfo.canIm : userInfo.canCall;
        if (listener != null) {
            listener.onActionBtnClick(action);
        }
    }

    public View getImView() {
        return imView;
    }

    @Override
    public void setValid(boolean valid) {
        // A disabled icon gets no clicks, so onAction is not reached until setValid(true) or a
        // rebind.
        imView.setEnabled(valid);
    }

    @Override
    public void refresh() {
        imView.setVisibility(userInfo != null && userInfo.showIm ? VISIBLE : GONE);
    }
}
