/*
 * Top-level wallet screen: after the base setup it sets its layout, binds views, shows the shared
 * walletItems through a WalletMainListAdapter, then requests the main list through the presenter
 * with true for the first load.
 */
package com.didi.sdk.payment.newwallet.view.activity;

import android.os.Bundle;

import com.didi.sdk.payment.R;
import com.didi.sdk.payment.newwallet.view.adapter.WalletMainListAdapter;

@Deprecated
public class WalletMainListActivity extends WalletBaseListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_payment_activity_new_wallet_main);
        initViews();
        initAdapter();
    }

    @Override
    protected void loadData(boolean needLoading) {
        presenter.requestMainList(payParam, needLoading);
    }

    private void initAdapter() {
        adapter = new WalletMainListAdapter(activity, walletItems, itemClickListener, subItemClickListener);
        listView.setAdapter(adapter);

        loadData(true);
    }
}
