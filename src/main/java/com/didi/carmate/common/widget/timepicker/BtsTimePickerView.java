/*
 * Shows a day/hour/minute picker in an inflated menu layout and relays its events to a
 * TimePickerCallback, a FlashStateListener and a DismissCallback. The callback constructor stores
 * these listeners and sizes the container by the compact flag: compact mode is taller and keeps
 * room for a top tip. confirm reads the picker's selection and lets the callback veto it. If not
 * vetoed, it marks the view confirmed, dismisses, and hands the result over. dismiss tells the
 * listeners whether the close was a cancel. A preference row with a toggle switch is driven by
 * showPreference, which fades the row in or out with an alpha animator guarded by a three-state
 * flag.
 */
package com.didi.carmate.common.widget.timepicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.BtsScaleCheckImageView;
import com.didi.carmate.common.widget.BtsTimePickerResult;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.timepicker.callback.TimePickerCallback;
import com.didi.carmate.common.widget.timepicker.view.TimePickerView;
import com.didi.carmate.common.widget.timepicker.model.BtsTimePickerInfo;
import com.didi.carmate.microsys.BtsLogger;
import com.didi.sdk.util.ClickUtils;

public class BtsTimePickerView extends FrameLayout implements TimePickerView {
    private static final String LOG_TAG = "BtsTimePickerView";
    private TimePickerCallback callback;
    private FlashStateListener stateCallback;
    private DismissCallback dismissCallback;
    private boolean compact;

    private View container;
    private BtsDayHourMinuteTimePicker timePicker;
    private RelativeLayout preferenceLayout;
    private ConstraintLayout preferenceButton;
    private TextView preferenceTitle;
    private BtsScaleCheckImageView preferenceSwitch;
    private TextView topTip;
    /**
     * Stays true until the first showPreference call, which shows or hides the row without
     * animation and then clears it.
     */
    private boolean isFirstShow = true;;

    /**
     * Set only by a confirm that was not intercepted. dismiss reads it to report a cancel
     * (!confirmed) and to decide whether to release the callback itself.
     */
    boolean confirmed = false;

    public BtsTimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

    /**
     * this(context, null) has already run initViews before compact and the listeners are assigned,
     * so applyLayoutParams must run here, after compact is set. The XML constructors never call it
     * and keep the inflated sizes.
     */
    public BtsTimePickerView(Context context, TimePickerCallback callback, FlashStateListener flashListener,
                             DismissCallback dismissCallback, boolean compact) {
        this(context, null);

        this.compact = compact;
        this.callback = callback;
        this.dismissCallback = dismissCallback;
        this.stateCallback = flashListener;

        applyLayoutParams();
    }

    public BtsTimePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Runs from the three-argument constructor before any callback exists, so the click handler
     * reads callback at click time rather than capturing it.
     */
    protected void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(ResIds.Layout.bts_time_picker_menu_view, this);
        container = root.findViewById(ResIds.Id.bts_time_picker_view_container);
        timePicker = root.findViewById(ResIds.Id.bts_time_picker);
        preferenceLayout = root.findViewById(ResIds.Id.bts_time_picker_preference);
        preferenceButton = root.findViewById(ResIds.Id.bts_time_picker_preference_button);
        preferenceSwitch = root.findViewById(ResIds.Id.bts_time_picker_preference_switch);
        preferenceTitle = root.findViewById(ResIds.Id.bts_time_picker_preference_title);
        topTip = root.findViewById(ResIds.Id.bts_time_picker_top_tip);

        timePicker.setDrawSplitLine(true);

