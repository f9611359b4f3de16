/*
 * Title bar for publish screens that inflates its own layout: a left image, a title with an
 * optional subtitle, and a message entry view placed in the right container. Clicks on the left
 * image and on the right container both reach onClick, which turns them into TitleBarListener
 * calls. A right click also triggers the message view and passes on its redpoint and number state.
 * destroy releases the message view, after which refresh and right clicks do nothing.
 */
package com.didi.theonebts.business.order.publish.view.common;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.beatles.im.access.exportUI.MessageEnterView;
import com.didi.carmate.publish.R;

import java.util.Map;

public class BtsPublishTitleBar extends FrameLayout implements View.OnClickListener {

    ImageView leftImage;
    TextView titleText;
    TextView subtitleText;
    TitleBarListener titleClickListener;
    private MessageEnterView messageEnterView = null;

    public interface TitleBarListener {
        void onLeftClick();

        void onRightClick(Object redpoint, Object number);
    }

    public BtsPublishTitleBar(Context context) {
        this(context, null);
    }

    public BtsPublishTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.bts_publish_title_bar, this);

        leftImage = (ImageView) findViewById(R.id.bts_pub_title_left);
        titleText = (TextView) findViewById(R.id.bts_pub_title_main);
        subtitleText = (TextView) findViewById(R.id.bts_pub_title_sub);
        FrameLayout msgContainer = (FrameLayout) findViewById(R.id.bts_pub_title_right_container);
        // Inflated with a null parent and then added to the container, so the layout's root layout
        // attributes are not applied and the container supplies default ones.
        messageEnterView = (MessageEnterView)LayoutInflater.from(getContext()).inflate(R.layout.onemessage_enter_view, null);
        msgContainer.addView(messageEnterView);

        leftImage.setOnClickListener(this);
        msgContainer.setOnClickListener(this);
    }

    public void setTitleClickListener(TitleBarListener listener) {
        this.titleClickListener = listener;
    }

    public void setLeftImg(@DrawableRes int residId) {
        leftImage.setImageResource(residId);
    }

    public void setRightImg(@DrawableRes int residId) {
        leftImage.setImageResource(residId);
    }

    public void setTitle(CharSequence title) {
        // An empty or null title keeps the text already shown.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    public void setRightBtnVisibility(int visibility) {
        messageEnterView.setVisibility(visibility);
    }

    public void setTitleAndSubtitle(CharSequence title, CharSequence sub) {
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        // The subtitle is hidden when empty, so calling again with an empty value removes a
        // subtitle shown earlier.
        if (!TextUtils.isEmpty(sub)) {
            subtitleText.setVisibility(VISIBLE);
            subtitleText.setText(sub);
        } else {
            subtitleText.setVisibility(GONE);
        }
    }

    public void refresh() {
        if (messageEnterView != null) {
            messageEnterView.refresh();
        }
    }

    public void destroy() {
        if (messageEnterView != null) {
            messageEnterView.onDestory();
            messageEnterView = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Without a listener every click is ignored, including the message view's own onClick.
        if (titleClickListener != null) {
            int id = view.getId();
            if (R.id.bts_pub_title_left == id) {
                titleClickListener.onLeftClick();
            } else if (R.id.bts_pub_title_right_container == id) {
                if (messageEnterView != null) {
                    messageEnterView.onClick();
                    Map<String, Object> stateMap = messageEnterView.getStateMap();
                    // The message view is clicked first, and its state map is read afterwards; a
                    // key absent from the map is passed on as null.
                    titleClickListener.onRightClick(stateMap.get("redpoint"), stateMap.get("number"));
                }
            }
        }
    }
}
