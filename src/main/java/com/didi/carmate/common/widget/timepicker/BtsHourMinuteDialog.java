/*
 * Shows a bottom-anchored dialog with a BtsHourMinutePicker limited to an hour and minute range.
 * Builder packs the type, ranges, initial selection and two optional rich messages into the
 * fragment arguments. onCreateView unpacks them, clamps the initial selection into the range and
 * binds the views. Confirm passes the type and the chosen hour and minute to the host activity
 * when it implements OnTimeSelectedListener. Reaching either end of the range shows a tip with the
 * matching message.
 */
package com.didi.carmate.common.widget.timepicker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.utils.ResourceStrings;

/**
 * 时间选择器dialog
 *
 */
public class BtsHourMinuteDialog extends DialogFragment {
    /**
     * Implemented by the host activity rather than registered on the dialog; type is echoed back
     * unchanged so one activity can tell several dialogs apart.
     */
    public interface OnTimeSelectedListener {
        /**
         * 选定时间
         *
         * @param type 触发回调的picker类型
         * @param hour 选定的小时
         * @param minute 选定的分钟
         */
        void onTimeSelected(int type, int hour, int minute);
    }

    private TextView confirmButton;
    private TextView cancelButton;
    private BtsHourMinutePicker picker;

    private ViewGroup nightTip;
    private TextView topText;

    private int type;
    private int startHour;
    private int endHour;
    private int startMinute;
    /**
     * Replaced in readArguments by the argument value; the Builder has the same default of 50.
     */
    private int endMinute = 50;
    private int selectedHour;
    private int selectedMinute;

    /**
     * Bound into topText when a pick reaches the start or end of the range; null turns off the tip
     * for that end.
     */
    public BtsRichInfo startMessage;
    public BtsRichInfo endMessage;

