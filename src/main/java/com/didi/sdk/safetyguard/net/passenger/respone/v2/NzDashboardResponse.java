package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import com.didi.sdk.safetyguard.net.BaseResponse;

/**
 * 乘客端安全面板配置 v2（NzPsgServerApi.getDashboardConfig）的返回
 */
public class NzDashboardResponse extends BaseResponse<NzDashboardResponse> {
}
