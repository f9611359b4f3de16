package com.didi.sdk.safetyguard.net.passenger.respone;

import com.didi.sdk.safetyguard.net.BaseResponse;

/**
 * 乘客端行程分享卡片（getShareCardInfo、shareLive）的返回
 */
public class ShareCardInfoResponse extends BaseResponse<ShareCardInfoResponse> {
}