    /**
     * Makes onResume set the window layout only on the first resume.
     */
    private boolean layoutPending = true;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The result reaches the activity only if it implements the listener and is not
            // finishing; the dialog is dismissed in every case.
            if (v.getId() == R.id.bar_btn_confirm) {
                Activity activity = getActivity();
                if (activity != null) {
                    if (activity instanceof OnTimeSelectedListener && !activity.isFinishing()) {
                        ((OnTimeSelectedListener) activity).onTimeSelected(type, picker
                                .getCurrentHour(), picker.getCurrentMinute());
                    }
                }
                dismiss();
            }
            if (v.getId() == R.id.bar_btn_cancel) {
                dismiss();
            }
        }
    };

    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back closes the dialog and consumes the key; other keys get default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
                return true;
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bts_hour_minute_picker, container, false);
        // Arguments are read first because bindViews hands the ranges and selection to the picker.
        readArguments();
        bindViews(view);
        getDialog().setOnKeyListener(keyListener);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.dimAmount = 0.5f;
        layoutParams.windowAnimations = R.style.BtsFullMenuAnim;
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return view;
    }

    private void readArguments() {
        Bundle args = getArguments();
        // getArguments() must be non-null, as it is after Builder.build, which sets every key; a
        // missing int key would read as 0.
        type = args.getInt("type");
        startHour = args.getInt("start_hour");
        endHour = args.getInt("end_hour");
        startMinute = args.getInt("start_minute");
        endMinute = args.getInt("end_minute");
        selectedHour = args.getInt("selected_hour");
        selectedMinute = args.getInt("selected_minute");
        startMessage = (BtsRichInfo) args.getSerializable("start_msg");
        endMessage = (BtsRichInfo) args.getSerializable("end_msg");

        // The argument order here is (value, start, end), unlike the picker class's clamp(max,
        // min, value).
        selectedHour = clamp(selectedHour, startHour, endHour);
        // E.g. start 0, end 50, selected 55 clamps to 50 and then steps back to 45; a minute below
        // the start is raised with no step back.
        int clampedMinute = clamp(selectedMinute, startMinute, endMinute);
        // 分钟超过结束分钟被限制过时再往前退5分钟
        selectedMinute = selectedMinute > clampedMinute
                ? clamp(clampedMinute - 5, startMinute, endMinute) : clampedMinute;
    }

    /**
     * Start is checked before end, so if start exceeds end the result is end.
     */
    private int clamp(int num, int start, int end) {
        if (num < start) {
            num = start;
        }
        if (num > end) {
            num = end;
        }
        return num;
    }

    private void bindViews(View view) {
        TextView title = (TextView) view.findViewById(R.id.bts_time_picker_title);
        title.setText(ResourceStrings.getString2(R.string.bts_passenger_order_time));
        confirmButton = (TextView) view.findViewById(R.id.bar_btn_confirm);
        confirmButton.setText(ResourceStrings.getString2(R.string.bts_common_dlg_ok));
        cancelButton = (TextView) view.findViewById(R.id.bar_btn_cancel);
        cancelButton.setText(ResourceStrings.getString2(R.string.bts_common_dlg_cancel));
        nightTip = (ViewGroup) view.findViewById(R.id.bts_night_tip);
        topText = (TextView) view.findViewById(R.id.bts_time_picker_top_text);
        picker = (BtsHourMinutePicker) view.findViewById(R.id.bar_time_picker);
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        picker.setHourRange(startHour, endHour);
        picker.setMinuteRange(startMinute, endMinute);
        picker.setCurrentHour(selectedHour);
        picker.setCurrentMinute(selectedMinute);
        picker.setOnTimePickedListener(new BtsHourMinutePicker.OnTimePickedListener() {
            @Override
            public void onTimePicked(BtsHourMinutePicker p, int hour, int minute) {
                // The tip is hidden on every pick and shown again only if a condition below holds;
                // when both hold, the end message is bound last and wins.
                nightTip.setVisibility(View.INVISIBLE);
                // Fires only when both hour and minute are at or below their start bounds, e.g.
                // 8:20 with a start of 8:30.
                if (hour <= startHour && minute <= startMinute) {
                    if (startMessage != null) {
                        startMessage.bindView(topText);
                        showNightTip();
                    }
                }
                // Fifteen minutes of slack: with endMinute 50 and the hour at endHour, minutes
                // from 35 on show the end message.
                if (hour >= endHour && minute + 5 + 10 >= endMinute) {
                    if (endMessage != null) {
                        endMessage.bindView(topText);
                        showNightTip();
                    }
                }
            }
        });
    }

    /**
     * 显示今晚可能很抢手的提醒
     */
    private void showNightTip() {
        nightTip.setVisibility(View.VISIBLE);
        View nightIcon = nightTip.findViewById(R.id.bts_night_icon);
        nightIcon.setVisibility(View.VISIBLE);
        // The icon moves 0, 10, -10, 10, 0 pixels over 600 ms after a 100 ms delay; a repeat count
        // of 1 plays the motion twice.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(nightIcon,
                "translationY", 0, 10, -10, 10, 0);
        translationAnimator.setInterpolator(new LinearInterpolator());
        translationAnimator.setDuration(600);
        translationAnimator.setStartDelay(100);
        translationAnimator.setRepeatMode(ValueAnimator.RESTART);
        translationAnimator.setRepeatCount(1);
        translationAnimator.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which happens after onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ChannelMoreDlgStyle);
    }

    @Override
    public int show(FragmentTransaction iTransaction, String iTag) {
        // Showing after the host saved its state throws IllegalStateException; the call is dropped
        // and -1 is returned in place of a back stack id.
        try {
            return super.show(iTransaction, iTag);
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    @Override
    public void show(FragmentManager iManager, String iTag) {
        try {
            super.show(iManager, iTag);
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void dismiss() {
        try {
            // Allowing state loss lets the dialog close even after onSaveInstanceState.
            super.dismissAllowingStateLoss();
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void onResume() {
        if (layoutPending) {
            // Stretches the dialog window to the full screen width.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
            layoutPending = false;
        }
        super.onResume();
    }

    /**
     * A setter that is never called leaves 0, except the end minute, which defaults to 50; build
     * stores all values as fragment arguments, so they are restored when the fragment is
     * recreated.
     */
    public static class Builder {
        private int type;

        private int startHour;
        private int endHour;

        private int startMinute;
        private int endMinute = 50;

        private int selectedHour;
        private int selectedMinute;

        public BtsRichInfo startMessage;
        public BtsRichInfo endMessage;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setStartHour(int startHour) {
            this.startHour = startHour;
            return this;
        }

        public Builder setEndHour(int endHour) {
            this.endHour = endHour;
            return this;
        }

        public Builder setStartMinute(int startMinute) {
            this.startMinute = startMinute;
            return this;
        }

        public Builder setEndMinute(int endMinute) {
            this.endMinute = endMinute;
            return this;
        }

        public Builder setSelectedHour(int selectedHour) {
            this.selectedHour = selectedHour;
            return this;
        }

        public Builder setSelectedMinute(int selectedMinute) {
            this.selectedMinute = selectedMinute;
            return this;
        }

        public Builder setStartMessage(BtsRichInfo startMessage) {
            this.startMessage = startMessage;
            return this;
        }

        public Builder setEndMessage(BtsRichInfo endMessage) {
            this.endMessage = endMessage;
            return this;
        }

        public BtsHourMinuteDialog build() {
            BtsHourMinuteDialog dialog = new BtsHourMinuteDialog();
            Bundle args = new Bundle();
            args.putInt("type", type);
            args.putInt("start_hour", startHour);
            args.putInt("end_hour", endHour);
            args.putInt("start_minute", startMinute);
            args.putInt("end_minute", endMinute);
            args.putInt("selected_hour", selectedHour);
            args.putInt("selected_minute", selectedMinute);
            args.putSerializable("start_msg", startMessage);
            args.putSerializable("end_msg", endMessage);
            dialog.setArguments(args);
            return dialog;
        }
    }
}
