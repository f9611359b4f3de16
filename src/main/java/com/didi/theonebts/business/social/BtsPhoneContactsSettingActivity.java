/*
 * Shows the phone-contact privacy switch and a row that opens the blacklist page. onCreate shows
 * the loading view and seeds the switch from the "contactPrivacySwitch" extra, where 0 means
 * closed and any other value open. It then queries the server, whose answer overwrites the switch.
 * Each user toggle sends a set request at once, and a failed request restores the switch and the
 * change flag. Leaving through the title bar or the back key sets result REQ_SETTING only while
 * privacyChanged is true. The activity is registered with EventBus from onCreate until onDestroy.
 */
package com.didi.theonebts.business.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.social.R;
import com.didi.sdk.util.ToastUtil;
import com.didi.sdk.util.Utils;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.theonebts.business.social.entity.BtsSocialPrivacyResult;
import com.didi.theonebts.business.social.request.BtsQuerySocialPhonePrivacyRequest;
import com.didi.theonebts.business.social.request.BtsSetSocialPhonePrivacyRequest;

import org.simple.eventbus.EventBus;

public class BtsPhoneContactsSettingActivity extends BtsBaseActivity {
    /**
     * Passed to setResult as the result code, not used as a request code.
     */
    private static final int REQ_SETTING = 1;

    private SwitchCompat privacySwitch;
    /**
     * Defaults to 1 (open) when the launching intent has no extra.
     */
    private int contactPrivacyState = 1;
    private View loadingView;
    private View errorView;

