/*
 * Wraps a SeekBar and a TextView, found by id in initViews, and keeps the text placed over the
 * thumb showing the progress with a percent sign. Every progress change moves the text first and
 * then goes to the outside listener, which may be set at any time because it is read only when a
 * callback runs. initViews must run after the child views exist. Before it runs, setProgress and
 * setEnabled do nothing and getProcess returns 0.
 */
package com.didi.theonebts.minecraft.produce.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.didi.carmate.information.R;

public class McSeekBarRelativeLayout extends RelativeLayout{
    private SeekBar seekBar;
    private TextView progressText;
    private SeekBar.OnSeekBarChangeListener changeListener;
    /**
     * Holds the text's XML left margin, read once in initViews, and is added back on every move so
     * that the margin is kept and not overwritten.
     */
    private int initialLeftMargin = 0;//android:layout_marginLeft

    public McSeekBarRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public McSeekBarRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setText(String text){
        progressText.setText(text + "%");
    }

    private void setMarginLeftForTextView(int value) {
        if (seekBar == null || progressText == null) {
            return;
        }
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) progressText
                .getLayoutParams();
        // Scales the usable track width (width minus both paddings) by value/max; e.g. width 300,
        // paddings 20 each, max 100, value 50 gives 260 * 0.5 = 130.
        layout.leftMargin = (int) (((float) (seekBar.getWidth() - seekBar
                .getPaddingLeft() - seekBar.getPaddingRight()) * ((float) value / seekBar
                .getMax())));
        // seekbar值为0时，字有部分在父view的位置，需要多移一半的TextView宽，比seekbar多移padding的宽
        layout.leftMargin += seekBar.getPaddingRight() - progressText.getWidth() / 2
                + initialLeftMargin;
        setText(Integer.toString(value)); // 同时构造文字
        // Setting the params again makes the layout pick up the changed margin.
        progressText.setLayoutParams(layout);
    }

    /**
     * 设置seekbar的进度
     * @param value 进度值
     */
    public void setProgress(int value) {
        if (seekBar != null) {
            seekBar.setProgress(value);
        }
    }

    /**
     * Only the SeekBar is toggled; super is not called, so this layout's own enabled state does
     * not change.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
    }

    /**
     * Returns 0 while initViews has not run.
     */
    public int getProcess() {
        if (seekBar != null) {
            return seekBar.getProgress();
        }
        return 0;
    }

    //初始化view、为view设置各参数值
    public void initViews(){
        seekBar = (SeekBar) findViewById(R.id.seek_bar_relative_layout_seek_bar);
        progressText = (TextView) findViewById(R.id.seek_bar_relative_layout_text_view);
        seekBar.setEnabled(false); //先设置不可用、影响UI效果
        LayoutParams layParams = (LayoutParams) progressText
                .getLayoutParams();
        initialLeftMargin = layParams.leftMargin; // 需要计算左边距的偏移
        if (seekBar == null || progressText == null){
            return;
        }
        // The internal listener also fires for programmatic setProgress (fromUser false), so the
        // text follows those changes too.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setMarginLeftForTextView(progress);
                if (changeListener != null) {
                    changeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (changeListener != null) {
                    changeListener.onStartTrackingTouch(seekBar);
                }
                // The text is shown only once the user starts dragging, and nothing here hides it
                // again.
                progressText.setVisibility(VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    /**
     * 设置滑动条监听器
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        changeListener = listener;
    }
}
