/*
 * These tests run the safety centre against LocalBackend, whose answers come on worker threads and
 * are posted to the main looper, so each test polls with waitFor while idling that looper. Panels
 * open as dialogs, reached through ShadowDialog's latest dialog, and their text is gathered by a
 * recursive walk over the visible part of the dialog window's view tree. Before each test, setup
 * prepares the config store and the backend and empties SafeCenterNavigator's callback list by
 * reflection; the backend is stopped after each test. The entry points driven are the ball
 * controller, BtsSafeGuardView, SafeCenterManager's push path and
 * BtsTransSafeCenterActivity.start.
 */
package com.didi.carmate.common.safe.center.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.carmate.common.safe.center.common.controller.BtsSafeBallController;
import com.didi.carmate.common.safe.center.common.view.SafeOrderListView;
import com.didi.carmate.common.safe.center.shadow.view.BtsSafeGuardView;
import com.didi.carmate.common.safe.center.shadow.view.GuardView;
import com.didi.carmate.common.safe.center.shero.model.BtsSheroListModel;
import com.didi.passenger.backend.CarmateCommonArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.sdk.misconfig.store.MisConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Safety centre: the safety ball on a trip page shows the frame that the backend answers;
 * tapping it opens the safety panel with what the backend answers (title, trips, safety tools);
 * another trip picked from the list is fetched and shown.
 * The transparent safety-centre screen shows the panel it is started with (a danger push fetches
 * it from the backend) and closes with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsSafeCenterTest {

    @Before
    public void startBackend() throws Exception {
        // MisConfigStore is a singleton, so it is initialised again for every test, against that
        // test's application.
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        // The backend started here with a CarmateCommonArea is stopped in stopBackend after every
        // test, so the next test starts a fresh one.
        LocalBackend.start(new CarmateCommonArea());
        // a page another test left resumed would take the panel (SafeCenterNavigator is a singleton)
        java.lang.reflect.Field callbacks = SafeCenterNavigator.class.getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        ((List<?>) callbacks.get(SafeCenterNavigator.get())).clear();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void ballOpensThePanelFromTheBackendAndSwitchesTrips() throws InterruptedException {
        // setup() leaves the host resumed, so dialogs can be shown over it.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity page = host.get();
        BtsSafeBallController controller = new BtsSafeBallController(page, null, null, false, 0, "test", null, 0);

        // The tap sends a backend request, and the panel appears only after the answer is posted
        // to the main looper, hence the wait.
        controller.onBallIconClick();
        // The wait ends once the latest dialog is a SafePanel that is also showing, or fails after
        // about 10 s.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SafePanel && ShadowDialog.getLatestDialog().isShowing());
        SafePanel panel = (SafePanel) ShadowDialog.getLatestDialog();
        // Only visible TextViews are collected, so a string that is present but hidden does not
        // count.
        List<String> texts = texts(panel);
        assertTrue(texts.toString(), texts.contains("安全中心"));
        assertTrue(texts.toString(), texts.contains("一键求助"));
        assertTrue(texts.toString(), texts.contains("行程录音"));
        // The match is exact: the row text joins start and end with an arrow and ends with two
        // spaces and a down marker, so that spacing must not change.
        assertTrue(texts.toString(), texts.contains("西二旗地铁站 → 望京SOHO  ▾"));

        // the trip row -> pick the second trip -> its panel data is fetched
        find(panel, "西二旗地铁站 → 望京SOHO  ▾").performClick();
        // Idling the main looper is enough for the click to open the trip list dialog; no wait is
        // used here.
        ShadowLooper.idleMainLooper();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof SafeOrderListView);
        // After the second trip is picked, its data comes from the backend and updates the same
        // panel, so the wait polls that earlier panel object.
        find(list, "回龙观 → 中关村软件园").performClick();
        waitFor(() -> texts(panel).contains("回龙观 → 中关村软件园  ▾"));
        assertTrue(panel.isShowing());
        // Tearing the host down keeps it from staying resumed into later tests.
        host.pause().stop().destroy();
    }

    @Test
    public void safetyBallShowsTheBackendFrameAndOpensThePanel() throws InterruptedException {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity page = host.get();
        // The guard view becomes the page's content with full width and wrap-content height, so it
        // is attached and laid out.
        BtsSafeGuardView guard = new BtsSafeGuardView(page);
        page.setContentView(guard, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        guard.init(false, 0, "test", new GuardView.SafeGuardInfoProvider() {
            @Override
            public String a() {
                return "9001";
            }

            @Override
            public String b() {
                return "4";
            }

            @Override
            public String c() {
                return null;
            }
        }, null);
        // show() leads to a backend request; the wait ends once the frame text from the answer is
        // visible.
        guard.show();
        waitFor(() -> texts(guard).contains("行程守护中"));

        // The icon is looked up inside the sdk_view child, and tapping it opens the same panel as
        // the ball does.
        guard.findViewById(R.id.sdk_view).findViewById(R.id.safe_guard_icon).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SafePanel && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("一键求助"));
        host.pause().stop().destroy();
    }

    @Test
    public void dangerPushOpensTheSafetyCentreScreenWithTheBackendPanel() throws InterruptedException {
        // Only the application is passed as context; the result is checked as a started activity
        // recorded on the shadow application.
        SafeCenterManager.getInstance().showSafePanel(RuntimeEnvironment.getApplication(), "danger", 0, "170");
        // Polled, because the start happens only after the backend answer is run on the main
        // looper.
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the queue, whereas
        // peekNextStartedActivity above leaves it there.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BtsTransSafeCenterActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric records activity starts but does not launch them, so the captured intent is
        // replayed into a real activity.
        ActivityController<BtsTransSafeCenterActivity> screen =
                Robolectric.buildActivity(BtsTransSafeCenterActivity.class, intent).setup();
        // Lets the screen's posted work run so that its panel is shown.
        ShadowLooper.idleMainLooper();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof SafePanel);
        assertTrue(texts(panel).contains("安全中心"));
        assertTrue(texts(panel).contains("行程分享"));
        screen.pause().stop().destroy();
    }

    @Test
    public void transparentScreenShowsItsPanelAndClosesWithIt() {
        BtsSheroListModel data = new BtsSheroListModel();
        // These field values are what the screen is started with; the test then checks only that
        // the header title appears in the panel.
        data.role = "0";
        data.isForcedReq = true;
        data.showHalf = 1;
        data.listHeader = new BtsSheroListModel.ListHeader();
        data.listHeader.title = new com.didi.carmate.common.richinfo.BtsRichInfo("行程守护中");
        // start() only records an intent; the screen itself is built from that intent below.
        BtsTransSafeCenterActivity.start(RuntimeEnvironment.getApplication(), data, "test");
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);

        ActivityController<BtsTransSafeCenterActivity> screen =
                Robolectric.buildActivity(BtsTransSafeCenterActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof SafePanel);
        assertTrue(panel.isShowing());
        assertTrue(texts(panel).contains("行程守护中"));

        // find fails unless exactly one visible text equals the close label.
        find(panel, "关闭").performClick();
        ShadowLooper.idleMainLooper();
        // Closing the panel also finishes the screen that hosts it.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    /**
     * Reads from the dialog window's decor view, so the whole dialog tree is searched.
     */
    private static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, null);
        return out;
    }

    /**
     * Collects matches through the callback and asserts there is exactly one, with the text as the
     * failure message.
     */
    private static View find(Dialog dialog, String text) {
        List<View> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), new ArrayList<>(), v -> {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                found.add(v);
            }
        });
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    /**
     * Depth-first, in child order; a view that is not VISIBLE is skipped with its whole subtree,
     * so hidden text is never collected or matched. each, when given, sees every visible view, and
     * out gets the text of every visible TextView, buttons included, since Button extends
     * TextView.
     */
    private static void collect(View view, List<String> out, java.util.function.Consumer<View> each) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (each != null) {
            each.accept(view);
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, each);
            }
        }
    }

    /** Answers come on a worker thread and are posted to the main looper (up to 10 s). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of a 20 ms sleep followed by a main-looper idle, about 10 s in all;
        // the loop stops early as soon as done holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The condition is checked once more after the loop, so one that never held fails the
        // test.
        assertTrue(done.getAsBoolean());
    }
}
