/*
 * Stand-in for the side-bar SDK's wallet entry (com.didi.sdk.sidebar.commands): opens the wallet
 * list page.
 */
package com.didi.sdk.sidebar.commands;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WalletCommand implements SideBarCommand {
    @Override
    public void execute(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.didi.sdk.payment.newwallet.view.activity.WalletMainListActivity");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
