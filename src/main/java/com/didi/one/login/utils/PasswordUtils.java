package com.didi.one.login.utils;

import android.text.TextUtils;

/**
 * 密码规则: 6 to 16 characters, letters and digits only. When letters and digits are both
 * required, a password of only one kind is not valid.
 */
public class PasswordUtils {
    private static final int MIN_LENGTH = 6;
    private static final int MAX_LENGTH = 16;

    public static boolean isValid(String password) {
        return isValid(password, false);
    }

    public static boolean isValid(String password, boolean needLetterAndDigit) {
        if (TextUtils.isEmpty(password) || password.length() < MIN_LENGTH || password.length() > MAX_LENGTH) {
            return false;
        }
        boolean hasLetter = false;
        boolean hasDigit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') {
                hasDigit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                hasLetter = true;
            } else {
                return false;
            }
        }
        return !needLetterAndDigit || (hasLetter && hasDigit);
    }
}
