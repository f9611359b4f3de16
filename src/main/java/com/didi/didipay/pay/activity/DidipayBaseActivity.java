/*
 * Shared base for the payment screens. It shows each screen as a bottom-anchored, full-width
 * window and reacts to prepay and query results posted on the EventBus. On create it registers the
 * two listeners and then calls the subclass's initViews; on destroy it unregisters them and stops
 * the query. Each listener first asks canHandleEvent, then hands the outcome to the callback held
 * by PayFlowController.
 */
package com.didi.didipay.pay.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.didi.commoninterfacelib.statusbar.StatusBarUtil;
import com.didi.didipay.pay.PayFlowController;
import com.didi.didipay.pay.event.EventBus;
import com.didi.didipay.pay.net.response.DidipayBaseResponse;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.util.Logger;
import com.didi.didipay.pay.util.SystemUtil;

/**
 * 基类
 *
 */
public abstract class DidipayBaseActivity extends FragmentActivity {
    private EventBus.EventListener<DidipayBaseResponse> prepayListener = new EventBus.EventListener<DidipayBaseResponse>() {

        @Override
        public void onEvent(String tag, DidipayBaseResponse response) {
            if (!canHandleEvent()) {
                return;
            }

            PayFlowController.PayFlowCallback callback = PayFlowController.getInstance().getCallback();
            if (response.isSuccess()) { // success
                // A successful response with code 201 means verification is still needed, so
                // prepay is not stopped and the callback gets onVerifyRequired. Any other success
                // code stops prepay.
                if (response.error_code != 201) {
                    PayFlowController.getInstance().stopPrepay();
                } else {
                    if (callback != null) {
                        callback.onVerifyRequired(response);
                    }
                }
            } else { // failed
                // Failures are passed on with their code and message; prepay is not stopped here.
                if (callback != null) {
                    callback.onPayFailed(response.error_code, response.error_msg);
                }
            }
        }

    };

    private EventBus.EventListener<DidipayResultInfoResponse> queryListener = new EventBus.EventListener<DidipayResultInfoResponse>() {

        @Override
        public void onEvent(String tag, final DidipayResultInfoResponse response) {
            if (!canHandleEvent()) {
                return;
            }
            Logger.d("mQueryTimer response -> " + response.toString());
            PayFlowController.PayFlowCallback callback = PayFlowController.getInstance().getCallback();
            if (response.isSuccess()) {
                PayFlowController.getInstance().stopQuery();
                if (callback != null) {
                    callback.onQuerySuccess(response);
                }
            } else {
                // Code 511 leaves the query running and tells the callback nothing. Any other
                // failure stops the query and reports the code.
                if (response.error_code != 511) {
                    PayFlowController.getInstance().stopQuery();
                    if (callback != null) {
                        callback.onQueryFailed(response.error_code);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.init(this);
        // Orientation is left unspecified on API 26 only; every other level locks portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Light status bar icons are set from API 23 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setLightStatusBar(this, true);
        }

        // Listeners are registered before initViews, and subclass overrides of registerListeners
        // add theirs at this point as well.
        registerListeners();
        initViews();

        // Wrap-content height with bottom gravity places the window at the bottom of the screen,
        // and taps outside it do not close it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setFinishOnTouchOutside(false);
    }

    abstract void initViews();

    abstract boolean canHandleEvent();

    @Override
    protected void onDestroy() {
        unregisterListeners();
        super.onDestroy();
    }

    void registerListeners() {
        EventBus.getInstance().register("didipay_event_prepay", prepayListener);
        EventBus.getInstance().register("didipay_event_query", queryListener);
    }

    void unregisterListeners() {
        EventBus.getInstance().unregister("didipay_event_prepay", prepayListener);
        EventBus.getInstance().unregister("didipay_event_query", queryListener);
        // Stopping the query here keeps it from running after the screen is gone.
        PayFlowController.getInstance().stopQuery();
    }

}
