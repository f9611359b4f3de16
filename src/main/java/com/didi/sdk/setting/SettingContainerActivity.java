/*
 * Hosts one of two settings fragments in a single container; callers start it through the static
 * helper with a type, and onCreate reads that type back to choose the fragment.
 */
package com.didi.sdk.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.account.view.CurrentPhoneFragment;
import com.didi.sdk.sidebar.setup.AccountSecurityFragment;

public class SettingContainerActivity extends FragmentActivity {

    public static void startSettingContainerActivity(Context context, int type) {
        Intent intent = new Intent(context, SettingContainerActivity.class);
        // Key "type" must match the key read in onCreate.
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_setting_empty_activity);
        int type = getIntent().getExtras().getInt("type");
        // Only on first creation; after recreation the fragment manager restores the fragment
        // already added, and adding again would stack a second one.
        if (savedInstanceState == null) {
            initView(type);
        }
    }

    public void initView(int type){
        FragmentManager mFrame = getSupportFragmentManager();
        Fragment fragment = null;
        // Type 1 picks the account security fragment and 2 the current phone fragment; no other
        // value sets a fragment.
        switch (type){
            case 1:
                fragment = new AccountSecurityFragment();
                break;
            case 2:
                fragment = new CurrentPhoneFragment();
                break;
        }
        // commitAllowingStateLoss lets the transaction run even after state is saved, at the cost
        // that it may not be restored.
        mFrame.beginTransaction().add(R.id.a_setting_container, fragment).commitAllowingStateLoss();
    }
}
