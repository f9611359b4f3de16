/*
 * Adapts ResponseCallback into two hooks, onSuccess2 and onFailure2, for subclasses to override.
 * Every failure path gives onFailure2 a non-null object of the declared type. When the server
 * sends no object, or on a transport error, one is built by reflection from the class passed to
 * the constructor, with the error number and message filled in. If that object cannot be built,
 * the failure is not reported.
 */
package com.didi.theonebts.business.order.publish.store;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.carmate.publish.R;
import com.didi.sdk.util.ToastHelper;

public class BtsPubResponseListener<T extends BtsBaseObject> extends ResponseCallback<T> {
    private Class<T> dataType;

    public BtsPubResponseListener(Class<T> type) {
        dataType = type;
    }

    /**
     * Needs a public no-argument constructor on dataType. Returns null when dataType is null or
     * instantiation throws, and callers then skip onFailure2.
     */
    private T createErrorObject(int errno, String msg) {
        T object = null;
        if (dataType == null) { // 使用谨慎, 避免异常空指针
            if (FwEnvironment.DEBUG) {
                ToastHelper.showShortInfo(AppContext.getAppContext(), "please init Class<T> property when construct BtsPubResponseListener");
            }
        } else {
            try {
                object = dataType.newInstance();
                object.errNo = errno;
                object.errMsg = msg;
            } catch (InstantiationException | IllegalAccessException e) {
                object = null;
            }
        }
        return object;
    }

    protected void onSuccess2(@NonNull T result) {
    }

    protected void onFailure2(@NonNull T result) {
    }

    @Override
    public void onSuccess(T result) {
        onSuccess2(result);
    }

    @Override
    public void onFailure(@Nullable T result) {
        if (result != null) {
            onFailure2(result);
        } else {
            // A missing failure body becomes an object with code -800 and the common server error
            // text.
            T object = createErrorObject(-800, ResourceStrings.getString(R.string.bts_common_server_error_tips));
            if (object != null) {
                onFailure2(object);
            }
        }
    }

    @Override
    public void onError(int errno, String msg) {
        T object = createErrorObject(errno, msg);
        if (object != null) {
            onFailure2(object);
        }
    }
}
