/*
 * Hosts the passenger's waiting list for a booked order by handing its root view and lifecycle to
 * BtsPsgBookWaitingListController. The order id and country code come from the intent. The model
 * type is written to the shared BtsPsgBookWaitingStore before the controller is created.
 */
package com.didi.theonebts.business.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.controller.BtsPsgBookWaitingListController;
import com.didi.theonebts.business.list.store.BtsPsgBookWaitingStore;

public class BtsPsgBookWaitingActivity extends BtsBaseActivity {
    private static final String EXTRA_ORDER_ID = "order_id";
    private static final String EXTRA_MODEL_TYPE = "model_type";
    private static final String EXTRA_MODEL_TYPE_KEY = "model_type";
    private static final String EXTRA_COUNTRY_ISO_CODE = "country_iso_code";
    private BtsPsgBookWaitingListController listController;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_psg_book_waiting_activity);

        String orderId = null;
        String countryIsoCode = null;

        if (getIntent() != null) {
            orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
            countryIsoCode = getIntent().getStringExtra(EXTRA_COUNTRY_ISO_CODE);
            // Defaults to 0 when the extra is absent.
            BtsPsgBookWaitingStore.getInstance().pageIndex = getIntent().getIntExtra(EXTRA_MODEL_TYPE, 0);
        }

        listController = new BtsPsgBookWaitingListController(orderId, countryIsoCode);
        listController.bindView(findViewById(R.id.bts_list_root_layout));
        // Runs only after bindView has given the controller its root view.
        listController.onCreate2();
    }

    public static void start(Context context, String orderId, int modelType, int modelTypeKey,
                             String countryIsoCode) {
        Intent starter = new Intent(context, BtsPsgBookWaitingActivity.class);
        starter.putExtra(EXTRA_ORDER_ID, orderId);
        starter.putExtra(EXTRA_MODEL_TYPE, modelType);
        starter.putExtra(EXTRA_MODEL_TYPE_KEY, modelTypeKey);
        starter.putExtra(EXTRA_COUNTRY_ISO_CODE, countryIsoCode);
        // FLAG_ACTIVITY_NEW_TASK allows a start from a context that is not an activity;
        // startInline leaves the flag out.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    public static void startInline(Context context, String orderId, int modelType, int modelTypeKey,
                             String countryIsoCode) {
        Intent starter = new Intent(context, BtsPsgBookWaitingActivity.class);
        starter.putExtra(EXTRA_ORDER_ID, orderId);
        starter.putExtra(EXTRA_MODEL_TYPE, modelType);
        starter.putExtra(EXTRA_MODEL_TYPE_KEY, modelTypeKey);
        starter.putExtra(EXTRA_COUNTRY_ISO_CODE, countryIsoCode);
        context.startActivity(starter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle step is forwarded to the controller after the base class call.
        listController.onResume3();
    }

    @Override
    protected void onPause() {
        super.onPause();
        listController.onPause3();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        listController.onDestroy3();
    }

    @Override
    public void handleOrderStatusChanged(BtsOrderStatusChangedMsg msg) {
        // When the controller judges the message to be about its own order, the base handling is
        // skipped.
        if (listController.isSameOrder(msg)) {
            return;
        }
        super.handleOrderStatusChanged(msg);
    }
}
