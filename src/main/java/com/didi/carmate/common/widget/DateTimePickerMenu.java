/*
 * Popup with a day, hour and minute picker whose range, default, step, titles and button
 * visibility come from a TimePickerSource. bindContent wires the views of the layout from
 * getLayoutId. Cancel only dismisses the popup. Confirm disables the close callback, dismisses,
 * and then passes the picker's selected timestamp to the listener.
 */
package com.didi.carmate.common.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.BtsRichView;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.common.widget.BasePopupDialog;

public class DateTimePickerMenu extends BasePopupDialog {

    private TimeSelectListener listener;
    private TimePickerSource model;

    public DateTimePickerMenu(@NonNull Activity activity, @NonNull TimePickerSource model,
                              @NonNull TimeSelectListener listener) {
        super(activity);
        this.model = model;
        this.listener = listener;
        setHeaderEnabled(false);
    }

    /**
     * Assigned in bindContent; the confirm click reads it, so bindContent must have run before any
     * click.
     */
    private BtsDayHourMinutePicker picker;

    @Override
    protected boolean bindContent(View view) {
        TextView GiveUpBtn = (TextView) findViewById(R.id.cancel_btn);
        TextView btn = (TextView) findViewById(R.id.confirm_btn);
        GiveUpBtn.setText(ResourceStrings.getString(R.string.bts_common_dlg_cancel));
        btn.setText(ResourceStrings.getString(R.string.bts_common_dlg_ok));

        // The model decides whether each button is shown; hidden buttons are set to GONE.
        GiveUpBtn.setVisibility(model.isCancelVisible() ? View.VISIBLE : View.GONE);
        btn.setVisibility(model.isConfirmVisible() ? View.VISIBLE : View.GONE);

        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePickerMenu.this.dismiss();
            }
        });

        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The close callback is disabled before dismissing; the cancel path leaves it
                // enabled.
                setCloseCallbackEnabled(false);
                dismiss();

                if (listener != null) {
                    listener.onTimeSelected(picker.getSelectedTimeStamp());
                }
            }
        });

        BtsRichView mainTitle = (BtsRichView) findViewById(R.id.main_title_tv);
        BtsRichView subTitle = (BtsRichView) findViewById(R.id.sub_title_tv);

        // The main title is bound only when non-null, and its visibility is never changed here,
        // unlike the subtitle and description.
        BtsRichInfo info = model.getTitle();
        if (info != null) {
            info.bindView(mainTitle);
        }

        info = model.getSubTitle();
        if (info != null) {
            subTitle.setVisibility(View.VISIBLE);
            info.bindView(subTitle);
        } else {
            subTitle.setVisibility(View.GONE);
        }

        BtsRichView desc = (BtsRichView) findViewById(R.id.desc);
        info = model.getDesc();
        if (info != null) {
            desc.setVisibility(View.VISIBLE);
            info.bindView(desc);
            // When a description exists, its image is moved down 2 dp and its text is centred.
            desc.setGravity(Gravity.NO_GRAVITY);
            ((LinearLayout.LayoutParams) desc.getImg().getLayoutParams()).topMargin += ScreenUtils.dp2px(2.0F);
            desc.getTv().setGravity(Gravity.CENTER);
        } else {
            desc.setVisibility(View.GONE);
        }


        picker = (BtsDayHourMinutePicker) findViewById(R.id.picker);
        // The end is passed as getToTime() + 1, which is one millisecond past the model's end when
        // the model uses milliseconds, as TimePickerModelAdapter does.
        picker.setStartEndTime(
                model.getFromTime(),
                model.getToTime() + 1,
                model.getDefaultSelectTime(),
                model.getInterval()
        );

        return true;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.bts_date_time_picker_menu;
    }

    public interface TimeSelectListener {
        void onTimeSelected(long selectedTime);
    }
}
