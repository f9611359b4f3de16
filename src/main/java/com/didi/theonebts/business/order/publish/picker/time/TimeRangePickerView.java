/*
 * Runs a two-step popup for choosing a time range: a start-time picker, then an end-time picker.
 * The end picker's bounds and default are derived from the chosen start and the server config in
 * pickerModel.apiInfo. The mode field picks the step, and it changes only in buildContent (to 2)
 * and onCloseClick (back to 1). While the config is not yet loaded, a loading view replaces the
 * picker until updateModel delivers data. Both times are reported to the listener, and a tip bar
 * under the picker shows limit, date or recommendation hints as the wheel moves.
 */
package com.didi.theonebts.business.order.publish.picker.time;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.CalendarWrapper;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.widget.BasePopupDialog;
import com.didi.carmate.common.widget.BtsDayHourMinutePicker;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.carmate.widget.ui.BtsDotLoadingView;
import com.didi.carmate.publish.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.api.picker.BtsTimePickerApiInfo;
import com.didi.theonebts.business.order.publish.api.picker.TimePickerContract;
import com.didi.theonebts.business.order.publish.api.picker.TimePickerModel;

public class TimeRangePickerView extends BasePopupDialog implements BtsDayHourMinutePicker.OnTimeChangedListener, TimePickerContract {
    public static final int MODE_START_TIME = 1;
    public static final int MODE_END_TIME = 2;
    private static final int MILLIS_PER_MINUTE = 60000;
    private static final int MILLIS_PER_DAY = 86400000;
    private static final String TAG = "timeRangePicker";
    /**
     * Receives the start time on leaving step one, the final range on confirm, and
     * showDialog/onPickerDone on closing. Every call on it is null-checked.
     */
    private TimePickerContract.TimeSelectView listener;
    private TimePickerModel pickerModel;
    private BtsDayHourMinutePicker timePicker;
    private LinearLayout nightTipLayout;
    private BtsDotLoadingView loadingView;
    private TextView failedView;
    /**
     * 1 means the start-time step and 2 the end-time step, the same values as MODE_START_TIME and
     * MODE_END_TIME. Header texts, selectable bounds and click handling all branch on it.
     */
    private int mode;
    /**
     * True while the data is loading or a retry is pending. In start mode it blocks the confirm
     * button from moving on to the end picker.
     */
    private boolean submitted = false;
    /**
     * Set by showLatestPicker when a recommended end time is preselected. onTimeChanged uses it to
     * decide whether to show the quiet recommendation tip.
     */
    private boolean recommendShown = false;
    /**
     * Start time in epoch milliseconds. It is seeded from the model and then follows the wheel in
     * start mode, so it is kept when the user steps back from the end picker.
     */
    private long firstSelectedTime = 0L;
    /**
     * Filled only when the end picker is confirmed, just before it is reported with
     * firstSelectedTime.
     */
    private long lastSelectedTime = 0L;

