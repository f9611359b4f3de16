/*
 * Stand-in for the sidebar SDK's dispatch message (com.didi.sdk.sidebar.sdk.api.model.CommonDispatchMessage):
 * success or error, with the answer it carries (may be null).
 */
package com.didi.sdk.sidebar.sdk.api.model;

public class CommonDispatchMessage {
    public final boolean success;
    public final Object data;

    private CommonDispatchMessage(boolean success, Object data) {
        this.success = success;
        this.data = data;
    }

    public static CommonDispatchMessage getSuccessMessage(Object data) {
        return new CommonDispatchMessage(true, data);
    }

    public static CommonDispatchMessage getErrorMessage(Object data) {
        return new CommonDispatchMessage(false, data);
    }
}
