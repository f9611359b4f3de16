/*
 * Shows a dismissible driver notification card: show() decides visibility from a stored per-key
 * dismissal flag and the given notice info, binds the title and an optional link that dispatches a
 * URL, and reports through GuideCallback. The close button hides the card, stores a dismissal flag
 * under the class-name prefix followed by the key last passed to show(), and reports the resulting
 * visibility. show() has to run before a close can persist anything, and an empty key means the
 * dismissal is not stored.
 */
package com.didi.carmate.list.a.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.utils.TextViewUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.list.a.model.BtsListWeChatNoticeInfo;
import com.didi.carmate.list.spr.util.DrawableHelper;
import com.didi.carmate.microsys.Logger;

/**
 * 司机通知引导卡片
 */
public class BtsListDrvNotificationGuideView extends ConstraintLayout {

    private TextView titleView;
    private TextView rightTextView;
    private VisibleChangeListener mVisibleListener;
    private String mKey;

    public BtsListDrvNotificationGuideView(Context context) {
        this(context, null, 0);
    }

    public BtsListDrvNotificationGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsListDrvNotificationGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    private void setupViews() {
        setClipChildren(false);
        final Context context = getContext();
        // With this card as the root the inflated children attach to it, and the returned view is
        // the card itself, so the lookups below search its children.
        View view = inflate(context, ListResources.Layouts.bts_list_a_drv_notification_guide_view, this);

        titleView = (TextView) view.findViewById(ListResources.Ids.bts_drv_notification_title_text);
        rightTextView = (TextView) view.findViewById(ListResources.Ids.bts_drv_notification_right_text);
        ImageView closeImage = (ImageView) view.findViewById(ListResources.Ids.bts_drv_notification_close_image);
        closeImage.setImageDrawable(DrawableHelper.getDrawable(context, ListResources.ColorRes.spr_list_gray_arrow_solid_color));
        closeImage.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Hiding comes first so that the visibility passed to the listener below is
                // already the hidden state.
                ViewUtils.hide(BtsListDrvNotificationGuideView.this);
                // The storage key is the class-name prefix followed by mKey, the same form show()
                // checks, so the card stays hidden on later show() calls with that key.
                if (!TextUtils.isEmpty(mKey)) {
                    Logger.getStorage().putBoolean(context, StringUtils2.concat(
                            "BtsListDrvNotificationGuideView", mKey), true);
                }
                if (mVisibleListener != null) {
                    mVisibleListener.onVisibleChange(BtsListDrvNotificationGuideView.this.getVisibility());
                }
            }
        });
        view.findViewById(ListResources.Ids.bts_drv_notification_right_imageView)
                .setBackground(DrawableHelper.createArrowDrawable(getContext(), ListResources.ColorRes.bts_palette_text_focus, 2));
    }

    public void show(final BtsListWeChatNoticeInfo noticeInfo,
                     String key, final GuideCallback callback) {
        // A stored true flag for this key takes priority: the card is hidden, mKey is left
        // unchanged, and no callback fires.
        if (Logger.getStorage().getBoolean(getContext(), StringUtils2.concat(
                "BtsListDrvNotificationGuideView", key), false)) {
            ViewUtils.hide(this);
            return;
        }
        // mKey is saved only after the dismissal check passes, so a later close records its flag
        // under this key.
        mKey = key;
        if (noticeInfo != null) {
            // 若有配置，则显示
            ViewUtils.show(this);
            TextViewUtils.setText(titleView, noticeInfo.noticeInfo);
            if (noticeInfo.goInfo != null) {
                ViewUtils.show(rightTextView);
                // A tap first notifies the callback and then dispatches goInfo.msgUrl through the
                // shared Dispatcher.
                noticeInfo.goInfo.bindView(rightTextView, new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (callback != null) {
                            callback.onGoClicked();
                        }
                        Dispatcher.getInstance().dispatch(getContext(), noticeInfo.goInfo.msgUrl);
                    }
                });
            } else {
                // Without goInfo the right link is hidden, but the card itself stays visible.
                ViewUtils.hide(rightTextView);
            }

            // onShown fires whenever noticeInfo is non-null, whether or not the link is shown.
            if (callback != null) {
                callback.onShown();
            }
        } else {
            // Null notice info hides the card without any callback.
            ViewUtils.hide(this);
        }
    }

    public void setVisibleChangeListener(VisibleChangeListener listener) {
        this.mVisibleListener = listener;
    }

    /**
     * onShown fires on each show() that displays the card, and onGoClicked on each tap of the
     * link.
     */
    public interface GuideCallback {
        void onShown();

        void onGoClicked();
    }

    /**
     * Called only from the close button, with the card's visibility after it has been hidden.
     */
    public interface VisibleChangeListener {
        void onVisibleChange(int visibility);
    }
}
