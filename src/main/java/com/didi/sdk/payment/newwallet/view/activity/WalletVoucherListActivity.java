/*
 * Voucher list screen: after the base setup it sets its layout, binds views, attaches a
 * WalletSubListAdapter over the shared walletItems and the base click listeners, then requests the
 * voucher list through the presenter with true for the first load.
 */
package com.didi.sdk.payment.newwallet.view.activity;

import android.os.Bundle;

import com.didi.sdk.payment.R;
import com.didi.sdk.payment.newwallet.view.adapter.WalletSubListAdapter;

@Deprecated
public class WalletVoucherListActivity extends WalletBaseListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_payment_activity_voucher_list);
        initViews();
        initAdapter();
    }

    @Override
    protected void loadData(boolean needLoading) {
        presenter.requestVoucherList(payParam, needLoading);
    }

    private void initAdapter() {
        adapter = new WalletSubListAdapter(activity, walletItems, itemClickListener, subItemClickListener);
        listView.setAdapter(adapter);
        loadData(true);
    }
}
