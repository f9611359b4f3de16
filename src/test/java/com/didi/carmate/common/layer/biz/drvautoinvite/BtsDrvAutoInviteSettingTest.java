/*
 * Walks the driver's auto-invite settings through the local backend under Robolectric, using real
 * activities built from the intents they start. The open helper launches the setting page from one
 * fixed deep link and builds the activity from the recorded intent. The selected, collect and
 * click helpers walk view trees to read selected labels or tap a label by its text. waitFor idles
 * the main looper until a condition holds, because backend answers arrive off the main thread.
 * Backend progress is read from LocalBackend's log, where "-> 0" marks a call that answered with
 * errno 0. The backend keeps its state between the two opens of one test and is restarted for each
 * test.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.carmate.common.layer.biz.drvautoinvite.vh.BtsAICheckLabelVH;
import com.didi.carmate.common.layer.biz.drvautoinvite.vh.BtsAIPickerVH;
import com.didi.carmate.common.layer.biz.drvautoinvite.vh.BtsAISliderVH;
import com.didi.carmate.common.layer.biz.drvautoinvite.vh.BtsAITipVH;
import com.didi.galrotra.framework.BtsFwAppCallback;
import com.didi.passenger.backend.LocalBackend;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.passenger.start.AppWalker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The driver's auto-invite settings (auto-invite area) through the local backend, as the driver goes: the
 * setting page opened for a route shows what the backend gives (daily invitations, passenger number, the ranges
 * near the start and the end, a tip), the driver picks another passenger number and turns auto-invite on, the page
 * closes, and the page opened again shows the choice kept and offers to turn it off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BtsDrvAutoInviteSettingTest {

    /**
     * Both tests open the page from this one link. The second open in the first test therefore
     * reads back the config just saved for route r42.
     */
    private static final String LINK = "bts://auto_invite?route_id=r42&from_lat=40.0497&from_lng=116.2981"
            + "&to_lat=39.9967&to_lng=116.4806&type=0&setup_time=1700000000&auto_invite_key=k1&from_source=1"
            + "&from_name=%E8%A5%BF%E4%BA%8C%E6%97%97&to_name=%E6%9C%9B%E4%BA%AC";

    @Before
    public void startBackend() {
        // The app callback and MisConfigStore are set up before the backend starts, for each test.
        new BtsFwAppCallback().onCreate(RuntimeEnvironment.getApplication());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        LocalBackend.start();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void settingsAreShownChangedAndKept() {
        Activity page = open();
        final ViewGroup list = page.findViewById(R.id.rv_auto_invite_setting);
        // Five rows arrive in this order: slider, picker, two check-label rows (start range, end
        // range) and a tip.
        waitFor("the settings", () -> list.getChildCount() == 5);
        assertTrue(list.getChildAt(0) instanceof BtsAISliderVH);
        assertTrue(list.getChildAt(1) instanceof BtsAIPickerVH);
        assertTrue(list.getChildAt(2) instanceof BtsAICheckLabelVH);
        assertTrue(list.getChildAt(3) instanceof BtsAICheckLabelVH);
        assertTrue(list.getChildAt(4) instanceof BtsAITipVH);
        String texts = AppWalker.visibleTexts(page).toString();
        assertTrue(texts, texts.contains("每天最多自动邀请"));
        assertTrue(texts, texts.contains("起点附近邀请范围"));
        Button left = page.findViewById(R.id.ais_action_left);
        Button right = page.findViewById(R.id.ais_action_right);
        // Before auto-invite is on, only the right button is visible and it offers to turn the
        // feature on. After saving, the left button appears to turn it off.
        assertEquals(View.GONE, left.getVisibility());
        assertEquals("开启自动邀请", right.getText().toString());
        // The picker row starts with its unlimited label selected. The click below moves the
        // selection to "2人".
        assertTrue(selected(list.getChildAt(1)).contains("不限"));
        AppWalker.screenshot(page, "BtsDrvAutoInviteSettingActivity");

        // the driver picks "2人"; the coverage tip follows the settings
        click(list.getChildAt(1), "2人");
        assertTrue(selected(list.getChildAt(1)).contains("2人"));
        // Waits for the coverage request to succeed, which shows the tip row is refreshed for the
        // new choice.
        waitFor("the coverage", () -> LocalBackend.log().toString().contains("/beatles/driver/autoinvite/coverage -> 0"));

        right.performClick();
        // The page finishes only after setconfig has answered, so the log line is asserted after
        // the wait rather than waited on.
        waitFor("the page to close after saving", page::isFinishing);
        assertTrue(LocalBackend.log().toString(),
                LocalBackend.log().toString().contains("/beatles/driver/autoinvite/setconfig -> 0"));

        // This second launch builds a fresh activity, so whatever it shows comes from the backend
        // and not from the closed page.
        Activity again = open();
        final ViewGroup againList = again.findViewById(R.id.rv_auto_invite_setting);
        final Button againLeft = again.findViewById(R.id.ais_action_left);
        // The left button only becomes visible once the saved state is loaded, so the wait covers
        // it as well as the row count.
        waitFor("the settings again", () -> againList.getChildCount() == 5 && againLeft.getVisibility() == View.VISIBLE);
        assertEquals("关闭自动邀请", againLeft.getText().toString());
        assertTrue(selected(againList.getChildAt(1)).toString(), selected(againList.getChildAt(1)).contains("2人"));
    }

    /**
     * "编辑范围" of the start range opens the polygon editor with the backend's square around the start; the
     * driver excludes the turn-around area (the backend shrinks the polygon) and confirms; the setting page takes the
     * new polygon and selects the custom range.
     */
    @Test
    public void theStartRangeIsEditedOnTheMap() {
        Activity page = open();
        final ViewGroup list = page.findViewById(R.id.rv_auto_invite_setting);
        waitFor("the settings", () -> list.getChildCount() == 5);

        click(list.getChildAt(2), "编辑范围");
        // Robolectric records the started editor instead of running it. The test takes the
        // recorded intent and builds the activity itself.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(BtsPolygonEditActivity.class.getName(), intent.getComponent().getClassName());
        final BtsPolygonEditActivity editor = Robolectric.buildActivity(BtsPolygonEditActivity.class, intent)
                .setup().get();
        // getPoints may throw before the map polygon exists, so a RuntimeException counts as not
        // yet ready. Four points means the square has been drawn.
        waitFor("the polygon on the map", () -> {
            try {
                return editor.polygon.getPoints().size() == 4;
            } catch (RuntimeException notYet) {
                return false;
            }
        });
        String texts = AppWalker.visibleTexts(editor).toString();
        assertTrue(texts, texts.contains("编辑起点邀请范围"));
        // Latitude span between opposite corners 0 and 2 of the square. The exclusion must make
        // this span smaller.
        double before = Math.abs(editor.polygon.getPoints().get(0).latitude - editor.polygon.getPoints().get(2).latitude);
        AppWalker.screenshot(editor, "BtsPolygonEditActivity");

        editor.findViewById(R.id.exclude_return_area).performClick();
        // Waits for both the backend call and the exclude button turning disabled, so the polygon
        // is read after the update.
        waitFor("the excluded area", () -> LocalBackend.log().toString()
                .contains("/beatles/driver/autoinvite/excludeturnaround -> 0") && !editor.excludeBtn.isEnabled());
        double after = Math.abs(editor.polygon.getPoints().get(0).latitude - editor.polygon.getPoints().get(2).latitude);
        assertTrue(before + " -> " + after, after < before);

        editor.findViewById(R.id.title_confirm).performClick();
        assertTrue(editor.isFinishing());
        // The editor's result reaches the setting page through the main looper, so the custom
        // label is waited for instead of asserted at once.
        waitFor("the custom range selected", () -> selected(list.getChildAt(2)).contains("自定义"));
    }

    /**
     * Launches through the companion's launch with the fixed link, then builds and sets up the
     * activity from the intent Robolectric recorded.
     */
    private static Activity open() {
        BtsDrvAutoInviteSettingActivity.Companion.launch(RuntimeEnvironment.getApplication(), Uri.parse(LINK));
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(BtsDrvAutoInviteSettingActivity.class, intent).setup().get();
    }

    /** The texts of the selected labels under view. */
    private static List<String> selected(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out, true);
        return out;
    }

    /**
     * Depth-first walk that adds a TextView's text before visiting its children. With selectedOnly
     * false it would collect every TextView's text.
     */
    private static void collect(View view, List<String> out, boolean selectedOnly) {
        if (view instanceof TextView && (!selectedOnly || view.isSelected())) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, selectedOnly);
            }
        }
    }

    /**
     * Clicks each TextView in the tree whose text matches exactly. The return only ends the
     * current branch, so matching labels in sibling branches are clicked too.
     */
    private static void click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * Tries up to 500 rounds of 20 ms, about 10 seconds. An interrupt restores the flag and ends
     * the wait early, which then fails with the timeout error.
     */
    private static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
