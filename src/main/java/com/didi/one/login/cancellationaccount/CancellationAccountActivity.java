/*
 * Single-page host that shows the page for step 7 in fl_fragment on creation and routes every
 * later step change through transform. Title calls from the page go to the CommonTitleBar, the
 * right side and skip-login have no effect, and ending the flow closes the screen.
 */
package com.didi.one.login.cancellationaccount;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.didi.one.login.base.LoginBaseActivity;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.utils.LoginFragmentManager;
import com.didi.sdk.view.titlebar.CommonTitleBar;

/**
 * 注销账号界面: hosts the cancellation page (step 7), which OldFacadeApi.cancellationAccount opens by class name.
 * A step that has no page here leaves the screen as it is.
 */
public class CancellationAccountActivity extends LoginBaseActivity {
    private CommonTitleBar titleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_login_layout_a_setting_password);
        // Assigned before the first page is committed, so the page's title-bar calls find it set.
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // transform ignores from, so -1 only marks that no page came before.
        transform(-1, 7, null);
    }

    @Override
    public void transform(int from, int to, Bundle bundle) {
        Fragment fragment = LoginFragmentManager.getFragment4FP(to);
        if (fragment == null) {
            return;
        }
        fragment.setArguments(bundle);
        // replace drops the current page without a back stack, so back leaves the screen;
        // commitAllowingStateLoss avoids an exception when called after the state was saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onLoginFinish() {
        finish();
    }

    @Override
    public void goJump() {
    }

    @Override
    public void setTitleBarTxt(String title) {
        titleBar.setTitle(title);
    }

    @Override
    public void setTitleBarLeftVisibility(int visibility) {
        titleBar.setLeftVisible(visibility);
    }

    @Override
    public void setTitleBarRightVisibility(int visibility) {
    }

    @Override
    public void setTitleBarVisibility(int visibility) {
        titleBar.setVisibility(visibility);
    }
}
