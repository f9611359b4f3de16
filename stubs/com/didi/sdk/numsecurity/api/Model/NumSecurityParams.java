/*
 * Stand-in for the number-security SDK's setup values (com.didi.sdk.numsecurity.api.Model.NumSecurityParams).
 */
package com.didi.sdk.numsecurity.api.Model;

import com.didi.sdk.numsecurity.utils.NsConstant;

public class NumSecurityParams {
    public double lat;
    public double lng;
    public NsConstant.RoleIdentity roleIdentity;
    public String token;
    public String userMobileNum;
}
