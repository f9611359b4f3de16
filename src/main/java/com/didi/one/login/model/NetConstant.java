package com.didi.one.login.model;

/**
 * Field names of the server's error fields.
 */
public class NetConstant {
    public static final String ERROR_CODE = "errno";
    public static final String ERROR_MSG = "errmsg";
    public static final String ERROR = "error";
}
