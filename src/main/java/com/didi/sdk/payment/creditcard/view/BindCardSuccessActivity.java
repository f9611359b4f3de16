/*
 * Shows a success screen after a card is bound, then closes itself. onCreate applies the theme
 * before super.onCreate, sets the layout and toolbar, then schedules finish() on a Handler.
 * onDestroy clears that Handler, so the pending finish cannot run once the activity is gone.
 */
package com.didi.sdk.payment.creditcard.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.Toolbar;

import com.didi.commoninterfacelib.b.c_2;
import com.didi.sdk.fastframe.view.BaseActivity;
import com.didi.sdk.pay.sign.util.SignResUtil;
import com.didi.sdk.payment.R;

/**
 * 签约成功的页面，停留3秒
 *
 */
@Deprecated
public class BindCardSuccessActivity extends BaseActivity {

    /**
     * Built during activity construction on the main thread, so the no-argument Handler posts to
     * the main looper.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the layout inflates
        // with GlobalActivityTheme.
        initTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_payment_activity_bind_card_success);

        initToolbar();

        // 3000 ms keeps the screen up for three seconds.
        finishDelayed(3000);
    }

    private void initTheme() {
        int theme = R.style.GlobalActivityTheme;
        setTheme(theme);
        c_2.a(this, true, getResources().getColor(R.color.white));
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        // If the layout has no toolbar_main, colouring is skipped but the title is still set.
        if (toolbar != null) {
            toolbar.setBackgroundColor(Color.WHITE);
        }

        String title = getString(SignResUtil.getTitleResId());
        setToolbarTitle(title);
    }

    /**
     * Left empty because all setup happens in onCreate.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

    }

    private void finishDelayed(long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A null token removes every pending callback and message, including the delayed finish.
        handler.removeCallbacksAndMessages(null);
    }
}
