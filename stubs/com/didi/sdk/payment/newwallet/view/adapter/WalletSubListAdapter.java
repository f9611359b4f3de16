/*
 * Stand-in for the payment SDK's adapter of a second-level list (vouchers, insurances): the items alone.
 */
package com.didi.sdk.payment.newwallet.view.adapter;

import android.app.Activity;

import com.didi.sdk.payment.newwallet.entity.WalletListItem;

import java.util.ArrayList;

public class WalletSubListAdapter extends WalletBaseAdapter {

    public WalletSubListAdapter(Activity activity, ArrayList<WalletListItem> items, OnItemClickListener itemClickListener,
              OnSubItemClickListener subItemClickListener) {
        super(activity, items, itemClickListener, subItemClickListener);
    }

    @Override
    protected boolean showsHeader() {
        return false;
    }
}
