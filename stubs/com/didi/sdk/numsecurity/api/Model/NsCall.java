/*
 * Stand-in for the number-security SDK's call request (com.didi.sdk.numsecurity.api.Model.NsCall).
 * oriderId keeps the SDK's spelling.
 */
package com.didi.sdk.numsecurity.api.Model;

import com.didi.sdk.numsecurity.utils.NsConstant;

public class NsCall {
    public String callerMobileNum;
    public String calledMobileNum;
    public String calledName;
    public String calledAvatarUrl;
    public int bizId;
    public NsConstant.BizRoleIdentity callerRole;
    public NsConstant.BizRoleIdentity calledRole;
    public int cityId;
    public String oriderId;
    public String token;
    public long uid;
}
