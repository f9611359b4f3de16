/*
 * Screen that lists the saved addresses, driven by a ManageAddressPresenter that receives the
 * inflated view, then the launch intent, then the create and destroy lifecycle calls.
 */
package com.didi.carmate.common.addr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.addr.presenter.AddressPresenter;
import com.didi.carmate.common.addr.presenter.ManageAddressPresenter;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.commoninterfacelib.statusbar.StatusBarUtil;

public class BtsAddrManageActivity extends BtsBaseActivity {

    private AddressPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBar(this, true, getResources().getColor(android.R.color.white));
        View contentView = getLayoutInflater().inflate(ResIds.Layout.bts_common_addr_list_activity, null);
        setContentView(contentView);
        presenter = new ManageAddressPresenter(this);
        presenter.initView(contentView);
        // Here the intent is parsed before the presenter's create hook, the reverse of the add
        // screen's order.
        presenter.parseIntent(getIntent());

        presenter.onCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public static void launch(Context context, String from) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, such as
        // an application context; the caller's source goes under "from_source".
        Intent intent = new Intent(context, BtsAddrManageActivity.class)
                .putExtra("from_source", from)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
