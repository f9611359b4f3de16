/*
 * Runs the order-time selection dialog: a day/hour/minute wheel picker plus a tip line, a
 * preference checkbox and a loading view. setModel stores the model and shows the dialog;
 * bindContent wires views and picker callbacks, and refreshContent redraws from the model, which
 * updateModel can replace later. Until the API info reports its data as initialised, a loading
 * view replaces the wheels. After that, the initial wheel time is applied once, the price tip
 * icons are loaded and the preference is bound. Each wheel pick updates the preference visibility
 * and the limit tips. Confirming a time in the future reports it with the preference values to the
 * callback and marks the dialog submitted, so the dismiss callback only cancels when nothing was
 * confirmed.
 */
package com.didi.theonebts.business.order.publish.picker.time;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.CalendarWrapper;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.widget.BasePopupDialog;
import com.didi.carmate.common.widget.timepicker.BtsDayHourMinuteTimePicker;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.carmate.widget.ui.BtsDotLoadingView;
import com.didi.carmate.publish.R;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.Utils;
import com.didi.theonebts.business.order.publish.api.picker.BtsTimePickerApiInfo;
import com.didi.theonebts.business.order.publish.api.picker.TimePickerContract;
import com.didi.theonebts.business.order.publish.api.picker.TimePickerModel;

public class TimePointPickerPanel extends BasePopupDialog implements BtsDayHourMinuteTimePicker.DefaultTimeListener, BtsDayHourMinuteTimePicker.TimeLimitListener, BtsDayHourMinuteTimePicker.IconProvider, BtsDayHourMinuteTimePicker.OnTimePickListener, TimePickerContract {
    public static final String LOG_TAG = "timePointPicker";
    private static final int TIP_NONE = 0;
    private static final int TIP_NIGHT = 1;
    private static final int TIP_PORT_STATION = 2;
    /**
     * Receives onTimeChanged on confirm, plus onPickerDone and, without a submit, onCancel on
     * dismiss.
     */
    private TimePickerContract.TimeRangeView callback;
    private TimePickerModel pickerData;
    /**
     * Tracks which tip owns the shared tip line. While it is TIP_NIGHT, port-station updates are
     * ignored.
     */
    private int tipState = TIP_NONE;
    private BtsDayHourMinuteTimePicker timePicker;
    private LinearLayout tipLayout;
    private ImageView tipIcon;
    private TextView tipText;
    /**
     * Makes the initial wheel time apply once per panel, so later model refreshes do not move the
     * user's selection.
     */
    private boolean defaultApplied;
    private BtsTimePreferView preferView;
    /**
     * True while the loading view replaces the wheels; confirm is ignored meanwhile.
     */
    private boolean loading = false;
    private String title;
    private BtsDotLoadingView loadingView;
    /**
     * The earliest and latest flags limit each limit-tip tracking event to one send per panel.
     */
    private boolean earliestTipShown;
    private boolean latestTipShown;
    /**
     * Set just before dismiss on a confirm, so the dismiss callback can tell a submit from a
     * cancel.
     */
    private boolean submitted = false;
    private TimeDrawableCache timeDrawables;

