/*
 * Base for bottom-anchored popups built on PopupWindow. A subclass supplies a layout id and
 * bindContent; showPopup builds a full-size FrameLayout holding an optional snapshot image and a
 * vertical column with an optional header above the inflated body, and shows the window only if
 * bindContent returns true. The configuration flags are read while this content is built, so they
 * must be set before showPopup. dismiss plays an optional dismiss animation and closes the window,
 * and the window's dismiss listener runs onDismissed, which fires the dismiss and close callbacks
 * once and resets the showing flag so the popup can be shown again.
 */
package com.didi.galrotra.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.didi.galrotra.common.R;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;
import com.didi.carmate.common.widget.SafeClickListener;

/**
 * 自制的PopupWindow
 */
public abstract class BasePopupDialog {
    public static final String TAG = BasePopupDialog.class.getSimpleName();
    /**
     * When false, onDismissed skips the close callback and leaves it registered.
     */
    private boolean closeCallbackEnabled = true;

    protected Activity getActivity() {
        return activity;
    }

    private final Activity activity;
    /**
     * Full-window root that carries the mask colour, receives outside clicks and is handed to
     * bindContent; it is replaced on every build.
     */
    protected FrameLayout rootLayout;
    private BtsHalfScreenHeaderLayout headerLayout;
    /**
     * Vertical column holding the header and body, placed at the bottom of rootLayout.
     */
    private LinearLayout contentLayout;
    /**
     * Holds a still picture of contentLayout during animateSlide; it is created only when
     * imageEnabled was true at build time.
     */
    private ImageView maskImage;
    protected PopupWindow popupWindow;
    protected LayoutInflater inflater;

    /**
     * The slide currently running, cancelled when a new slide starts.
     */
    private AnimatorSet slideAnimator;
    private View anchorView;
    /**
     * Set only after showAtLocation succeeds and cleared in onDismissed; showPopup returns early
     * while it is true.
     */
    private boolean showing;

    private OnDismissListener dismissCallback;
    private OnCloseListener closeCallback;
    private OnShowListener showCallback;

    private boolean backgroundEnabled = true;

    private boolean headerEnabled = true;
    private boolean lineVisible = true;
    private boolean imageEnabled = false;
    private boolean clickOutsideDismiss = true;
    private boolean outsideTouchable = true;
    /**
     * Semi-transparent black (alpha 0x66) used as the mask behind the content.
     */
    private int maskColor = Color.parseColor("#66000000");

    /**
     * 子类继承后，需要提供抽象方法bindContent()的实现，完成内容填充；
     *
     */
    protected abstract boolean bindContent(View contentView);

    /**
     * 子类继承后，需要提供抽象方法getLayoutId()的实现，完成将要用到的视图的资源id填充；
     *
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * @param activity 载体Activity
     */
    public BasePopupDialog(@NonNull Activity activity) {
        // backgroundEnabled keeps its default of true with this constructor.
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public BasePopupDialog(@NonNull Activity activity, boolean backgroundEnabled) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.backgroundEnabled = backgroundEnabled;
    }

    /**
     * @param anchorView 用于显示Popup的父View，为空时使用Activity的内容View
     */
    public void setAnchorView(View anchorView) {
        // dismiss, dismissImmediately and onDismissed all clear the anchor, so it applies to one
        // showing only.
        this.anchorView = anchorView;
    }

    /**
     * @param callback Popup消失后回调
     */
    public final void setDismissCallback(OnDismissListener callback) {
        this.dismissCallback = callback;
    }

    /**
     * @param callback Popup关闭时回调
     */
    public final void setCloseCallback(OnCloseListener callback) {
        this.closeCallback = callback;
    }

    public final void setShowCallback(OnShowListener callback) {
        this.showCallback = callback;
    }

    /**
     * header额外点击位置回调
     */
    protected void onExtraClick() {

    }

    /**
     * header关闭点击回调，注意，必须调用super.，否则无法正确消失
     */
    @CallSuper
    protected void onCloseClick() {
        // dismiss runs the optional dismiss animation and then the callbacks; an override that
        // skips super leaves the popup open.
        dismiss();
    }

