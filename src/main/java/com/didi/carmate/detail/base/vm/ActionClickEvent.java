package com.didi.carmate.detail.base.vm;

import androidx.lifecycle.ViewModel;

import com.didi.carmate.common.model.BtsUserAction;

/**
 * 页面(Activity)范围内共享的点击事件: 各卡片把用户点击的操作发到这里, 由页面的控制器统一处理.
 */
public class ActionClickEvent extends ViewModel {

    private final DetailLiveData<BtsUserAction> clickAction = new DetailLiveData<>();

    /** 用户点击的操作按钮. */
    public DetailLiveData<BtsUserAction> getClickAction() {
        return clickAction;
    }

    /** 同 {@link #getClickAction()}. */
    public DetailLiveData<BtsUserAction> getClickEvent() {
        return clickAction;
    }

    /** 同 {@link #getClickAction()}. */
    public DetailLiveData<BtsUserAction> getClickedAction() {
        return clickAction;
    }

    /** 同 {@link #getClickAction()}. */
    public DetailLiveData<BtsUserAction> actionLiveData() {
        return clickAction;
    }

    /** 同 {@link #getClickAction()}. */
    public DetailLiveData<BtsUserAction> getActionData() {
        return clickAction;
    }

    /** 同 {@link #getClickAction()}. */
    public DetailLiveData<BtsUserAction> actionEvent() {
        return clickAction;
    }

    /** 卡片上点的 IM(type "im" 的操作), 与其他操作同一处理. */
    public DetailLiveData<BtsUserAction> getImEvent() {
        return clickAction;
    }

    /** 同 {@link #getClickAction()}. */
    public DetailLiveData<BtsUserAction> getActionEvent() {
        return clickAction;
    }

    /** 另一版本的写法: getDispatcher().dispatch(action) 即发出一次用户点击. */
    public ActionClickEvent getDispatcher() {
        return this;
    }

    public void dispatch(BtsUserAction action) {
        clickAction.b(action);
    }
}
