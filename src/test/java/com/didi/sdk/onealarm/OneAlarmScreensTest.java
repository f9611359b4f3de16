package com.didi.sdk.onealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;
import com.didi.sdk.emergencycontacter.EmergencyContacterManager;
import com.didi.sdk.emergencycontacter.IEmergencyContactChangeListener;
import com.didi.sdk.safety.alarm.EmergencyContacter;
import com.didi.sdk.safety.contacter.EmergencyContacterAddActivity;
import com.didi.sdk.safety.manager.SafetyContactManager;
import com.didi.theonebts.business.profile.user.BtsSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The safety help entrance opens from the action that the route /beatles/orderalarm fires, and from 我的 →
 * 安全中心, where 安全求助 asks for the recording permissions and opens the recording page (refused: the code's
 * permission dialog) and the 110 icon dials; the alarm rehearsal opens over the running app and runs to its end; an
 * emergency contact that the alarm notifies is kept on the device; one added from the 紧急联系人 sheet shows in the sheet
 * and in 设置 → 行程安全 (one list behind both).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OneAlarmScreensTest {

    @Test
    public void entranceOpensFromTheAlarmAction() {
        AppWalker walker = new AppWalker(5_000, System.out::println);
        walker.application();
        Activity shown = walker.walk(new Intent("com.didi.sdk.onealarm"));

        assertNotNull("no activity shows", shown);
        assertEquals(AlarmEntranceActivity.class, shown.getClass());
        List<String> texts = AppWalker.visibleTexts(shown);
        assertTrue("no help entrance; texts: " + texts, texts.contains("安全求助"));
        AppWalker.screenshot(shown, "OneAlarmEntrance");
    }

    /** 我的 → 安全中心, signed in through the login screens as it asks; answers the walker on the entrance. */
    private static AppWalker openSafetyCenter() {
        AppWalker walker = new AppWalker(15_000, null);
        walker.start(null);
        UserSteps user = new UserSteps(walker);
        user.click("我的");
        user.waitFor("安全中心");
        user.click("安全中心");
        user.signIn("13800138000");
        user.waitFor("安全中心");
        assertEquals(AlarmEntranceActivity.class, user.click("安全中心").getClass());
        return walker;
    }

    /** Taps the entrance's icon above the label (the icon is the control; the label takes no tap). */
    private static void tapIcon(AppWalker walker, String label) {
        View text = AppWalker.findShown(walker.shown(), TextView.class.getName()).stream()
                .filter(v -> label.equals(((TextView) v).getText().toString())).findFirst().get();
        ((ViewGroup) text.getParent()).getChildAt(0).performClick();
        walker.settle();
    }

    /**
     * Signed in, the help entrance offers the emergency contacts and its 110 icon reports the call and dials 110 (the
     * one-alarm service is connected at the sign-in).
     */
    @Test
    public void helpDialsOnceSignedIn() {
        LocalBackend.start();
        AppWalker walker = null;
        try {
            walker = openSafetyCenter();
            assertTrue(AppWalker.visibleTexts(walker.shown()).contains("紧急联系人"));
            tapIcon(walker, "拨打110");
            assertTrue(LocalBackend.log().toString(), LocalBackend.log().contains("GET /safe/emergencyCall -> 0"));
            assertTrue(walker.leftTheApp().toString(), walker.leftTheApp().stream()
                    .anyMatch(i -> Intent.ACTION_DIAL.equals(i.getAction()) && "tel:110".equals(String.valueOf(i.getData()))));
        } finally {
            UserSteps.signOut();
            if (walker != null) walker.close();
            LocalBackend.stop();
        }
    }

    /** 我的 → 安全中心 → 安全求助; answers the walker. */
    private static AppWalker tapSafetyHelp(boolean refuseRecording) {
        AppWalker walker = openSafetyCenter();
        if (refuseRecording) walker.deny(Manifest.permission.RECORD_AUDIO);
        tapIcon(walker, "安全求助");
        return walker;
    }

    @Test
    public void safetyHelpOpensTheRecordingPage() {
        LocalBackend.start();
        AppWalker walker = null;
        try {
            walker = tapSafetyHelp(false);
            assertTrue(walker.chain().toString(), walker.chain().contains("AlarmActivity"));
        } finally {
            UserSteps.signOut();
            if (walker != null) walker.close();
            LocalBackend.stop();
        }
    }

    @Test
    public void safetyHelpRefusedShowsThePermissionDialog() {
        LocalBackend.start();
        AppWalker walker = null;
        try {
            walker = tapSafetyHelp(true);
            assertFalse(walker.chain().toString(), walker.chain().contains("AlarmActivity"));
            List<String> texts = AppWalker.visibleTexts(walker.shown());
            assertTrue(texts.toString(), texts.contains("需要权限：" + Manifest.permission.RECORD_AUDIO + "，请在设置中开启"));
        } finally {
            UserSteps.signOut();
            if (walker != null) walker.close();
            LocalBackend.stop();
        }
    }

    /** Phone state refused, audio and storage allowed: the recording page stays shut and the dialog names phone state. */
    @Test
    public void safetyHelpWithoutPhoneStateNamesIt() {
        LocalBackend.start();
        AppWalker walker = null;
        try {
            walker = openSafetyCenter();
            walker.deny(Manifest.permission.READ_PHONE_STATE);
            tapIcon(walker, "安全求助");
            assertFalse(walker.chain().toString(), walker.chain().contains("AlarmActivity"));
            List<String> texts = AppWalker.visibleTexts(walker.shown());
            assertTrue(texts.toString(), texts.contains("需要权限：" + Manifest.permission.READ_PHONE_STATE + "，请在设置中开启"));
        } finally {
            UserSteps.signOut();
            if (walker != null) walker.close();
            LocalBackend.stop();
        }
    }

    /** 紧急联系人's sheet → add page: the contact added shows when the sheet opens again, and in 设置 → 行程安全. */
    @Test
    public void contactAddedFromTheSheetShowsInItAndInSettings() {
        LocalBackend.start();
        AppWalker walker = null;
        try {
            walker = openSafetyCenter();
            UserSteps user = new UserSteps(walker);
            tapIcon(walker, "紧急联系人");
            assertEquals(EmergencyContacterAddActivity.class, user.clickId("setEmc").getClass());
            user.type("emergency_add_user", "王五");
            user.type("emergency_add_phone", "13700137000");
            assertEquals(AlarmEntranceActivity.class, user.clickId("add_confirm").getClass());
            tapIcon(walker, "紧急联系人");
            assertTrue(user.texts().toString(), user.texts().contains("联系王五"));

            user.click("取消");
            walker.shown().onBackPressed();
            walker.settle();
            assertEquals(BtsSettingActivity.class, user.click("设置").getClass());
            user.click("行程安全");
            assertTrue(user.texts().toString(), user.texts().contains("王五  13700137000"));
        } finally {
            if (walker != null) {
                SafetyContactManager contacts = SafetyContactManager.getInstance(walker.application());
                for (EmergencyContacter c : new ArrayList<>(contacts.getState().mDefaultContacter)) {
                    contacts.removeContacter(c);
                }
            }
            UserSteps.signOut();
            if (walker != null) walker.close();
            LocalBackend.stop();
        }
    }

    @Test
    public void rehearsalOpensAndRuns() {
        LocalBackend.start();
        try {
            AppWalker walker = new AppWalker(3_000, null);
            Activity shown = walker.start(AlarmSimulationActivity.class.getName());
            assertEquals(AlarmSimulationActivity.class, shown.getClass());
            UserSteps user = new UserSteps(walker);
            assertTrue(user.texts().toString(), user.texts().contains("点击按钮开始演练"));
            assertFalse("the steps show once the rehearsal runs", user.texts().contains("录音上传中"));
            AppWalker.screenshot(shown, "AlarmSimulation");

            user.clickId("onealarm_start_stop_btn");
            assertTrue(user.texts().toString(), user.texts().containsAll(Arrays.asList("录音上传中", "我已安全")));
            user.click("我已安全");
            assertTrue(user.texts().toString(), user.texts().contains("演练完成，真实报警时平台会立即处理"));
            user.click("关闭");
            assertTrue(shown.isFinishing() || shown.isDestroyed());
        } finally {
            LocalBackend.stop();
        }
    }

    /** 从通讯录选择 before the contacts permission is granted asks for it; the user allows. */
    @Test
    public void addressBookAsksForTheContactsPermission() {
        AppWalker walker = new AppWalker(5_000, null);
        try {
            walker.start(EmergencyContacterAddActivity.class.getName());
            org.robolectric.Shadows.shadowOf(walker.application()).denyPermissions(Manifest.permission.READ_CONTACTS);
            new UserSteps(walker).clickId("emergency_add_address");
            assertEquals(android.content.pm.PackageManager.PERMISSION_GRANTED,
                    walker.application().checkSelfPermission(Manifest.permission.READ_CONTACTS));
        } finally {
            walker.close();
        }
    }

    @Test
    public void contactWithAndWithoutCountryCodeIsOneInASet() {
        EmergencyContacter plain = new EmergencyContacter();
        plain.name = "张三";
        plain.phone = "13800138000";
        plain.countryCode = "+86";
        EmergencyContacter prefixed = new EmergencyContacter();
        prefixed.name = "张三";
        prefixed.phone = "+8613800138000";
        assertEquals(plain, prefixed);
        assertEquals(1, new java.util.HashSet<>(Arrays.asList(plain, prefixed)).size());
    }

    @Test
    public void emergencyContactIsKeptAndReported() throws Exception {
        Application app = new AppWalker(1_000, null).application();
        // a process holds one manager; tests share the JVM, so drop the one an earlier test's Application made
        java.lang.reflect.Field instance = EmergencyContacterManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // and one list, which SafetyContactManager keeps: this test keeps its own and puts the earlier one back
        java.lang.reflect.Field keeper = SafetyContactManager.class.getDeclaredField("instance");
        keeper.setAccessible(true);
        Object kept = keeper.get(null);
        keeper.set(null, null);
        final List<EmergencyContacter> told = new ArrayList<>();
        EmergencyContacterManager manager = EmergencyContacterManager.getInstance(app);
        manager.regEmcChangeListener(new IEmergencyContactChangeListener() {
            @Override
            public void onEmcChange(List<EmergencyContacter> list) {
                told.clear();
                told.addAll(list);
            }
        });
        EmergencyContacter contacter = new EmergencyContacter();
        contacter.name = "张三";
        contacter.phone = "13800138000";

        assertEquals(EmergencyContacterManager.RESULT_OK, manager.add(contacter));
        assertEquals("the same contact twice", EmergencyContacterManager.RESULT_EXISTS, manager.add(contacter));
        manager.saveAndSync();

        assertTrue(manager.hasContacters());
        assertEquals(1, told.size());
        String saved = app.getSharedPreferences("safety_contacts", Context.MODE_PRIVATE).getString("contacts", "");
        assertTrue("not saved: " + saved, saved.contains("13800138000"));
        keeper.set(null, kept);
    }
}
