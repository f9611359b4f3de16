/*
 * Stand-in for the sidebar SDK's user property answer (com.didi.sdk.sidebar.http.response.UserPropertyResponse).
 */
package com.didi.sdk.sidebar.http.response;

import java.io.Serializable;

public class UserPropertyResponse implements Serializable {
    public int errno;
    public String errmsg;

    public String getErrorMsg() {
        return errmsg;
    }
}
