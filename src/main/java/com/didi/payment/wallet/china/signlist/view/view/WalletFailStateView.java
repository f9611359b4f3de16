/*
 * Shows an error state made of an icon, a message and up to two buttons, all filled from one
 * ErrorMessage passed to setupView. The layout is inflated into this view once at construction.
 * setupView can be called again on the same view, and each call resets the message and the
 * visibility of both buttons.
 */
package com.didi.payment.wallet.china.signlist.view.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.payment.wallet.R;
import com.didi.payment.wallet.china.signlist.server.ErrorMessage;

public class WalletFailStateView extends FrameLayout {

    private ImageView icon;

    private TextView messageView;

    private TextView cancelButton;

    private TextView confirmButton;

    public WalletFailStateView(Context context) {
        this(context, null);
    }

    public WalletFailStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View failStateView = inflate(getContext(), R.layout.wallet_failed_state_layout, this);
        icon = (ImageView) failStateView.findViewById(R.id.wallet_iv_fail_state_icon);
        messageView = (TextView) failStateView.findViewById(R.id.wallet_tv_fail_state_str);
        cancelButton = (TextView) failStateView.findViewById(R.id.wallet_tv_fail_state_cancle);
        confirmButton = (TextView) failStateView.findViewById(R.id.wallet_tv_fail_state_ok);
    }

    public void setupView(final ErrorMessage errorMessage) {
        // A null message leaves the current contents untouched.
        if (errorMessage == null) {
            return;
        }

        // An icon id that is zero or negative keeps whichever image is already shown.
        if (errorMessage.icon > 0) {
            icon.setImageResource(errorMessage.icon);
        }

        if (TextUtils.isEmpty(errorMessage.message)) {
            messageView.setVisibility(GONE);
        } else {
            messageView.setVisibility(VISIBLE);
            messageView.setText(errorMessage.message);
        }

        {
            // The button is hidden first so that a button from an earlier message does not linger.
            // It becomes visible only when the new message gives it both non-empty text and a
            // listener.
            cancelButton.setVisibility(GONE);
            if (errorMessage.cancelBtn != null && !TextUtils.isEmpty(errorMessage.cancelBtn.text) &&
                    errorMessage.cancelBtn.listener != null) {
                cancelButton.setVisibility(VISIBLE);
                cancelButton.setText(errorMessage.cancelBtn.text);
                cancelButton.setOnClickListener(errorMessage.cancelBtn.listener);
            }
        }

        {
            // The same rule as the cancel button is applied here on its own, so a message may show
            // either button, both or neither.
            confirmButton.setVisibility(GONE);
            if (errorMessage.confirmBtn != null && !TextUtils.isEmpty(errorMessage.confirmBtn.text) &&
                    errorMessage.confirmBtn.listener != null) {
                confirmButton.setVisibility(VISIBLE);
                confirmButton.setText(errorMessage.confirmBtn.text);
                confirmButton.setOnClickListener(errorMessage.confirmBtn.listener);
            }
        }

    }
}