    public TimeRangePickerView(@NonNull Context context, int mode, TimePickerContract.TimeSelectView listener) {
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        super((Activity) context);
        this.listener = listener;
        this.mode = mode;
        setImageEnabled(true);
        super.setDismissCallback(new BasePopupDialog.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onDismiss2() {
                // The outer listener field is read at dismiss time, not captured at construction.
                if (TimeRangePickerView.this.listener != null) {
                    TimeRangePickerView.this.listener.onPickerDone();
                }

            }
        });
        // hotpatch hook, never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void setModel(@NonNull TimePickerModel model) {
        // bindContent dereferences pickerModel and setupDismissListener reads firstSelectedTime's
        // step state, so both are assigned before the dialog is shown. A nonzero model timestamp
        // wins over apiInfo.mSelectedTime (see resolveDefaultTime).
        this.pickerModel = model;
        this.firstSelectedTime = this.resolveDefaultTime(true);
        super.show();
    }

    @Override
    public void updateModel(@NonNull TimePickerModel model) {
        this.pickerModel = model;
        // Used when fresh data arrives after the popup is already showing; only start mode reacts
        // to it.
        this.setupDismissListener();
    }

    @Override
    public boolean isValid() {
        // Reports whether the popup is still on screen.
        return super.isShowing2();
    }

    @Override
    public void onReset() {
        super.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bts_psg_time_range_picker;
    }

    @Override
    protected boolean bindContent(View content) {
        this.loadingView = (BtsDotLoadingView) this.findViewById2(R.id.bts_psg_time_range_loading_view);
        this.failedView = (TextView) this.findViewById2(R.id.bts_psg_time_range_failed_view);
        this.nightTipLayout = (LinearLayout) this.findViewById2(R.id.bts_night_tip);
        this.nightTipLayout.setVisibility(View.GONE);
        this.timePicker = (BtsDayHourMinutePicker) this.findViewById2(R.id.bts_range_time_picker);
        this.timePicker.setTimePickerListener(this);
        // Without loaded data no step can be built. The loading view is shown and submitted is
        // set, so confirm does nothing until updateModel arrives.
        if (!this.pickerModel.apiInfo.isDataInit()) {
            this.updateTitleTips((BtsRichInfo) null, (BtsRichInfo) null);
            this.showOnlyView(this.loadingView, this.timePicker, this.failedView);
            this.loadingView.start();
            this.submitted = true;
        } else if (1 == this.mode) {
            this.showOnlyView(this.timePicker, this.loadingView, this.failedView);
            this.onDismissed();
        } else if (2 == this.mode) {
            this.showOnlyView(this.timePicker, this.loadingView, this.failedView);
            this.showLatestPicker();
        }

        // Runs for every branch above, including the loading one.
        this.timePicker.setMinuteData(ResourceStrings.getString2(R.string.bts_recommend_time_picker), this.getActivity().getResources().getColor(R.color.bts_cm_fc9153), this.getActivity().getResources().getColor(R.color.bts_cm_69fc9153));
        return true;
    }

    @Override
    public void onTimeChanged(BtsDayHourMinutePicker picker, CalendarWrapper time) {
        boolean isStartMode = 1 == this.mode;
        // A null picker or time only hides the tip bar.
        if (picker != null && time != null) {
            long pickedTime;
            // In start mode every wheel change becomes the start time, so firstSelectedTime is
            // current when confirm is pressed.
            if (isStartMode) {
                pickedTime = time.getTimeInMillis();
                this.firstSelectedTime = pickedTime;
            }

            BtsTimePickerApiInfo.TimeRangeConfig config = this.pickerModel.apiInfo.timeRangeInfo;
            // Tips have priority: a range-limit hit first, then the date reminder. The
            // recommendation tip is considered only if neither was shown.
            if (!this.checkRangeLimit(time, isStartMode, this.pickerModel.apiInfo.rangeLimit) && !this.showNightTip(this.pickerModel.apiInfo.remindDateTip)) {
                // This condition and the next are exact opposites. Either the tip bar is hidden,
                // or, in end mode with a recommendation shown and a recommendTip present, the
                // quiet recommendation text replaces it.
                if (isStartMode || !this.recommendShown || config == null || config.recommendInfo == null || config.recommendInfo.recommendTip == null) {
                    this.nightTipLayout.setVisibility(View.INVISIBLE);
                }

                if (!isStartMode && this.recommendShown && config != null && config.recommendInfo != null && config.recommendInfo.recommendTip != null) {
                    this.showNightText(new RichInfoText(config.recommendInfo.recommendTip), true);
                }
            }
        } else {
            this.nightTipLayout.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onExtraClick() {
        // Taps are ignored while the wheel is still scrolling, so the value read is never a
        // mid-fling one.
        if (!this.timePicker.isScrolling()) {
            if (1 == this.mode) {
                if (!this.submitted) {
                    // Moves to the end step only when no load or retry is pending.
                    this.buildContent();
                }
            } else if (2 == this.mode) {
                // The end time is read straight from the wheel at confirm time, since
                // onTimeChanged only records changes in start mode.
                this.lastSelectedTime = this.timePicker.getSelectedTimeStamp();
                this.onTimePicked();
            }

        }
    }

    @Override
    protected void onCloseClick() {
        if (1 == this.mode) {
            if (this.listener != null) {
                this.listener.showDialog();
            }

            // In start mode the close button cancels the whole popup.
            super.onCloseClick();
        } else if (2 == this.mode) {
            // In end mode the close button goes back a step. mode is reset to 1 before onDismissed
            // so that its titles and bounds use the start-mode branches.
            this.animateSlide(400, false);
            this.mode = 1;
            this.onDismissed();
            if (this.listener != null) {
                this.listener.showDialog();
            }
        }

    }

    /**
     * Handles a model update, but only in start mode. If the data is still missing, a network
     * error view with a tap-to-retry handler is shown. Otherwise the loading state is cleared and
     * the start picker is built.
     */
    private void setupDismissListener() {
        if (1 == this.mode) {
            if (!this.pickerModel.apiInfo.isDataInit()) {
                this.failedView.setText(ResourceStrings.getString2(R.string.bts_yellow_net_error));
                this.showOnlyView(this.failedView, this.timePicker, this.loadingView);
                this.failedView.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        // The retry only restores the loading view and the pending flag; the
                        // picker is rebuilt when a later updateModel brings data.
                        TimeRangePickerView.this.showOnlyView(TimeRangePickerView.this.loadingView, TimeRangePickerView.this.failedView, TimeRangePickerView.this.timePicker);
                        TimeRangePickerView.this.loadingView.start();
                        TimeRangePickerView.this.submitted = true;
                    }
                });
            } else {
                this.loadingView.stop();
                this.submitted = false;
                this.showOnlyView(this.timePicker, this.loadingView, this.failedView);
                this.onDismissed();
            }
        }

    }

    /**
     * Advances to the end step. mode is set to 2 before showLatestPicker so the header texts and
     * bounds come from the end-mode branches. Then the chosen start time is reported.
     */
    private void buildContent() {
        this.animateSlide(300, true);
        this.mode = 2;
        this.showLatestPicker();
        if (this.listener != null) {
            this.listener.onTimeSelected(this.firstSelectedTime);
        }

    }

    /**
     * Builds the start-time picker. Interval defaults to 30 minutes and the range limit is skipped
     * unless timeRangeInfo exists.
     */
    private void onDismissed() {
        int defaultInterval = 30;
        BtsTimePickerApiInfo.BtsRangeLimitInfo rangeLimit = null;
        LogUtils2.info(TAG, ReusableStringBuilder.getInstance().append("TimeRangePicker firstPickerShow...").append("defaultSelectedTime=").append(this.pickerModel.apiInfo.mSelectedTime).append(", startLimitTime=").append(this.pickerModel.apiInfo.mStartLimitTime).append(", configDays=").append(this.pickerModel.apiInfo.configDays).append(", interval=").append(this.pickerModel.apiInfo.minuteInterval).toString());
        BtsRichInfo firstPickTitleTip = null;
        if (this.pickerModel.apiInfo.timeRangeInfo != null) {
            firstPickTitleTip = this.pickerModel.apiInfo.timeRangeInfo.startTip;
            defaultInterval = this.pickerModel.apiInfo.minuteInterval;
            rangeLimit = this.pickerModel.apiInfo.rangeLimit;
        }

        this.updateTitleTips(firstPickTitleTip, this.pickerModel.apiInfo.timeNoteDesc);
        long startLimit;
        long endLimit;
        if (rangeLimit != null) {
            startLimit = rangeLimit.getStartTime(0L);
            // The latest allowed start is pulled back by one interval. For example, with a
            // 30-minute interval the end limit moves 30 × 60000 = 1,800,000 ms earlier, leaving
            // room for at least one step after the start.
            endLimit = rangeLimit.getEndTime(0L) - (long) (60000 * defaultInterval);
            this.timePicker.setLimits(startLimit, endLimit);
            LogUtils2.info(TAG, ReusableStringBuilder.getInstance().append("TimeRangeFirstPicker rangeLimit: startLimit=").append(startLimit).append(", endLimit=").append(endLimit).toString());
        }

        // Preselect is passed a zero time and count, and recommendShown is cleared, because
        // recommendations belong to the end step.
        this.timePicker.setPreselectTime(0L, 0);
        this.recommendShown = false;
        startLimit = this.getMinSelectableTime();
        endLimit = this.getMaxSelectableTime();
        // Keeps the user's previous start when returning from the end step, and falls back to the
        // model default otherwise.
        long selectTime = this.firstSelectedTime > 0L ? this.firstSelectedTime : this.resolveDefaultTime(true);
        this.timePicker.setStartEndTime(startLimit, endLimit, selectTime, defaultInterval);
    }

    /**
     * Builds the end-time picker from firstSelectedTime. For example, with start T, minuteStep 10,
     * defaultDuration 30 and maxRangeMinutes 120, the picker spans T+600,000 to T+7,200,000 ms and
     * defaults to T+1,800,000. With no timeRangeInfo, all three values stay 0 and the picker is
     * not reset.
     */
    private void showLatestPicker() {
        long startTime = 0L;
        long endTime = 0L;
        long currTime = 0L;
        int defaultInterval = 10;
        BtsRichInfo lastPickTitleTip = null;
        if (this.pickerModel.apiInfo.timeRangeInfo != null) {
            BtsTimePickerApiInfo.TimeRangeConfig config = this.pickerModel.apiInfo.timeRangeInfo;
            lastPickTitleTip = config.endTip;
            this.updateTitleTips(lastPickTitleTip, this.pickerModel.apiInfo.timeNoteDesc);
            // the second picker's range is counted in minutes from the first selected time
            startTime = this.firstSelectedTime + (long) (config.minuteStep * 60000);
            currTime = this.firstSelectedTime;
            currTime += (long) (config.defaultDuration * 60000);
            endTime = this.firstSelectedTime + (long) (config.maxRangeMinutes * 60000);
            defaultInterval = this.pickerModel.apiInfo.minuteInterval;
            BtsTimePickerApiInfo.BtsRecommendTimeInfo recommendInfo = config.recommendInfo;
            // A recommendation, when the config allows one for this start, preselects its first
            // recommended time with timeCount entries.
            if (recommendInfo != null && recommendInfo.isToShowRecommend(this.firstSelectedTime)) {
                this.timePicker.setPreselectTime(recommendInfo.getFirstRecommendTime(this.firstSelectedTime), recommendInfo.timeCount);
                this.recommendShown = true;
            } else {
                this.timePicker.setPreselectTime(0L, 0);
                this.recommendShown = false;
            }

            if (this.pickerModel.apiInfo.rangeLimit != null) {
                long timeRangeEndLimit = this.pickerModel.apiInfo.rangeLimit.getEndTime(this.firstSelectedTime);
                LogUtils2.info(TAG, ReusableStringBuilder.getInstance().append("lastestPicker timeRangeLimit: endLimit=").append(timeRangeEndLimit).toString());
                // All three values are capped at the range end limit, so a late start can collapse
                // the range onto that limit.
                startTime = startTime > timeRangeEndLimit ? timeRangeEndLimit : startTime;
                endTime = endTime > timeRangeEndLimit ? timeRangeEndLimit : endTime;
                currTime = currTime > timeRangeEndLimit ? timeRangeEndLimit : currTime;
                this.timePicker.setLimits(startTime, endTime);
            }
        }

        // Skips the reset if any bound is zero, for example when timeRangeInfo is null.
        if (0L != startTime && 0L != endTime && 0L != currTime) {
            LogUtils2.info(TAG, ReusableStringBuilder.getInstance().append("@updateLatestPicker, latestTimePicker call setStartEndTime().").append("startTime=").append(startTime).append(", endTime=").append(endTime).append(", defaultSelect=").append(currTime).toString());
            this.timePicker.setStartEndTime(startTime, endTime, currTime, defaultInterval);
        }

    }

    /**
     * Server-provided title and tip are used when their message is non-empty. Otherwise the title
     * falls back to a start/end label and the tip to an empty string. Button labels differ between
     * the two steps.
     */
    private void updateTitleTips(BtsRichInfo title, BtsRichInfo tip) {
        boolean isFirst = 1 == this.mode;
        CharSequence contentTitle;
        if (title != null && !TextUtils.isEmpty(title.message)) {
            contentTitle = new RichInfoText(title);
        } else {
            contentTitle = isFirst ? ResourceStrings.getString2(R.string.bts_publish_start_time) : ResourceStrings.getString2(R.string.bts_publish_end_time);
        }

        CharSequence contentDesTip;
        if (tip != null && !TextUtils.isEmpty(tip.message)) {
            contentDesTip = new RichInfoText(tip);
        } else {
            contentDesTip = "";
        }

        if (isFirst) {
            this.setHeaderTexts(contentTitle, contentDesTip, ResourceStrings.getString2(R.string.bts_common_text_cancel), ResourceStrings.getString2(R.string.bts_publish_write_back_tip));
        } else {
            this.setHeaderTexts(contentTitle, contentDesTip, ResourceStrings.getString2(R.string.bts_common_text_back), ResourceStrings.getString2(R.string.bts_common_dlg_ok));
        }

    }

    /**
     * The first view becomes visible and the other two are removed from layout with GONE.
     */
    private void showOnlyView(View visibleView, View invisibleView1, View invisibleView2) {
        invisibleView2.setVisibility(View.GONE);
        invisibleView1.setVisibility(View.GONE);
        visibleView.setVisibility(View.VISIBLE);
    }

    private void onTimePicked() {
        // The popup is dismissed before the range is reported.
        this.dismiss();
        if (this.listener != null) {
            LogUtils2.info(TAG, ReusableStringBuilder.getInstance().append("TimeRangePicker timePicked: ").append("firstSelected=").append(this.firstSelectedTime).append(", lastSelected=").append(this.lastSelectedTime).toString());
            this.listener.onTimeRangeSelected(this.firstSelectedTime, this.lastSelectedTime);
        }

    }

    private long getMinSelectableTime() {
        // mStartLimitTime is in seconds and is scaled to milliseconds. The end step instead counts
        // from the current time.
        return this.mode == 1 ? this.pickerModel.apiInfo.mStartLimitTime * 1000L : (new CalendarWrapper()).getTimeInMillis();
    }

    private long getMaxSelectableTime() {
        // For example, configDays 7 gives 7 × 86,400,000 = 604,800,000 ms added to the minimum.
        long selectableDuration = (long) this.pickerModel.apiInfo.configDays * 86400000L;
        return this.mode == 1 ? this.getMinSelectableTime() + selectableDuration : (new CalendarWrapper()).getTimeInMillis() + selectableDuration;
    }

    private long resolveDefaultTime(boolean isFirst) {
        long defaultTime = 0L;
        if (isFirst) {
            defaultTime = this.pickerModel.timestamp;
            // mSelectedTime is in seconds, so 1,000 becomes 1,000,000 ms. It is used only when the
            // model timestamp is not positive.
            defaultTime = defaultTime > 0L ? defaultTime : this.pickerModel.apiInfo.mSelectedTime * 1000L;
        } else {
            defaultTime = this.getMinSelectableTime();
        }

        return defaultTime;
    }

    /**
     * Returns true and shows a warning tip when the wheel's hour and minute equal those of the
     * start limit (start mode) or end limit (end mode), and showTip is set. The date is not
     * compared, so for a limit at 23:30, 23:30 on any day matches.
     */
    private boolean checkRangeLimit(CalendarWrapper calendar, boolean isFirst, @Nullable BtsTimePickerApiInfo.BtsRangeLimitInfo rangeLimit) {
        boolean ret = false;
        CalendarWrapper limitCalendar = null;
        if (rangeLimit != null) {
            long limitTime = isFirst ? rangeLimit.getStartTime(0L) : rangeLimit.getEndTime(0L);
            limitCalendar = new CalendarWrapper(limitTime);
        }

        if (limitCalendar != null && limitCalendar.getHour() == calendar.getHour() && limitCalendar.getMinute() == calendar.getMinute() && rangeLimit.showTip) {
            ret = true;
            BtsRichInfo tipMessage = isFirst ? rangeLimit.beforeEarliestTip : rangeLimit.afterLatestTip;
            if (tipMessage == null) {
                this.showNightText(ResourceStrings.getString2(R.string.bts_publish_limit_tip_default), false);
            } else {
                this.showNightText(new RichInfoText(tipMessage), false);
            }
        }

        return ret;
    }

    private boolean showNightTip(@Nullable BtsRichInfo tipInfo) {
        boolean ret = false;
        // A null or empty tip returns false, letting the caller try the next kind of tip.
        if (tipInfo != null && !tipInfo.isEmpty()) {
            ret = true;
            TextView tipTextView = (TextView) this.nightTipLayout.findViewById(R.id.bts_night_text);
            ImageView tipIconView = (ImageView) this.nightTipLayout.findViewById(R.id.bts_night_icon);
            // Fixes the icon to 13 × 13 dp before binding the rich tip into the text and icon
            // views.
            tipIconView.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dp2px(this.getActivity(), 13.0F), ViewUtils2.dp2px(this.getActivity(), 13.0F)));
            tipInfo.bindView(tipTextView, tipIconView);
            this.nightTipLayout.setVisibility(View.VISIBLE);
        }

        return ret;
    }

    /**
     * Quiet style shows grey text with no icon. Alert style shows orange text and a shaking icon.
     */
    private void showNightText(@NonNull CharSequence tip, boolean isQuietStyle) {
        TextView tipTextView = (TextView) this.nightTipLayout.findViewById(R.id.bts_night_text);
        tipTextView.setText(tip);
        if (isQuietStyle) {
            tipTextView.setTextColor(this.getActivity().getResources().getColor(R.color.bts_cm_666666));
        } else {
            tipTextView.setTextColor(this.getActivity().getResources().getColor(R.color.bts_cm_fc9153));
        }

        View tipIconView = this.nightTipLayout.findViewById(R.id.bts_night_icon);
        if (isQuietStyle) {
            tipIconView.setVisibility(View.GONE);
        } else {
            tipIconView.setVisibility(View.VISIBLE);
            // Bounces the icon down, up and back over 600 ms after a 100 ms delay. A repeat count
            // of 1 plays it twice.
            ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(tipIconView, "translationY", new float[]{0.0F, 10.0F, -10.0F, 10.0F, 0.0F});
            shakeAnimator.setInterpolator(new LinearInterpolator());
            shakeAnimator.setDuration(600L);
            shakeAnimator.setStartDelay(100L);
            shakeAnimator.setRepeatMode(ValueAnimator.RESTART);
            shakeAnimator.setRepeatCount(1);
            shakeAnimator.start();
        }

        this.nightTipLayout.setVisibility(View.VISIBLE);
    }
}
