package com.didi.galrotra.common.keeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The order keep-alive (BtsOrderSvKeeper.startKeepAlive, started while a carpool order runs) starts its
 * service; the keep-alive switch (bts_keep_alive_cfg_v2 "enable") is off in this build's config, so the service
 * stops itself, ignores the start and schedules no alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsOrderSvKeeperTest {

    @Test
    public void theKeeperStopsItselfWhileTheSwitchIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        BtsOrderSvKeeper.startKeepAlive(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        assertEquals(BtsOrderSvKeeper.class.getName(), start.getComponent().getClassName());

        ServiceController<BtsOrderSvKeeper> controller = Robolectric.buildService(BtsOrderSvKeeper.class, start).create();
        BtsOrderSvKeeper keeper = controller.get();
        assertTrue(shadowOf(keeper).isStoppedBySelf());
        assertEquals(Service.START_NOT_STICKY, keeper.onStartCommand(start, 0, 1));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        controller.destroy();
    }
}
