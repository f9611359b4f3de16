/*
 * The first test registers a RouteParams handler for a probe path on the DispatchRouter singleton.
 * It opens that path through Dispatcher with one param and checks the scheme, host and query of
 * the Uri the handler receives. The second test checks that the logger's three net-service
 * accessors return one object, and that Dispatcher's two accessors return the same instance.
 */
package com.didi.carmate.common.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.didi.carmate.microsys.Logger;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.dispatcher.RouteParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Dispatcher: a route path with params becomes a carpool link (dhitch://com.didi.passengerapp/path?productid=259&...)
 * that DispatchRouter hands to the handler registered for the path.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {

    @Test
    public void routePathReachesRegisteredHandler() {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array so the anonymous handler can hand the Uri back to the test.
        final Uri[] seen = new Uri[1];
        Map<String, RouteParams> routes = new HashMap<>();
        routes.put("/beatles/cccore2_probe", new RouteParams() {
            @Override
            public boolean dispatch(Context c, Uri uri) {
                seen[0] = uri;
                // Returning true reports the Uri as handled.
                return true;
            }
        });
        DispatchRouter.getInstance().registerRoutes(routes);

        Map<String, Object> params = new HashMap<>();
        params.put("order_id", "42");
        // The map entry order_id "42" must come out as a query parameter of the same name.
        Dispatcher.getInstance().openUrl(context, "/beatles/cccore2_probe", params);

        assertNotNull("handler not reached", seen[0]);
        assertEquals("dhitch", seen[0].getScheme());
        assertEquals("com.didi.passengerapp", seen[0].getHost());
        // productid 259 is added by Dispatcher itself; the test never passes it.
        assertEquals("259", seen[0].getQueryParameter("productid"));
        assertEquals("42", seen[0].getQueryParameter("order_id"));
    }

    @Test
    public void netServiceIsSharedUnderItsNames() {
        assertSame(Logger.net(), Logger.getNetService());
        assertSame(Logger.net(), Logger.netService());
        // Compares references, so both accessors must return one shared object.
        assertTrue(Dispatcher.getInstance() == Dispatcher.get());
    }
}
