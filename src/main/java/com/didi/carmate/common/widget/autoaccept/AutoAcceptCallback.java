/*
 * Callback for submitting the auto-accept setting. onStart and onFinish default to showing and
 * dismissing loading, so an implementer can override either pair, and onResult receives the
 * outcome.
 */
package com.didi.carmate.common.widget.autoaccept;

/**
 * 自动接单设置提交的回调：结果（成功与否、设置后的自动接单状态）以及请求前后的加载态
 */
public interface AutoAcceptCallback {

    void onResult(boolean success, int autoAcceptStatus);

    default void onShowLoading() {
    }

    default void onDismissLoading() {
    }

    /** 请求发出 */
    default void onStart() {
        onShowLoading();
    }

    /** 请求结束（成功或失败） */
    default void onFinish() {
        onDismissLoading();
    }
}
