package com.didi.carmate.detail.drv.v.v;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.detail.R;

/**
 * 车主详情面板的顶部: 拖动条, 点击展开到全屏的入口, 以及首次进入时的展开提示(播放一次后换成入口).
 */
public class BtsDrvTopCard extends LinearLayout {

    private final View clickToTopView;
    private final TextView clickToTopGuide;

    public BtsDrvTopCard(Context context) {
        this(context, null);
    }

    public BtsDrvTopCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.bts_detail_drv_top_card, this);
        clickToTopView = findViewById(R.id.drv_click_to_top);
        clickToTopGuide = findViewById(R.id.drv_click_to_top_guide);
    }

    public View getClickToTopView() {
        return clickToTopView;
    }

    public View getClickToTopGuide() {
        return clickToTopGuide;
    }

    /**
     * 展开提示淡入后停留再淡出(共 3 秒), 结束时回调 listener.
     */
    public void playGuideAnimation(Animator.AnimatorListener listener) {
        clickToTopGuide.setVisibility(VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(clickToTopGuide, "alpha", 0f, 1f, 1f, 1f, 0f);
        animator.setDuration(3000L);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
