/*
 * Stand-in for the payment SDK's adapter of the main wallet list: each module under its header.
 */
package com.didi.sdk.payment.newwallet.view.adapter;

import android.app.Activity;

import com.didi.sdk.payment.newwallet.entity.WalletListItem;

import java.util.ArrayList;

public class WalletMainListAdapter extends WalletBaseAdapter {

    public WalletMainListAdapter(Activity activity, ArrayList<WalletListItem> items, OnItemClickListener itemClickListener,
              OnSubItemClickListener subItemClickListener) {
        super(activity, items, itemClickListener, subItemClickListener);
    }

    @Override
    protected boolean showsHeader() {
        return true;
    }
}
