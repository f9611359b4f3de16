package com.didi.passenger.start;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.didi.one.login.LoginFacade;
import com.didi.passenger.backend.LoginArea;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A user's steps on the screen that shows, for the jobs' tests: tap a shown view by its text or id, type into a
 * shown field; after each step the walker lets the app settle and the step answers the screen that shows then.
 */
public final class UserSteps {
    private final AppWalker walker;

    public UserSteps(AppWalker walker) {
        this.walker = walker;
    }

    /**
     * Signs out at a test's end, and lets the sign-out's broadcast reach its receivers before the test ends: the
     * broadcast is posted to the main looper, which Robolectric empties between tests, while the app-wide
     * LocalBroadcastManager keeps it pending, so a later test in the same JVM got a stale sign-out at any moment
     * (it emptied the location sharing that BtsShareLocation20StoreTest had just loaded).
     */
    public static void signOut() {
        LoginFacade.loginOutWithClear();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the shown view whose text contains {@code text} (or whose content description is it); a disabled one fails. */
    public Activity click(String text) {
        return tap(find(text, false), text);
    }

    /** Taps the shown view with the id name {@code id}. */
    public Activity clickId(String id) {
        return tap(find(id, true), id);
    }

    /** Types {@code value} into the shown text field with the id name {@code id}. */
    public Activity type(String id, String value) {
        View v = find(id, true);
        if (!(v instanceof TextView)) throw new AssertionError("no shown field " + id + "; texts: " + texts());
        ((TextView) v).setText(value);
        return walker.settle();
    }

    /**
     * Signs in by code on the login screen that shows (card or full page): types the phone and taps 下一步 (on a
     * password page, 忘记密码 sends the code), types the code that the backend sent to the phone, agrees to the
     * terms where the screen asks, and answers the screen that shows after. The backend must run (it keeps the
     * code); a test that signs in signs out at its end ({@link #signOut()}), since the login store keeps the user
     * in memory.
     */
    public Activity signIn(String phone) {
        if (find("actv_phone_number", true) != null) {
            type("actv_phone_number", phone);
            clickId("tv_next");
        } else if (find("login_forgot", true) != null) {
            clickId("login_forgot");
        }
        // The code page shows once the backend has sent the code; the code signs in, and the login closes or asks
        // to agree to its terms.
        until(() -> find("et_code", true) != null);
        String code = LoginArea.smsCode(phone);
        if (code == null) throw new AssertionError("no code was sent to " + phone + "; texts: " + texts());
        type("et_code", code);
        until(() -> find("et_code", true) == null || texts().contains("法律条款及隐私政策"));
        if (texts().contains("法律条款及隐私政策")) clickId("button1");
        return walker.shown();
    }

    /** Lets the app settle until the screen shows {@code text} (a page's state that comes with a backend answer). */
    public void waitFor(String text) {
        until(() -> texts().contains(text));
        if (!texts().contains(text)) throw new AssertionError(text + " does not show; texts: " + texts());
    }

    private void until(BooleanSupplier state) {
        for (int i = 0; i < 50 && !state.getAsBoolean(); i++) walker.settle();
    }

    public List<String> texts() {
        return AppWalker.visibleTexts(walker.shown());
    }

    public Activity shown() {
        return walker.shown();
    }

    private Activity tap(View v, String key) {
        if (v == null) throw new AssertionError("nothing shown to tap: " + key + "; texts: " + texts());
        for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
            // A disabled clickable view on a touch's way up takes the touch and does nothing with it.
            if (x.isClickable() && !x.isEnabled()) {
                throw new AssertionError(key + " is not enabled (" + x.getClass().getSimpleName() + " " + idName(x)
                        + "): a tap does nothing; texts: " + texts());
            }
            if (x.hasOnClickListeners()) {
                x.performClick();
                return walker.settle();
            }
            if (x.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) x.getParent();
                int position = list.getPositionForView(x);
                list.performItemClick(x, position, list.getItemIdAtPosition(position));
                return walker.settle();
            }
        }
        v.performClick();
        return walker.settle();
    }

    private View find(String key, boolean byId) {
        for (View root : AppWalker.windows(walker.shown())) {
            View v = find(root, key, byId);
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View v, String key, boolean byId) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View f = find(g.getChildAt(i), key, byId);
                if (f != null) return f;
            }
        }
        boolean hit = byId ? key.equals(idName(v))
                : v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(key)
                || key.equals(String.valueOf(v.getContentDescription()));
        return hit ? v : null;
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return "";
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
