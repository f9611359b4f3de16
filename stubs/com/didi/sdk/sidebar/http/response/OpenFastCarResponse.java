/*
 * Stand-in for the sidebar SDK's fast-car status answer (com.didi.sdk.sidebar.http.response.OpenFastCarResponse).
 */
package com.didi.sdk.sidebar.http.response;

import java.io.Serializable;

public class OpenFastCarResponse implements Serializable {
    public int errno;
    public String errmsg;

    public String getErrorMsg() {
        return errmsg;
    }
}
