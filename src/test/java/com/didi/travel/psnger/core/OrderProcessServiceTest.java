/*
 * Robolectric tests that create OrderProcessService and call onStartCommand directly, each
 * intent's "action" extra choosing what happens. Results are read from shared singletons:
 * OrderStatusHolder for status, token, base params and the app-foreground flag, and the
 * OrderManager registered in ServiceLocator under "order" for the current order id. The start id
 * passed as the third argument rises with each call, from 1 to 4 in the first test.
 */
package com.didi.travel.psnger.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.didi.travel.psnger.ServiceLocator;
import com.didi.travel.psnger.core.order.OrderManager;
import com.didi.travel.psnger.drouter.SerializableMap;
import com.didi.travel.psnger.drouter.a.OrderStatusHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The order-process service (declared in the manifest) takes the order to follow from action 1, updates it
 * with action 10, and goes to the foreground with action 2 while the app is in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderProcessServiceTest {

    @Test
    public void actionsDriveTheOrderState() {
        ServiceController<OrderProcessService> controller = Robolectric.buildService(OrderProcessService.class).create();
        OrderProcessService service = controller.get();
        // create alone is enough for the service to have built its notification.
        assertNotNull(service.notification);

        Intent start = new Intent().putExtra("action", 1).putExtra("order_id", "o-1")
                .putExtra("order_status", 4).putExtra("order_subs_status", 4001).putExtra("token", "tk");
        Map<String, Object> base = new HashMap<>();
        base.put("city_id", 1);
        // Base params travel as a Serializable extra wrapped in SerializableMap; city_id 1 is read
        // back unchanged as an Integer.
        SerializableMap map = new SerializableMap();
        map.setMap(base);
        start.putExtra("base_params", map);
        service.onStartCommand(start, 0, 1);
        assertEquals(4, OrderStatusHolder.getInstance().orderStatus);
        assertEquals("tk", OrderStatusHolder.getInstance().getToken());
        assertEquals(1, OrderStatusHolder.getInstance().getBaseParams().get("city_id"));
        OrderManager orders = (OrderManager) ServiceLocator.getService("order");
        assertEquals("o-1", orders.getCurrentOrderId());

        // Action 10 switches the followed order to o-2 and, per the next assertion, resets the
        // stored status from 4 to 0.
        service.onStartCommand(new Intent().putExtra("action", 10).putExtra("order_id", "o-2"), 0, 2);
        assertEquals("o-2", orders.getCurrentOrderId());
        assertEquals(0, OrderStatusHolder.getInstance().orderStatus);

        // With the app in the background, action 2 takes the service to the foreground under
        // notification id 110; once the app is in the foreground again, the same action leaves it,
        // as the static isForeground flag shows.
        OrderStatusHolder.getInstance().setAppForeground(false);
        service.onStartCommand(new Intent().putExtra("action", 2), 0, 3);
        assertTrue(OrderProcessService.isForeground);
        assertEquals(110, shadowOf(service).getLastForegroundNotificationId());
        OrderStatusHolder.getInstance().setAppForeground(true);
        service.onStartCommand(new Intent().putExtra("action", 2), 0, 4);
        assertTrue(!OrderProcessService.isForeground);
        // onDestroy ends the process (System.exit), so the service is not destroyed here.
    }

    @Test
    public void aLaterStartFollowsItsOrder() {
        OrderProcessService service = Robolectric.buildService(OrderProcessService.class).create().get();
        service.onStartCommand(new Intent().putExtra("action", 1).putExtra("order_id", "o-1"), 0, 1);
        // Two action-1 starts on one instance: the later order id replaces the earlier one.
        service.onStartCommand(new Intent().putExtra("action", 1).putExtra("order_id", "o-3"), 0, 2);
        assertEquals("o-3", ((OrderManager) ServiceLocator.getService("order")).getCurrentOrderId());
    }
}
