/*
 * Runs a dialog-styled login activity that hosts the login steps as fragments swapped into one
 * container. onCreate sizes the window, restores the phone from storage, keeps the launch extras,
 * builds the title bar and opens page 3 or page 2 depending on the stored GW value and phone. Each
 * transform records the target as currentStep, which the close and back buttons, the back key and
 * the success toast all read. When login ends, onLoginFinish may first show a law dialog;
 * confirming it finishes with RESULT_OK, while declining it logs out and returns to page 2. A
 * static close listener and the finish listener are cleared in onDestroy.
 */
package com.didi.one.login.card.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.one.login.CoreController;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.base.LoginBaseActivity;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.LoginFinishListener;
import com.didi.one.login.store.LoginListeners;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.utils.DensityUtil;
import com.didi.one.login.utils.KeyboardHelper;
import com.didi.one.login.utils.LoginApolloUtil;
import com.didi.one.login.utils.LoginFragmentManager;
import com.didi.one.login.utils.LoginSoundEngine;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.utils.PhoneUtils;
import com.didi.one.login.view.LoginAlertDialog;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.unifylogin.utils.LoginPermissionUtil;
import com.didichuxing.omega.sdk.init.OmegaSDK;

/**
 * 登录页
 */
public class CardLoginActivity extends LoginBaseActivity {

    /**
     * Static, so it outlives any single instance; onDestroy resets it to null so it does not keep
     * the listener and whatever it references alive.
     */
    public static View.OnClickListener closeListener;

    /**
     * Holds the page number last passed to transform, starting at 2; every page-specific branch in
     * this class reads it.
     */
    private int currentStep = 2;

    private ImageView cancelBtn;
    private ImageView titleBackBtn;
    private View closeContainer;
    private View backContainer;
    private TextView titleView;
    private TextView errorView;

    public CardLoginActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void setCloseListener(View.OnClickListener closeListener) {
        CardLoginActivity.closeListener = closeListener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the window padding and attributes are in place before any
        // content is attached.
        setupWindow();
        super.onCreate(savedInstanceState);
        // The phone must be loaded from storage before it is read back from LoginStore on the next
        // line and in chooseStartPage.
        PhoneUtils.updatePhoneFromSPF(this);
        PhoneUtils.setNormalPhone(LoginStore.getPhone());
        LoginSoundEngine.getInstance().onStart(getApplicationContext());
        // Must run before chooseStartPage, so that pages opened from it can read the launch extras
        // through CoreController.
        saveLaunchBundle(this);
        setContentView(R.layout.one_login_layout_a_card_login_dialog);
        CountryManager.getInstance().confirmSelectCountry(getApplicationContext());
        bindViews();
        chooseStartPage();
        OmegaSDK.trackEvent("tone_p_x_account_login_sw");
        LoginPermissionUtil.requestPermissions(this);

    }

