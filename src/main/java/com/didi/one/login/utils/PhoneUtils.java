package com.didi.one.login.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.LoginStore;

/**
 * 手机号工具. Holds the phone typed in the running login flow (normal phone: digits only) and the
 * new number of a phone change, and keeps the last used phone in preferences.
 */
public class PhoneUtils {
    private static final String PREFS_NAME = "one_login_phone";
    private static final String KEY_PHONE = "phone";
    private static final String CHINA_CODE = "+86";

    private static String normalPhone;
    private static String changePhoneNumber;

    public static String getNormalPhone() {
        return normalPhone;
    }

    public static void setNormalPhone(String phone) {
        normalPhone = phone;
    }

    public static String getChangePhoneNumber() {
        return changePhoneNumber;
    }

    public static void setChangePhoneNumber(String phone) {
        changePhoneNumber = phone;
    }

    /**
     * 保存手机号; an empty phone is not saved.
     */
    public static void savePhone(String phone, Context context) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_PHONE, phone).apply();
    }

    private static String getSavedPhone(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(KEY_PHONE, null);
    }

    /**
     * Gives LoginStore the saved phone when it has one of its own choosing.
     */
    public static void updatePhoneFromSPF(Context context) {
        String saved = getSavedPhone(context);
        if (!TextUtils.isEmpty(saved) && !saved.equals(LoginStore.getPhone())) {
            LoginStore.setPhone(saved);
        }
    }

    /**
     * The phone to offer first on the login page: the one saved, else the one in LoginStore.
     */
    public static String getMatchedFirstPhone(Context context) {
        String saved = getSavedPhone(context);
        return !TextUtils.isEmpty(saved) ? saved : LoginStore.getPhone();
    }

    /**
     * 当前区号, "+86" when none is known.
     */
    public static String getECountryCode(Context context) {
        String code = CountryManager.getInstance().getelectSCountryCode(context);
        return TextUtils.isEmpty(code) ? CHINA_CODE : code;
    }

    /**
     * 138****5678 for an 11-digit phone; shorter phones keep their first and last three digits.
     */
    public static String hideMiddleDigital(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            return phone;
        }
        if (phone.length() == 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        StringBuilder hidden = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < phone.length() - 3; i++) {
            hidden.append('*');
        }
        return hidden.append(phone.substring(phone.length() - 3)).toString();
    }

    public static boolean isNum(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Drops spaces, dashes and any other non-digit, e.g. "138 1234 5678" -> "13812345678".
     */
    public static String toNormalPhone(String phone) {
        if (phone == null) {
            return null;
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            if (Character.isDigit(c)) {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    /**
     * The phone as shown: a China number grouped 3-4-4 ("138 1234 5678"), any other as it is.
     */
    public static String toSpecialPhone(String phone, Context context) {
        if (TextUtils.isEmpty(phone) || !CHINA_CODE.equals(getECountryCode(context)) || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }
}
