package com.didi.galrotra.common.numsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.didi.sdk.numsecurity.utils.NsConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * GR17: a masked call from a carpool page (NumSecurityCallHelper.makeCall, as the detail page and IM call it) asks
 * the backend for the masked number of the driver/passenger pair and binds it in the number-security SDK for the
 * returned order; the backend keeps the pair's binding. A user whose sign-in has lapsed is sent to sign in rather
 * than called through; a carpool user unknown to the app gets the plain number dialled.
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

    private static NsBindData awaitBind(NsBindData before) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            NsBindData bind = NumSecuritySDK.getLastBind();
            if (bind != null && bind != before) {
                return bind;
            }
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void bindsTheBackendsMaskedNumberForThePair() throws InterruptedException {
        // A carpool user stored by an earlier run (uid 42), a passenger calling driver 77.
        BtsSharedPrefs.getInstance(RuntimeEnvironment.getApplication()).saveUserInfoJson("{\"user_info\":{\"uid\":42}}");
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        NsBindData before = NumSecuritySDK.getLastBind();
        NumSecurityCallHelper.makeCall(page, "13800000000", "Driver Wang", null, 0, "77", "CN", true);
        NsBindData bind = awaitBind(before);
        assertNotNull(bind);
        assertEquals("9001", bind.oid);
        assertEquals("17000009001", bind.bindStr);
        assertEquals(NsConstant.RoleIdentity.PASSENGER, bind.roleIdentity);

        // The same pair keeps its binding.
        NumSecurityCallHelper.makeCall(page, "13800000000", "Driver Wang", null, 0, "77", "CN", true);
        NsBindData again = awaitBind(bind);
        assertNotNull(again);
        assertEquals("9001", again.oid);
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