    /**
     * 保存启动时的参数
     * @param activity
     */
    private void saveLaunchBundle(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent != null){
            CoreController.setBundle(intent.getExtras());
        }
    }

    private void setupWindow() {
        Window window = getWindow();
        // Adds 54 dp of horizontal padding on both sides; together with the MATCH_PARENT width
        // this leaves the card inset from the screen edges.
        window.getDecorView().setPadding(DensityUtil.dip2px(this, 54), 0, DensityUtil.dip2px(this, 54), 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.4f;
        window.setAttributes(lp);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.login_title);
        cancelBtn = (ImageView) findViewById(R.id.login_cancel_btn);
        cancelBtn.setOnClickListener(closeClickListener);
        closeContainer = findViewById(R.id.login_titlebar_close_container);
        closeContainer.setOnClickListener(closeClickListener);
        titleBackBtn = (ImageView) findViewById(R.id.login_title_back);
        titleBackBtn.setOnClickListener(backClickListener);
        backContainer = findViewById(R.id.login_titlebar_back_container);
        backContainer.setOnClickListener(backClickListener);
        // Hidden at start but still taking space; only setTitleBarLeftVisibility brings it back.
        backContainer.setVisibility(View.INVISIBLE);
        errorView = (TextView) findViewById(R.id.login_err_pop);
    }

    /**
     * 选择一个首次加载位置
     */
    private void chooseStartPage() {
        // 根据GW状态跳到密码登录页或者首页
        if ("2".equals(LoginStore.getGW()) && !TextUtil.isEmpty(LoginStore.getPhone())) {
            // With GW "2" and a known phone the flow opens page 3; otherwise it opens page 2. The
            // -1 is passed only as the from argument, which transform here does not read.
            transform(-1, 3, null);
        } else {
            transform(-1, 2, null);
        }
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onClick(View v) {
            // Picks the close event by page. On pages 1 and 4 a user type of "0" selects the first
            // event name and any other value selects the relief variant.
            switch (currentStep) {
                case 1:
                    OmegaUtil.sendEvent("0".equals(getUserType()) ? "tone_p_x_code_close_ck" : "tone_p_x_reliefcode_close_ck");
                    break;
                case 2:
                    OmegaSDK.trackEvent("tone_p_x_login_close_ck");
                    break;
                case 3:
                    OmegaSDK.trackEvent("tone_p_x_pswd_close_ck");
                    break;
                case 4:
                    OmegaUtil.sendEvent("0".equals(getUserType()) ? "tone_p_x_psptset_close_ck" : "tone_p_x_reliefpsptset_close_ck");
                    break;
                default:
                    break;
            }
            if (closeListener != null) {
                // The external listener gets a null view, so it must not depend on its argument.
                closeListener.onClick(null);
            }
            finish();
        }
    };


    private View.OnClickListener backClickListener = new View.OnClickListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onClick(View v) {
           // Only pages 1 and 3 have a way back, both to page 2. On any other page a back tap does
           // nothing.
           switch (currentStep){

               case 1:
                   transform(1, 2, null);
                   OmegaUtil.sendEvent("0".equals(getUserType()) ? "tone_p_x_code_back_ck" : "tone_p_x_reliefcode_back_ck");
                   break;

               case 3:
                   transform(3, 2, null);
                   break;
           }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both static listeners here stops a later instance, or a later login, from
        // calling callbacks left behind by this one.
        closeListener = null;
        LoginSoundEngine.getInstance().onDestroy();
        LoginListeners.setLoginFinishListener(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void transform(int from, int to, Bundle bundle) {
        // Once the activity is finishing no page change is made, and currentStep keeps its old
        // value.
        if (!isFinishing()) {
            // Set before the fragment lookup, so currentStep changes even when getFragment4Card
            // returns null and no page is swapped.
            currentStep = to;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = LoginFragmentManager.getFragment4Card(to);
            if (fragment != null) {
                fragment.setArguments(bundle);
                // Replaces rather than adds, so only one page fragment sits in the container and
                // no back stack is kept.
                transaction.replace(R.id.login_fragment_container, fragment, fragment.getClass().getName());
                // Allowing state loss lets callbacks that arrive after the state has been saved
                // still switch pages.
                transaction.commitAllowingStateLoss();
                setTitleBarRightVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // && binds tighter than ||, so on SDK levels above 5 the back key on page 4 returns true
        // and is consumed without calling super. Every other key, or page, falls through to
        // super.onKeyDown.
        return Integer.parseInt(Build.VERSION.SDK) > 5 && keyCode == KeyEvent.KEYCODE_BACK && currentStep == 4 ||
                super.onKeyDown(keyCode, event);
    }

    @Override
    public void goJump() {
    }

    @Override
    public void setTitleBarTxt(String title) {
        titleView.setText(title);
    }

    @Override
    public void setTitleBarLeftVisibility(int visibility) {
        backContainer.setVisibility(visibility);
    }

    @Override
    public void setTitleBarRightVisibility(int visibility) {
        closeContainer.setVisibility(visibility);
    }

    @Override
    public void setTitleBarVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    @Override
    public boolean showError(String errorMessage) {
        errorView.setText(errorMessage);
        // Always returns true, so a caller learns that this activity displayed the message itself.
        errorView.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public boolean hideError() {
        // INVISIBLE rather than GONE keeps the error line's space, so the layout does not shift
        // when the message shows or hides.
        errorView.setVisibility(View.INVISIBLE);
        return true;
    }

    @Override
    public void onLoginFinish() {
        // The law dialog appears only for a phone not already in the law-phone list and only while
        // the OPEN_LAW_DIALOG switch allows it (default true); otherwise login finishes at once.
        if (!LoginStore.getInstance().isLawPhone(LoginStore.getPhone())
                && LoginApolloUtil.allow(LoginApolloUtil.OPEN_LAW_DIALOG, true)) {
            // Hides the keyboard so it does not cover the dialog.
            KeyboardHelper.hideInputMethod(this, titleView);
            LoginAlertDialog loginAlertDialog = new LoginAlertDialog();
            loginAlertDialog.showLawDialog(this, new AlertDialogFragment.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onClick(AlertDialogFragment dialog, View which) {
                    // Records the phone before finishing, and the finish listener runs before the
                    // dialog is dismissed.
                    LoginStore.getInstance().addLawPhones(LoginStore.getPhone());
                    finishLogin();
                    dialog.dismiss();
                    new OmegaUtil("login_law_sure_ck").add("user_type", LoginFacade.isNewUser() ? "new" : "old").send();
                }
            }, new AlertDialogFragment.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onClick(AlertDialogFragment dialog, View which) {
                    // Declining returns to page 2 and then logs out, so the session just created
                    // does not persist.
                    transform(-1, 2, null);
                    dialog.dismiss();
                    LoginFacade.loginOut();
                    new OmegaUtil("login_law_cancel_ck").add("user_type", LoginFacade.isNewUser() ? "new" : "old").send();
                }
            });
        } else {
            finishLogin();
        }
    }

    private void finishLogin() {
        // Page 4 shows the password-set message; every other page shows the login-success message.
        if (4 == currentStep) {
            ToastHelper.showShortCompleted(getApplicationContext(), getString(R.string.one_login_str_setpw_suc));
        } else {
            ToastHelper.showShortCompleted(getApplicationContext(), getString(R.string.one_login_str_login_success));
        }
        LoginFinishListener finishListener = LoginListeners.getLoginFinishListener();
        if (finishListener != null) {
            // The listener is notified before setResult and finish, while the activity is still
            // alive.
            finishListener.onFinish(this);
        }
        setResult(RESULT_OK);
        finish();
    }

    public String getUserType() { return LoginStore.getUserType(); }

    /**
     * 权限回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LoginPermissionUtil.handlePermissionsResult(this, requestCode, permissions, grantResults);
    }

}
