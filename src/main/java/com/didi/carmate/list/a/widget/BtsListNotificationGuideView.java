/*
 * Shows a dismissible banner in the order list that is either a prompt to turn on notifications
 * (guide state) or a rich notice with a follow-up link (notice state). setData picks the state
 * from the notice's type. showGuide and showNotice fill the same text and icon views and set their
 * click handlers, and each reports the change through notifyState before it records the new value
 * in state. The close icon, set up once in the constructor, reports whichever state was last
 * recorded. The host hears about clicks and state changes only through the GuideListener passed to
 * setListener.
 */
package com.didi.carmate.list.a.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.permission.ActivityUtils;
import com.didi.carmate.common.richinfo.BtsRichView;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.framework.utils.StringUtils;
import com.didi.carmate.list.R;
import com.didi.carmate.list.a.model.BtsListWeChatNoticeInfo;
import com.didi.carmate.list.spr.util.DrawableHelper;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.IconStyle;
import com.didi.carmate.widget.ui.IconStyleBuilder;

/**
 * describe# 订单列表提示微信通知的view
 * 包含两个状态： 引导状态&通知状态
 */

public class BtsListNotificationGuideView extends ConstraintLayout {

    // 引导状态
    public static final int STATE_GUIDE = 1;
    // 微信通知状态
    public static final int STATE_NOTICE = 2;

    /**
     * The last state shown: 0 until a state has been displayed, then STATE_GUIDE or STATE_NOTICE.
     * notifyState compares against it and the close click passes it on.
     */
    private int state;

    private BtsRichView richNoticeView;
    private TextView openTextView;
    private View openIconView;
    private ImageView closeIconView;

    private GuideListener listener;

    public BtsListNotificationGuideView(Context context) {
        this(context, null);
    }

    public BtsListNotificationGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsListNotificationGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.bts_list_a_psg_notification_guide_view, this);
        setBackgroundResource(R.drawable.bts_list_cart_top_img);

        // Keeps the banner at least 70dp tall, whatever content is bound.
        setMinimumHeight(ViewUtils.dp2px(getContext(), 70f));

        richNoticeView = findViewById(R.id.bts_notification_info_rv);
        openTextView = findViewById(R.id.bts_notification_open_text);
        openIconView = findViewById(R.id.bts_notification_open_iv);
        closeIconView = findViewById(R.id.bts_notification_close_ic);

        closeIconView.setImageDrawable(
                DrawableHelper.createDrawable(context, R.color.spr_list_gray_arrow_solid_color)
        );

        // state is read when the click happens, so the close callback reports the state currently
        // shown, or 0 if none has been shown yet.
        closeIconView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    listener.onGuideClosed(state);
                }
            }
        });
    }

    public void setData(BtsListWeChatNoticeInfo notice) {
        // A null notice only hides the view: no state change is reported and state keeps its old
        // value.
        if (notice == null) {
            setVisibility(GONE);
            return;
        }

        // type为2时展示引导状态
        if (notice.type == 2) {
            showGuide();
        } else {
            // Any type other than 2 is logged and treated as a notice, and showNotice may still
            // hide the view if parts of the notice are missing.
            Logger.get().log("BtsListNotificationGuid",
                    StringUtils.concat("[setData] type=", notice.type));
            showNotice(notice);
        }
    }

    private void showGuide() {
        // This must run before setVisibility(VISIBLE) and before state is updated, because
        // notifyState compares the old visibility and the old state.
        notifyState(STATE_GUIDE);

        setVisibility(VISIBLE);

        richNoticeView.getTv().setText(ResUtils.getString(R.string.bts_psg_notification_guide_text));
        openTextView.setText(ResUtils.getString(R.string.bts_psg_notification_guide_open_text));
        // Opening the notification settings needs an Activity context; in any other context only
        // the listener is called. The icon below does the same thing.
        openTextView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (getContext() instanceof Activity) {
                    ActivityUtils.openNotificationSettings((Activity) getContext());
                }

                if (listener != null) {
                    listener.onOpenSettingsClick();
                }
            }
        });

        openIconView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (getContext() instanceof Activity) {
                    ActivityUtils.openNotificationSettings((Activity) getContext());
                }

                if (listener != null) {
                    listener.onOpenSettingsClick();
                }
            }
        });

        // state is set last so that notifyState above still saw the previous state.
        state = STATE_GUIDE;
    }

    private void showNotice(final BtsListWeChatNoticeInfo notice) {
        // The notice is hidden unless both its rich text and its go-link are present, and a hidden
        // notice neither reports a state change nor updates state.
        if (notice == null || notice.noticeInfo == null || notice.goInfo == null) {
            setVisibility(GONE);
            return;
        }

        notifyState(STATE_NOTICE);

        setVisibility(VISIBLE);

        notice.noticeInfo.bindView(richNoticeView);
        IconStyle style = new IconStyleBuilder(getContext())
                .setWidth(10f, true)
                .setHeight(10f, true)
                .setMargins(3f, 0f, 2f, 0f, true)
                .setColor(R.color.bts_color_24A8E7)
                .build();
        notice.goInfo.bindView(openTextView, openIconView, style, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notice == null) {
                    return;
                }

                // Dispatches the URL only when it is non-empty, but the listener hears about the
                // click either way.
                if (notice.goInfo != null && !TextUtils.isEmpty(notice.goInfo.msgUrl)) {
                    Dispatcher.getInstance().dispatch(getContext(), notice.goInfo.msgUrl);
                }

                if (listener != null) {
                    listener.onNoticeClick(notice);
                }
            }
        });

        state = STATE_NOTICE;
    }

    /**
     * Reports the new state whenever the view is not currently visible, even if the state is the
     * same, and when it is visible only if the state differs. For example, with the guide visible,
     * a second type-2 setData fires nothing; after a null notice hides the view, a type-2 setData
     * fires onStateChanged(STATE_GUIDE) again.
     */
    private void notifyState(int state) {
        if (getVisibility() != VISIBLE) {
            if (listener != null) {
                listener.onStateChanged(state);
            }
        } else {
            if (this.state != state && listener != null) {
                listener.onStateChanged(state);
            }
        }
    }

    /**
     * The listener may be null, and every callback site checks for that.
     */
    public void setListener(GuideListener l) {
        listener = l;
    }

    public interface GuideListener {
        // 点击引导状态的开启按钮
        void onOpenSettingsClick();

        // 点击关闭按钮，回传当前状态
        void onGuideClosed(int state);

        // 点击微信通知
        void onNoticeClick(BtsListWeChatNoticeInfo notice);

        // 展示新的状态
        void onStateChanged(int state);
    }
}
