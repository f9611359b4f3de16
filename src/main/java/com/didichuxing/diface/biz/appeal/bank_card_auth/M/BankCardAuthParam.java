package com.didichuxing.diface.biz.appeal.bank_card_auth.M;

import com.didichuxing.diface.utils.http.BaseParam;

/**
 * 银行卡四要素验证的请求体：token、银行卡号、预留手机号和人脸会话 id
 */
public class BankCardAuthParam extends BaseParam {
    public String bankNo;
    public String phone;
    public String faceSessionId;

    @Override
    public String toString() {
        // The numbers are masked, so the log line holds no full card or phone number.
        return "BankCardAuthParam{token='" + token + "', bankNo='" + mask(bankNo) + "', phone='" + mask(phone)
                + "', faceSessionId='" + faceSessionId + "'}";
    }

    private static String mask(String s) {
        if (s == null || s.length() <= 4) {
            return s;
        }
        return "****" + s.substring(s.length() - 4);
    }
}
