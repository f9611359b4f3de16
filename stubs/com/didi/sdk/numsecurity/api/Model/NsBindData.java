/*
 * Stand-in for the number-security SDK's binding request (com.didi.sdk.numsecurity.api.Model.NsBindData):
 * the order (oid) and the masked number (bindStr) to bind for the user.
 */
package com.didi.sdk.numsecurity.api.Model;

import com.didi.sdk.numsecurity.utils.NsConstant;

public class NsBindData {
    public NsConstant.RoleIdentity roleIdentity;
    public String token;
    public String tel;
    public String oid;
    public String bindStr;
}
