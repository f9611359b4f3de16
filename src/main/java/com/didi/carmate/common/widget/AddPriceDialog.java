/*
 * Wraps AddPriceDialog2. show creates a new input dialog, disables the anchor view and sets the
 * showing flag. The input dialog then calls back either onPriceConfirmed with the chosen price or
 * buildContent when it closes without one. Both paths first clear the flag and re-enable the
 * anchor, then notify listeners. A confirmed price goes either to priceListener alone or into an
 * increase-price request, whose outcome fans out to resultListener, addPriceListener and
 * requestListener.
 */
package com.didi.carmate.common.widget;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.didi.carmate.common.model.order.BtsAddPriceConfig;
import com.didi.carmate.common.model.order.BtsOrderAddPriceResult;
import com.didi.galrotra.common.widget.BasePopupDialog;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.net.service.BtsIncreasePriceRequest;
import com.didi.sdk.util.ToastHelper;

/**
 * 乘客订单加价: 用 {@link AddPriceDialog2} 输入加价金额, 确认后请求加价接口, 结果回调给调用方.
 */
public class AddPriceDialog {

    /** 加价接口的类型: 1 乘客主动加价, 2 等待应答中加价 */
    private static final int TYPE_ADD = 1;
    /**
     * Chosen instead of TYPE_ADD in requestAddPrice when setWaiting(true) was called.
     */
    private static final int TYPE_WAITING = 2;

    private final Activity activity;
    private final String orderId;
    private final BtsAddPriceConfig config;
    /**
     * Sent with the request; it stays "CN" unless setIsoCode receives a non-empty value.
     */
    private String isoCode = "CN";
    private boolean waiting;
    /**
     * Stops show from opening a second input dialog. It is set only in show and cleared only in
     * onClosed.
     */
    private boolean showing;
    @Nullable
    private View anchorView;
    @Nullable
    private AddPriceDismissListener dismissListener;
    @Nullable
    private AddPriceResultListener resultListener;
    @Nullable
    private OnAddPriceListener addPriceListener;
    /** 发布页（订单尚未创建）: 选定的感谢费交给它, 不发加价请求 */
    @Nullable
    private AddPriceListener priceListener;
    /** 列表页的感谢入口: 加价请求的成败 */
    @Nullable
    private AddPriceListener requestListener;
    @Nullable
    private BasePopupDialog.OnDismissListener dismissCallback;
    /**
     * The dialog that the last show created, kept so dismiss can close it. It is never cleared
     * afterwards.
     */
    @Nullable
    private AddPriceDialog2 inputDialog;

    public AddPriceDialog(Activity activity, String orderId, BtsAddPriceConfig config) {
        this.activity = activity;
        this.orderId = orderId;
        this.config = config;
    }

