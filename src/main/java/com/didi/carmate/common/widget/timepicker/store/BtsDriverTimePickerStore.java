/*
 * Loads time picker data for a driver, using a common address and an order id. loadInfo sends one
 * request and maps the three network outcomes to the listener. A success gives onSuccess with the
 * data, a business failure gives onFail with whatever data came back, and a transport failure
 * gives onError with the code and message. The listener is read when the callback fires, not when
 * the request is sent.
 */
package com.didi.carmate.common.widget.timepicker.store;

import com.didi.carmate.common.addr.model.BtsCommonAddress;
import com.didi.carmate.common.widget.timepicker.model.BtsTimePickerInfo;
import com.didi.carmate.common.widget.timepicker.request.BtsDriverTimePickerRequest;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.BtsNetCallback;

public class BtsDriverTimePickerStore extends BtsBaseTimePickerStore {

    private static final String TAG = "BtsDriverTimePickerStore";

    /**
     * Both values are fixed at construction, so every loadInfo call on one instance sends the same
     * parameters.
     */
    protected final BtsCommonAddress commonAddress;
    protected final String orderId;

    public BtsDriverTimePickerStore(BtsCommonAddress commonAddr, String orderId) {
        this.commonAddress = commonAddr;
        this.orderId = orderId;
    }

    @Override
    public void loadInfo() {
        // A new request object is built on each call, so calling loadInfo twice sends two
        // independent requests, each with its own callback.
        BtsDriverTimePickerRequest request = new BtsDriverTimePickerRequest(commonAddress, orderId);
        // 发起请求
        BtsNetCallback<BtsTimePickerInfo> callback =
                new BtsNetCallback<BtsTimePickerInfo>() {
                    // Calls super first to keep the base callback's handling, then logs the event,
                    // then forwards the parsed data to the listener if one is still set.
                    @Override
                    public void onRequestSuccess(BtsTimePickerInfo data) {
                        super.onRequestSuccess(data);
                        Logger.getLogService().info(TAG,
                                LogBuilder.create()
                                        .append("[loadTimePickerInfo] #request#").append(" onSuccess ")
                                        .toString());
                        if (listener != null) {
                            listener.onSuccess(data);
                        }
                    }

                    // This is a failure the server reported with a payload. The payload is passed
                    // to onFail so the listener can still show it, and errNo and errMsg only go to
                    // the log.
                    @Override
                    public void onRequestFail(int errNo, String errMsg, BtsTimePickerInfo data) {
                        super.onRequestFail(errNo, errMsg, data);
                        Logger.getLogService().info(TAG,
                                LogBuilder.create()
                                        .append("[loadTimePickerInfo] #request#").append(" onFail ")
                                        .append("; ").append("errNo").append("=").append(errNo)
                                        .append("; ").append("errorMsg").append("=").append(errMsg)
                                        .toString());
                        if (listener != null) {
                            listener.onFail(data);
                        }
                    }

                    // No data is available in this case, so the listener gets only errNo and
                    // errMsg through onError.
                    @Override
                    public void onRequestFailure(int errNo, String errMsg, Exception e) {
                        super.onRequestFailure(errNo, errMsg, e);
                        Logger.getLogService().info(TAG,
                                LogBuilder.create()
                                        .append("[loadTimePickerInfo] #request#").append(" onError ")
                                        .toString());
                        if (listener != null) {
                            listener.onError(errNo, errMsg);
                        }
                    }
                };
        // The callback is the only route by which results reach the listener. loadInfo itself
        // returns nothing.
        Logger.getNetService().sendRequest(request, callback);
    }

    /**
     * Returns null because this store carries no source value. Callers reading getSource must
     * handle null.
     */
    @Override
    public String getSource() {
        return null;
    }
}
