/*
 * Shows the signed-in phone number with its middle digits hidden and starts the login module's
 * change-phone screen with request code 100. When that screen returns CHANGE_RESULT_CODE with data
 * and KEY_IS_CHANGED true, onActivityResult signs the user out if still logged in. It then starts
 * MainActivity with KEY_CHANGE_PHONE set to true. The title bar's back button finishes the host
 * activity. onCreate also sends the "phone_tab_sw" event.
 */
package com.didi.sdk.sidebar.account.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.phonenumber.ChangePhoneNumberActivity;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.IComponent;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.omega.sdk.uicomponents.floatingview.FloatingViewApi;

public class CurrentPhoneFragment extends Fragment implements IComponent {

    private static final String TAG = "CurrentPhoneFragment";
    private FragmentManager fragmentManager = null;
    private BusinessContext businessContext;

    /**
     * Ties the request in onClick to the check in onActivityResult; both must use this value.
     */
    private static final int REQUEST_CODE_CHANGE_PHONE = 100;
    /**
     * Extra put on the MainActivity intent after a successful number change.
     */
    public static final String KEY_CHANGE_PHONE = "key_change_phone";

    @Override
    public BusinessContext getBusinessContext() {
        return businessContext;
    }

    @Override
    public void setBusinessContext(BusinessContext bc) {
        this.businessContext = bc;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The host activity's manager is taken only when setBusinessContext was not called before
        // onCreate.
        if (this.businessContext == null) {
            fragmentManager = getActivity().getSupportFragmentManager();
        }

        OmegaUtil.sendEvent("phone_tab_sw");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_current_phone, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView currentPhone = (TextView) view.findViewById(R.id.current_phone_current);
        // Appends to the label's existing text rather than replacing it, so the layout text acts
        // as a prefix.
        if (!TextUtil.isEmpty(LoginFacade.getPhone())) {
            currentPhone.append(maskPhone(LoginFacade.getPhone()));
        }

        TextView changePhone = (TextView) view.findViewById(R.id.current_phone_change);
        changePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting an activity for a result from a fragment needs it attached to an
                // activity, so a late click on a detached fragment does nothing.
                if (!isAdded()) {
                    return;
                }

                FloatingViewApi.addExceptActivity(ChangePhoneNumberActivity.class.getName());
                // The fragment itself is passed so the result comes back to this fragment's
                // onActivityResult.
                LoginFacade.go2PhoneNumberActivity(CurrentPhoneFragment.this, REQUEST_CODE_CHANGE_PHONE);
            }
        });
        CommonTitleBar titlebar = (CommonTitleBar) view.findViewById(R.id.title_bar);
        titlebar.setTitle(R.string.change_phone_title_string);
        titlebar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // All three must hold: the matching request code, the change screen's own result code, and
        // non-null data. Any other return, such as a cancel, is ignored.
        if (requestCode == REQUEST_CODE_CHANGE_PHONE && resultCode == ChangePhoneNumberActivity.CHANGE_RESULT_CODE && null != data) {
            String phoneNumber = data.getStringExtra(ChangePhoneNumberActivity.KEY_PHONE_NUMBER);
            boolean isChanged = data.getBooleanExtra(ChangePhoneNumberActivity.KEY_IS_CHANGED, false);
            Log.d(TAG, "phoneNumber = " + phoneNumber + ", isChanged = " + isChanged);
            // When the number was not changed, or the fragment is no longer attached, the user
            // stays logged in and nothing is started.
            if (isChanged) {
                if (!isAdded()) {
                    return;
                }
                // Signs out before restarting MainActivity, so the main screen starts with no
                // session for the old number.
                if (LoginFacade.isLoginNow()) {
                    LoginFacade.loginOut();
                }
                Intent toMainActivity = new Intent(getActivity(), MainActivity.class);
                toMainActivity.putExtra(KEY_CHANGE_PHONE, true);
                startActivity(toMainActivity);
            }
        }
    }

    /**
     * 电话号码屏蔽,保留前三位和第八位起的数字,中间显示为****
     */
    private String maskPhone(String phone) {
        String content = "";
        // Empty or null input yields an empty string.
        if (TextUtils.isEmpty(phone)) {
            return content;
        }

        // Keeps characters 0 to 2 and everything from index 7 on. For example "13812345678"
        // becomes "138" + "****" + "5678", giving "138****5678". Input shorter than 7 characters
        // makes substring throw.
        String leftStr = phone.substring(0, 3);
        String rightStr = phone.substring(7);
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(leftStr).append("****").append(rightStr);
        content = sBuilder.toString();
        return content;
    }
}