    public TimePointPickerPanel(@NonNull Context context, TimePickerContract.TimeRangeView callback) {
        // The context is cast, so it must be an Activity or the constructor throws
        // ClassCastException.
        super((Activity) context);
        this.callback = callback;
        super.setDismissCallback(new BasePopupDialog.OnDismissListener() {
            {
                // never runs; only references the hotpatch Hack class
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onDismiss2() {
                if (TimePointPickerPanel.this.callback != null) {
                    // onPickerDone is sent on every dismiss, and onCancel follows only when no
                    // time was submitted.
                    TimePointPickerPanel.this.callback.onPickerDone();
                    if (!submitted) {
                        TimePointPickerPanel.this.callback.onCancel();
                    }
                }
            }
        });
        // never runs; only references the hotpatch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void setModel(@NonNull TimePickerModel model) {
        // Stored before show(), because the content-binding path reads pickerData without null
        // checks.
        this.pickerData = model;
        super.show();
    }

    @Override
    public void updateModel(@NonNull TimePickerModel model) {
        this.pickerData = model;
        // Calls refreshContent directly, so it requires the views and timeDrawables that
        // bindContent sets up.
        refreshContent();
    }

    @Override
    public boolean isValid() {
        return super.isShowing2();
    }

    @Override
    public void onReset() {
        super.dismiss();
    }

    private void setupDismissListener() {
        // Finds every view that refreshContent, showTip and the picker callbacks use; any of them
        // missing from the layout would cause a NullPointerException later.
        loadingView = (BtsDotLoadingView) this.findViewById2(R.id.bts_time_picker_loading_view);
        timePicker = (BtsDayHourMinuteTimePicker) rootLayout.findViewById(R.id.bar_limit_time_picker);
        tipLayout = (LinearLayout) rootLayout.findViewById(R.id.bts_time_tip);
        tipIcon = (ImageView) rootLayout.findViewById(R.id.bts_time_tip_icon);
        tipText = (TextView) rootLayout.findViewById(R.id.bts_time_tip_text);
        preferView = (BtsTimePreferView) rootLayout.findViewById(R.id.bts_time_prefer_view);
    }

    private void buildContent() {
        title = ResourceStrings.getString2(R.string.bts_passenger_order_time);
        setHeaderTexts(title, "", ResourceStrings.getString2(R.string.bts_common_text_cancel), ResourceStrings.getString2(R.string.bts_confirm_txt));

        // Created here, so the getIcon callbacks must not run before bindContent.
        timeDrawables = new TimeDrawableCache(getActivity());

        // refreshContent runs next and its port-station tip call can hide or replace what is set
        // here.
        if (TextUtils.isEmpty(pickerData.desc)) {
            tipLayout.setVisibility(View.GONE);
        } else {
            LogUtils2.info(LOG_TAG, "TimePointPicker tipShow...");
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText(pickerData.desc);
            tipIcon.setImageResource(R.drawable.bts_night_trip_icon);
        }

        refreshContent();
    }

    @Override
    protected boolean bindContent(View rootLayout) {
        setupDismissListener();
        // Listeners are registered before buildContent, whose refresh may call
        // timePicker.initialize.
        timePicker.setOnTimePickerPickListener(this);
        timePicker.setGetLimitTimeListener(this);
        timePicker.setGetDefaultTimeListener(this);
        timePicker.setIconGetCallback(this);
        buildContent();
        return true;
    }

    private void onDismissed() {
        if (!defaultApplied) {
            defaultApplied = true;
            // The model timestamp is used as milliseconds, while the service default is converted
            // from seconds in getDefaultSelectedTime2.
            long lastTime = pickerData.timestamp;
            CalendarWrapper defaultTime;
            if (lastTime <= 0) {
                // 如果用户没操作，则取service返回的默认值
                defaultTime = getDefaultSelectedTime2();
                LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance().append("use orderPrice.defaultSelectedTime: ").append(defaultTime.getTimeInMillis()).toString());
            } else {
                // 否则，以用户最后扭设置的时间为准
                defaultTime = new CalendarWrapper(lastTime);
                LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance().append("use lastSelectedTime: ").append(lastTime).toString());
            }

            timePicker.initialize(defaultTime);
        }
    }

    private void showLoading() {
        loading = true;
        loadingView.setVisibility(View.VISIBLE);
        timePicker.setVisibility(View.GONE);
        loadingView.startLoading();
    }

    private void hideLoading() {
        loading = false;
        timePicker.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();
    }

    private void updatePrefer(@Nullable BtsTimePickerApiInfo.BtsTimePrefer prefer) {
        if (prefer != null) {
            // Runs before bindPrefer, so the bind with a cleared timeIndex falls back to
            // prefer.checked.
            if (pickerData.timestamp <= 0 || prefer.setUpDesc != pickerData.index) {
                prefer.timeIndex = -1;
            }
        }
        preferView.bindPrefer(prefer);
        if (prefer != null) {
            // Needs the wheels initialised, which is why refreshContent applies the default time
            // before calling this.
            preferView.updateVisibility(timePicker.getDateTime());
        }
    }

    private void refreshContent() {
        BtsTimePickerApiInfo timePickerApiInfo = pickerData.apiInfo;
        LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance()
                .append("TimePointPicker show...")
                .append("defaultSelectedTime=").append(timePickerApiInfo.mSelectedTime)
                .append(", startLimitTime=").append(timePickerApiInfo.mStartLimitTime)
                .append(", configDays=").append(timePickerApiInfo.configDays)
                .append(", interval=").append(timePickerApiInfo.minuteInterval)
                .toString());
        // Order matters: the wheels are shown and initialised before the icons load and before the
        // preference reads the picked time.
        if (timePickerApiInfo.isDataInit()) {
            if (timePickerApiInfo.timeNoteDesc != null && !TextUtils.isEmpty(timePickerApiInfo.timeNoteDesc.message)) {
                setHeaderTexts(new CharSequence[]{title, new RichInfoText(timePickerApiInfo.timeNoteDesc)});
            } else {
                setHeaderTexts(new CharSequence[]{title});
            }
            showTip(timePickerApiInfo.remindDateTip, TIP_PORT_STATION);
            hideLoading();
            onDismissed();
            timeDrawables.load(timePickerApiInfo.dynamicPriceTimeInfo);
            updatePrefer(timePickerApiInfo.getTimePrefer());
        } else {
            setHeaderTexts(new CharSequence[]{title});
            showTip(null, TIP_PORT_STATION);
            showLoading();
            // Hides the preference view during loading; preferView keeps its previous preference
            // and type.
            updatePrefer(null);
        }
        // Runs in both the loading and the loaded state whenever a range limit exists, so the
        // wheels pick up the new limits.
        if (timePickerApiInfo.rangeLimit != null) {
            timePicker.refreshWheels();
            LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance()
                    .append("TimePointPicker timeLimited: ")
                    .append(timePickerApiInfo.rangeLimit.getLogInfo())
                    .toString());
        }
    }

    private void showTip(BtsRichInfo tipRich, int whichTip) {
        switch (whichTip) {
            case TIP_NIGHT: {
                // When the night tip clears, the state is reset first, so the recursive
                // port-station call is no longer blocked and shows the model's reminder or hides
                // the line. Example: moving off the earliest limit restores remindDateTip.
                if (null == tipRich) {
                    tipState = TIP_NONE;
                    showTip(pickerData.apiInfo.remindDateTip, TIP_PORT_STATION);
                } else {
                    tipLayout.setVisibility(View.VISIBLE);
                    tipState = TIP_NIGHT;
                    tipIcon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tipRich.bindView(tipText, tipIcon, R.drawable.bts_night_trip_icon, null, false);

                    LogUtils2.info(LOG_TAG, "TimePointPicker nightTipShow...");
                }
                break;
            }
            case TIP_PORT_STATION: {
                // A visible night tip takes priority; the reminder is not drawn over it.
                if (tipState != TIP_NIGHT) {
                    if (null == tipRich) {
                        tipLayout.setVisibility(View.GONE);
                        tipState = TIP_NONE;
                    } else {
                        tipLayout.setVisibility(View.VISIBLE);
                        tipState = TIP_PORT_STATION;
                        tipIcon.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dp2px(getActivity(), 14), ViewUtils2.dp2px(getActivity(), 13)));
                        tipRich.bindView(tipText, tipIcon);

                        LogUtils2.info(LOG_TAG, "TimePointPicker portStationTipShow...");
                    }
                }
                break;
            }
        }
    }

    private boolean checkLimitTip(CalendarWrapper time) {
        BtsTimePickerApiInfo.BtsRangeLimitInfo limit = pickerData.apiInfo.rangeLimit;
        if (null == limit) {
            return false;
        }
        // Limit times are used as milliseconds, and only hour and minute are compared, so a pick
        // matches the limit time on any day.
        CalendarWrapper startCal = new CalendarWrapper(limit.getStartTime(0));
        CalendarWrapper endCal = new CalendarWrapper(limit.getEndTime(0));
        if (startCal.getHour() == time.getHour() && startCal.getMinute() == time.getMinute()) {
            showTip(limit.beforeEarliestTip, TIP_NIGHT);
            if (!earliestTipShown) {
                earliestTipShown = true;
                OmegaTracker.createEventBuilder("beat_p_order_head_sw")
                        .putParam("order_type", pickerData.apiInfo.getOrderType())
                        .putParam("time", DateUtil.getCalendar().getTimeInMillis())
                        .putParam("uid", LoginFacade.getUid())
                        .putParam("limit_tm", time.getTimeInMillis())
                        .putParam("distance", -1)
                        .send();
            }
            return true;
        } else if (endCal.getHour() == time.getHour() && endCal.getMinute() == time.getMinute()) {
            showTip(limit.afterLatestTip, TIP_NIGHT);
            if (!latestTipShown) {
                latestTipShown = true;
                OmegaTracker.createEventBuilder("beat_p_order_tail_sw")
                        .putParam("order_type", pickerData.apiInfo.getOrderType())
                        .putParam("time", DateUtil.getCalendar().getTimeInMillis())
                        .putParam("uid", LoginFacade.getUid())
                        .putParam("limit_tm", time.getTimeInMillis())
                        .putParam("distance", -1)
                        .send();
            }
            return true;
        }
        return false;
    }

    private boolean isChosenTimeValid() {
        CalendarWrapper currentTime = new CalendarWrapper();
        LogUtils2.debug(LOG_TAG, ReusableStringBuilder.getInstance().append("currentTime=").append(currentTime.getTimeInMillis()).toString());
        CalendarWrapper chooseTime = timePicker.getDateTime();
        LogUtils2.debug(LOG_TAG, ReusableStringBuilder.getInstance().append("chooseTime=").append(chooseTime.getTimeInMillis()).toString());
        // Strictly after the current clock at the moment of confirming, so a time already passed
        // while the dialog was open is rejected.
        return chooseTime.isAfter(currentTime);
    }

    @Override
    protected void onExtraClick() {
        // Ignores rapid repeats, confirms during loading and confirms while the wheels are still
        // scrolling, which keeps the reported time settled.
        if (!Utils.isFastDoubleClick() && !loading && !timePicker.isScrolling()) {
            boolean isValid = isChosenTimeValid();
            if (!isValid) {
                LogUtils2.info(LOG_TAG, "TimePointPicker unavailableTimePicked...");
                OmegaTracker.trackEvent("beat_*_x_err_tip_sw");
                ToastHelper.showShortInfo(getActivity(), ResourceStrings.getString2(R.string.bts_publish_order_time_outdate));
                return;
            }
            if (callback != null) {
                LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance()
                        .append("TimePointPicker timePicked: time=")
                        .append(timePicker.getDateTime().getTimeInMillis())
                        .toString());
                // When the preference view is not VISIBLE, either INVISIBLE or GONE, both values
                // are sent as -1. A visible but unchecked box sends 0 as the value.
                int preferValue = preferView.getVisibility() == View.VISIBLE ? preferView.getPreferValue() : -1;
                int lastSetupDesc = preferView.getVisibility() == View.VISIBLE ? preferView.getLastSetupDesc() : -1;
                callback.onTimeChanged(timePicker.getDateTime().getTimeInMillis(), preferValue, lastSetupDesc);
            }

            // Runs even without a callback. It must precede dismiss so the dismiss callback skips
            // onCancel.
            submitted = true;
            dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bts_time_point_picker;
    }

    @NonNull
    @Override
    public CalendarWrapper getDefaultStartTime2() {
        long startLimitTime = pickerData.apiInfo.mStartLimitTime;
        // A start limit of zero or less falls back to the default span time. Otherwise the server
        // seconds are scaled to milliseconds.
        if (startLimitTime <= 0) {
            return DateUtil.getDefaultSpanTime();
        }
        return new CalendarWrapper(startLimitTime * 1000L);
    }

    @NonNull
    @Override
    public CalendarWrapper getDefaultEndTime2() {
        CalendarWrapper start = new CalendarWrapper(getDefaultStartTime2().getTimeInMillis());
        // The end is the start plus configDays days. Example: configDays 7 gives a window of one
        // week.
        start.addDays(pickerData.apiInfo.configDays);
        return start;
    }

    @NonNull
    @Override
    public CalendarWrapper getDefaultSelectedTime2() {
        long selectedTime = pickerData.apiInfo.mSelectedTime;
        if (selectedTime <= 0) {
            return DateUtil.getDefaultSpanTime();
        }
        return new CalendarWrapper(selectedTime * 1000L);
    }

    @Override
    public int getIntervalMinutes() {
        return pickerData.apiInfo.minuteInterval;
    }

    @Override
    public long getStartTime() {
        BtsTimePickerApiInfo.BtsRangeLimitInfo limit = pickerData.apiInfo.rangeLimit;
        // 0 means no range limit is configured; the end time follows the same rule.
        return limit == null ? 0 : limit.getStartTime(0);
    }

    @Override
    public long getEndTime() {
        BtsTimePickerApiInfo.BtsRangeLimitInfo limit = pickerData.apiInfo.rangeLimit;
        return limit == null ? 0 : limit.getEndTime(0);
    }

    @Override
    public void onTimePicked(BtsDayHourMinuteTimePicker picker, CalendarWrapper time) {
        preferView.updateVisibility(time);
        // Any pick that is not on a limit clears the night tip, which lets the reminder tip
        // return.
        if (!checkLimitTip(time)) {
            showTip(null, TIP_NIGHT);
        }
    }

    @Override
    public Drawable getIcon(long time) {
        // Delegates to the cache; a null result means the picker shows no day icon.
        return timeDrawables.getDayDrawable(time);
    }

    @Override
    public Drawable getIcon(long time, int hour) {
        return timeDrawables.getHourDrawable(time, hour);
    }
}
