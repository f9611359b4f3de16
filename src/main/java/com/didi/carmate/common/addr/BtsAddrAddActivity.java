/*
 * Screen for adding or editing one saved address, which passes its views, lifecycle events, intent
 * extras, picker results and back presses to an AddAddressPresenter created in onCreate. The
 * presenter is dropped in onDestroy, so each later callback checks it for null. launch builds the
 * intent and chooses between a plain start and a start for result.
 */
package com.didi.carmate.common.addr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.addr.presenter.AddAddressPresenter;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.microsys.Logger;
import com.didi.commoninterfacelib.statusbar.StatusBarUtil;
import com.sdk.address.address.AddressResult;

import java.io.Serializable;

public class BtsAddrAddActivity extends BtsBaseActivity {

    private AddAddressPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, getResources().getColor(android.R.color.white));
        View contentView = getLayoutInflater().inflate(ResIds.Layout.bts_common_addr_add_activity, null);
        setContentView(contentView);

        // The presenter gets the inflated views first, then its create hook, then the launch
        // intent; taps on the whole content view are also forwarded to it.
        presenter = new AddAddressPresenter(this);
        presenter.initView(contentView);
        presenter.onCreate();

        presenter.parseIntent(getIntent());

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onContentClick();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            // Clearing the reference makes any result or back press that arrives after destruction
            // skip the presenter.
            presenter = null;
        }
    }

    public static void launch(Context context, String id, String address, String fromSource, String routeType, boolean isAdd, boolean needResultBack, String sourceControlSwitch) {
        Intent intent = new Intent(context, BtsAddrAddActivity.class);

        intent.putExtra("key_action_add", isAdd);
        intent.putExtra("alias", address);
        intent.putExtra("from_source", fromSource);
        intent.putExtra("route_type", routeType);

        intent.putExtra("need_result", needResultBack);

        // The same id goes under a different key by mode: a temporary id when adding, a route id
        // when editing.
        if (isAdd) {
            intent.putExtra("key_tmp_id", id);
        } else {
            intent.putExtra("route_id", id);
        }

        // Starting for result needs context to be an Activity, or the cast throws
        // ClassCastException; the request code is what ColorUtils.parseInt returns for
        // sourceControlSwitch, and the return keeps the intent from being started a second time.
        if (needResultBack) {
            ((Activity) context).startActivityForResult(intent, ColorUtils.parseInt(sourceControlSwitch));
            return;
        }
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            Logger.getLogger().e("BtsAddrAddActivity", "data is null");
            return;
        }
        // Only two request and result pairs are handled, each with its own extra: request 103 with
        // result 100 carries an Address, and request 10002 with RESULT_OK carries an AddressResult
        // that is wrapped into an Address; other pairs are ignored.
        if (requestCode == 103 && resultCode == 100) {
            Serializable obj = data.getSerializableExtra("address_result");
            // The instanceof test also rejects a missing extra, since null is never an instance.
            if (!(obj instanceof Address)) {
                Logger.getLogger().e("BtsAddrAddActivity", "result data is null or not Address Object");
                return;
            }
            final Address address = (Address) obj;
            if (presenter != null) {
                presenter.onAddressResult(address);
            }
        } else if (10002 == requestCode && resultCode == Activity.RESULT_OK) {
            Serializable obj = data.getSerializableExtra("ExtraAddressResult");
            if (!(obj instanceof AddressResult)) {
                Logger.getLogger().e("BtsAddrAddActivity", "result data is null or not AddressResult Object");
                return;
            }
            AddressResult addressResult = (AddressResult) obj;
            Address address = new Address(addressResult.address);
            if (presenter != null) {
                presenter.onSdkAddressResult(address);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While a presenter exists it alone decides what back does, including whether the screen
        // closes; the default back handling runs only after the presenter has been cleared.
        if (presenter != null) {
            presenter.handleBack();
        } else {
            super.onBackPressed();
        }
    }
}
