/*
 * Submits a face-detection session id as "submitFaceDetect" under FwEnvironment.apiBaseUrl. Its
 * only constructor fixes the reason code and the source, so every instance differs only in
 * face_ssid.
 */
package com.didi.theonebts.business.list.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.common.net.service.ICommonService;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 提交人脸检测信息请求
 */
public class BtsFaceDetectSubmitRequest implements ServiceSpec<ICommonService> {

    @ParamName(name = "face_ssid")
    public String faceSsid;
    @ParamName(name = "reason")
    public int reason;
    @ParamName(name = "source")
    public String source;

    /**
     * The caller's id is sent as face_ssid. reason is fixed at 6 and source at "list" for every
     * instance built here.
     */
    public BtsFaceDetectSubmitRequest(String faceUniqueId) {
        this.faceSsid = faceUniqueId;
        this.reason = 6;
        this.source = "list";
    }

    @Override
    public String getServiceName() {
        return "submitFaceDetect";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
