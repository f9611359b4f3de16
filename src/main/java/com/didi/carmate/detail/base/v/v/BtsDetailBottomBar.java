/*
 * Renders the bottom action bar of a detail page as one of three layouts and turns button taps
 * into URL dispatches, toasts or listener callbacks. showTips picks the layout from the mode: 1 is
 * a single primary button, 2 is a negative/positive pair. showTip is a plain text tip. Each call
 * clears the previous children and rebinds the button fields. In mode 2 the positive button can
 * get an animated shimmer background. The shared shimmerAnimator drives it, is paused and resumed
 * with the host activity's lifecycle, and has its listeners dropped on destroy.
 */
package com.didi.carmate.detail.base.v.v;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.utils.CollectionUtil;
import com.didi.carmate.common.utils.TextViewUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.net.model.BtsBottomTips;
import com.didi.carmate.detail.view.widget.ShimmerShaderFactory;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.toast.ToastUtils;

/**
 * description : 详情页底部bar
 */
public class BtsDetailBottomBar extends ConstraintLayout implements LifecycleObserver {


    public interface BottomActionListener {
        void onBottomAction(BtsUserAction action);
    }

    public interface VerifyActionListener {
        void onVerifyAction(boolean isAgree, BtsBottomTips.DetailUserAction action);
    }

    /**
     * Last mode given to showTips; bindButton reads it, so it must be set before the buttons are
     * bound.
     */
    private int mode;

    /**
     * 未开始状态动作按钮
     */
    private TextView primaryBtn;
    private TextView negativeBtn;
    private TextView positiveBtn;

    /**
     * One animator is reused across rebinds; the shimmer progress it emits runs from 0 to 1.
     */
    private ValueAnimator shimmerAnimator;

    private BottomActionListener bottomListener;
    private VerifyActionListener verifyListener;

    public BtsDetailBottomBar(Context context) {
        this(context, null);
    }

