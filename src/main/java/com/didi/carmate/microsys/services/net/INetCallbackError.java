package com.didi.carmate.microsys.services.net;

import android.support.annotation.Nullable;

/**
 * Why a request failed: the backend's errno and errmsg, or the network error that kept the
 * answer from coming.
 */
public class INetCallbackError {

    public final int code;
    public final String message;
    @Nullable
    public final Exception exception;

    public INetCallbackError(int code, String message, @Nullable Exception exception) {
        this.code = code;
        this.message = message;
        this.exception = exception;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
