/*
 * Renders one auto-accept slider setting in two states driven by a bound BtsAASlider. The
 * collapsed state shows the title, the subtitle and an arrow; the expanded state shows the title,
 * the current value, a suffix, a SeekBar and its start and end labels. bind picks the state from
 * isCollapsed. Tapping the subtitle or the arrow while the arrow is visible switches to expanded
 * and notifies the callback. SeekBar progress counts interval-sized steps from start: dragging
 * rewrites the value label live, and releasing the thumb reports the snapped value to the callback
 * under the slider's name. The show methods do nothing until bind has stored a non-null slider.
 */
package com.didi.carmate.common.widget.autoaccept.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.autoaccept.model.BtsAASlider;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.BtsArrowView;

/**
 * 自动接单 - 设置：滑动设置控件
 */
public class BtsAASliderSettingView extends FrameLayout {

    private static final String TAG = "BtsAASliderSettingView";

    private TextView titleView;
    private BtsArrowView foldArrow;
    private TextView subTitleView;
    private TextView valueView;
    private TextView suffixView;
    private SeekBar seekBar;
    private TextView startView;
    private TextView endView;

    /**
     * Model stored by bind and null until then; while it is null, showExpanded, showCollapsed and
     * updateSeekBar return early and calSliderValue returns 0.
     */
    private BtsAASlider slider;
    /**
     * Receives expand and commit events; every use checks it for null, so it may stay unset.
     */
    private SliderCallback callback;

    public BtsAASliderSettingView(Context context) {
        this(context, null);
    }

