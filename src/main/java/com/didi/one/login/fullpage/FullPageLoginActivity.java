/*
 * Hosts the full-page login flow in one activity that swaps fragments by numbered state. onCreate
 * resets isForget, loads the phone and country, hands the intent extras to CoreController and
 * shows state 2 as the root page. transform is the single place that replaces the fragment in
 * R.id.fl_fragment, updates currentState and manages the back stack. currentState in turn decides
 * back-button handling, key handling and which success toast appears; state 4 blocks back
 * navigation. onLoginFinish may show a law dialog first, then onLoginSucceeded and goJump notify
 * the LoginFinishListener, set RESULT_OK and finish, with an exit animation when the user type is
 * "1".
 */
package com.didi.one.login.fullpage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.one.login.CoreController;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.base.LoginBaseActivity;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.LoginFinishListener;
import com.didi.one.login.store.LoginListeners;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.utils.KeyboardHelper;
import com.didi.one.login.utils.LoginAnimationListener;
import com.didi.one.login.utils.LoginApolloUtil;
import com.didi.one.login.utils.LoginFragmentManager;
import com.didi.one.login.utils.LoginSoundEngine;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.utils.PhoneUtils;
import com.didi.one.login.view.LoginAlertDialog;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.utils.LoginPermissionUtil;
import com.didichuxing.omega.sdk.init.OmegaSDK;

public class FullPageLoginActivity extends LoginBaseActivity {
    private static final String TAG = "FullPageLoginActivity";