        SafeClickListener safeClickListener = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Clicks are ignored while callback is null, which is the case after confirm or a
                // cancelled dismiss has cleared it.
                if (callback != null) {
                    // Inverts the switch's current state. The callback hears onPreferenceChanged
                    // before the view updates and onPreferenceClick after it.
                    boolean selected = !preferenceSwitch.isSelected();
                    callback.onPreferenceChanged(selected);
                    preferenceSwitch.setSelected(selected);
                    updatePreferenceDescription(selected);
                    callback.onPreferenceClick(selected);
                }
            }
        };

        preferenceButton.setOnClickListener(safeClickListener);
    }

    /**
     * Prefixes the selected or unselected label to the current title text, so it must run after
     * the title has been bound.
     */
    private void updatePreferenceDescription(boolean isSelected) {
        if (isSelected) {
            String name = ResUtils.getString(ResIds.StringRes.bts_check_selected);
            preferenceButton.setContentDescription(name + preferenceTitle.getText());
        } else {
            String name = ResUtils.getString(ResIds.StringRes.bts_check_un_select);
            preferenceButton.setContentDescription(name + preferenceTitle.getText());
        }
    }

    private void applyLayoutParams() {
        int heightDp;
        int marginTopDp;

        // Non-compact mode uses 212dp, no top gap, and a hidden tip. Compact mode uses 252dp and
        // gives the picker a 40dp top margin, so the extra 40dp holds the tip.
        if (!compact) {
            heightDp = 212;
            marginTopDp = 0;
            ViewUtils.hide(topTip);
        } else {
            heightDp = 252;
            marginTopDp = 40;
        }

        // set height
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // Without layout params the container keeps its inflated height.
        if (layoutParams != null) {
            layoutParams.height = ViewUtils.dp2px(getContext(), heightDp);
            container.setLayoutParams(layoutParams);
        }

        // set time picker margin top
        layoutParams = timePicker.getLayoutParams();
        // The margin is applied only when the picker's params support margins.
        if (layoutParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams)layoutParams).topMargin = ViewUtils.dp2px(getContext(), marginTopDp);
            timePicker.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onReset() {
        // do nothing
    }

    @Override
    public void bindInfo(BtsTimePickerInfo info) {
        // do nothing
    }

    @Override
    public void onSelectionChanged(int component, boolean changeByUser) {
        // do nothing
    }

    /**
     * Both listeners receive !confirmed as the cancel flag. Only on a cancel does this method
     * release and drop the callback. After a confirm, confirm itself releases the callback once
     * dismissCallback.dismiss() returns.
     */
    @Override
    public void dismiss() {
        if (callback != null) {
            callback.traceDismiss(!confirmed, 1);
            callback.onDismiss(!confirmed);
        }
        if (stateCallback != null) {
            stateCallback.onDismiss(!confirmed);
        }
        if (!confirmed) {
            if (callback != null) {
                callback.release();
            }
            callback = null;
        }
    }

    @Override
    public void onShown() {
        if (callback != null) {
            callback.onShow();
        }
    }

    @Override
    public void onHidden() {
        if (callback != null) {
            callback.onHide();
        }
    }

    @Override
    public void confirm() {
        // Rapid repeat taps, and taps while a wheel is still scrolling and the selection may not
        // have settled, do nothing.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (timePicker.isScrolling()) {
            return;
        }

        // The result is read before interception, so the callback judges exactly the value that
        // would be delivered.
        BtsTimePickerResult result = timePicker.getSelectedTime();
        if (callback != null) {
            // When this returns true the picker stays open and confirmed stays false.
            if (callback.interceptConfirm(result)) {
                // not dismiss
                return;
            }
        }
        // Set before dismissCallback.dismiss(), so any dismiss reporting during that call counts
        // as a confirm. onTimeSelected runs after the dismiss, and then the callback is released
        // and cleared so later events no longer reach it.
        confirmed = true;
        dismissCallback.dismiss();
        if (callback != null) {
            callback.onTimeSelected(result);
            callback.release();
        }
        callback = null;
    }

    /**
     * Ignored outside compact mode. flashType 1 with a tip shows, styles and binds it. A null tip
     * under 1 falls through to case 0 and hides the tip. Any other value leaves the tip as it is.
     */
    @Override
    public void showTopTip(BtsRichInfo tip, int flashType) {
        if (!compact) {
            return;
        }

        switch (flashType) {
            case 1:
                if (tip != null) {
                    ViewUtils.show(topTip);
                    setTopTipDefaultStyle(tip);
                    tip.bindView(topTip);

                    BtsLogger.logger().info(LOG_TAG, "TimePointPicker ShowTopTip...");
                    return;
                }
                // no tip: fall through and hide
            case 0:
                ViewUtils.hide(topTip);
                break;
            default:
                break;
        }
    }

    /**
     * Runs before tip.bindView. Text with bold segments gets a normal base typeface, otherwise the
     * whole tip is bold. Default gradient and border values are written into the tip object only
     * when it has no background, no border, and is missing at least one gradient colour, so a tip
     * with just one colour gets both defaults.
     */
    private void setTopTipDefaultStyle(BtsRichInfo tip) {
        // Set default text color
        topTip.setTextColor(getContext().getResources().getColor(ResIds.Color.bts_palette_text_focus));

        // Set default style of text has bold or not
        if (tip.hasBoldData()) {
            topTip.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        } else {
            topTip.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }

        // set default background style
        if (TextUtils.isEmpty(tip.background)
                && !tip.isHaveBorder()
                && (TextUtils.isEmpty(tip.bgStartColor) || TextUtils.isEmpty(tip.bgEndColor))) {
            // set default background color
            tip.bgStartColor = "#1CE2C579";
            tip.bgEndColor = "#3DE2C579";
            // set default border color
            tip.borderColor = "#1CE2C579";
            // set default border corner radius
            tip.borderCorner = "6";
            // set default border width
            tip.borderWidth = "0";
        }
    }

    /**
     * A null richInfo hides the row: directly on the first call, by fade-out afterwards. Non-null
     * info shows the row: on the first call it appears at once and is bound immediately, otherwise
     * it fades in.
     */
    @Override
    public void showPreference(final BtsRichInfo richInfo, final boolean selected) {
        if (richInfo == null) {
            if (isFirstShow) {
                ViewUtils.hide(preferenceLayout);
                isFirstShow = false;
            } else {
                animatePreference(false, null);
            }
            return;
        }

        // 第一次展示不需要动画
        if (isFirstShow) {
            ViewUtils.show(preferenceLayout);
            isFirstShow = false;
            bindPreference(richInfo, selected);
            return;
        }

        // Binding waits for onAnimationStart, so new content appears as the fade begins. If
        // animatePreference returns early because the row is already visible or fading in, this
        // info is not bound.
        animatePreference(true, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                bindPreference(richInfo, selected);
            }
        });
    }

    /**
     * After setting title, switch and description, this tells the callback the displayed selection
     * so both agree.
     */
    private void bindPreference(BtsRichInfo richInfo, boolean selected) {
        richInfo.bindView(preferenceTitle);
        preferenceSwitch.setSelected(selected);
        updatePreferenceDescription(selected);

        if (callback != null) {
            callback.onPreferenceChanged(selected);
        }
    }

    /**
     * States of the preference fade: idle, fading in, fading out.
     */
    private static final int ANIM_STATE_FREE = 0;
    private static final int ANIM_STATE_SHOW = 1;
    private static final int ANIM_STATE_DISMISS = 2;

    private int animState;

    private ObjectAnimator alphaAnimator;

    /**
     * A request matching the running fade, or matching the row's visibility while idle, is
     * dropped. A reverse request restarts from the far end (0 to 1 or 1 to 0) rather than from the
     * current alpha.
     */
    private void animatePreference(final boolean isShow, final Animator.AnimatorListener listener) {

        if (preferenceLayout == null) {
            return;
        }

        float from;
        float to;

        if (isShow) {
            if (animState == ANIM_STATE_SHOW
                    || ((animState == ANIM_STATE_FREE) && preferenceLayout.getVisibility() == View.VISIBLE)) {
                return;
            }

            animState = ANIM_STATE_SHOW;

            from = 0f;
            to = 1f;
        } else {
            if (animState == ANIM_STATE_DISMISS
                    || ((animState == ANIM_STATE_FREE) && preferenceLayout.getVisibility() != View.VISIBLE)) {
                return;
            }

            animState = ANIM_STATE_DISMISS;

            from = 1f;
            to = 0f;
        }

        // If the old fade is still running, cancel() makes Android call its onAnimationEnd. That
        // resets animState to FREE after the new state was set, and a cancelled fade-out also
        // hides the row before the new start shows it again.
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        alphaAnimator = ObjectAnimator.ofFloat(preferenceLayout, "alpha", from, to);
        // Each fade lasts 200 ms.
        alphaAnimator.setDuration(200l);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The row is made visible at the start in both directions, so a fade-in from alpha
                // 0 can be seen.
                ViewUtils.show(preferenceLayout);

                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Only a fade-out hides the row at the end. A fade-in leaves it visible at alpha
                // 1.
                if (!isShow) {
                    ViewUtils.hide(preferenceLayout);
                }

                // Back to idle, so the next request is judged by the row's actual visibility.
                animState = ANIM_STATE_FREE;
            }
        });
        alphaAnimator.start();
    }

    @Override
    public BtsDayHourMinuteTimePicker getTimePicker() {
        return timePicker;
    }
}
