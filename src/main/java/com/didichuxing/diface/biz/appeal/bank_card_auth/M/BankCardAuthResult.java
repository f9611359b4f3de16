/*
 * Public-field holder with no logic: callers compare data.code and follow data.result to appealId,
 * and both objects stay null until something fills them.
 */
package com.didichuxing.diface.biz.appeal.bank_card_auth.M;

import com.didichuxing.diface.utils.http.BaseResult;

import java.io.Serializable;

/**
 * 银行卡验证的应答：data.code 100000 为验证通过，data.result.appealId 为申诉单号
 */
public class BankCardAuthResult extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public int code;
        public String message;
        public Result result;
    }

    public static class Result implements Serializable {
        public String appealId;
    }
}
