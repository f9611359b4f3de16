package com.didi.sdk.safetyguard.net.passenger.respone;

import com.didi.sdk.safetyguard.net.BaseResponse;

/**
 * 乘客端上报信息（getPassengerReportInfo）的返回
 */
public class ReportInfoResponse extends BaseResponse<ReportInfoResponse> {
}
