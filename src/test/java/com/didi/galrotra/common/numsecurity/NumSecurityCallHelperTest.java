package com.didi.galrotra.common.numsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.storage.BtsSharedPrefs;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.passenger.backend.GalrotraArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.numsecurity.api.NumSecuritySDK;
import com.didi.sdk.numsecurity.api.Model.NsBindData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A masked call from a carpool page (NumSecurityCallHelper.makeCall, as the detail page and IM call it) asks
 * the backend for the number of the one called (the detail's phone test, BtsDetailTripTest, dials it); where the
 * backend has no account for that user nothing is bound or dialled and the page says the data is wrong; a carpool
 * user unknown to the app gets the plain number dialled.
 */
@RunWith(RobolectricTestRunner.class)
public class NumSecurityCallHelperTest {

    @Before
    public void setUp() {
        LocalBackend.start(new GalrotraArea());
        // What the app sets up at start: the city store; the carpool user stores are read afresh.
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(BtsSharedPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(BtsUserInfoStore.class, "instance", null);
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
        ReflectionHelpers.setStaticField(BtsSharedPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(BtsUserInfoStore.class, "instance", null);
    }

    @Test
    public void aPeerWithoutAnAccountIsNotCalled() throws InterruptedException {
        // A carpool user stored by an earlier run (uid 42), a passenger calling driver 77, whom the backend doesn't know.
        BtsSharedPrefs.getInstance(RuntimeEnvironment.getApplication()).saveUserInfoJson("{\"user_info\":{\"uid\":42}}");
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NsBindData before = NumSecuritySDK.getLastBind();

        NumSecurityCallHelper.makeCall(page, "13800000000", "Driver Wang", null, 0, "77", "CN", true);
        for (int i = 0; i < 200 && !"数据异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }

        assertEquals("数据异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(before, NumSecuritySDK.getLastBind());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void anUnknownCarpoolUserDialsThePlainNumber() {
        // The phone's dialer.
        Intent dialer = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:13800000000"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.dialer";
        info.activityInfo.name = "DialtactsActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(dialer, info);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NsBindData before = NumSecuritySDK.getLastBind();

        NumSecurityCallHelper.makeCall(page, "13800000000", "Driver Wang", null, 0, "77", "CN", true);
        ShadowLooper.idleMainLooper();

        assertEquals(before, NumSecuritySDK.getLastBind());
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertNotNull(dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());
    }
}
