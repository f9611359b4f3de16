/*
 * Runs a password-setting flow inside one activity: onCreate lets the optional activity delegate
 * see the creation, inflates the layout, wires the title bar's back button and then shows page 10
 * through transform. Fragments move between pages by calling transform, which swaps the fragment
 * that LoginFragmentManager.getFragment4FP returns into fl_fragment. The setTitleBar methods let
 * those fragments drive the one shared title bar, and onLoginFinish closes the activity.
 */
package com.didi.one.login.settingpassowrd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.didi.hotpatch.Hack;
import com.didi.one.login.base.LoginBaseActivity;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.utils.LoginFragmentManager;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.unifylogin.listener.ListenerManager;
import com.didichuxing.omega.sdk.init.OmegaSDK;

/**
 * 设置密码界面
 */
public class SettingPasswordActivity extends LoginBaseActivity {
    private CommonTitleBar titleBar;

    private static final String EVENT_BACK_CLICK = "vercode_back_ck";

    public SettingPasswordActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ListenerManager.getActivityDelegate() != null) {
            ListenerManager.getActivityDelegate().onCreate(savedInstanceState, this);
        }
        setContentView(R.layout.one_login_layout_a_setting_password);
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftBackListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                onBackPressed();

                // The analytics event is sent after onBackPressed, so it is tracked even when the
                // back press pops a page instead of closing the activity.
                OmegaSDK.trackEvent(EVENT_BACK_CLICK);
            }
        });
        // onCreate shows page 10 first, and transform gives page 10 no back-stack entry, so back
        // on that page closes the activity instead of leaving fl_fragment empty.
        transform(-1, 10, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void goJump() {
    }

    @Override
    public void onLoginFinish() {
        finish();
    }

    @Override
    public void transform(int from, int to, Bundle bundle) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = LoginFragmentManager.getFragment4FP(to);
        if (bundle != null) {
            // Arguments are set only when a bundle is passed, so a null bundle leaves whatever the
            // fragment from getFragment4FP already has.
            fragment.setArguments(bundle);
        }
        // The fragment's class name is used as its tag, so a later lookup by tag finds the page
        // that is showing now.
        transaction.replace(R.id.fl_fragment, fragment, fragment.getClass().getName());
        // Every page except 10 is pushed on the back stack, so back returns to the page before it.
        if (10 != to) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss does not throw if the activity has already saved its state, so a
        // page switch that arrives late, after onSaveInstanceState, still goes through.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void setTitleBarTxt(String txt) {
        if (titleBar != null) {
            titleBar.setTitle(txt);
        }
    }

    @Override
    public void setTitleBarLeftVisibility(int visibility) {
        // titleBar is read here with no null check, so this must only be called after onCreate has
        // assigned it.
        titleBar.setLeftVisible(visibility);
    }

    @Override
    public void setTitleBarRightVisibility(int visibility) {

    }

    @Override
    public void setTitleBarVisibility(int visibility) {
        if (titleBar != null) {
            titleBar.setVisibility(visibility);
        }
    }
}
