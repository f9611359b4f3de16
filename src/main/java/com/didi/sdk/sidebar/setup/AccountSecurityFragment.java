/*
 * Shows the account and security page: onCreateView inflates the layout, and onViewCreated wires
 * the title bar's back arrow to the host activity's back handling and three rows to their screens.
 * The phone row opens SettingContainerActivity with page type 2. The password and cancellation
 * rows hand off to LoginFacade with the fragment's context. businessContext is only stored and
 * returned for the IComponent contract; nothing in this class reads it.
 */
package com.didi.sdk.sidebar.setup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.one.login.LoginFacade;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.IComponent;
import com.didi.sdk.setting.SettingContainerActivity;
import com.didi.sdk.view.titlebar.CommonTitleBar;

/**
 * 账号与安全：修改手机号、设置密码、注销账号三项入口
 */
public class AccountSecurityFragment extends Fragment implements IComponent {

    /** SettingContainerActivity 的页面类型：当前手机号页 */
    private static final int TYPE_CURRENT_PHONE = 2;

    /**
     * Stays null until the host calls setBusinessContext; this class only hands it back.
     */
    private BusinessContext businessContext;

    @Override
    public BusinessContext getBusinessContext() {
        return businessContext;
    }

    @Override
    public void setBusinessContext(BusinessContext businessContext) {
        this.businessContext = businessContext;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would add it a second time.
        return inflater.inflate(R.layout.f_account_security, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar and the three rows must exist in f_account_security, otherwise
        // findViewById returns null and the calls below throw.
        CommonTitleBar titleBar = (CommonTitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.account_security_title);
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener can fire after the fragment is detached, when getActivity() is
                // null; the check skips the back press then.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        view.findViewById(R.id.account_security_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value 2 picks the current-phone page inside SettingContainerActivity;
                // getContext() is passed as it is.
                SettingContainerActivity.startSettingContainerActivity(getContext(), TYPE_CURRENT_PHONE);
            }
        });
        view.findViewById(R.id.account_security_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginFacade.passwordSetting(getContext());
            }
        });
        view.findViewById(R.id.account_security_cancellation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginFacade.cancellationAccount(getContext());
            }
        });
    }
}
