/*
 * Loads time picker data for a source and scene, and forwards the result to the listener. Two
 * constructors choose the request shape: either an origin and destination pair, or a single
 * extraParam string. The field the chosen constructor does not set is stored as null and passed to
 * the request as null. loadInfo logs the source, sends one request, and maps its outcomes in the
 * same way as the driver store: success gives onSuccess, a server failure gives onFail with data,
 * and a transport failure gives onError.
 */
package com.didi.carmate.common.widget.timepicker.store;

import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.widget.timepicker.model.BtsTimePickerInfo;
import com.didi.carmate.common.widget.timepicker.request.BtsTimePickerRequest;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.BtsNetCallback;

public class BtsTimePickerStore extends BtsBaseTimePickerStore {

    private static final String TAG = "BtsTimePickerStore";

    /**
     * Returned by getSource and written to the log before each request.
     */
    protected final String source;

    protected final Address origin;
    protected final Address destination;
    protected final String orderId;
    protected final String scene;
    protected final String extraParam;
    private final String pickerType;


    /**
     * This is the address form. extraParam is forced to null, so the request carries the origin
     * and destination instead.
     */
    public BtsTimePickerStore(String source, String orderId, String scene, Address origin,
                              Address destination, String pickerType) {
        this.source = source;
        this.origin = origin;
        this.destination = destination;
        this.orderId = orderId;
        this.scene = scene;
        this.extraParam = null;
        this.pickerType = pickerType;
    }

    /**
     * This is the extraParam form. origin and destination are both null, so the request is built
     * from extraParam alone.
     */
    public BtsTimePickerStore(String source, String orderId, String scene, String extraParam,
                              String pickerType) {
        this.source = source;
        this.origin = null;
        this.destination = null;
        this.orderId = orderId;
        this.scene = scene;
        this.extraParam = extraParam;
        this.pickerType = pickerType;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void loadInfo() {
        // All seven values go to the request on every call, including the nulls left by whichever
        // constructor was used.
        BtsTimePickerRequest request =
                new BtsTimePickerRequest(source, orderId, scene, origin, destination, extraParam, pickerType);
        // The source is logged before sending, so each response log line can be matched to the
        // source that asked for it.
        Logger.getLogService().info(TAG,
                LogBuilder.create()
                        .append("[loadTimePickerInfo] ").append(" ").append("source").append("=").append(source)
                        .toString());
        // 发起请求
        BtsNetCallback<BtsTimePickerInfo> callback =
                new BtsNetCallback<BtsTimePickerInfo>() {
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

                    // The response data is forwarded as is, even on failure. errNo and errMsg are
                    // not passed on to onFail.
                    @Override
                    public void onRequestFail(int errNo, String errMsg, BtsTimePickerInfo data) {
                        super.onRequestFail(errNo, errMsg, data);
                        Logger.getLogService().info(TAG,
                                LogBuilder.create()
                                        .append("[loadTimePickerInfo] #request#").append(" onError ")
                                        .toString());
                        if (listener != null) {
                            listener.onFail(data);
                        }
                    }

                    // No payload exists here. The listener receives only the code and message, and
                    // the code and message also go to the log.
                    @Override
                    public void onRequestFailure(int errNo, String errMsg, Exception e) {
                        super.onRequestFailure(errNo, errMsg, e);
                        Logger.getLogService().info(TAG,
                                LogBuilder.create()
                                        .append("[loadTimePickerInfo] #request#").append(" onFail ")
                                        .append("; ").append("errNo").append("=").append(errNo)
                                        .append("; ").append("errorMsg").append("=").append(errMsg)
                                        .toString());
                        if (listener != null) {
                            listener.onError(errNo, errMsg);
                        }
                    }
                };
        // Results reach the listener only through the callback above.
        Logger.getNetService().sendRequest(request, callback);
    }
}
