/*
 * View contract for the cashier's main page: it shows the pay info and whether the pay card may be
 * changed, switches among content, loading and error states, shows the result, and takes the
 * DidipayPayCallback presenter.
 */
package com.didi.didipay.pay.view;

import com.didi.didipay.pay.model.DidipayGetPayInfo;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.page.PageView;
import com.didi.didipay.pay.presenter.DidipayPayCallback;
import com.didi.didipay.pay.view.errorstate.DidipayErrorStateView;

/**
 * 收银台首页: the pay info, its loading and error states, and the result.
 */
public interface MainViewContract extends PageView {

    void showPayInfo(DidipayGetPayInfo payInfo, boolean canChangePayCard);

    void showLoading();

    void showError(boolean changeTitle);

    void showContentState();

    void showLoadingState();

    void showErrorState(DidipayErrorStateView.ErrorStateInfo errorStateInfo,
                        DidipayErrorStateView.ErrorStateListener callback);

    void showResult(DidipayResultInfoResponse resultInfoResponse);

    void setPresenter(DidipayPayCallback presenter);
}
