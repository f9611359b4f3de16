package com.didi.carmate.common.push20.custom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.didi.carmate.common.push20.CustomActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push 2.0 custom actions: a custom action's JSON payload is read into the handler's data
 * type before the handler runs; an empty or broken payload is not handled.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsDangerReceiveTraceActionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readsThePayloadAndHandlesIt() {
        CustomActions.Handler handler = new BtsDangerReceiveTraceAction();
        assertTrue(handler.handle(context, "{\"order_id\":\"1001\",\"ana_params\":\"{}\"}"));
    }

    @Test
    public void emptyOrBrokenPayloadIsNotHandled() {
        CustomActions.Handler handler = new BtsDangerReceiveTraceAction();
        assertFalse(handler.handle(context, ""));
        assertFalse(handler.handle(context, null));
        assertFalse(handler.handle(context, "{not json"));
    }
}
