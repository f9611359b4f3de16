package com.didi.one.login.utils;

import androidx.fragment.app.Fragment;
import android.util.Log;
import android.util.SparseArray;

/**
 * 页面id与登录页面的对应. The login screens ask for the page of a step id; pages are named by
 * class, like the screens OldFacadeApi opens, so a screen module only needs the pages it shows.
 * Returns null for an id with no page.
 */
public class LoginFragmentManager {
    private static final String TAG = "LoginFragmentManager";
    private static final String FP = "com.didi.one.login.fullpage.";

    private static final SparseArray<String> FULL_PAGE = new SparseArray<>();
    private static final SparseArray<String> CARD = new SparseArray<>();

    static {
        FULL_PAGE.put(1, FP + "CodeFragment4FP");
        FULL_PAGE.put(2, FP + "PhoneFragment4FP");
        FULL_PAGE.put(3, FP + "PasswordLoginFragment4FP");
        FULL_PAGE.put(4, FP + "SetPasswordFragment4FP");
        FULL_PAGE.put(5, FP + "CaptchaFragment4FP");
        FULL_PAGE.put(7, "com.didi.one.login.cancellationaccount.CancellationAccountFragment");
        FULL_PAGE.put(9, "com.didi.one.login.settingpassowrd.PasswordSettingFragment");
        FULL_PAGE.put(10, "com.didi.one.login.settingpassowrd.CodeFragment");

        // The card screen has its own code and password pages; phone, new password and captcha
        // steps use the full-page ones.
        CARD.put(1, "com.didi.one.login.card.view.fragment.CardCodeFragment");
        CARD.put(2, FP + "PhoneFragment4FP");
        CARD.put(3, "com.didi.one.login.card.view.fragment.CardPasswordLoginFragment");
        CARD.put(4, FP + "SetPasswordFragment4FP");
        CARD.put(5, FP + "CaptchaFragment4FP");
        CARD.put(11, "com.didi.one.login.phonenumber.ChangePhoneNumberFragment");
        CARD.put(12, "com.didi.one.login.phonenumber.ChangePhoneNumberCaptchaFragment");
        CARD.put(13, "com.didi.one.login.phonenumber.ChangePhoneNumberCodeFragment");
    }

    public static Fragment getFragment4FP(int id) {
        return create(FULL_PAGE.get(id));
    }

    public static Fragment getFragment4Card(int id) {
        return create(CARD.get(id));
    }

    private static Fragment create(String className) {
        if (className == null) {
            return null;
        }
        try {
            return (Fragment) Class.forName(className).newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.e(TAG, "no login page " + className, e);
            return null;
        }
    }
}
