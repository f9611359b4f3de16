/*
 * Shows the refund request screen for one order, with BtsRequireRefundC doing the work as a
 * lifecycle observer. The activity subscribes to the event bus from onCreate to onDestroy, and
 * while subscribed, a CouponChangedEvent for the same order id makes the controller refresh.
 */
package com.didi.carmate.detail.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.carmate.common.base.ui.BtsBaseOpActivity;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.detail.drv.v.c.BtsRequireRefundC;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BtsRequireRefundActivity extends BtsBaseOpActivity {
    private BtsRequireRefundC refundController ;
    private String orderId;

    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, BtsRequireRefundActivity.class);
        // An empty id leaves the extra out, so onCreate reads a null orderId.
        if (!TextUtils.isEmpty(orderId)) {
            intent.putExtra("orderId", orderId);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendOpEventWithArgs("op_detail_refund_drv");
        // Guards against registering the same subscriber twice if onCreate runs again on this
        // instance.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }
        setContentView(DetailResources.Layout.bts_require_refund_acitivty);

        orderId = getIntent().getStringExtra("orderId");
        refundController = new BtsRequireRefundC(this, orderId);

        getLifecycle().addObserver(refundController);
    }

    /**
     * Found by the event bus through reflection and run on the main thread; Keep stops code
     * shrinking from removing or renaming it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onOrderPayFinish(OrderRouteEvents.CouponChangedEvent event) {
        Logger.getLogger().info("BtsRequireRefundActivity", StringUtils2.concat("onOrderPayFinish orderId: ", event != null? event.orderId: ""));
        // TextUtils.equals treats two nulls as equal, so with a null orderId an event whose order
        // id is also null still triggers a refresh.
        if (event != null && TextUtils.equals(event.orderId, orderId)) {
            refundController.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here ends event delivery, so refresh is never called on a destroyed
        // screen.
        EventBusHelper.getInstance().unregister(this);
    }

}
