/*
 * A toggle-style recording button: it inflates its icon and label, forwards clicks to a
 * RecordListener and shows start or end artwork from its recording flag. A click never flips that
 * flag itself. It only calls onRecordStart or onRecordStop, and the owner must call startRecording
 * or stopRecording to change state and refresh the view. Clicks within 400 ms of the last accepted
 * click are dropped.
 */
package com.didi.galrotra.common.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.utils.LogUtils2;

/**
 * Recording button
 */
public class BtsRecordBtn extends RelativeLayout {

    private ImageView iconView;
    private TextView textView;

    private boolean recording = false;

    private RecordListener listener;

    /**
     * Milliseconds since the epoch of the last accepted click. It starts at zero, so the first
     * click always passes the 400 ms check.
     */
    private long lastClickTime;

    public BtsRecordBtn(Context context) {
        this(context, null);
    }

    public BtsRecordBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsRecordBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.bts_record_btn, this, true);

        setBackgroundResource(R.drawable.bts_record_btn_selector);

        iconView = (ImageView) findViewById(R.id.bts_record_btn_icon);
        textView = (TextView) findViewById(R.id.bts_record_btn_tv);

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 防止快速连点击
                if (System.currentTimeMillis() - lastClickTime < 400L) {
                    // A click 300 ms after the last accepted one lands here. lastClickTime is not
                    // updated, so the window still counts from the accepted click.
                    LogUtils2.error("click record btn too quickly");
                    return;
                }

                lastClickTime = System.currentTimeMillis();

                // Only the listener is told. If the owner does not call startRecording, a later
                // tap reports onRecordStart again.
                if (recording) {
                    if (listener != null) {
                        listener.onRecordStop();
                    }
                } else {
                    if (listener != null) {
                        listener.onRecordStart();
                    }
                }

            }
        });

        // Runs after the views are looked up, since updateView uses them. With recording false,
        // this shows the start icon and text.
        updateView();
    }

    /**
     * switch the button to the recording state
     */
    public void startRecording() {
        recording = true;
        updateView();
    }

    /**
     * switch the button to the idle state
     */
    public void stopRecording() {
        recording = false;
        updateView();
    }

    /**
     * set listener of recording button
     */
    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    private void updateView() {
        if(recording) {
            iconView.setImageResource(R.drawable.bts_record_end_icon);
            textView.setText(ResourceStrings.getString(R.string.bts_audioevidence_record_end));
        } else {
            iconView.setImageResource(R.drawable.bts_record_start_icon);
            textView.setText(ResourceStrings.getString(R.string.bts_audioevidence_record_start));
        }
    }


    /**
     * RecordListener of btn operations
     */
    public interface RecordListener {

        /**
         * called when the recording button is clicked and start recording
         */
        void onRecordStart();

        /**
         * called when the recording button is clicked and stop recording
         */
        void onRecordStop();
    }
}
