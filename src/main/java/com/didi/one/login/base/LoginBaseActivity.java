package com.didi.one.login.base;

import androidx.fragment.app.FragmentActivity;

import com.didi.one.login.FragmentSwitcher;

/**
 * Base of the login screens. Pages (LoginBaseFragment) reach their host through these calls:
 * page changes, the title bar, the error area and the end of login.
 */
public abstract class LoginBaseActivity extends FragmentActivity implements FragmentSwitcher {

    /**
     * 登录流程结束
     */
    public abstract void onLoginFinish();

    /**
     * 跳过登录
     */
    public abstract void goJump();

    public abstract void setTitleBarTxt(String title);

    public abstract void setTitleBarLeftVisibility(int visibility);

    public abstract void setTitleBarRightVisibility(int visibility);

    public abstract void setTitleBarVisibility(int visibility);

    /**
     * Shows the message in the screen's own error area. Returns false when the screen has none, so
     * the page falls back to a toast.
     */
    public boolean showError(String errorMessage) {
        return false;
    }

    /**
     * Hides the screen's own error area; false when the screen has none.
     */
    public boolean hideError() {
        return false;
    }
}
