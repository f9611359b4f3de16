/*
 * Stand-in for the DiDi Pay cashier SDK's base answer: error_code 0 is success.
 */
package com.didi.didipay.pay.net.response;

import java.io.Serializable;

public class DidipayBaseResponse implements Serializable {
    public int error_code;
    public String error_msg;

    public boolean isSuccess() {
        return error_code == 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{error_code=" + error_code + ", error_msg=" + error_msg + "}";
    }
}
