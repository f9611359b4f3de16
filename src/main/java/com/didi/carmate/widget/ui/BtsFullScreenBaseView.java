/*
 * A white full-screen layer that covers an Activity's content. It holds an optional 44dp back
 * button on top, a content frame filling the remaining height, and an optional bottom bar of two
 * equal buttons. showContent, showLoading and showRetry each first add the view to the Activity's
 * android.R.id.content root if it has no parent, then switch which children of the content frame
 * are visible. dismiss removes the view, then calls unregisterListeners and then onRelease, which
 * subclasses override. The constructor takes an Activity because attach casts getContext() to one.
 */
package com.didi.carmate.widget.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.carmate.common.R;

/**
 * 盖在页面上的全屏层: 返回键, 内容区(内容/加载中/重试三选一), 底部按钮条.
 * show 时加到 Activity 的内容根上, dismiss 时移除并注销监听.
 */
public abstract class BtsFullScreenBaseView extends FrameLayout {

    private final FrameLayout contentFrame;
    private final ProgressBar loadingView;
    private final TextView retryView;
    private final BottomBar bottomBar;

    public BtsFullScreenBaseView(Activity activity, boolean showBack, boolean showBottomBar) {
        super(activity);
        setBackgroundColor(Color.WHITE);
        // Being clickable lets this layer take touches so they do not reach the page beneath.
        setClickable(true);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        addView(root, new LayoutParams(-1, -1));
        ImageView back = new ImageView(activity);
        back.setImageResource(R.drawable.bts_common_left_back);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setVisibility(showBack ? VISIBLE : GONE);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackClick runs while the view is still attached, and dismiss follows it.
                onBackClick();
                dismiss();
            }
        });
        // 44dp in px sets both the back button's square size and the bottom bar's height.
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        root.addView(back, new LinearLayout.LayoutParams(size, size));
        contentFrame = new FrameLayout(activity);
        // Zero height with weight 1 lets the content frame take all the height left between the
        // back button and the bar.
        root.addView(contentFrame, new LinearLayout.LayoutParams(-1, 0, 1f));
        loadingView = new ProgressBar(activity);
        contentFrame.addView(loadingView, new LayoutParams(-2, -2, Gravity.CENTER));
        retryView = new TextView(activity);
        retryView.setGravity(Gravity.CENTER);
        contentFrame.addView(retryView, new LayoutParams(-1, -1));
        bottomBar = new BottomBar(activity);
        bottomBar.setVisibility(showBottomBar ? VISIBLE : GONE);
        root.addView(bottomBar, new LinearLayout.LayoutParams(-1, size));
        // The view starts with neither the progress bar nor the retry text visible.
        hideLoading();
    }

    /** 显示时注册的监听(推送, 事件); 子类覆写时先调用父类. */
    public void registerListeners() {
    }

    /** dismiss 时注销. */
    protected void unregisterListeners() {
    }

    /** 移除后释放子类持有的内容. */
    protected void onRelease() {
    }

    /** 点返回键, 随后关闭. */
    public void onBackClick() {
    }

    /** 1: 只有右侧按钮; 其他: 左右两个. */
    public void setBottomBarMode(int mode) {
        // Any mode other than 1 shows the left button; the right button is never changed here.
        bottomBar.left.setVisibility(mode == 1 ? GONE : VISIBLE);
    }

    public BottomBar getBottomBar() {
        return bottomBar;
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    private void attach() {
        // The guard keeps repeated show calls from adding the view a second time.
        if (!isShowing()) {
            ViewGroup root = ((Activity) getContext()).findViewById(android.R.id.content);
            root.addView(this, new LayoutParams(-1, -1));
        }
    }

    public void showContent(View content) {
        attach();
        hideLoading();
        // Only a parentless content view is added, at index 0 so it sits beneath the loading and
        // retry views; a view that already has a parent is not moved.
        if (content.getParent() == null) {
            contentFrame.addView(content, 0, new LayoutParams(-1, -1));
        }
        content.setVisibility(VISIBLE);
        // Every other earlier content view stays in the frame but is hidden, so only the latest
        // content shows.
        for (int i = 0; i < contentFrame.getChildCount(); i++) {
            View child = contentFrame.getChildAt(i);
            if (child != loadingView && child != retryView && child != content) {
                child.setVisibility(GONE);
            }
        }
    }

    public void showLoading() {
        attach();
        // Content stays visible, and the centred progress bar shows over it.
        retryView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
        retryView.setVisibility(GONE);
    }

    /** 加载失败: 整个内容区显示重试文案, 点击调用 retry. */
    public void showRetry(OnClickListener retry, @Nullable CharSequence message) {
        attach();
        loadingView.setVisibility(GONE);
        // A null message falls back to the load-failed string resource.
        retryView.setText(message != null ? message : getResources().getString(R.string.bts_common_addr_load_failed));
        retryView.setOnClickListener(retry);
        retryView.setVisibility(VISIBLE);
        // Moving the retry view to the last index draws it above the content and gives it touches
        // first.
        retryView.bringToFront();
    }

    public void dismiss() {
        // Because of the guard, a second dismiss calls neither callback again.
        if (isShowing()) {
            ((ViewGroup) getParent()).removeView(this);
            unregisterListeners();
            onRelease();
        }
    }

    /** 底部按钮条. */
    public static final class BottomBar extends LinearLayout {
        private final Button left;
        private final Button right;

        BottomBar(Activity activity) {
            super(activity);
            left = new Button(activity);
            right = new Button(activity);
            // Zero width with equal weights splits the bar into two equal halves.
            addView(left, new LayoutParams(0, -1, 1f));
            addView(right, new LayoutParams(0, -1, 1f));
        }

        public Button getButtonLeft() {
            return left;
        }

        public Button getButtonRight() {
            return right;
        }
    }
}