    public BtsDetailBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsDetailBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The animator must exist before any lifecycle callback or startShimmer can touch it.
        initAnimator();
        setWillNotDraw(true);
        //拦截按钮以外的事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Lifecycle pause/resume only works when the context resolves to a FragmentActivity;
        // otherwise the shimmer keeps running regardless.
        Activity activity = CollectionUtil.getActivity(context);
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getLifecycle().addObserver(this);
        }
    }

    private void initAnimator() {
        // Linear 0→1 over 2000 ms, restarting forever, so each cycle sweeps the shimmer once at
        // constant speed.
        shimmerAnimator = ValueAnimator.ofFloat(0, 1);
        shimmerAnimator.setInterpolator(new LinearInterpolator());
        shimmerAnimator.setDuration(2000);
        shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shimmerAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (shimmerAnimator == null) {
            return;
        }
        shimmerAnimator.resume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (shimmerAnimator == null) {
            return;
        }
        shimmerAnimator.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (shimmerAnimator == null) {
            return;
        }
        // Removing the update listeners releases the drawables and shader factories captured by
        // the shimmer lambda.
        shimmerAnimator.removeAllUpdateListeners();
    }

    /**
     * 显示底部bar
     *
     * @param mode 1 未开始，2 验证
     * @param tips 底部信息，按钮及一些描述信息
     */
    public void showTips(int mode, BtsBottomTips tips) {
        // Children are cleared before the null check, so null tips leave an empty bar.
        removeAllViews();
        if (tips == null) {
            return;
        }
        // Mode is stored even for values other than 1 or 2, and in that case no layout is
        // inflated.
        this.mode = mode;
        if (1 == mode) {
            inflate(getContext(), DetailResources.Layout.bts_order_detail_unstart_bottom_layout, this);
            primaryBtn = findViewById(DetailResources.Id.bts_detail_bottom_btn_tv);
            bindUnstartTips(tips);
        } else if (2 == mode) {
            inflate(getContext(), DetailResources.Layout.bts_order_detail_verify_bottom_layout, this);
            // Lets children draw outside the bar's bounds in the verify layout.
            setClipChildren(false);
            negativeBtn = findViewById(DetailResources.Id.bts_verify_negative_btn);
            positiveBtn = findViewById(DetailResources.Id.bts_verify_positive_btn);
            bindButtons(tips);
        }
    }

    /**
     * Replaces the bar with a text-only tip; primaryBtn now points at that tip view, and mode is
     * left unchanged.
     */
    public void showTip(CharSequence tip) {
        removeAllViews();
        inflate(getContext(), DetailResources.Layout.bts_order_detail_bottom_tip_layout, this);
        primaryBtn = findViewById(DetailResources.Id.bts_detail_bottom_tip_btn_tv);
        primaryBtn.setText(tip);
        primaryBtn.setVisibility(VISIBLE);
    }

    private void bindButtons(BtsBottomTips tips) {
        final BtsUserAction reverseAction = tips.reverseBtn;
        // The negative button only dispatches its URL or shows the disabled toast; it never
        // notifies verifyListener.
        bindButton(negativeBtn, tips.reverseBtn, new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (reverseAction == null) {
                    return;
                }
                if (reverseAction.enable) {
                    if (!TextUtils.isEmpty(reverseAction.url)) {
                        Logger.log().d(
                                LogBuilder.obtain()
                                        .append("btn.btnUrl->")
                                        .append(reverseAction.url)
                                        .toString());
                        Dispatcher.getInstance().dispatch(getContext(), reverseAction.url);
                    }
                } else {
                    if (!TextUtils.isEmpty(reverseAction.disableMsg)) {
                        ToastUtils.showInfo(getContext(), reverseAction.disableMsg);
                    }
                }
            }
        });

        final BtsBottomTips.DetailUserAction btn = tips.btn;
        // Drops any earlier shimmer listener so a previous factory and drawable stop being updated
        // after a rebind.
        shimmerAnimator.removeAllUpdateListeners();
        bindButton(positiveBtn, tips.btn, new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (btn == null) {
                    return;
                }
                // Enabled with a URL dispatches it and reports onVerifyAction(true); enabled
                // without a URL only reports onVerifyAction(false); disabled shows disableMsg if
                // it has one.
                if (btn.enable) {
                    if (!TextUtils.isEmpty(btn.url)) {
                        Logger.log().d(
                                LogBuilder.obtain()
                                        .append("btn.btnUrl->")
                                        .append(btn.url)
                                        .toString());
                        Dispatcher.getInstance().dispatch(getContext(), btn.url);
                        if (verifyListener != null) {
                            verifyListener.onVerifyAction(true, btn);
                        }
                    } else {
                        if (verifyListener != null) {
                            verifyListener.onVerifyAction(false, btn);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(btn.disableMsg)) {
                        ToastUtils.showInfo(getContext(), btn.disableMsg);
                    }
                }
            }
        });
        // Runs after bindButton so the visibility check inside sees whether tips.btn was null,
        // which makes the button GONE.
        startShimmer(btn);

    }

    private void startShimmer(BtsBottomTips.DetailUserAction btn) {
        // Background changes only for a visible, enabled button that has a groupType. For example,
        // groupType "1" gets a shimmer and "0" a static selector.
        if (positiveBtn.getVisibility() == VISIBLE && btn != null && btn.enable && !TextUtils.isEmpty(btn.groupType)) {
            ShimmerShaderFactory shimmerFactory = null;
            PaintDrawable drawable = new PaintDrawable();
            RectShape shape = new RectShape();
            drawable.setShape(shape);
            // The corner radius swaps the plain rectangle for a rounded shape with radius 24 px.
            drawable.setCornerRadius(24F);
            // The rounded background is inset by 8, 4, 8 and 12 dp from the left, top, right and
            // bottom edges of the button.
            InsetDrawable insetDrawable = new InsetDrawable(drawable, dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(12));
            switch (btn.groupType) {
                case "0":
                    positiveBtn.setBackgroundResource(DetailResources.Drawable.bts_btn_major_selector);
                    break;
                case "1":
                    shimmerFactory = new ShimmerShaderFactory();
                    drawable.setShaderFactory(shimmerFactory);
                    positiveBtn.setBackground(insetDrawable);
                    break;
                case "3":
                    positiveBtn.setBackgroundResource(DetailResources.Drawable.bts_btn_focus_selector);
                    break;
                case "2":
                    shimmerFactory = new ShimmerShaderFactory(2);
                    drawable.setShaderFactory(shimmerFactory);
                    positiveBtn.setBackground(insetDrawable);
                    break;
                default:
                    break;
            }
            // Only groupType "1" and "2" create a factory, so the animator starts only for those.
            if (shimmerFactory != null) {
                final ShimmerShaderFactory factory = shimmerFactory;
                shimmerAnimator.addUpdateListener(animation -> {
                    updateShimmer(factory, drawable, animation);
                });
                shimmerAnimator.start();
            }
        }
    }

    private static void updateShimmer(ShimmerShaderFactory factory, PaintDrawable drawable, ValueAnimator animation) {
        factory.setProgress((float) animation.getAnimatedValue());
        // Setting the same shape again makes the ShapeDrawable rebuild its shader from the factory
        // at the new progress and redraw.
        drawable.setShape(drawable.getShape());
    }

    private void bindUnstartTips(BtsBottomTips tips) {
        if (tips == null) {
            return;
        }
        bindPrimaryAction(tips.btn);
    }

    /**
     * bindButton attaches this listener only when action is non-null, so reading action.enable
     * inside it cannot hit a null action.
     */
    private void bindPrimaryAction(final BtsBottomTips.DetailUserAction action) {
        bindButton(primaryBtn, action, new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (action.enable) {
                    // An enabled action with a URL is dispatched directly; only an enabled action
                    // without a URL goes to bottomListener.
                    if (!TextUtils.isEmpty(action.url)) {
                        Logger.log().d(
                                LogBuilder.obtain()
                                        .append("btn.btnUrl->")
                                        .append(action.url)
                                        .toString());
                        Dispatcher.getInstance().dispatch(getContext(), action.url);
                    } else {
                        if (bottomListener != null) {
                            bottomListener.onBottomAction(action);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(action.disableMsg)) {
                        ToastUtils.showInfo(getContext(), action.disableMsg);
                    }
                }
            }
        });
    }


    /**
     * A null action hides the button. Otherwise the button is shown with its title, preferring the
     * rich title over plain text. selected marks it as disabled.
     */
    private void bindButton(TextView button, BtsBottomTips.DetailUserAction tips, View.OnClickListener listener) {
        if (tips != null) {
            ViewUtils.setVisibility(button, VISIBLE);
            if (tips.title != null) {
                TextViewUtils.bindTitle(button, tips.title);
            } else {
                button.setText(tips.text);
            }
            button.setSelected(!tips.enable);
            button.setOnClickListener(listener);
            // Only in mode 1: type "4" gets the end-button background; any other non-empty type
            // gets the major selector; an empty type keeps the layout's background.
            if (mode == 1 && !TextUtils.isEmpty(tips.type)) {
                String type = tips.type;
                char c = 65535;
                switch (type.hashCode()) {
                    case 52:
                        if (type.equals("4")) {
                            c = 0;
                        }
                        break;
                }
                switch (c) {
                    case 0: {
                        button.setBackgroundResource(DetailResources.Drawable.bts_detail_end_btn_bg);
                        break;
                    }
                    default: {
                        button.setBackgroundResource(DetailResources.Drawable.bts_btn_major_selector);
                        break;
                    }
                }
            }
        } else {
            ViewUtils.setVisibility(button, GONE);
        }
    }

    private int dpToPx(float dp) {
        return ViewUtils.dip2px(getContext(), dp);
    }

    public void setBottomListener(BottomActionListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    public void setVerifyListener(VerifyActionListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    /**
     * Returns whichever view showTips mode 1 or showTip last bound; null if neither has run.
     */
    public View getButton() {
        return primaryBtn;
    }
}
