/*
 * Carries only the session id; the image itself is not held here.
 */
package com.didichuxing.diface.biz.bioassay.self.M.upload_capture;

/**
 * 抓拍图片上传参数
 */
public class UploadCaptureParam {
    public String sessionId;
}
