/*
 * Public-field holder with no logic: callers follow data, then result, to license, and each nested
 * object stays null until filled.
 */
package com.didichuxing.diface.biz.preguide.m;

import com.didichuxing.diface.utils.http.BaseResult;

import java.io.Serializable;

/**
 * Face++ 授权的应答：data.result.license 为授权信息
 */
public class FppAuthResult extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public int code;
        public String message;
        public Result result;
    }

    public static class Result implements Serializable {
        public String license;
    }
}
