/*
 * Reports whether any home popup is up by combining the popup helper's static flag with the
 * hot-area tip state.
 */
package com.didi.theonebts.business.main.hot;

import com.didi.theonebts.business.main.MainPopupHelper;

/**
 * 首页运营区弹窗（原生弹窗或web运营弹窗）的展示状态
 */
public final class HotAreaPopup {

    private HotAreaPopup() {
    }

    /**
     * 运营弹窗或热区引导正在展示
     */
    public static boolean isShowing() {
        return MainPopupHelper.popupShowing || HotPresenter.isTipShowing();
    }
}
