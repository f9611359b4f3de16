/*
 * Shows a fragment that another component stores in the static pendingFragment before starting
 * this activity through createIntent. onCreate places that fragment over the whole content area,
 * or logs an error and finishes at once when no fragment was set.
 */
package com.didi.theonebts.business.main.launcher;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;

public class BtsBlackPearlDelegateActivity extends BtsBaseActivity {
    /**
     * This activity reads it but never clears it, so each later launch shows the same fragment
     * object again.
     */
    static Fragment pendingFragment;

    public BtsBlackPearlDelegateActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static Intent createIntent(Context ctx) {
        return new Intent(ctx, BtsBlackPearlDelegateActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (pendingFragment != null) {
            showFragment(pendingFragment);
        } else {
            LogUtils2.error("BlackPearl", "not found view.");
            finish();
        }
    }

    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replacing inside android.R.id.content puts the fragment in the window's root content
        // view, so this activity needs no layout of its own. The tag "v_fragment" lets it be found
        // again with findFragmentByTag.
        transaction.replace(android.R.id.content, fragment, "v_fragment");
        transaction.commit();
    }
}
