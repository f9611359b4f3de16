/*
 * Holds two no-argument callbacks, one for dismissal and one for cancellation; the class cannot be
 * instantiated.
 */
package com.didi.carmate.common.widget;

/**
 * 弹层的关闭与取消回调
 */
public final class PopupCallbacks {

    private PopupCallbacks() {
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
