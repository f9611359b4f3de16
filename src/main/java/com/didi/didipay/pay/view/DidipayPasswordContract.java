/*
 * View contract for the password page: it switches between input, loading, error, success and
 * result states, clears the entered input, sets whether back acts and which close icon shows, and
 * takes the listener for password actions; showError carries an error code, texts and a listener.
 */
package com.didi.didipay.pay.view;

import com.didi.didipay.pay.listener.PasswordActionListener;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.page.PageView;
import com.didi.didipay.pay.view.errorstate.DidipayErrorStateView;

/**
 * 密码页: input, loading, error, success and result states of the password page.
 */
public interface DidipayPasswordContract extends PageView {

    void showLoading();

    void setErrorShown(boolean shown);

    void showInput();

    void showError(int error, String info, String defaultInfo, DidipayErrorStateView.ErrorActionListener listener);

    void showSuccess(String info);

    void resetInput();

    void setBackAble(boolean able);

    void showResult(DidipayResultInfoResponse resultInfo);

    void setActionListener(PasswordActionListener listener);

    void setCloseDrawable(int resId);
}
