package com.didi.one.login.utils;

/**
 * Holds the SMS code verified on the code page, for the password page that follows.
 */
public class SmsCodeUtils {
    private static String code;

    public static String getCode() {
        return code;
    }

    public static void setCode(String smsCode) {
        code = smsCode;
    }
}