    public BtsAASliderSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsAASliderSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout's children are attached to this view here, so initViews must run after this
        // for findViewById to find them.
        inflate(context, ResIds.Layout.bts_auto_accept_setting_slider, this);
        initViews();
    }

    private void initViews() {
        titleView = findViewById(ResIds.Id.tv_aa_slider_title);
        foldArrow = findViewById(ResIds.Id.iv_aa_slide_fold);
        subTitleView = findViewById(ResIds.Id.tv_aa_slider_sub_title);
        valueView = findViewById(ResIds.Id.tv_aa_slider_value);
        suffixView = findViewById(ResIds.Id.tv_aa_slider_suffix);
        seekBar = findViewById(ResIds.Id.sb_aa_slider);
        startView = findViewById(ResIds.Id.tv_aa_slider_start);
        endView = findViewById(ResIds.Id.tv_aa_slider_end);

        // 展开事件
        SafeClickListener expandListener = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // showCollapsed shows the arrow and showExpanded hides it, so this gate keeps an
                // expanded view from expanding again and reporting onExpanded again.
                if (isArrowVisible()) {
                    showExpanded();

                    if (callback != null) {
                        callback.onExpanded();
                    }
                }
            }
        };
        subTitleView.setOnClickListener(expandListener);
        foldArrow.setOnClickListener(expandListener);

        // 拖动设置值
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logger.get().info(TAG, StringUtils2.concat("[onProgressChanged] progress=", progress,
                        " |fromUser=", fromUser));
                // This also runs for programmatic setProgress calls, since fromUser is only
                // logged, so updateSeekBar's setProgress can refresh the value label too.
                onSliderProgressChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.get().info(TAG, StringUtils2.concat("[onStartTrackingTouch]", seekBar.getProgress()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.get().info(TAG, StringUtils2.concat("[onStopTrackingTouch]", seekBar.getProgress()));

                // Turns the final step index back into a value clamped to [start, end]; nothing is
                // committed while dragging, only here when the touch ends.
                int sliderValue = calSliderValue(seekBar.getProgress());

                // 提交slider值改变
                if (callback != null && slider != null && !TextUtils.isEmpty(slider.name)) {
                    callback.onValueCommitted(slider.name, String.valueOf(sliderValue));
                }
            }
        });
    }

    public void setCallback(SliderCallback callback) {
        this.callback = callback;
    }

    /**
     * Stores the model and renders it; a null model is logged and leaves the views as they were,
     * and later show calls then return without doing anything.
     */
    public void bind(BtsAASlider slider) {
        this.slider = slider;
        if (this.slider == null) {
            Logger.get().error(TAG, "[bind] Null data.");
            return;
        }

        // 折叠态
        if (this.slider.isCollapsed) {
            showCollapsed();
        }
        // 展开态
        else {
            showExpanded();
        }
    }

    /**
     * Serves as the collapsed-state test, because only showCollapsed makes the arrow visible and
     * showExpanded hides it.
     */
    public boolean isArrowVisible() {
        return foldArrow.getVisibility() == View.VISIBLE;
    }

    /**
     * 展开状态：调用之前需要先执行bind(...)
     */
    public void showExpanded() {
        if (this.slider == null) {
            return;
        }

        // title
        ViewUtils.show(titleView);
        if (this.slider.title != null) {
            this.slider.title.bindView(titleView);
        }
        // sub title & arrow
        ViewUtils.hide(subTitleView, foldArrow);
        // value
        valueView.setText(String.valueOf(this.slider.value));
        ViewUtils.show(valueView);
        // suffix
        ViewUtils.show(suffixView);
        if (this.slider.suffix != null) {
            this.slider.suffix.bindView(suffixView);
        }
        // slider
        ViewUtils.show(seekBar);
        // Runs after the value label is set, because changing the progress can trigger
        // onProgressChanged and overwrite that label.
        updateSeekBar();
        // start & end
        ViewUtils.show(startView, endView);
        if (this.slider.startText != null) {
            this.slider.startText.bindView(startView);
        }
        if (this.slider.endText != null) {
            this.slider.endText.bindView(endView);
        }
    }

    /**
     * 折叠状态：调用之前需要先执行bind(...)
     */
    public void showCollapsed() {
        if (this.slider == null) {
            return;
        }

        // title
        ViewUtils.show(titleView);
        if (this.slider.title != null) {
            this.slider.title.bindView(titleView);
        }
        // sub title & arrow
        ViewUtils.show(subTitleView);
        if (this.slider.subTitle != null) {
            this.slider.subTitle.bindView(subTitleView);
        }
        ViewUtils.show(foldArrow);
        // value
        ViewUtils.hide(valueView, suffixView, seekBar, startView, endView);
    }

    private void updateSeekBar() {
        if (this.slider == null) {
            Logger.get().error(TAG, "[updateSeekBar] NULL value.");
            return;
        }
        // Example: start 10, end 50 and interval 5 give range 40 and maxProgress 8, and value 25
        // gives progress 3; integer division drops remainders, so value 27 also gives progress 3.
        int range = this.slider.end - this.slider.start;

        // 最大的进度值
        if (this.slider.interval <= 0) {
            Logger.get().error(TAG, StringUtils2.concat("[updateSeekBar] Invalid interval=", this.slider.interval));
            return;
        }
        int maxProgress = range / this.slider.interval;
        seekBar.setMax(maxProgress);

        // 当前进度值
        int curProgress = (this.slider.value - this.slider.start) / this.slider.interval;
        // A value below start or beyond end leaves the progress as it was and is only logged.
        if (curProgress >= 0 && curProgress <= maxProgress) {
            seekBar.setProgress(curProgress);
            Logger.get().info(TAG, StringUtils2.concat("[updateSeekBar] value=", this.slider.value,
                    " |maxProgress=", maxProgress, " |curProgress=", curProgress));
        } else {
            Logger.get().error(TAG, StringUtils2.concat("[updateSeekBar] Invalid cur progress. curProgress=",
                    curProgress, " |maxProgress=", maxProgress));
        }
    }

    private void onSliderProgressChanged(int progress) {
        int sliderValue = calSliderValue(progress);

        Logger.get().info(TAG, StringUtils2.concat("[onSliderProgressChanged] progress=", progress,
                " |value=", sliderValue));

        valueView.setText(String.valueOf(sliderValue));
    }

    private int calSliderValue(int progress) {
        if (this.slider == null) {
            return 0;
        }

        // This reverses the mapping in updateSeekBar: progress 3 with start 10 and interval 5
        // gives 25.
        int sliderValue = this.slider.start + (this.slider.interval * progress);

        Logger.get().info(TAG, StringUtils2.concat("[calSliderValue] progress=", progress,
                " |selValue=", sliderValue,
                " |start=", this.slider.start,
                " |end=", this.slider.end,
                " |interval=", this.slider.interval));

        // The clamp covers a progress outside the current range: start 10, end 20, interval 5 and
        // progress 4 give 30, which is returned as 20.
        if (sliderValue < this.slider.start) {
            Logger.get().error(TAG, StringUtils2.concat("[calSliderValue] #TOO SMALL# progress=", progress,
                    " |selValue=", sliderValue,
                    " |start=", this.slider.start,
                    " |end=", this.slider.end,
                    " |interval=", this.slider.interval));

            return this.slider.start;
        } else if (sliderValue > this.slider.end) {
            Logger.get().error(TAG, StringUtils2.concat("[calSliderValue] #TOO BIG# progress=", progress,
                    " |selValue=", sliderValue,
                    " |start=", this.slider.start,
                    " |end=", this.slider.end,
                    " |interval=", this.slider.interval));

            return this.slider.end;
        }

        return sliderValue;
    }
}