    public void setDismissListener(@Nullable AddPriceDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setResultListener(@Nullable AddPriceResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Adapts OnCloseListener onto the dismiss listener and replaces any dismiss listener set
     * before. It fires only on the close-without-price path, and a null listener throws at that
     * point.
     */
    public void setOnCloseListener(final OnCloseListener listener) {
        setDismissListener(new AddPriceDismissListener() {
            @Override
            public void onDismiss() {
                listener.onClose();
            }
        });
    }

    /**
     * Adapts ResultListener onto AddPriceResultListener and replaces any earlier result listener.
     * onStatusChanged is forwarded to onError, so onError receives either a server errNo or a
     * network error code.
     */
    public AddPriceDialog setResultListener(final ResultListener listener) {
        setResultListener(new AddPriceResultListener() {
            @Override
            public void onResult(BtsOrderAddPriceResult result) {
                listener.onResult(result);
            }

            @Override
            public void onStatusChanged(int status) {
                listener.onError(status);
            }
        });
        return this;
    }

    public AddPriceDialog setOnAddPriceListener(@Nullable OnAddPriceListener listener) {
        this.addPriceListener = listener;
        return this;
    }

    /** 发布页用: 设置后确认的金额只回调onPriceChanged, 不发加价请求 */
    public void setPriceListener(@Nullable AddPriceListener listener) {
        this.priceListener = listener;
    }

    /** 列表页用: 加价请求成功回调onSuccess, 失败回调onFailure（错误码） */
    public void setAddPriceListener(@Nullable AddPriceListener listener) {
        this.requestListener = listener;
    }

    /** 弹窗关闭（确认或未加价关闭）时回调 */
    public void setDismissCallback(@Nullable BasePopupDialog.OnDismissListener callback) {
        this.dismissCallback = callback;
    }

    /** 关闭回调在show()时接好, 这里无需再做什么 */
    public void setupDismissListener() {
    }

    /** 触发加价的控件, 弹窗展示期间不可再点 */
    public void setAnchorView(@Nullable View anchorView) {
        this.anchorView = anchorView;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public void setIsoCode(String isoCode) {
        if (!TextUtils.isEmpty(isoCode)) {
            this.isoCode = isoCode;
        }
    }

    /** 输入弹窗只由关闭/确认按钮结束，返回键与点外部都不取消，这里不改变它 */
    public void setCancelable(boolean cancelable) {
    }

    /** 同setCancelable: 关闭按钮总在 */
    public void setCloseable(boolean closeable) {
    }

    /**
     * True from a successful show until a confirm, a close or dismiss.
     */
    public boolean isShowing() {
        return isShowing2();
    }

    public boolean isShowing2() {
        return showing;
    }

    public void show() {
        // Returns when already showing, when the activity is null or finishing, or when there is
        // no config. No listener fires in these cases.
        if (showing || activity == null || activity.isFinishing() || config == null) {
            return;
        }
        showing = true;
        // The anchor is disabled before the dialog opens, so a quick second tap cannot start
        // another dialog. onClosed enables it again.
        setAnchorEnabled(false);
        AddPriceDialog2 dialog = inputDialog = new AddPriceDialog2(activity, config, new AddPriceDialog2.PriceConfirmListener() {
            @Override
            public void onPriceConfirmed(int price) {
                // State is reset before any listener runs, so a listener may call show again from
                // inside this callback.
                onClosed();
                if (addPriceListener != null) {
                    addPriceListener.onDialogClosed(1);
                }
                // With a priceListener set, the price goes only to it and no request is sent.
                // dismissListener is not called on this path either.
                if (priceListener != null) {
                    priceListener.onPriceChanged(price);
                    notifyDismissed();
                    return;
                }
                // The dismiss callback fires before the request is sent, so it does not wait for
                // the server's result.
                notifyDismissed();
                requestAddPrice(price);
            }

            @Override
            public void buildContent() {
                // 未加价关闭
                onClosed();
                // Only this path calls dismissListener; the confirm path reports onDialogClosed(1)
                // instead.
                if (addPriceListener != null) {
                    addPriceListener.onDialogClosed(0);
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                notifyDismissed();
            }
        });
        dialog.show();
    }

    /** 收起输入弹窗（发布页重置时） */
    public void dismiss() {
        // Does nothing if show never ran or the dialog already ended. Otherwise it closes the
        // input dialog and resets the flag and anchor itself.
        if (showing && inputDialog != null) {
            inputDialog.dismiss();
            onClosed();
        }
    }

    private void notifyDismissed() {
        if (dismissCallback != null) {
            dismissCallback.onDismiss2();
        }
    }

    private void onClosed() {
        showing = false;
        setAnchorEnabled(true);
    }

    private void setAnchorEnabled(boolean enabled) {
        if (anchorView != null) {
            anchorView.setEnabled(enabled);
        }
    }

    private void requestAddPrice(final int price) {
        // The type is 2 when waiting and 1 otherwise. For example, order "123", price 5 and
        // waiting false send ("123", 5, 1).
        BtsIncreasePriceRequest request = new BtsIncreasePriceRequest(orderId, price, waiting ? TYPE_WAITING : TYPE_ADD);
        request.setIsoCode(isoCode);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsOrderAddPriceResult>(
                new ResponseCallback<BtsOrderAddPriceResult>() {
                    @Override
                    public void onSuccess(BtsOrderAddPriceResult response) {
                        // successMsg is toasted only when present. After that the three listeners
                        // receive the same response object, which may be null.
                        if (response != null && !TextUtils.isEmpty(response.successMsg)) {
                            ToastHelper.showShortInfo(activity, response.successMsg);
                        }
                        if (resultListener != null) {
                            resultListener.onResult(response);
                        }
                        if (addPriceListener != null) {
                            addPriceListener.onAddPriceSuccess(response);
                        }
                        if (requestListener != null) {
                            requestListener.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(@Nullable BtsOrderAddPriceResult response) {
                        if (response != null && !TextUtils.isEmpty(response.errMsg)) {
                            ToastHelper.showShortError(activity, response.errMsg);
                        }
                        // resultListener hears a failure only when a response came back.
                        // requestListener always hears it, with -1 when there is no response.
                        if (response != null && resultListener != null) {
                            resultListener.onStatusChanged(response.errNo);
                        }
                        if (addPriceListener != null) {
                            // addPriceListener receives the price that was asked for, not an error
                            // code, both here and on a network error.
                            addPriceListener.onAddPriceFail(price);
                        }
                        if (requestListener != null) {
                            requestListener.onFailure(response != null ? response.errNo : -1);
                        }
                    }

                    @Override
                    public void onError(int networkError, String errorMsg) {
                        // A network error passes its own code to resultListener and
                        // requestListener; errorMsg is not shown to the user.
                        if (resultListener != null) {
                            resultListener.onStatusChanged(networkError);
                        }
                        if (addPriceListener != null) {
                            addPriceListener.onAddPriceFail(price);
                        }
                        if (requestListener != null) {
                            requestListener.onFailure(networkError);
                        }
                    }
                }) {
        });
    }

    /** 发布页的感谢费监听; 列表页的感谢入口用onSuccess/onFailure */
    public interface AddPriceListener {
        /**
         * Every method defaults to empty. This class calls onPriceChanged, onSuccess and
         * onFailure, and never calls onResult.
         */
        default void onResult(BtsOrderAddPriceResult result) {
        }

        default void onPriceChanged(int added) {
        }

        default void onSuccess(BtsOrderAddPriceResult result) {
        }

        default void onFailure(int errno) {
        }
    }

    /** 新版详情页: 未加价关闭 */
    public interface OnCloseListener {
        void onClose();
    }

    /** 新版详情页: 加价结果, 失败时为错误码 */
    public interface ResultListener {
        void onResult(BtsOrderAddPriceResult result);

        void onError(int errno);
    }

    public interface AddPriceDismissListener {
        void onDismiss();
    }

    public interface AddPriceResultListener {
        void onResult(BtsOrderAddPriceResult result);

        /** 加价失败时的错误码 */
        void onStatusChanged(int status);
    }

    public interface OnAddPriceListener {
        default void onAddPriceFail(int price) {
        }

        /**
         * Forwards to onAddPriceResult by default. An implementation that overrides
         * onAddPriceSuccess therefore no longer reaches onAddPriceResult unless it calls it
         * itself.
         */
        default void onAddPriceSuccess(BtsOrderAddPriceResult result) {
            onAddPriceResult(result);
        }

        /** 加价请求成功的结果（列表页用的名字），由onAddPriceSuccess回调 */
        default void onAddPriceResult(BtsOrderAddPriceResult result) {
        }

        /** 输入弹窗关闭: 1 确认了加价金额, 0 未加价关闭 */
        default void onDialogClosed(int type) {
        }
    }
}
