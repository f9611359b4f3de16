package com.didi.carmate.detail.cm;

import com.didi.carmate.common.model.BtsUserAction;

/**
 * 详情页卡片/操作栏上的用户操作按钮点击回调.
 */
public interface ActionListener {

    /**
     * 点击了某个操作按钮(按钮不可用时也会回调, 由实现方判断 action.enable).
     */
    void onActionBtnClick(BtsUserAction action);
}
