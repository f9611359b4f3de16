/*
 * Gson target for the submit reply: the BaseResult fields plus a nested data block with its own
 * code and message.
 */
package com.didichuxing.diface.biz.appeal.upload.M;

import com.didichuxing.diface.utils.http.BaseResult;

import java.io.Serializable;

public class SubmitResult extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public int code;
        public String message;
    }
}
