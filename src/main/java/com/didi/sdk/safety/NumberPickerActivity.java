/*
 * Shows two hour wheels for choosing a start hour and an end hour, and hands the chosen labels
 * back to the caller as an activity result. onCreate inflates the layout and initViews binds the
 * buttons and pickers. initPickers then fills both wheels from buildTimeOptions and preselects
 * them from the integer extras "start_time" and "end_time". Confirm runs saveResult and then
 * finish, while cancel only finishes, so the caller gets RESULT_CANCELED with no data. The result
 * carries label strings such as "08:00", not the integer values that came in.
 */
package com.didi.sdk.safety;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.safety.view.SafetyDNumberPicker;

import java.util.ArrayList;
import java.util.List;

import safety.sdk.resource.values.R;

/**
 * picker 选择界面
 */
public class NumberPickerActivity extends FragmentActivity {

    private TextView cancelButton = null;
    private TextView okButton = null;
    private SafetyDNumberPicker startTimePicker = null;
    private SafetyDNumberPicker endTimePicker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safety_time_picker_activity);
        initViews();
    }

    //初始化控件
    private void initViews() {
        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        okButton = (TextView) findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveResult();
                finish();
            }
        });
        startTimePicker = (SafetyDNumberPicker) findViewById(R.id.start_time);
        // Blocks focus for the picker's child views; the end picker below gets the same setting.
        startTimePicker.setDescendantFocusability(SafetyDNumberPicker.FOCUS_BLOCK_DESCENDANTS);

        endTimePicker = (SafetyDNumberPicker) findViewById(R.id.end_time);
        endTimePicker.setDescendantFocusability(SafetyDNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        initPickers();


        // "isFirst" only changes the button labels, to not-open and open choices instead of cancel
        // and confirm; picker behaviour and the result stay the same.
        Intent intent = getIntent();
        if (intent != null) {
            boolean isFirst = intent.getBooleanExtra("isFirst", false);
            if (isFirst) {
                cancelButton.setText(R.string.safety_time_picker_not_open);
                okButton.setText(R.string.safety_time_picker_open);
            } else {
                cancelButton.setText(R.string.cancel);
                okButton.setText(R.string.confirm);
            }

        }
        // Switched off only after initPickers has set each wheel's range and value.
        startTimePicker.setWrapSelectorWheel(false);
        endTimePicker.setWrapSelectorWheel(false);
    }

    /**
     * 初始化各个选择器
     */
    private void initPickers() {
        // Start labels run from 00:00 to 23:00, so index i shows hour i. An incoming "start_time"
        // of 8 selects "08:00", and values above 23 are clamped to the last entry.
        String[] startTimeStr = buildTimeOptions(false);
        if (startTimePicker != null) {
            startTimePicker.setDisplayedValues(startTimeStr);
            startTimePicker.setMinValue(0);
            startTimePicker.setMaxValue(startTimeStr.length - 1);
            int index = Math.min(getIntent().getIntExtra("start_time", 0), startTimeStr.length - 1);
            startTimePicker.setValue(index);
            startTimePicker.setNumberPickerDividerColor(R.color.timer_picker_color);
        }
        // End labels run from 01:00 to 24:00, so index i shows hour i+1. The incoming hour is
        // clamped to 23 and then moved down one. For example, "end_time" 8 gives index 7, which
        // shows "08:00". A value of 0 stays at index 0 ("01:00"), and 24 is clamped to 23 and
        // becomes 22 ("23:00").
        String[] endTimeStr = buildTimeOptions(true);
        if (endTimePicker != null) {
            endTimePicker.setDisplayedValues(endTimeStr);
            endTimePicker.setMinValue(0);
            endTimePicker.setMaxValue(endTimeStr.length - 1);
            int index = Math.min(getIntent().getIntExtra("end_time", 0), endTimeStr.length - 1);
            endTimePicker.setValue(index > 0 ? index - 1 : index);
            endTimePicker.setNumberPickerDividerColor(R.color.timer_picker_color);
        }
    }


    /**
     * 构建时间选择器所用的时间选项，主要是将数字转换成特定格式的时间字符串。
     *
     * @param isEndTime true 表示构建终点时间所用的时间选项，false 表示构建起点时间所用的时间选项。
     */
    private String[] buildTimeOptions(boolean isEndTime) {
        List<String> list = new ArrayList<>();
        // Both ranges hold 24 entries: hours 0 to 23 for starts and 1 to 24 for ends.
        int startTime = isEndTime ? 1 : 0;
        int endTime = isEndTime ? 24 : 23;

        for (; startTime <= endTime; startTime++) {
            // Hours below 10 get a leading zero so every label has five characters; for example, 7
            // becomes "07:00".
            if (startTime < 10) {
                list.add("0" + startTime + ":00");
            } else {
                list.add(startTime + ":00");
            }
        }
        return list.toArray(new String[list.size()]);
    }


    private void saveResult() {
        Intent intent = new Intent();
        // Any failure while reading the labels, such as a null displayed-values array, is only
        // printed. setResult still runs with RESULT_OK and whatever extras were added before the
        // failure.
        try {
            if (startTimePicker != null) {
                // Puts the label at the selected index rather than the index itself, so the caller
                // receives a string like "08:00".
                intent.putExtra("start_time", startTimePicker.getDisplayedValues()[startTimePicker.getValue()]);
            }
            if (endTimePicker != null) {
                intent.putExtra("end_time", endTimePicker.getDisplayedValues()[endTimePicker.getValue()]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setResult(RESULT_OK, intent);
    }


}
