package com.didi.carmate.common.layer.biz.cashier;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.layer.biz.cashier.model.BtsPayInfo;
import com.didi.carmate.common.layer.biz.cashier.view.BtsPayActionListener;
import com.didi.carmate.common.layer.biz.cashier.view.BtsPayInfoView;

/**
 * Shows the cashier panel ({@link BtsPayInfoView}) at the bottom of the page, over a dimmed
 * page, and tells the listener (when it is a {@link CashierContract.CashierCallback}) when the
 * panel shows, hides and goes.
 */
class CashierPresenter {

    /** onCashierAction type: the user closed the cashier unpaid. */
    static final int ACTION_CANCEL = 1;

    private static final int DIM_COLOR = Color.argb(0x99, 0, 0, 0);

    private final FragmentActivity activity;
    private FrameLayout container;
    private BtsPayInfoView payInfoView;
    private BtsPayActionListener listener;
    private boolean showing;
    private boolean refreshing;

    CashierPresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    void bind(String orderId, BtsPayInfo payInfo, BtsPayActionListener listener) {
        this.listener = listener;
        ensureView();
        payInfoView.bindData(orderId, payInfo, listener);
    }

    void show() {
        ensureView();
        if (!payInfoView.show()) {
            return;
        }
        refreshing = false;
        if (container.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            content.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        container.setVisibility(View.VISIBLE);
        if (!showing) {
            showing = true;
            CashierContract.CashierCallback callback = callback();
            if (callback != null) {
                callback.onCashierShown();
            }
        }
    }

    boolean isShowing() {
        return showing;
    }

    boolean isRefreshing() {
        return refreshing;
    }

    /** While refreshing, the pay button can't be pressed; the next show() ends it. */
    void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (payInfoView != null && refreshing) {
            payInfoView.setPayButtonEnable(false);
        }
    }

    /** Hides the panel; it stays bound and shows again on show(). */
    void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    /** The user leaves the cashier unpaid. */
    void cancel() {
        dismiss(true);
    }

    /** Takes the panel away; payCancel tells that it goes unpaid (the user left it). */
    void dismiss(boolean payCancel) {
        if (!showing) {
            return;
        }
        showing = false;
        if (payInfoView != null) {
            payInfoView.stopCountDown();
        }
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        // Only a cashier left unpaid reports its dismissal: one closed for the pay confirmation
        // still waits for the result.
        CashierContract.CashierCallback callback = callback();
        if (callback != null && payCancel) {
            callback.onCashierAction(ACTION_CANCEL);
            callback.onCashierDismissed();
        }
    }

    private CashierContract.CashierCallback callback() {
        return listener instanceof CashierContract.CashierCallback ? (CashierContract.CashierCallback) listener : null;
    }

    private void ensureView() {
        if (payInfoView != null) {
            return;
        }
        container = new FrameLayout(activity);
        container.setBackgroundColor(DIM_COLOR);
        container.setClickable(true);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        payInfoView = new BtsPayInfoView(activity);
        payInfoView.setClickable(true);
        payInfoView.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        container.addView(payInfoView, params);
    }
}
