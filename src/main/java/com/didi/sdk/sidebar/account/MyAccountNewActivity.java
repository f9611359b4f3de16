package com.didi.sdk.sidebar.account;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.account.view.CurrentPhoneFragment;

/**
 * The user's own account page (sidebar "my account", push page "userProfileVc", SidebarApi
 * getMyAccountActivity). It shows the signed-in account, i.e. the current phone page.
 */
public class MyAccountNewActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_my_account_new);
        // After a restore the fragment manager brings the page back itself, so it is added only once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.my_account_container, new CurrentPhoneFragment())
                    .commitAllowingStateLoss();
        }
    }
}
