/*
 * Stand-in for the face SDK's request body base (com.didichuxing.diface.utils.http.BaseParam): the face-check
 * token that every call carries.
 */
package com.didichuxing.diface.utils.http;

import java.io.Serializable;

public class BaseParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String token;
}
