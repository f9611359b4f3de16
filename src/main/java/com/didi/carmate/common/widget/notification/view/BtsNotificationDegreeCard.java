/*
 * Card with a seek bar for choosing a numeric degree between a slide's start and end. bindSlide
 * maps that range onto a fixed 0 to 1500 progress scale and snaps positions to steps of the
 * slide's interval. Dragging updates a bubble above the thumb. On release the thumb animates to
 * the nearest step, and if the step differs from the last saved one the listener is asked to apply
 * it. A successful result commits the new progress, and a failure moves the thumb back to the
 * saved progress.
 */
package com.didi.carmate.common.widget.notification.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.utils.TextViewUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.notification.OnDegreeChangeListener;
import com.didi.carmate.common.widget.notification.callback.DegreeChangeCallback;
import com.didi.carmate.common.widget.notification.model.BtsDrvNotificationSettingModel;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.widget.ui.internal.BtsBubbleView;

public class BtsNotificationDegreeCard extends ConstraintLayout {
    /**
     * The seek bar always runs from 0 to 1500 whatever the slide's range is, and progressScale
     * converts between the two.
     */
    private final static int MAX_PROGRESS = 1500;
    private TextView titleText;
    private TextView subTitleText;
    private SeekBar seekBar;
    private TextView startText;
    private TextView endText;
    private BtsBubbleView bubbleView;

    /**
     * progressScale is progress units per slide unit, and stepSize is one slide interval expressed
     * in progress units.
     */
    private float progressScale;
    private int   stepSize;
    private int   minValue;
    private int   savedProgress;   // 记录初始 有效的进度，如变化失败回退
    /**
     * selectedProgress is the step-snapped progress the user last released on. It differs from
     * savedProgress until the listener reports success.
     */
    private int   selectedProgress;

    private OnDegreeChangeListener changeListener;

    public BtsNotificationDegreeCard(Context context) {
        this(context, null);
    }

    public BtsNotificationDegreeCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsNotificationDegreeCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        setBackgroundResource(ResIds.Drawable.bts_cm_round_card_bg);
        setClipChildren(false);

