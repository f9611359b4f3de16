/*
 * Stand-in for the face SDK's gateway answer base (com.didichuxing.diface.utils.http.BaseResult): apiCode 200
 * means the gateway took the call; the business result is in the subclass's data.
 */
package com.didichuxing.diface.utils.http;

import java.io.Serializable;

public class BaseResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public int apiCode;
    public String apiMsg;
}
