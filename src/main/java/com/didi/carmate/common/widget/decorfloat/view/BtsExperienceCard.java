/*
 * A card view that inflates its layout, fades in and wobbles a heart icon once, and fills title,
 * subtitle and fee text from a pushed message. Tapping the fee text opens the message's url
 * through the dispatcher and then notifies the request callback. The callback is read at click
 * time, so it may be set before or after bindData.
 */
package com.didi.carmate.common.widget.decorfloat.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.push.model.BtsExperienceMsg;
import com.didi.carmate.common.richinfo.FeeRichText;
import com.didi.carmate.common.widget.decorfloat.DecorFloat;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.microsys.Logger;

/**
 * 体验卡片
 */
public class BtsExperienceCard extends FrameLayout {
    private static final String logTag = "BtsExperienceCard";

    private ImageView heartView;
    private TextView feeView;
    private TextView titleView;
    private TextView subTitleView;

    private DecorFloat.RequestCallback requestCallback;

    public BtsExperienceCard(Context context) {
        this(context, null);
    }

    public BtsExperienceCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsExperienceCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, ResIds.Layout.bts_experience_card_view, this);

        heartView = (ImageView) findViewById(ResIds.Id.bts_experience_anim_heart);
        feeView = (TextView) findViewById(ResIds.Id.tv_experience_fee);
        titleView = (TextView) findViewById(ResIds.Id.tv_experience_title);
        subTitleView = (TextView) findViewById(ResIds.Id.tv_experience_sub_title);

        // Started from the constructor, so the animation begins when the card is created, not when
        // it is bound or attached.
        playHeartAnimation(heartView);
    }

    /**
     * Runs two independent animations. Alpha goes from 0 to 1 over 300 ms after a 640 ms delay,
     * ending at 940 ms. The rotation set starts at 740 ms and turns to -2, then 6, then back to 0
     * degrees over 60 + 80 + 40 = 180 ms, so the wobble ends at 920 ms while the fade is still
     * running.
     */
    private void playHeartAnimation(View view) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        alphaAnimator.setDuration(300);
        alphaAnimator.setStartDelay(640);
        alphaAnimator.start();

        view.setPivotX(0);
        view.setPivotX(0);
        ObjectAnimator rotateAnimator1 = ObjectAnimator.ofFloat(view, "rotation", 0f, -2f);
        rotateAnimator1.setDuration(60);
        ObjectAnimator rotateAnimator2 = ObjectAnimator.ofFloat(view, "rotation", -2f, 6f);
        rotateAnimator2.setDuration(80);
        ObjectAnimator rotateAnimator3 = ObjectAnimator.ofFloat(view, "rotation", 6f, 0f);
        rotateAnimator3.setDuration(40);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(rotateAnimator1, rotateAnimator2, rotateAnimator3);
        set.setStartDelay(740);
        set.start();
    }

    public void setRequestCallback(DecorFloat.RequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    /**
     * 绑定数据
     */
    public void bindData(BtsExperienceMsg msg) {
        // Without messageInfo nothing is bound, including the click listener, so the views keep
        // their previous text and tap behaviour.
        if (msg.messageInfo == null) {
            Logger.instance().error(logTag, "[onBindData] Invalid data.");
            return;
        }
        final BtsExperienceMsg.MessageInfo info = msg.messageInfo;
        titleView.setText(info.title);
        subTitleView.setText(info.subTitle);
        // A null feeInfo leaves the fee text unchanged, but the click listener below is still
        // attached.
        if (info.feeInfo != null) {
            feeView.setText(new FeeRichText(info.feeInfo));
        }

        feeView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The url is captured from this bind; a later bindData replaces the listener with
                // one for its own message.
                Dispatcher.getInstance().open(v.getContext(), info.url);
                if (requestCallback != null) {
                    requestCallback.onRequest();
                }
            }
        });
    }

}
