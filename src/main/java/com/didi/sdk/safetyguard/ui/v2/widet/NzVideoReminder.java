/*
 * Compound view that inflates the nz_driver_card layout into itself and lets callers set the text
 * of its video_audio_txt view through setContent.
 */
package com.didi.sdk.safetyguard.ui.v2.widet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.safetyguard.R;

public class NzVideoReminder extends LinearLayout {

    private TextView audioText;

    public NzVideoReminder(Context context) {
        // Both shorter constructors chain to the three-argument one with a null attribute set and
        // default style 0, so initView runs exactly once.
        this(context, null);
    }

    public NzVideoReminder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NzVideoReminder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.nz_driver_card, null);
        addView(root);

        audioText = root.findViewById(R.id.video_audio_txt);

    }

    public void setContent(String contentText) {
        audioText.setText(contentText);
    }
}
