package com.didi.sdk.safetyguard.net.passenger.respone;

import com.didi.sdk.safetyguard.net.BaseResponse;

/**
 * 乘客端上报（reportDrinkStatus）的返回；只看 errno
 */
public class ReportResponse extends BaseResponse<ReportResponse> {
}
