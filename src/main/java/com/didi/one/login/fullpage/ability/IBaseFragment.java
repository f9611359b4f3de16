/*
 * Declares what a page in the login flow must offer: showing or hiding errors, moving between
 * pages by id with a Bundle, finishing login, and title bar control.
 */
package com.didi.one.login.fullpage.ability;

import android.os.Bundle;

public interface IBaseFragment {

    void hideError();

    void showError(int errCode);

    void showError(String errInfo);

    void transform(int currentFragmentId, int targetId, Bundle args);

    void goJump();

    void onLoginFinish();

    void setTitleBarVisibility(int visibility);

    void setTitleBarTxt(String title);

    void setTitleBarLeftVisibility(int visibility);

    void setTitleBarRightVisibility(int visibility);
}
