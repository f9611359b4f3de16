package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import com.didi.sdk.safetyguard.net.BaseResponse;

/**
 * 乘客端护盾状态 v2（NzPsgServerApi.getShieldStatus）的返回
 */
public class NzShieldStatusResponse extends BaseResponse<NzShieldStatusResponse> {
}
