/*
 * Public-field holder with no logic; callers read code and message themselves.
 */
package com.didichuxing.diface.utils.logger;

import com.didichuxing.diface.utils.http.BaseResult;

import java.io.Serializable;

/**
 * 埋点上报的应答：data.code 100000 为成功
 */
public class LoggerResult extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public int code;
        public String message;
    }
}
