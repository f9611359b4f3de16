/*
 * Shows a loading bar with an optional caption and switches the bar between its loading and
 * success displays.
 */
package com.didi.payment.wallet.china.signlist.view.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.didipay.pay.view.loadingstate.DidipayLoadingBar;
import com.didi.payment.wallet.R;

public class WalletLoadingStateView extends FrameLayout {

    private TextView textView;

    private DidipayLoadingBar loadingBar;

    /**
     * Starts as null, so the first setState call always reaches the bar.
     */
    private WalletLoadingStateView.State state;

    public WalletLoadingStateView(Context context) {
        super(context);
        initViews();
    }

    public WalletLoadingStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public enum State {
        LOADING_STATE,
        SUCCESS_STATE
    }

    private void initViews() {
        View loadingStateLayout = inflate(getContext(), R.layout.wallet_loading_state_layout, this);
        loadingBar = (DidipayLoadingBar) loadingStateLayout.findViewById(R.id.wallet_loading_state_layout_bar);
        textView = (TextView) loadingStateLayout.findViewById(R.id.wallet_loading_state_layout_text);
    }

    /**
     * Null or empty text hides the caption rather than showing a blank line.
     */
    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(VISIBLE);
        }
    }

    /**
     * Unlike the String version, this always shows the caption, whatever the resource holds.
     */
    public void setText(int res) {

        textView.setText(res);
        textView.setVisibility(VISIBLE);

    }

    public void setState(WalletLoadingStateView.State s) {
        // The bar is called only when the state changes, so repeating the current state does
        // nothing. Any state other than SUCCESS_STATE, null included, shows loading.
        if (state != s) {
            if (s == WalletLoadingStateView.State.SUCCESS_STATE) {
                loadingBar.showSuccess();
            } else {
                loadingBar.showLoading();
            }
        }
        state = s;
    }
}