    private ImageView backButton;
    private TextView jumpButton;
    private ProgressDialog progressDialog;
    private View animationGroup;
    /**
     * Holds the state passed to the latest transform call.
     */
    private int currentState;
    /**
     * Static, so it is shared by every instance; each onCreate resets it to false.
     */
    public static boolean isForget = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ListenerManager.getActivityDelegate() != null) {
            ListenerManager.getActivityDelegate().onCreate(savedInstanceState, this);
        }
        LoginSoundEngine.getInstance().onStart(getApplicationContext());
        setContentView(R.layout.one_login_layout_a_login_full_page);

        isForget = false;

        // Dropping the saved fragment state keeps the framework from recreating old fragments; the
        // flow restarts at state 2 through transform below.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }

        PhoneUtils.updatePhoneFromSPF(this);
        PhoneUtils.setNormalPhone(PhoneUtils.toNormalPhone(PhoneUtils.getMatchedFirstPhone(getApplicationContext())));
        CountryManager.getInstance().confirmSelectCountry(getApplicationContext());
        // Extras are handed over before the first fragment is shown by transform.
        loadIntentBundle();

        initViews();
        // Pop type -1 pops nothing; state 2 clears the whole back stack and becomes the root page.
        transform(-1, 2, null);
        initProgressDialog();

        LoginPermissionUtil.requestPermissions(this);
    }

    /**
     * Nothing is written to outState, not even the superclass state, so recreation always starts
     * the flow over.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Dismisses the dialog that goJump shows before finishing, so it does not outlive the
            // stopped activity.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Log.d(TAG, "test");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadIntentBundle() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle b = intent.getExtras();
            CoreController.setBundle(b);
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.image_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is ignored in state 4, matching onKeyDown.
                if (4 != currentState) {
                    if (!isFinishing()) {
                        onBackPressed();
                    }
                    if (1 == currentState) {
                        OmegaSDK.trackEvent("tone_p_x_wcode_back_ck");
                    }
                }
            }
        });

        jumpButton = (TextView) findViewById(R.id.tv_jump);
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goJump();
            }
        });
        animationGroup = findViewById(R.id.rl_animation_group);
    }



    @Override
    public void transform(int popTypeBy, int nextState, Bundle args) {
        // 切换页面
        setJumpBtnVisible(false);
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            // Enter and pop-exit have no animation; the old page slides out left on forward moves
            // and slides back in on pops.
            ft.setCustomAnimations(0,
                    R.anim.one_login_anim_left_side_out,
                    R.anim.one_login_anim_slide_back_in, 0);
            // Pop types 5 and 1 first remove the current back-stack entry, so the page being left
            // is replaced rather than stacked, e.g. the captcha page calls transform(5, 1, bundle)
            // and back then skips it.
            if ((popTypeBy == 5
                    || popTypeBy == 1)
                    && !isFinishing()) {
                getSupportFragmentManager().popBackStack();
            }
            // Updated even when getFragment4FP returns null and nothing is shown.
            currentState = nextState;
            Fragment fragment = LoginFragmentManager.getFragment4FP(nextState);
            if (fragment != null) {
                fragment.setArguments(args);
                ft.replace(R.id.fl_fragment, fragment, fragment.getClass().getName());
                if (2 != nextState) {
                    ft.addToBackStack(null);
                } else {
                    // Clears the stack immediately and inclusively so state 2 is the only page
                    // left and back from it leaves the activity.
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                // Allows transitions started from network callbacks after state saving; any lost
                // state is acceptable because onSaveInstanceState keeps nothing.
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            // Any failure skips the transition but keeps the activity running.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In state 4 every key is consumed, not only back.
        if (4 == currentState) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoginFinish() {
        // The law dialog appears only when the phone has not been recorded as accepted and the
        // config flag allows it, defaulting to true; confirming records the phone and proceeds,
        // while cancelling returns to state 2 and logs out.
        if (!LoginStore.getInstance().isLawPhone(LoginStore.getPhone())
                && LoginApolloUtil.allow(LoginApolloUtil.OPEN_LAW_DIALOG, true)) {
            // Hides the keyboard so it does not cover the dialog.
            KeyboardHelper.hideInputMethod(this, backButton);
            new LoginAlertDialog().showLawDialog(this,
                    new AlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(AlertDialogFragment dialog, View v) {
                            LoginStore.getInstance().addLawPhones(LoginStore.getPhone());
                            onLoginSucceeded();
                            dialog.dismiss();
                            new OmegaUtil("login_law_sure_ck")
                                    .add("user_type", LoginFacade.isNewUser() ? "new" : "old").send();
                        }
                    }, new AlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(AlertDialogFragment dialog, View v) {
                            transform(-1, 2, null);
                            dialog.dismiss();
                            LoginFacade.loginOut();
                            new OmegaUtil("login_law_cancel_ck")
                                    .add("user_type", LoginFacade.isNewUser() ? "new" : "old").send();
                        }
                    });
        } else {
            onLoginSucceeded();
        }
    }

    private void onLoginSucceeded() {
        // State 4 gets the password-set message; every other state gets the login message.
        if (4 == currentState) {
            ToastHelper.showShortCompleted(getApplicationContext(),
                    getString(R.string.one_login_str_setpw_suc));
        } else {
            ToastHelper.showShortCompleted(getApplicationContext(),
                    getString(R.string.one_login_str_login_success));
        }
        goJump();
    }

    @Override
    public void goJump() {
        OmegaUtil.sendEvent("one_login_jump_btn_ck");
        // Fetched once and captured as final so both exit paths notify the same listener.
        final LoginFinishListener finishListener = LoginListeners.getLoginFinishListener();
        if ("1".equals(LoginStore.getUserType())) {
            Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.one_login_anim_left_side_out);
            // Keeps the group in its slid-out position until finish runs in onAnimationEnd.
            mAnimation.setFillAfter(true);
            mAnimation.setAnimationListener(new LoginAnimationListener() {
                 @Override
                public void onAnimationEnd(Animation animation) {
                    if (finishListener != null) {
                        finishListener.onFinish(FullPageLoginActivity.this);
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            });
            animationGroup.startAnimation(mAnimation);
        } else {
            // Shown just before finishing; onStop dismisses it.
            progressDialog.show();
            if (finishListener != null) {
                finishListener.onFinish(this);
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(FullPageLoginActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.one_login_str_loading));
    }

    public void setJumpBtnVisible(boolean isVisible) {
        if (jumpButton != null) {
            if (isVisible) {
                jumpButton.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the button also gives up its layout space.
                jumpButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setTitleBarTxt(String msg) {
    }

    @Override
    public void setTitleBarLeftVisibility(int visibility) {
        if (backButton != null) {
            backButton.setVisibility(visibility);
        }
    }

    @Override
    public void setTitleBarRightVisibility(int visibility) {
        if (jumpButton != null) {
            jumpButton.setVisibility(visibility);
        }
    }

    @Override
    public void setTitleBarVisibility(int visibility) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results on to the permission helper after the superclass has handled them.
        LoginPermissionUtil.handlePermissionsResult(this, requestCode, permissions, grantResults);
    }
}
