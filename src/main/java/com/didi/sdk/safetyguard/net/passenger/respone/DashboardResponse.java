package com.didi.sdk.safetyguard.net.passenger.respone;

import com.didi.sdk.safetyguard.net.BaseResponse;

/**
 * 乘客端安全面板配置（getDashboardConfig）的返回
 */
public class DashboardResponse extends BaseResponse<DashboardResponse> {
}
