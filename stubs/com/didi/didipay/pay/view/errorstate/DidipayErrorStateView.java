/*
 * Stand-in for the DiDi Pay cashier SDK's error view: an icon, the message, and one or two
 * buttons (primary on the right).
 */
package com.didi.didipay.pay.view.errorstate;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DidipayErrorStateView extends LinearLayout {

    /** What the error view shows. */
    public static class ErrorViewConfig {
        public String message;
        public int iconResId;
        public String leftButtonText;
        public String rightButtonText;
        public boolean singleButton;
    }

    /** What the pay page's error view shows. */
    public static class ErrorStateInfo extends ErrorViewConfig {
    }

    public interface ErrorActionListener {
        void onAction();
    }

    public interface FailViewClickListener {
        void onPrimaryClick();

        void onSecondaryClick();
    }

    public interface ErrorStateListener extends FailViewClickListener {
    }

    private final ImageView icon;
    private final TextView message;
    private final Button leftButton;
    private final Button rightButton;
    private FailViewClickListener listener;

    public DidipayErrorStateView(Context context) {
        this(context, null);
    }

    public DidipayErrorStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad * 2, pad, pad);
        icon = new ImageView(context);
        message = new TextView(context);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        message.setTextColor(0xFF333333);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, pad, 0, pad);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        leftButton = new Button(context);
        rightButton = new Button(context);
        leftButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSecondaryClick();
            }
        });
        rightButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPrimaryClick();
            }
        });
        buttons.addView(leftButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(rightButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(icon);
        addView(message);
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setupView(ErrorViewConfig config) {
        if (config == null) {
            return;
        }
        if (config.iconResId != 0) {
            icon.setImageResource(config.iconResId);
        }
        message.setText(config.message);
        leftButton.setText(config.leftButtonText);
        rightButton.setText(config.rightButtonText);
        leftButton.setVisibility(config.singleButton || TextUtils.isEmpty(config.leftButtonText) ? GONE : VISIBLE);
        rightButton.setVisibility(TextUtils.isEmpty(config.rightButtonText) ? GONE : VISIBLE);
    }

    public void setFailViewClickListener(FailViewClickListener listener) {
        this.listener = listener;
    }
}
