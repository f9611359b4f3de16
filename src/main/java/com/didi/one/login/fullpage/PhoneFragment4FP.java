/*
 * Runs the full-page phone-number step of a login flow. The user types a number, and a formatting
 * text watcher validates it and reports back through PhoneCheckCallBack, which enables or disables
 * the next button and shows or hides the error text. Submitting asks LoginStore which way to
 * continue: it either requests an SMS code or hands off to another state through transform. While
 * a request runs, a dot-loading animation replaces the next button. The country selector is
 * refreshed on each resume and whenever CountryManager finishes loading rules; that listener is
 * registered in onCreateView and removed in onStop.
 */
package com.didi.one.login.fullpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.one.login.base.LoginBaseFragment;
import com.didi.one.login.model.CountryRule;
import com.didi.one.login.model.GetCodeParam;
import com.didi.one.login.model.GetKeeperParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.utils.KeyboardHelper;
import com.didi.one.login.utils.LoginAnimationListener;
import com.didi.one.login.utils.LoginApolloUtil;
import com.didi.one.login.utils.LoginSoundEngine;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.utils.PhoneUtils;
import com.didi.one.login.utils.phoneformat.PhoneFormattingTextWatcher;
import com.didi.one.login.view.CountrySwitchView;
import com.didi.one.login.view.PhoneAutoCompleteTextView;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for the full-page phone step; mErrorTv, mContext, transform and the title-bar setters
 * come from LoginBaseFragment.
 */
public class PhoneFragment4FP extends LoginBaseFragment {

    public static final String TAG = "PhoneFragment4FP";

    private PhoneAutoCompleteTextView phoneEditText;
    private AnimationDrawable        loadingAnimation;
    private ScrollView               scrollView;
    private PhoneFormattingTextWatcher       phoneTextWatcher;
    /**
     * Kept as a field so that onStop removes the same instance that onCreateView registered.
     */
    private CountryManager.GetCoutryFinishListener countryFinishListener;

    private CountrySwitchView countrySwitchView;

    /**
     * True from onAttach until the entrance animation ends. While it is true, onResume leaves
     * showing the keyboard to the animation-end listener, so the two paths do not both run it.
     */
    private boolean isEntranceAnimating = false;

    private View loadingView;
    private TextView nextButton;
    private TextView jumpButton;

    /**
     * Arguments must be set here, before the fragment is attached, as setArguments requires.
     */
    public static PhoneFragment4FP newInstance(Bundle bundle) {
        PhoneFragment4FP fragment = new PhoneFragment4FP();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        Log.i(TAG, "onAttach");
        super.onAttach(context);

        // Set on every attach, so each newly attached fragment plays the entrance animation when
        // its view is created.
        isEntranceAnimating = true;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.one_login_layout_f_phone, container, false);
        initView(view);
        initListener();

