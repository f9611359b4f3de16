/*
 * Stand-in for the address SDK's parameter check result (com.didi.sdk.address.address.AddressParamCheckInfo):
 * errCode 1 means the parameters are fine.
 */
package com.didi.sdk.address.address;

public class AddressParamCheckInfo {
    private final int errCode;
    private final String errMsg;

    public AddressParamCheckInfo(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int errCode() {
        return errCode;
    }

    public String errMsg() {
        return errMsg;
    }
}
