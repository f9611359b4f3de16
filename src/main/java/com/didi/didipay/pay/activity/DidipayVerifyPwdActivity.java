/*
 * Shows password verification in a bottom-anchored, full-width window. The page params come from
 * the intent's extraPageParams extra and go to NativeVerifyCallBacks, whose view becomes the
 * content after start(). Activity results, back presses and destroy are passed on to that
 * presenter.
 */
package com.didi.didipay.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.didi.didipay.AppResources;
import com.didi.didipay.pay.page.impl.NativeVerifyCallBacks;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.util.AnalyticsUtils;
import com.didi.didipay.pay.util.PayParamsHolder;
import com.didi.didipay.pay.util.SystemUtil;

/**
 * 密码验证页面
 *
 */

public class DidipayVerifyPwdActivity extends Activity {

    private NativeVerifyCallBacks verifyPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.init(this);
        // Same orientation rule as DidipayBaseActivity: unspecified on API 26, portrait on every
        // other level.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        DDPSDKVerifyPwdPageParams verifyPwdPageParams = (DDPSDKVerifyPwdPageParams) getIntent().getSerializableExtra("extraPageParams");
        verifyPresenter = new NativeVerifyCallBacks(this, verifyPwdPageParams);
        verifyPresenter.start();
        setContentView((View) verifyPresenter.getView());

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setFinishOnTouchOutside(false);

        initUtils();
        // The entry animation slides in from the bottom, and finish pairs it with the bottom-out
        // exit.
        overridePendingTransition(AppResources.AnimResources.didipay_anim_bottom_in, 0);
    }

    private void initUtils() {
        AnalyticsUtils.init(getApplication());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (verifyPresenter != null) {
            verifyPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, AppResources.AnimResources.didipay_anim_bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shared pay params are cleared here too, after super.onDestroy, and then the presenter is
        // told.
        PayParamsHolder.getInstance().reset();
        if (verifyPresenter != null) {
            verifyPresenter.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // By default super.onBackPressed finishes the activity, and the presenter is notified
        // afterwards.
        super.onBackPressed();
        if (verifyPresenter != null) {
            verifyPresenter.onBackPressed();
        }
    }
}
