package com.didi.galrotra.detail.func.autoarrive;

import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.galrotra.common.events.EmptyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The driver's trip-duration report (BtsAutoArriveDestService) is torn down at logout; an order status push or
 * a detail page result that still arrives after that is ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsAutoArriveDestServiceTest {

    @Test
    public void ignoresOrderEventsAfterLogout() {
        BtsAutoArriveDestService service = new BtsAutoArriveDestService();
        service.onUserLogin(new EmptyEvent());
        service.onUserLogou(new EmptyEvent());

        BtsOrderStatusChangedMsg push = new BtsOrderStatusChangedMsg();
        push.orderId = "1001";
        push.orderNewStatus = 4;
        service.onOrderStateChangeViaPush(push);
        service.onResult("1001", 512, null);
        ShadowLooper.idleMainLooper();
    }
}
