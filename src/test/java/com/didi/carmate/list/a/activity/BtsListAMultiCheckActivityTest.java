/*
 * Drives the combined auth page through its Launcher against a CarmateFeaturesArea held for the
 * whole test instance, so the auth request's fields can be read back. setUp starts the backend,
 * sets the framework's static context by reflection and initialises the config store. open
 * launches the page and waits for a card title before returning it, with the backend log as the
 * failure message. One test picks the first auto-strive option, confirms all, and reopens the page
 * to see the setting selected; the other sets the view model's data by hand to send just-auth
 * through its own action path.
 */
package com.didi.carmate.list.a.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.list.R;
import com.didi.carmate.list.a.model.BtsListAPsgMultiCheckModel;
import com.didi.carmate.list.a.viewmodel.MultiCheckViewModel;
import com.didi.galrotra.framework.AppContext;
import com.didi.passenger.backend.CarmateFeaturesArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.misconfig.store.MisConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * The combined auth page, opened as its launch() opens it: the cards the backend answers; the auto-strive
 * guide's options picked and confirmed; the auth keeps the auto-strive choice and the page reopened shows it on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsListAMultiCheckActivityTest {

    /**
     * Each test runs on a new instance, so the area and its recorded multiAuth fields start empty.
     */
    private final CarmateFeaturesArea area = new CarmateFeaturesArea();

    @Before
    public void setUp() throws Exception {
        LocalBackend.start(area);
        Field appContext = AppContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    /**
     * Generic wait: up to 200 rounds of idling and a 25 ms sleep while the condition is false,
     * then one final check, so a condition met in the last round still counts.
     */
    private static boolean settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return done.getAsBoolean();
    }

    private static BtsListAMultiCheckActivity open() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BtsListAMultiCheckActivity.Launcher.launch(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        BtsListAMultiCheckActivity page = Robolectric.buildActivity(BtsListAMultiCheckActivity.class, intent).setup().get();
        // Waits for a card title the backend answers, so every caller gets a page that has
        // finished loading.
        assertTrue(LocalBackend.log().toString(), settle(() -> AppWalker.visibleTexts(page).contains("行程安全卡")));
        return page;
    }

    @Test
    public void pickAutoStriveAndConfirmKeepsIt() throws InterruptedException {
        BtsListAMultiCheckActivity page = open();
        assertTrue(AppWalker.visibleTexts(page).contains("访问记录"));
        assertTrue(AppWalker.visibleTexts(page).contains("全部确认"));

        page.findViewById(R.id.bts_pub_psg_multi_check_setting).performClick();
        // The setting tap opens the guide dialog, possibly after looper work, so the wait needs a
        // dialog that is showing, not just one that has been created.
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog pop = ShadowDialog.getLatestDialog();
        ((ViewGroup) pop.findViewById(R.id.bts_list_as_pop_options)).getChildAt(0).performClick();
        pop.findViewById(R.id.bts_list_as_pop_confirm).performClick();
        page.findViewById(R.id.bts_pub_multi_confirm_all_btn).performClick();
        assertTrue(settle(() -> !area.multiAuth().isEmpty()));
        // The first option leads to auto_strive 1 with the text carpool.
        assertEquals("1", area.multiAuth().get("auto_strive"));
        assertEquals("carpool", area.multiAuth().get("auto_strive_text"));

        // A second page opened on the same backend shows the image selected, so the choice is read
        // back from the backend.
        assertTrue(open().findViewById(R.id.bts_pub_psg_multi_check_image_view).isSelected());
    }

    @Test
    public void justAuthSendsItsOwnButtonsPath() throws InterruptedException {
        BtsListAMultiCheckActivity page = open();
        BtsUserAction auth = new BtsUserAction("listapi/base/passenger/multiauth");
        BtsUserAction record = new BtsUserAction("listapi/base/passenger/no_such_auth");
        // auth and record carry different paths, so a recorded multiAuth shows that the just-auth
        // button sent auth's path.
        ViewModelProviders.of(page).get(MultiCheckViewModel.class).multiCheckData()
                .setValue(new BtsListAPsgMultiCheckModel("安全认证", null, null, null, auth, record));
        page.findViewById(R.id.bts_pub_multi_just_auth_btn).performClick();
        assertTrue(LocalBackend.log().toString(), settle(() -> !area.multiAuth().isEmpty()));
    }
}