    /**
     * Like the other protected flag setters, this takes effect at the next showPopup, because
     * buildContent reads the flag when it builds the views.
     */
    protected void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
    }

    /**
     * Decides only whether rootLayout gets the outside-click listener at build time.
     */
    protected void setClickOutsideDismiss(boolean clickOutsideDismiss) {
        this.clickOutsideDismiss = clickOutsideDismiss;
    }

    protected void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    /**
     * Must be true before showing for animateSlide to do anything, since only then is maskImage
     * created.
     */
    protected void setImageEnabled(boolean imageEnabled) {
        this.imageEnabled = imageEnabled;
    }

    /**
     * 设置Header的文字
     * @param texts 0:title, 1:下一行小标题, 2:取消文案, 3:确认文案
     */
    protected void setHeaderTexts(@NonNull CharSequence... texts) {
        // headerLayout exists only after buildContent ran with the header enabled, so earlier
        // calls are ignored. Example: ("Title", "", "Cancel") sets a single title and the cancel
        // text; the empty subtitle is skipped.
        if (headerLayout == null || texts.length == 0) {
            return;
        }

        if (texts.length >= 2 && !TextUtils.isEmpty(texts[1])) {
            headerLayout.setTwoTitles(texts[0], texts[1]);
        } else {
            headerLayout.setTitle(texts[0], false);
        }
        if (texts.length >= 3 && !TextUtils.isEmpty(texts[2])) {
            headerLayout.setCancel(texts[2]);
        }
        if (texts.length >= 4 && !TextUtils.isEmpty(texts[3])) {
            headerLayout.setConfirm(texts[3]);
        }
    }

    protected void setConfirmText(@Nullable CharSequence text) {
        // Null or empty text clears the confirm label with "". This and setCancelText use
        // headerLayout directly, which is assigned only when buildContent ran with the header
        // enabled.
        if (TextUtils.isEmpty(text)) {
            headerLayout.setConfirm("");
        } else {
            headerLayout.setConfirm(text);
        }
    }

    protected void setCancelText(@Nullable CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            headerLayout.setCancel("");
        } else {
            headerLayout.setCancel(text);
        }
    }

    /**
     * 简单的左右切换动画
     */
    protected void animateSlide(int duration, final boolean isLeft) {
        // Does nothing unless imageEnabled was set before showing and the content has been built.
        if (maskImage == null || contentLayout == null) {
            return;
        }

        // A running slide is cancelled, and a new set with its cleanup listener is created for
        // each slide, so old child animators never replay.
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        if (slideAnimator == null) {
            slideAnimator = new AnimatorSet();
            slideAnimator.removeAllListeners();
            slideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // 释放资源
                    if (maskImage == null || contentLayout == null) {
                        return;
                    }
                    // After the slide, the picture is hidden and released and the drawing cache is
                    // switched off again.
                    maskImage.setVisibility(View.GONE);
                    maskImage.setImageBitmap(null);
                    contentLayout.setDrawingCacheEnabled(false);
                }
            });
        }

        // The content's drawing cache is copied into maskImage as a still picture of the old
        // content; the live content then slides in while the picture slides out. Example with
        // isLeft and width 1080: the picture moves from 0 to -1080 and the content from 1080 to 0.
        contentLayout.setDrawingCacheEnabled(true);
        maskImage.setImageBitmap(contentLayout.getDrawingCache());
        maskImage.setVisibility(View.VISIBLE);
        List<Animator> animators = new ArrayList<>();
        if (isLeft) {
            animators.add(ObjectAnimator.ofFloat(maskImage, "translationX", 0, -contentLayout.getWidth()));
            animators.add(ObjectAnimator.ofFloat(contentLayout, "translationX", contentLayout.getWidth(), 0));
        } else {
            animators.add(ObjectAnimator.ofFloat(maskImage, "translationX", 0, contentLayout.getWidth()));
            animators.add(ObjectAnimator.ofFloat(contentLayout, "translationX", -contentLayout.getWidth(), 0));
        }
        slideAnimator.playTogether(animators);
        // The duration is in milliseconds and applies to both child animators.
        slideAnimator.setDuration(duration);
        slideAnimator.start();
    }

    protected void setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
    }

    public void show() {
        // With no view, the popup fills the screen and the window behind it is dimmed.
        showPopup(null);
    }

    /**
     * view不为空时，Popup高度为内容区高度减去view的高度，并下移状态栏高度；为空时全屏显示并使背景变暗
     */
    public void showPopup(View view) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // A second call while showing is ignored, so the content is not rebuilt on top of the
        // visible one.
        if (showing) {
            return;
        }

        // A false result from bindContent stops here, before any window is created.
        if (!buildContent()) {
            return;
        }


        int topOffset = 0;
        // -1 is MATCH_PARENT. With a view, for example content height 1800 and view height 200,
        // the popup is 1600 high and placed below the status bar; the view must already be
        // measured for this to work.
        int height = -1;
        if (view != null) {
            int topViewHeight = view.getMeasuredHeight();
            height = ScreenUtils.getContentHeight() - topViewHeight;
            topOffset = ScreenUtils.getStatusBarHeight();
        }

        // Width -1 also fills the screen; isFocusable decides whether the window takes focus and
        // key events.
        popupWindow = new PopupWindow(rootLayout, -1, height, isFocusable());
        popupWindow.setOutsideTouchable(outsideTouchable);

        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Returning -1 from getAnimStyle keeps the platform's default window animation.
        if (getAnimStyle() != -1) {
            popupWindow.setAnimationStyle(getAnimStyle());
        }

        if (backgroundEnabled) {
            // Below API 23 (excluding the M preview), PopupWindow responds to outside touches and
            // the back key only when it has a background, so an empty drawable is set there.
            if (Build.VERSION.SDK_INT < 23 && !Build.VERSION.CODENAME.equals("MNC")) {
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
            }
        }

        try {
            // Without an anchorView, the activity's content view supplies the window token.
            View anchor = activity.findViewById(android.R.id.content);
            if (anchorView != null) {
                anchor = anchorView;
            }
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, topOffset);
            // The flag is set only when showAtLocation did not throw; on failure the popup stays
            // unshown, the flag stays false and no listener is attached.
            showing = true;
        } catch (Exception e) {
            LogUtils2.error(TAG, "showAtLocation Exception", e);
            return;
        }

        // 动画
        final Animator animator = createShowAnimator();
        // With a show animator, the mask fades in and the animator runs on rootLayout.
        if (animator != null) {
            fadeInMask(animator);
        }

        // With a view and no animator the mask colour is set at once; without a view the mask
        // comes from window dimming further down instead.
        if (view != null && animator == null) {
            rootLayout.setBackgroundDrawable(new ColorDrawable(maskColor));
        }

        // Also fires the show callback, now that the window is on screen.
        setupDismissListener();

        // 遮罩
        if (view == null) {
            // When PopupWindow has a background it wraps the content in its own container, which
            // then holds the WindowManager.LayoutParams, so the parent is tried when the content
            // view's params are not window params.
            View container = popupWindow.getContentView();
            if (!(container.getLayoutParams() instanceof WindowManager.LayoutParams)) {
                container = (View) popupWindow.getContentView().getParent();
            }
            if (container.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) container.getLayoutParams();
                // Dims the activity behind the popup by 40%; updateViewLayout applies the changed
                // flags to the window that is already shown.
                params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                params.dimAmount = 0.4f;
                try {
                    WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    if (windowManager != null) {
                        windowManager.updateViewLayout(container, params);
                    }
                } catch (IllegalArgumentException e) {
                    LogUtils2.error(TAG, "updateViewLayout Exception", e);
                }
            }
        }
    }

    /**
     * 使用渐变的方式显示halfScreenView
     *
     */
    private void fadeInMask(Animator animator) {
        // The mask colour goes on rootLayout, which fades from fully transparent to opaque over
        // 350 ms while the subclass's animator is pointed at rootLayout and started together with
        // it.
        rootLayout.setBackgroundColor(maskColor);
        rootLayout.setAlpha(0f);
        ObjectAnimator bgAnim = ObjectAnimator.ofFloat(rootLayout, "alpha", 0f, 1f);
        bgAnim.setDuration(350);
        bgAnim.start();
        animator.setTarget(rootLayout);
        animator.start();
    }

    private void setupDismissListener() {
        if (showCallback != null) {
            showCallback.onShow();
        }

        // Every path that closes the window, including dismissImmediately and touches outside,
        // reaches onDismissed through this listener.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onDismissed();
            }
        });
    }

    /**
     * 构造资源
     * 推荐背景和子内容均使用Layout_Gravity，BOTTOM
     *
     */
    private boolean buildContent() {
        boolean success = false;

        // A new root is made on every build, so no view from an earlier showing is reused.
        rootLayout = new FrameLayout(activity);
        ViewGroup.LayoutParams rootLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLp);

        if (imageEnabled) {
            maskImage = new ImageView(activity);
            FrameLayout.LayoutParams maskImageLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            rootLayout.addView(maskImage, maskImageLayoutParams);
            maskImage.setVisibility(View.GONE);
        }

        contentLayout = new LinearLayout(activity);
        // Because the content consumes its own clicks, only taps on the uncovered part of
        // rootLayout count as outside clicks.
        contentLayout.setClickable(true); // 屏蔽OnClick事件
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // header
        if (headerEnabled) {
            headerLayout = new BtsHalfScreenHeaderLayout(activity);
            // The first listener handles the close click and the second the extra click; both
            // forward to the overridable hooks.
            headerLayout.setClickListeners(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    onCloseClick();
                }
            }, new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    onExtraClick();
                }
            });
            LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerLayout.setLayoutParams(headerLayoutParams);
            if (!lineVisible) {
                headerLayout.setLineVisibility(false);
            }
            contentLayout.addView(headerLayout);
        }

        // body
        View bodyView = LayoutInflater.from(activity).inflate(getLayoutId(), contentLayout, false);
        // The width always fills; the height is taken from the inflated layout's own layout_height
        // when present, otherwise wrap content.
        LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams lp = bodyView.getLayoutParams();
        if (lp != null) {
            bodyLayoutParams.height = lp.height;
        }
        // A body without its own background gets white, so the mask does not show through it.
        if (bodyView.getBackground() == null) {
            bodyView.setBackgroundColor(Color.WHITE);
        }
        contentLayout.addView(bodyView, bodyLayoutParams);

        // body特殊处理
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        rootLayout.addView(contentLayout, contentLayoutParams);

        // Outside clicks land on rootLayout wherever contentLayout does not cover it.
        if (clickOutsideDismiss) {
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOutsideClick();
                }
            });
        }
        if (bindContent(rootLayout)) { // 这里传的是rootLayout
            // With the header shown but no title set, an error is only logged; the popup is still
            // shown.
            if (headerEnabled && headerLayout != null && TextUtils.isEmpty(headerLayout.getTitle())) {
                LogUtils2.error(TAG, "showing title but not set Title!!!!");
            }
            success = true;
        }

        return success;
    }

    public void onOutsideClick() {
        // 防重复|误触
        if (!Utils.isFastDoubleClick()) {
            dismiss();
        }
    }

    public void dismiss() {
        // The anchor is dropped first, so a later show uses the content view unless a new anchor
        // is set.
        if (anchorView != null) {
            anchorView = null;
        }

        // While the activity is finishing, dismiss neither closes the window nor fires callbacks.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (popupWindow == null) {
            return;
        }

        try {
            if (popupWindow.isShowing()) {
                final Animator dismissAnimator = createDismissAnimator();
                // With a dismiss animator, the window closes only when the animation ends, through
                // dismissImmediately.
                if (dismissAnimator != null) {
                    animateDismiss(dismissAnimator);
                    return;
                } else {
                    popupWindow.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Not reached while an animated dismiss runs; the window's own listener calls onDismissed
        // when that animation ends. Callbacks are cleared after the first call.
        onDismissed();
    }

    /**
     * Closes without animation and without checking the activity; callbacks still run through the
     * window's dismiss listener.
     */
    public void dismissImmediately() {
        if (anchorView != null) {
            anchorView = null;
        }

        if (popupWindow == null) {
            return;
        }

        try {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void animateDismiss(Animator dismissAnimator) {
        dismissAnimator.setTarget(rootLayout);
        AnimatorSet bgAnimatorSet = new AnimatorSet();
        // The mask background turns transparent within 10 ms first, then the subclass's animator
        // plays on rootLayout.
        bgAnimatorSet.playSequentially(ObjectAnimator.ofInt(rootLayout, "backgroundColor", maskColor, Color.TRANSPARENT).setDuration(10), dismissAnimator);
        bgAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // If the activity is finishing by the time the animation ends, the window is left
                // as it is.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                dismissImmediately();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        bgAnimatorSet.start();
    }

    /**
     * Each callback fires at most once per registration because it is cleared after use; resetting
     * showing lets showPopup run again.
     */
    private void onDismissed() {
        if (dismissCallback != null) {
            dismissCallback.onDismiss2();
            dismissCallback = null;
        }

        if (closeCallback != null && closeCallbackEnabled) {
            closeCallback.onClose();
            closeCallback = null;
        }

        if (anchorView != null) {
            anchorView = null;
        }
        showing = false;
    }

    public boolean isShowing2() {
        return showing;
    }

    protected <T extends View> T findViewById2(int id) {
        // Returns null before the first build; the unchecked cast fails at the caller if the view
        // type does not match.
        return rootLayout == null ? null : (T)rootLayout.findViewById(id);
    }

    /**
     * Same as findViewById2 (the name that other subclasses use).
     */
    protected <T extends View> T findViewById(int id) {
        return findViewById2(id);
    }

    public interface OnDismissListener {
        void onDismiss2();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnShowListener {
        void onShow();
    }

    @StyleRes
    protected int getAnimStyle() {
        // Subclasses may override this; -1 means no custom animation style.
        return R.style.BtsFullMenuAnim;
    }

    /**
     * A non-null animator turns on the mask fade-in; its target is set to rootLayout.
     */
    protected Animator createShowAnimator() {
        return null;
    }

    /**
     * A non-null animator delays closing until it has played after the 10 ms mask fade.
     */
    protected Animator createDismissAnimator() {
        return null;
    }

    /**
     * Passed to the PopupWindow constructor when the window is created.
     */
    protected boolean isFocusable() {
        return true;
    }

    /**
     * Read when the popup is dismissed, so it can still be changed while the popup is showing.
     */
    public void setCloseCallbackEnabled(boolean closeCallbackEnabled) {
        this.closeCallbackEnabled = closeCallbackEnabled;
    }
}