        // card margin 12
        int cardMargin = ViewUtils.dpToPx(getContext(), 12f);
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each margin subtracts the card's own padding, so the padding plus the margin adds up to
        // 12 dp from the parent's edge.
        params.leftMargin = cardMargin - getPaddingLeft();
        params.rightMargin = cardMargin - getPaddingRight();
        params.bottomMargin = cardMargin - getPaddingBottom();
        setLayoutParams(params);
        View view = inflate(getContext(), ResIds.Layout.bts_notification_setting_degree_card, this);
        titleText = view.findViewById(ResIds.Id.bts_setting_degree_title_text);
        subTitleText = view.findViewById(ResIds.Id.bts_setting_degree_sub_title_text);
        seekBar = view.findViewById(ResIds.Id.bts_setting_degree_seek_bar);
        startText = view.findViewById(ResIds.Id.bts_setting_degree_start_text);
        endText = view.findViewById(ResIds.Id.bts_setting_degree_end_text);
        bubbleView = view.findViewById(ResIds.Id.bts_setting_bubble_view);
    }

    private void bindSlide(BtsDrvNotificationSettingModel.Slide slide) {
        // For example, start 0, end 300 and interval 10 give a scale of 5 and a stepSize of 50. A
        // value of 120 then maps to progress 600.
        progressScale = MAX_PROGRESS / (float) (slide.end - slide.start);
        stepSize = ceilToInt(slide.interval * progressScale);
        minValue = slide.start;
        seekBar.setMax(MAX_PROGRESS);
        // The initial value is snapped, so the thumb starts on a step.
        savedProgress = toStepValue((slide.value - slide.start) * progressScale);
        seekBar.setProgress(savedProgress);
        startText.setText(slide.startText);
        endText.setText(slide.endText);
        // The bubble starts with the raw slide value and is not converted from the snapped
        // progress.
        updateBubble(slide.value);
    }

    public void bindSetting(final BtsDrvNotificationSettingModel.Setting setting) {
        if (setting != null) {
            titleText.setText(setting.title);
            TextViewUtils.setRichText(subTitleText, setting.richDesc);
            if (setting.slide != null) {
                bindSlide(setting.slide);
                // The listener is attached only when the setting has a slide, so a card without
                // one never reports changes.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Progress is capped at MAX_PROGRESS before it is snapped.
                        progress = Math.min(progress, MAX_PROGRESS);
                        seekBar.setProgress(progress);
                        selectedProgress = snapToStep(progress);
                        // The bubble shows the value mapped back from the snapped progress.
                        // Progress 620 snaps to 600, which shows 600 / 5 + 0 = 120.
                        updateBubble(getCurrentPercent());
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        ViewUtils.show(bubbleView);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The bubble is hidden 100 ms later while the thumb animates onto the
                        // snapped step.
                        postDelayed(() -> hideBubble(), 100);
                        animateProgressTo(selectedProgress);
                        // Releasing on the saved step triggers no request.
                        if (selectedProgress == savedProgress) {
                            return;
                        }
                        if (changeListener != null) {
                            changeListener.onSelectChange(setting.type, getCurrentPercent(), new DegreeChangeCallback() {
                                @Override
                                public void onSuccess() {
                                    // savedProgress changes only on success, so a later failure
                                    // rolls back to the last confirmed step.
                                    savedProgress = selectedProgress;
                                }

                                @Override
                                public void onFail() {
                                    // notify error
                                    selectedProgress = savedProgress;
                                    // The field is named in full because the enclosing method's
                                    // seekBar parameter shadows it.
                                    BtsNotificationDegreeCard.this.seekBar.setProgress(savedProgress);
                                }
                            });
                        }
                    }

                });
            }
        } else {
            // A null setting hides the whole card.
            ViewUtils.hide(this);
        }
    }

    /**
     * Only the description text is refreshed, and the slider state is left as it is.
     */
    public void bindDesc(BtsDrvNotificationSettingModel.Setting setting) {
        if (setting != null) {
            TextViewUtils.setRichText(subTitleText, setting.richDesc);
        }
    }

    private int ceilToInt(float value) {
        return (int) Math.ceil(value);
    }

    /**
     * The progress is rounded to the nearest multiple of stepSize: 620 / 50 = 12.4 rounds to 12,
     * giving 600.
     */
    private int snapToStep(int progress) {
        return Math.round((float) progress / stepSize) * stepSize;
    }

    /**
     * The value is rounded up to a whole progress unit before it is snapped.
     */
    private int toStepValue(float value) {
        return snapToStep(ceilToInt(value));
    }

    /**
     * This inverts the mapping in bindSlide and truncates toward zero: 600 / 5 + 0 = 120.
     */
    private int getCurrentPercent() {
        return (int) (selectedProgress / progressScale + minValue);
    }

    private void hideBubble() {
        ViewUtils.hide(bubbleView);
    }

    private void updateBubble(int value) {
        String signValue = StringUtils2.formatNumber(value, "");
        bubbleView.setContent(signValue);
        Rect thumbBounds = seekBar.getThumb().getBounds();
        // The bubble is centred over the thumb by moving it left by half the width difference,
        // plus a further 4 dp. Before the first layout its width is 0.
        int bubbleMarginLeft = (bubbleView.getWidth() - thumbBounds.width()) / 2;
        float bubbleTranslationX = seekBar.getLeft() + thumbBounds.left - bubbleMarginLeft - ViewUtils.dpToPx(getContext(), 4f);
        bubbleView.setTranslationX(bubbleTranslationX);
    }

    private void animateProgressTo(final int value) {
        int currentProgress = seekBar.getProgress();
        if (currentProgress == value) {
            return;
        }

        ValueAnimator animator = ValueAnimator.ofInt(currentProgress, value);
        animator.addUpdateListener(valueAnimator -> onAnimationUpdate(valueAnimator));
        animator.setInterpolator(new LinearInterpolator());
        // The speed is 1500 progress units per second, so a full sweep takes 1 s and a move of 300
        // units takes 200 ms.
        animator.setDuration((long) (Math.abs(value - currentProgress) / 1500f * 1000f));
        animator.start();
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (int) animation.getAnimatedValue();
        seekBar.setProgress(animatedValue);
    }

    /**
     * Without a listener, released selections are never sent and savedProgress keeps its initial
     * value.
     */
    public void setOnDegreeChangeListener(OnDegreeChangeListener listener) {
        changeListener = listener;
    }
}
