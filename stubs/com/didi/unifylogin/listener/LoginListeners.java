/*
 * Stand-in for the unify-login SDK's listener types: what the app hands the SDK (locale, location,
 * web pages) and what the SDK tells the app (login, logout, token, account changes).
 */
package com.didi.unifylogin.listener;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.didi.unifylogin.listener.pojo.WebViewModel;

import java.util.Locale;

public class LoginListeners {

    public interface GlobalizationListener {
        String getLanguage();

        Locale getSystemLocale();
    }

    public interface LocationListener {
        String getMapType();

        double getLat();

        double getLng();
    }

    public interface WebViewListener {
        void callWebView(WebViewModel webViewModel);
    }

    public interface LogoutListener {
        void onLogout();
    }

    /** Told when a login screen is created, so the app may style it; does nothing by default. */
    public static class ActivityCreateListener {
        public void onActivityCreated(Bundle bundle, FragmentActivity activity) {
        }
    }

    public interface LoginOutListener {
        void onSuccess();
    }

    public interface LoginListener {
        void onSuccess(Activity activity, String from);

        void onCancel();
    }

    public interface LoginJumpListener {
        void jump(Activity activity);
    }

    public interface TokenListener {
        void onSuccess(String token);
    }

    public interface CancelAccFinishListener {
        void onSuccess(Activity from);

        void onCancel();
    }

    public interface SetCellListener {
        void onSuccess(Activity activity);

        void onCancel();
    }

    public interface OttListener<T> {
        void onSuccess(T result);

        void onFail(Throwable e);
    }

    public interface WanderListener {
        void onSuccess();

        void onFail(Throwable e);
    }

    public interface ValidateTicketListener {
        void onSucc();

        void onFail(String from);
    }
}
