package com.didi.sdk.safetyguard.net.passenger.respone;

import com.didi.sdk.safetyguard.net.BaseResponse;

/**
 * 乘客端护盾状态（getSheildStatus）的返回
 */
public class ShieldStatusResponse extends BaseResponse<ShieldStatusResponse> {
}
