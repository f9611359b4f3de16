/*
 * Callback for a face-verification flow: it reports a result code, failures with codes, success
 * with face id and business number, detail fields, a token, or cancellation.
 */
package com.didi.galrotra.common.h5.communicate;

import com.didichuxing.diface.core.DiFaceResult;

public interface FaceVerifyCallback {

    void onResult(DiFaceResult.ResultCode result);

    void onFail2(String code);

    void onFailWithCode(String failCode, int endCode, String faceId);

    void onSuccess(String faceId, String bizNo);

    void onDetail(final String opNo, final String opOid, final String bizNo,
            final String orderId, final String userName, final String certCode,
            int verifyTimes);

    void onToken(String token);

    void onCancel();

}
