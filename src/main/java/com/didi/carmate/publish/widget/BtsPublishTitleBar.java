/*
 * Publish-page title bar with a left icon, a title, an IM entry view and a receipt text. Clicks on
 * the left icon and the receipt text go through onClick to a single TitleBarListener, chosen by
 * view id. A tap on the IM entry first checks login. When signed out it opens login; otherwise it
 * passes the entry's red-point and number state to the listener. Setters change the icon, title,
 * IM visibility and receipt text directly.
 */
package com.didi.carmate.publish.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.beatles.im.access.exportUI.IMMessageEnterView;
import com.didi.carmate.gear.login.LoginHelperFactory;
import com.didi.carmate.publish.PublishR;

import java.util.Map;

/**
 * 通用标题栏   见bts_publish_title_bar.xml
 */

public class BtsPublishTitleBar extends FrameLayout implements View.OnClickListener{

    /**
     * Package-visible, so other classes in this package can reach these children directly.
     */
    ImageView leftIcon;
    TextView titleView;
    private IMMessageEnterView imEnterView;
    TitleBarListener titleClickListener;
    private TextView receiptDescView;

    public BtsPublishTitleBar(Context context) {
        this(context, null);
    }

    /**
     * This constructor does the inflation, and the one-argument form delegates here.
     */
    public BtsPublishTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), PublishR.Layout.bts_publish_title_bar, this);
        leftIcon = (ImageView) findViewById(PublishR.Id.bts_pub_title_left);
        titleView = (TextView) findViewById(PublishR.Id.bts_pub_title_main);
        imEnterView = (IMMessageEnterView) findViewById(PublishR.Id.bts_pub_im_enter_view);
        receiptDescView = (TextView) findViewById(PublishR.Id.bts_receipt_desc_tv);
        // Both click targets share this view's onClick, which tells them apart by id.
        receiptDescView.setOnClickListener(this);
        leftIcon.setOnClickListener(this);

        imEnterView.setIMEnterViewCallBack(new IMMessageEnterView.IMEnterViewCallBack() {
            @Override
            public boolean onEnterClick() {
                // When logged in, the callback returns true after reporting state, even with no
                // listener set; when logged out, it starts login and returns false.
                if (LoginHelperFactory.getInstance().isLoggedIn()) {
                    if (titleClickListener != null) {
                        Map<String, Object> map = imEnterView.getStateMap();
                        // The values under redpoint and number are passed on untyped, as the IM
                        // entry's state map holds them.
                        titleClickListener.onImStateChanged(map.get("redpoint"),
                                map.get("number"));
                    }
                    return true;
                } else {
                    LoginHelperFactory.getInstance().login(getContext());
                    return false;
                }
            }
        });
    }

    public void setTitleClickListener(BtsPublishTitleBar.TitleBarListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    /**
     * Empty hook; calling it has no effect.
     */
    public void onCreateHook() {
    }

    public void setLeftImg(Drawable drawable) {
        leftIcon.setImageDrawable(drawable);
    }

    public void setTitle(CharSequence title) {
        // Null or empty titles are ignored and the current text stays.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setRightBtnVisibility(int visibility) {
        imEnterView.setVisibility(visibility);
    }

    public void setRightText(CharSequence text) {
        receiptDescView.setText(text);
    }

    public void refreshImEnter() {
        if (imEnterView != null) {
            imEnterView.refreshState();
        }
    }

    @Override
    public void onClick(View v) {

        // Without a listener, clicks on the icon and the receipt text are ignored.
        if (titleClickListener == null) {
            return;
        }

        int id = v.getId();

        // Separate ifs rather than else-if; the ids differ, so at most one branch fires.
        if (PublishR.Id.bts_pub_title_left == id) {
            titleClickListener.onLeftClick();
        }

        if (PublishR.Id.bts_receipt_desc_tv == id) {
            titleClickListener.onReceiptClick();
        }
    }

    public interface TitleBarListener {
        void onLeftClick();
        /**
         * Receives the redpoint and number values from the IM entry's state map, in that order.
         */
        void onImStateChanged(Object obj, Object obj1);
        void onReceiptClick();
    }
}
