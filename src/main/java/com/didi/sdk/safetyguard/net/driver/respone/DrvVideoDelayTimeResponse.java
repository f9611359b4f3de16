/*
 * Response holding a single int video delay duration besides the BaseResponse fields.
 */
package com.didi.sdk.safetyguard.net.driver.respone;

import com.didi.sdk.safetyguard.net.BaseResponse;

public class DrvVideoDelayTimeResponse extends BaseResponse<DrvVideoDelayTimeResponse> {

    public int videoDelayDuration;  // 视频延时时长
}
