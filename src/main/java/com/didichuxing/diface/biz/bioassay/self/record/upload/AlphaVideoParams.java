/*
 * Public-field upload parameters with no logic.
 */
package com.didichuxing.diface.biz.bioassay.self.record.upload;

import java.io.File;

/**
 * 活体录像上传参数：会话 id、录像文件和录像类型
 */
public class AlphaVideoParams {
    public String sessionId;
    /**
     * Marked transient, so Java serialization and Gson both skip the file.
     */
    public transient File video;
    public String collectVideoType;
}