        // If the view is recreated without a new attach after the animation has ended, the flag is
        // false and the sections appear without animating.
        if (isEntranceAnimating) {
            List<View> animationViews = new ArrayList<>();

            animationViews.add(view.findViewById(R.id.rl_section1));
            animationViews.add(view.findViewById(R.id.rl_section2));
            animationViews.add(view.findViewById(R.id.rl_section3));
            animationViews.add(view.findViewById(R.id.rl_section4));
            startRightEntranceAnm(animationViews, new LoginAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    isEntranceAnimating = false;
                    // The animation can end after the fragment has been detached; the isAdded
                    // check keeps getActivity from being used while it would return null.
                    if (isAdded()) {
                        KeyboardHelper.showInputMethod(getActivity(), phoneEditText);
                        // Scrolling is delayed 200 ms after requesting the keyboard, then moves
                        // the scroll view to its bottom.
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        }, 200);
                    }
                }
            });
        }

        countryFinishListener = new CountryFinishHandler();
        // A new handler is made and registered on each onCreateView; onStop removes it.
        CountryManager.getInstance().addGetCoutryFinishListener(countryFinishListener);

        OmegaUtil.sendEvent("tone_p_x_account_login_sw");
        OmegaUtil.sendEvent("tone_p_x_account_full_login_sw");

        return view;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // Only the non-animated case shows the keyboard here. Its scroll waits 800 ms, against 200
        // ms after the animation, because no animation time has already passed.
        if (isAdded() && !isEntranceAnimating) {
            KeyboardHelper.showInputMethod(getActivity(), phoneEditText);
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, 800);
        }
        // Refreshing on every resume picks up a country chosen on another screen, such as the
        // country list.
        setCountrySwitchView();
        // Reapplied after the country view is refreshed, so the edit limit follows the current
        // selection state on each resume.
        PhoneFormattingTextWatcher.setPhoneEditMax(phoneEditText, getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        CountryManager.getInstance().removeGetCoutryFinishListener(countryFinishListener);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * With no selected country the view is left as it is. The dialing code is set whenever a
     * country exists, but the flag image is loaded only when flag_url is non-null.
     */
    public void setCountrySwitchView() {
        CountryRule countryRule = CountryManager.getInstance().getSelectContry(getContext());
        if (countryRule != null) {
            ImageView imageView = countrySwitchView.getIvCountry();
            if (countryRule.flag_url != null) {
                Glide.with(getActivity()).load(countryRule.flag_url).into(imageView);
            }
            countrySwitchView.setCode(countryRule.code);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View view) {
        setTitleBarLeftVisibility(View.GONE);

        jumpButton = (TextView) view.findViewById(R.id.tv_new_jump);
        loadingView = view.findViewById(R.id.dot_loading);
        countrySwitchView = (CountrySwitchView) view.findViewById(R.id.cs_coutry_switch);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        phoneEditText = (PhoneAutoCompleteTextView) view.findViewById(R.id.actv_phone_number);
        mErrorTv = (TextView) view.findViewById(R.id.tv_error);
        // mErrorTv is the inherited field that the base class's showError and hideError work on.
        nextButton = (TextView) view.findViewById(R.id.tv_next);

        countrySwitchView.setCallerId(2);
        phoneEditText.requestFocus();

        loadingView.setVisibility(View.GONE);
        // The cast requires the loading view's background to be an AnimationDrawable; the show and
        // hide helpers start and stop it.
        loadingAnimation = (AnimationDrawable) loadingView.getBackground();

        countrySwitchView.setParentfragment(PhoneFragment4FP.this);

        // A remote config value places the jump button: 0 shows the title-bar right item, 1 shows
        // the in-page jump button, and 2 hides both. Cases 0 and 1 each change only one of the
        // two, and any other value changes neither, leaving the layout defaults.
        switch (LoginApolloUtil.getInt(LoginApolloUtil.ONE_LOGIN_JUMP_BTN_PLACE, LoginApolloUtil.BTN_POSITION, 0)) {
            case 0:
                setTitleBarRightVisibility(View.VISIBLE);
                break;

            case 1:
                jumpButton.setVisibility(View.VISIBLE);
                break;

            case 2:
                setTitleBarRightVisibility(View.GONE);
                jumpButton.setVisibility(View.GONE);
                break;
        }

        // Posted so that it runs after the edit text is laid out. It enlarges the text on one
        // device model and puts the cursor after any existing text.
        phoneEditText.post(new Runnable() {
            @Override
            public void run() {
                String model = android.os.Build.MODEL;
                String manufacturer = android.os.Build.MANUFACTURER;

                Log.d(TAG, model);
                Log.d(TAG, manufacturer);

                if (model.equals("SM-G9280") && manufacturer.equals("samsung")) {
                    phoneEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                }

                phoneEditText.setSelection(phoneEditText.length());
            }
        });

    }

    @Override
    protected void initListener() {
        // The watcher formats input as it is typed and calls PhoneCheckCallBack with its validity
        // result.
        phoneTextWatcher = new PhoneFormattingTextWatcher(getContext());
        phoneTextWatcher.setCheckCallBack(new PhoneCheckCallBack());
        phoneEditText.addTextChangedListener(phoneTextWatcher);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhone();
            }
        });

        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goJump();
            }
        });
    }

    /**
     * isAdded guards getResources, which throws when the fragment is not attached, since the
     * watcher callback can fire at any time.
     */
    private void enableNextButton() {
        if (isAdded()) {
            nextButton.setEnabled(true);
            nextButton.setTextColor(getResources().getColor(R.color.one_login_color_fullpage_phone_next_enable));
        }
    }

    private void disableNextButton() {
        if (isAdded()) {
            nextButton.setEnabled(false);
            nextButton.setTextColor(getResources().getColor(R.color.one_login_color_transparent_gray2));
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the loading dots take its place
     * without shifting the layout.
     */
    private void showLoading() {
        nextButton.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    /**
     * Unlike restoreNextButton, this leaves the next button hidden; it is used on paths that move
     * on to another state.
     */
    private void hideLoading() {
        loadingAnimation.stop();
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void restoreNextButton() {
        loadingAnimation.stop();
        loadingView.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.VISIBLE);
    }

    /**
     * The trimmed text is normalized and stored in PhoneUtils, where sendSmsCode later reads it.
     * The event logs the raw typed text, not the normalized number.
     */
    private void submitPhone() {
        showLoading();

        String phoneNumber = phoneEditText.getText().toString().trim();
        String normalPhone = PhoneUtils.toNormalPhone(phoneNumber);
        PhoneUtils.setNormalPhone(normalPhone);

        new OmegaUtil("tone_p_x_wlogin_pnext_ck").add("phone_num", phoneNumber).send();
        // The loading state is already shown, so each early exit must restore the button.
        if (getActivity() == null) {
            restoreNextButton();
        } else if (!Utils.isNetworkConnected(getContext())) {
            restoreNextButton();
            ToastHelper.showShortInfo(mContext, R.string.one_login_str_net_work_fail);
        } else {
            GetKeeperParam param = new GetKeeperParam(mContext).setCell(normalPhone)
                    .setSmstype(GetKeeperParam.SMS_NORMAL);

            LoginStore.getInstance().fetchWay(param, new ResponseListener() {

                @Override
                public void onSuccess(Object response) {
                    handleFetchWayResponse((ResponseInfo) response);
                }

                @Override
                public void onFail(Throwable throwable) {
                    Log.d(TAG, "fetchWay onFail: " + throwable);
                    restoreNextButton();
                    ToastHelper.showShortError(mContext, R.string.one_login_str_net_work_fail);
                }

                public void handleFetchWayResponse(ResponseInfo responseInfo) {
                    Log.d(TAG, "fetchWay onSuccess: " + responseInfo);

                    // A null errno maps to -101 and falls to the default branch. A non-numeric
                    // errno string would make Integer.valueOf throw NumberFormatException.
                    switch (responseInfo.getErrno() == null ? -101 : Integer.valueOf(responseInfo.getErrno())) {

                        case 0:
                            // Only gkflag "1" leads to requesting an SMS code. Any other non-null
                            // value hands off to state 3, and a null value silently restores the
                            // button with no toast.
                            if (responseInfo.getGkflag() != null) {
                                if (responseInfo.getGkflag().equals("1")) {
                                    sendSmsCode();
                                } else {
                                    transform(2, 3, null);
                                }
                            } else {
                                restoreNextButton();
                            }
                            break;
                        default:
                            // On a non-zero errno the server's error text is shown as is.
                            ToastHelper.showShortError(mContext, responseInfo.getError());
                            restoreNextButton();
                            break;
                    }
                }
            });
        }
    }

    /**
     * When the activity is gone, nothing is sent and the loading indicator is left running.
     */
    private void sendSmsCode() {
        if (getActivity() != null) {
            LoginSoundEngine.getInstance().playMustSound(R.raw.one_login_sound_sfx_click);

            GetCodeParam getCodeParam = new GetCodeParam(getActivity());
            // Reads the number stored by submitPhone, so this must run only after submitPhone has
            // normalized it.
            getCodeParam.cell = PhoneUtils.getNormalPhone();
            getCodeParam.smstype = 0;

            LoginStore.getInstance().fetchSMSCode(getCodeParam, true, new ResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    handleSmsCodeResponse((ResponseInfo) response);
                }

                @Override
                public void onFail(Throwable e) {
                    Log.d(TAG, "fetchSMSCode onFail: " + e);
                    ToastHelper.showShortError(mContext, R.string.one_login_str_send_faild);
                    restoreNextButton();
                }

                public void handleSmsCodeResponse(ResponseInfo responseInfo) {

                    // Uses the same errno mapping as the fetchWay response: null becomes -101,
                    // which falls to the default branch.
                    int errorCode = responseInfo.getErrno() == null ? -101 : Integer.valueOf(responseInfo.getErrno());
                    switch (errorCode) {
                        case 0:
                            hideLoading();
                            // Success and -321 both move to state 1 with no extra data; -321 also
                            // toasts the server text when there is any.
                            transform(2, 1, null);
                            break;

                        case 1003: {
                            hideLoading();
                            Bundle data = new Bundle();
                            data.putInt("key_next_state", 1);
                            // 1003 moves to state 5 instead, with key_next_state set to 1 in the
                            // bundle.
                            transform(2, 5, data);
                            break;
                        }
                        case -321: {
                            hideLoading();
                            transform(2, 1, null);
                            if (!TextUtils.isEmpty(responseInfo.getError())) {
                                ToastHelper.showShortInfo(mContext, responseInfo.getError());
                            }
                            break;
                        }
                        case 1002:
                            hideLoading();
                            // For 1002 the tip is taken from a resource string when the server
                            // text is empty, and is then passed with key_show_voice true to state
                            // 1.
                            if (TextUtils.isEmpty(responseInfo.getError())) {
                                responseInfo.setError(getString(R.string.one_login_str_didi_voice_check));
                            }

                            Bundle data = new Bundle();
                            data.putBoolean("key_show_voice", true);
                            data.putString("key_voice_tip", responseInfo.getError());
                            transform(2, 1, data);
                            break;

                        default:
                            // Unknown codes stay on this screen. The server text is used if
                            // present; otherwise a generic string resource is shown.
                            restoreNextButton();
                            if (!TextUtils.isEmpty(responseInfo.getError())) {
                                ToastHelper.showShortInfo(mContext, responseInfo.getError());
                            } else {
                                ToastHelper
                                        .showShortInfo(mContext, R.string.one_login_str_setvice_wander_tip);
                            }
                            break;
                    }

                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the country list clears the typed number; the watcher then sees
        // empty text and updates the button and error.
        if (requestCode == CountrySwitchView.REQUEST_COUNTRY_LIST && resultCode == Activity.RESULT_OK) {
            phoneEditText.setText("");
        }
    }

    /**
     * Applies the loaded rules once CountryManager finishes. Null rules are ignored; otherwise the
     * switch view's right part is shown and the same flag and code refresh as setCountrySwitchView
     * runs.
     */
    class CountryFinishHandler implements CountryManager.GetCoutryFinishListener {

        @Override
        public void finish(List<CountryRule> rules) {
            if (rules != null) {
                countrySwitchView.setRightVisibility(View.VISIBLE);
                CountryRule countryRule = CountryManager.getInstance().getSelectContry(getContext());
                if (countryRule != null) {
                    ImageView imageView = countrySwitchView.getIvCountry();
                    if (countryRule.flag_url != null) {
                        Glide.with(getActivity()).load(countryRule.flag_url).into(imageView);
                    }
                    countrySwitchView.setCode(countryRule.code);
                }
            }
        }
    }

    /**
     * Connects the watcher's validation results to the next button state and the error text.
     */
    class PhoneCheckCallBack implements PhoneFormattingTextWatcher.CheckCallBack {

        @Override
        public void isSuccess(boolean isSuccess) {
            if (isSuccess) {
                enableNextButton();
            } else {
                disableNextButton();
            }
        }

        @Override
        public void showErr() {
            // The error string comes from the phone-number-count resource and is shown whenever
            // the watcher asks for an error.
            showError(getString(R.string.one_login_str_phone_number_count_error));
        }

        @Override
        public void hideErr() {
            hideError();
        }
    }
}
