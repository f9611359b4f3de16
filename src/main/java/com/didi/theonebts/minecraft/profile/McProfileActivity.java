/*
 * Profile page screen. The static launchers put the visited uid, and optionally a kbId, into the
 * intent, start the activity and send an entry tracking event. onCreate creates a
 * McProfileController and a ProfilePage and binds them. bind reads the intent extras and starts
 * loading, and only then does onCreate2 register the controller for events. The later lifecycle
 * callbacks and finish are forwarded to the controller, so it can pause, resume, tear down and
 * report the back click.
 */
package com.didi.theonebts.minecraft.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.carmate.information.R;
import com.didi.one.login.LoginFacade;
import com.didi.theonebts.minecraft.common.base.McBaseActivity;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.profile.controller.McProfileController;
import com.didi.theonebts.minecraft.profile.tracking.TrackingEvents;
import com.didi.theonebts.minecraft.profile.ui.profilepage.ProfilePage;

/**
 * 个人主页
 */
public class McProfileActivity extends McBaseActivity {
    private McProfileController controller;

    /**
     * When clearTop is true, an existing profile instance above which other activities sit is
     * reused and those activities are cleared. The entry event is sent after startActivity
     * returns.
     */
    public static void start(Context context, String uid, String from, boolean clearTop) {
        Intent i = new Intent(context, McProfileActivity.class);
        if (clearTop) {
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        i.putExtra("profile", uid);
        context.startActivity(i);
        trackEntry(uid, from);
    }

    /**
     * Always adds CLEAR_TOP. The kbId extra is read in the controller's bind and passed along with
     * every feed request.
     */
    public static void startWithKbId(Context context, String uid, String kbId, String from) {
        Intent i = new Intent(context, McProfileActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("profile", uid);
        i.putExtra("kbId", kbId);
        context.startActivity(i);
        trackEntry(uid, from);
    }

    /**
     * auth_state is 1 when the visited uid equals the logged-in uid and 2 otherwise. Any exception
     * from tracking is swallowed, so navigation never depends on it.
     */
    private static void trackEntry(String visitUid, String from) {
        try {
            OmegaTracker.newEvent(TrackingEvents.PROFILE_SWITCH_EVENT)
                    .put("from_source", from)
                    .put("auth_state", TextUtils.equals(visitUid, LoginFacade.getUid()) ? 1 : 2)
                    .put("visitor", LoginFacade.getUid())
                    .put("be_visited", visitUid)
                    .send();
        } catch (Throwable ignore) {}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new McProfileController();
        ProfilePage page = new ProfilePage();
        // bind must run before onCreate2, because bind creates the store and fires the first
        // user-info request.
        controller.bind(this, page.bindViews(findViewById(android.R.id.content), statusBar.i().y));
        controller.onCreate2();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mc_profile_activity_layout;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.a(true, 0.0F).p(R.id.mc_profile_toolbar).f();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controller != null) {
            controller.onResume3();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (controller != null) {
            controller.onPause3();
        }
    }

    @Override
    protected void onDestroy() {
        // The controller is torn down before the base class destroys the activity.
        if (controller != null) {
            controller.onDestroy3();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Runs on every finish, including the one triggered by the controller's onBack, so each
        // exit is tracked once here.
        super.finish();
        if (controller != null) {
            controller.trackBackClick();
        }
    }
}
