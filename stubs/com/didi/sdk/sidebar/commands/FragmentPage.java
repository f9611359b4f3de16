/*
 * Stand-in helper of the side-bar SDK's commands (com.didi.sdk.sidebar.commands): shows a page
 * fragment over the calling screen's content, on the back stack; a page that takes the business
 * context gets the current one.
 */
package com.didi.sdk.sidebar.commands;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;

import com.didi.sdk.app.BusinessContextManager;
import com.didi.sdk.app.IComponent;

final class FragmentPage {

    private FragmentPage() {
    }

    static boolean show(Context context, Class<? extends Fragment> page) {
        if (!(context instanceof FragmentActivity) || page == null) {
            return false;
        }
        try {
            Fragment fragment = page.newInstance();
            if (fragment instanceof IComponent) {
                ((IComponent) fragment).setBusinessContext(BusinessContextManager.getInstance().getCurBusinessContext());
            }
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, page.getName())
                    .addToBackStack(page.getName())
                    .commitAllowingStateLoss();
            return true;
        } catch (Exception e) {
            Log.w("SideBarCommand", "can't show " + page.getName() + ": " + e);
            return false;
        }
    }
}
