/*
 * Callbacks a guide screen implements so its presenter can report the guide-info fetch lifecycle,
 * appeal states, bad face parameters and the request to start liveness detection.
 */
package com.didichuxing.diface.biz.guide;

import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.core.MVP.IView;

public interface IGuideView extends IView {

    void onStartFetchGuideInfo();

    void onFetchGuideInfoSuccess(String userName);

    void onFetchGuideInfoError(int errCode, String message);

    void onAppealUnderway();

    void onAppealFailed(String sessionId, String failedReason, String faceSessionId, String idCard, String name);

    void onFaceParamsError(DiFaceResult result);

    /**
     * 启动活体检测
     **/
    void onStartBioassay();

}