    /**
     * Flipped on every toggle and flipped back on failure, so toggling twice successfully leaves
     * it false again, meaning no net change.
     */
    private boolean privacyChanged = false;
    /**
     * Set while a query is in flight so repeated queryPrivacy calls return early.
     */
    private boolean querying;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, BtsPhoneContactsSettingActivity.class));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required by Android when starting an activity from a context that
     * is not an Activity.
     */
    public static void launchFromContext(Context context) {
        Intent intent = new Intent(context, BtsPhoneContactsSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_social_phone_contact_setting_layout);

        contactPrivacyState = getIntent().getIntExtra("contactPrivacySwitch", 1);
        loadingView = findViewById(R.id.bts_loading_layout);
        ViewUtils2.show(loadingView);
        setupViews();
        // Registration is paired with the unregister in onDestroy; removing either one breaks the
        // pairing.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setupViews() {
        setupTitleBar();
        setupPrivacyViews();
        queryPrivacy();
    }

    private void setupTitleBar() {
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(ResourceStrings.getStringFromContext(this, R.string.bts_social_phone_contact_setting));
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors onBackPressed so both exits report the change the same way.
                if (privacyChanged) {
                    setResult(REQ_SETTING, null);
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (privacyChanged) {
            setResult(REQ_SETTING, null);
        }
        finish();
    }

    private void setupPrivacyViews() {
        RelativeLayout switchLayout = (RelativeLayout) findViewById(R.id.bts_social_phone_setting_switch);
        ((TextView) findViewById(R.id.bts_social_phone_setting_privacy_title))
                .setText(ResourceStrings.getStringFromContext(this, R.string.bts_social_setting_privacy_title));
        ((TextView) findViewById(R.id.bts_social_phone_setting_privacy_desc))
                .setText(ResourceStrings.getStringFromContext(this, R.string.bts_social_setting_privacy_desc));

        privacySwitch = (SwitchCompat) findViewById(R.id.bts_social_phone_setting_privacy_switch);
        privacySwitch.setClickable(true);

        boolean privacyOpen = contactPrivacyState != 0;
        ((TextView) findViewById(R.id.tv_setting_black)).setText(ResourceStrings.getStringFromContext(this, R.string.bts_black_list_title));
        findViewById(R.id.rl_setting_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DispatchRouter.getInstance().redirect(BtsPhoneContactsSettingActivity.this, "/beatles/profile/blacklist",null);
            }
        });

        updateSwitch(privacyOpen);
        // The whole switch row stays hidden unless the dynamic config key enables it, since the
        // default is false; the blacklist row is unaffected.
        switchLayout.setVisibility(BtsDynamicConfig.getInstance().getValue("bts_social_contacts_v5","socialIsShowContactsPhone",false) ?
                View.VISIBLE : View.GONE);
    }

    /**
     * The listener is detached around setChecked so that setting the switch from code, such as
     * from a server answer or a rollback, does not call submitPrivacy and send another set
     * request.
     */
    private void updateSwitch(boolean privacyOpen) {
        privacySwitch.setOnCheckedChangeListener(null);
        privacySwitch.setChecked(privacyOpen);
        privacySwitch.setOnCheckedChangeListener(privacyCheckListener);
    }

    private CompoundButton.OnCheckedChangeListener privacyCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean privacyOpen) {
            LogUtils2.debug("mPrivacySwitchView, @onCheckedChanged, isChecked=" + privacyOpen);
            submitPrivacy(privacyOpen);
        }
    };

    /**
     * Maps the switch to the request status: checked becomes 1 and unchecked becomes 0.
     */
    private void submitPrivacy(boolean privacyOpen) {
        int status = 0;
        if (privacyOpen) {
            status = 1;
        }
        final boolean finalPrivacyOpen = privacyOpen;
        // Flipped before the response arrives, so the flag reflects the user's choice right away;
        // the failure handlers undo it.
        privacyChanged = !privacyChanged;
        BtsSetSocialPhonePrivacyRequest request = new BtsSetSocialPhonePrivacyRequest(status);
        ResponseCallback listCallback = new ResponseCallback<BtsBaseObject>() {
            @Override
            public void onSuccess(BtsBaseObject object) {
            }

            @Override
            public void onError(int errno, String error) {
                ToastUtil.show(BtsPhoneContactsSettingActivity.this, ResourceStrings.getStringFromContext(BtsPhoneContactsSettingActivity.this, R.string.bts_social_setting_fail));
                // Restores the previous position without firing the listener, then undoes the flag
                // flip from submitPrivacy.
                updateSwitch(!finalPrivacyOpen);
                privacyChanged = !privacyChanged;
            }

            @Override
            public void onFailure(BtsBaseObject object) {
                ToastUtil.show(BtsPhoneContactsSettingActivity.this, ResourceStrings.getStringFromContext(BtsPhoneContactsSettingActivity.this, R.string.bts_social_setting_fail));
                updateSwitch(!finalPrivacyOpen);
                privacyChanged = !privacyChanged;
            }
        };
        ResponseCallbackAdapter callback1 = new ResponseCallbackAdapter<BtsBaseObject>(listCallback) {};
        RpcManager.getInstance().executeRequest(request, callback1);
    }

    private void queryPrivacy() {
        // Offline, the loading view is hidden and no query starts; querying is never set, so a
        // later call can still try again.
        if (!Utils.isNetworkConnected(this)) {
            ViewUtils2.hide(loadingView);
            ViewUtils2.show(errorView);
            return;
        } else if (querying) {
            return;
        }
        querying = true;
        ViewUtils2.hide(errorView);
        BtsQuerySocialPhonePrivacyRequest request = new BtsQuerySocialPhonePrivacyRequest();
        ResponseCallback listCallback = new ResponseCallback<BtsSocialPrivacyResult>() {
            @Override
            public void onSuccess(BtsSocialPrivacyResult result) {
                ViewUtils2.hide(loadingView);
                // A null result hides the loading view but leaves the switch as it was.
                if (result != null) {
                    querying = false;
                    // The switch is only touched while isViewValid() reports true, which guards
                    // against a response arriving after the screen is gone.
                    if (isViewValid()) {
                        updateSwitch(result.isPrivacyOpen());
                    }
                }

            }

            @Override
            public void onFailure(BtsSocialPrivacyResult result) {
                super.onFailure(result);
                // On failure or error the switch keeps the state seeded from the intent extra.
                querying = false;
                ViewUtils2.hide(loadingView);
            }

            @Override
            public void onError(int errno, String error) {
                super.onError(errno, error);
                querying = false;
                ViewUtils2.hide(loadingView);
            }

        };
        // Same wrapping pattern as submitPrivacy: RpcManager runs the query and reports back
        // through listCallback.
        ResponseCallbackAdapter callback1 = new ResponseCallbackAdapter<BtsSocialPrivacyResult>(listCallback) {};
        RpcManager.getInstance().executeRequest(request, callback1);
    }

}
