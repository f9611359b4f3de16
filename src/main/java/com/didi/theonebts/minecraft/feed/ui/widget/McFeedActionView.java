/*
 * Builds the bottom row of a feed item from an inflated layout: a topic label, a comment icon and
 * count, a praise icon and count, and a separate image that plays the praise animation. The
 * comment and praise counts use the same formatting: above 10000 they show the count in units of
 * ten thousand plus a suffix string, zero shows blank, and anything else shows the plain number.
 * The praise icon and the animation image swap visibility. playPraiseAnim hides the icon, starts
 * the frame animation if there is one, and restores the icon one second later.
 */
package com.didi.theonebts.minecraft.feed.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;

/**
 * feed列表下方区域的View，包括了话题和点赞评论信息
 */

public class McFeedActionView extends LinearLayout {

    private TextView topicView;
    private ImageView commendIconView;
    private TextView commendCountView;
    private ImageView praiseIconView;
    private ImageView praiseAnimView;
    private TextView praiseCountView;
    /**
     * Threshold for the short format. 25300 shows as "2" followed by mc_feed_max_num, while
     * exactly 10000 still shows "10000".
     */
    private static final int MAX_DISPLAY_NUM = 10000;

    public McFeedActionView(Context context) {
        super(context);
        initViews();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public McFeedActionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public McFeedActionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With this view as root, inflate attaches the layout's children to this view and returns
        // this view, so the lookups below search those children.
        View view = View.inflate(getContext(), R.layout.mc_feed_action_layout, this);
        topicView = (TextView) view.findViewById(R.id.mc_tv_feed_action_topic);
        commendIconView = (ImageView) view.findViewById(R.id.mc_iv_feed_action_commend);
        commendCountView = (TextView) view.findViewById(R.id.mc_tv_feed_action_commend);
        praiseIconView = (ImageView) view.findViewById(R.id.mc_iv_feed_action_praise);
        praiseAnimView = (ImageView) view.findViewById(R.id.mc_feed_iv_praise_anim);
        praiseCountView = (TextView) view.findViewById(R.id.mc_tv_feed_action_praise);
    }

    public void setTopic(CharSequence topic) {
        if (TextUtils.isEmpty(topic)) {
            // INVISIBLE rather than GONE, so the label's space in the row stays taken when there
            // is no topic.
            topicView.setText("");
            topicView.setVisibility(INVISIBLE);
        } else {
            // The prefix string from resources goes in front of the topic text.
            topicView.setText(new StringBuilder()
                    .append(topicView.getResources().getString(R.string.mc_feed_topic_prefix))
                    .append(topic));
            topicView.setVisibility(VISIBLE);
        }
    }

    public void setCommendCount(int count) {
        if (count > MAX_DISPLAY_NUM) {
            // Integer division truncates, so 19999 shows as "1" plus the suffix. Negative counts
            // fall through to the last branch and show as-is.
            commendCountView.setText(count / MAX_DISPLAY_NUM + getResources().getString(R.string.mc_feed_max_num));
        } else if (count == 0) {
            // A zero count clears only the text; the comment icon keeps its visibility.
            commendCountView.setText("");
        } else {
            commendCountView.setText(String.valueOf(count));
        }
    }

    public void setPraise(boolean isPraised, int count) {
        if (count > MAX_DISPLAY_NUM) {
            praiseCountView.setText(count / MAX_DISPLAY_NUM + getResources().getString(R.string.mc_feed_max_num));
        } else if (count == 0) {
            praiseCountView.setText("");
        } else {
            praiseCountView.setText(String.valueOf(count));
        }

        // The text colour is white in both states. The praised state differs only by its icon and
        // full opacity, versus 0.6 alpha when not praised.
        if (isPraised) {
            praiseCountView.setTextColor(getResources().getColor(R.color.white));
            praiseIconView.setImageResource(R.drawable.mc_feed_zan_selected);
            praiseCountView.setAlpha(1.0f);
        } else {
            praiseCountView.setTextColor(getResources().getColor(R.color.white));
            praiseIconView.setImageResource(R.drawable.mc_feed_zan_normal);
            praiseCountView.setAlpha(0.6f);
        }
    }

    public void showPraiseIcon(boolean isShow) {
        // At any time exactly one of the static icon and the animation image is visible.
        praiseIconView.setVisibility(isShow ? VISIBLE : INVISIBLE);
        praiseAnimView.setVisibility(isShow ? INVISIBLE : VISIBLE);
    }

    public void playPraiseAnim() {
        showPraiseIcon(false);

        // The animation starts only if the image's current drawable is an AnimationDrawable;
        // otherwise the image is just shown for the delay.
        Drawable drawable = praiseAnimView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
        // After 1000 ms the icon is shown again and the animation image hidden, whatever the
        // drawable's own duration. Each call posts its own restore.
        praiseAnimView.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                showPraiseIcon(true);
            }
        },1000);

    }
}
