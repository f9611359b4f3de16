/*
 * Public-field holder with no logic: data stays null until filled, and callers read code and
 * message themselves.
 */
package com.didichuxing.diface.biz.bioassay.self.M.upload_capture;

import com.didichuxing.diface.utils.http.BaseResult;

import java.io.Serializable;

/**
 * 抓拍图片上传的应答：data.code 100000 为成功
 */
public class UploadCaptureResult extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public int code;
        public String message;
    }
}
