/*
 * A compound view that shows a country icon, a dialing code and a right-side button, and opens the
 * country list screen when its code area is tapped. initView inflates the layout and installs the
 * tap handler. That handler reads needSave, selectedCountry, callerId and parentFragment only at
 * click time, so setters called after construction still take effect. When a parent fragment is
 * set, the list is started for a result with REQUEST_COUNTRY_LIST; otherwise it is started without
 * a result. The code area starts out tappable only when the country list is non-empty.
 */
package com.didi.one.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.one.login.CountryListActivity;
import com.didi.one.login.model.CountryRule;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.List;

public class CountrySwitchView extends RelativeLayout {

    /**
     * CARD_PHONE and FULL_PAGE_PHONE are callerId values that trackClick maps to different click
     * events; any other value, including the default 0, sends none of them.
     */
    public static final int CARD_PHONE = 1;
    public static final int FULL_PAGE_PHONE = 2;
    private ImageView countryIcon;
    private Button rightButton;
    private TextView codeText;
    private View codeLayout;
    private Fragment parentFragment;
    /**
     * Request code used when a parent fragment starts the list, so that fragment's result handler
     * can recognise the reply by 1005.
     */
    public static final int REQUEST_COUNTRY_LIST = 1005;
    private int callerId = 0;
    /**
     * Forwarded to the list screen as the "key_need_save" extra on each tap.
     */
    private boolean needSave = true;

    public void setCallerId(int id) {
        this.callerId = id;
    }

    // 选中的国家

    private CountryRule selectedCountry;

    /**
     * Sent as the "key_select_country" extra on the next tap; a null rule is passed along as it
     * is.
     */
    public void setSelectCountry(CountryRule rule){
        selectedCountry = rule;
    }


    public ImageView getIvCountry() {
        return countryIcon;
    }


    /**
     * A null or empty code is ignored and the previous text stays on screen.
     */
    public void setCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            codeText.setText(code);
        }
    }

    /**
     * type is a View visibility constant; only GONE disables tapping, so INVISIBLE hides the
     * button but leaves the code area clickable.
     */
    public void setRightVisibility(int type) {
        rightButton.setVisibility(type);
        if (type == GONE) {
            codeLayout.setClickable(false);
        } else {
            codeLayout.setClickable(true);
        }
    }

    /**
     * Returns this so it can be chained; with a fragment set, taps start the list through that
     * fragment rather than the context.
     */
    public CountrySwitchView setParentfragment(Fragment fragment) {
        this.parentFragment = fragment;
        return this;
    }


    public CountrySwitchView(Context context) {
        super(context);
        initView(context);
        //记住上次选择的国家
        selectedCountry  = CountryManager.getInstance().getSelectContry(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void setNeedSave(boolean needSave){
        this.needSave = needSave;
    }

    public CountrySwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CountrySwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.one_login_layout_v_country_switch, this);
        codeLayout = view.findViewById(R.id.rl_switch_code_layout);
        countryIcon = (ImageView) view.findViewById(R.id.iv_switch_country_icon);
        rightButton = (Button) view.findViewById(R.id.btn_switch_code_right);
        codeText = (TextView) view.findViewById(R.id.tv_switch_country_code);
        // The list is used only to decide, below, whether the switch starts out enabled.
        List<CountryRule> list = CountryManager.getInstance().getCountries(context);
        codeLayout.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                trackClick();
                Intent intent = new Intent(context, CountryListActivity.class);
                intent.putExtra("key_need_save", needSave);
                intent.putExtra("key_select_country", selectedCountry);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                OmegaSDK.trackEvent("changeCity_country_sel");
                // Only the fragment path asks for a result; the plain startActivity path gets no
                // reply in this view.
                if (parentFragment != null) {
                    parentFragment.startActivityForResult(intent, REQUEST_COUNTRY_LIST);
                } else {
                    context.startActivity(intent);
                }
            }
        });

        // With a null or empty list the button is hidden and the code area cannot be tapped;
        // setRightVisibility can change both later.
        if (list != null && list.size() > 0) {
            rightButton.setVisibility(VISIBLE);
            codeLayout.setClickable(true);
        } else {
            rightButton.setVisibility(GONE);
            codeLayout.setClickable(false);
        }
    }

    /**
     * Replaces the built-in handler entirely, so tracking and the list launch stop happening; a
     * null listener keeps the current one.
     */
    public void setRightListener(OnClickListener listener) {
        if (listener != null) {
            codeLayout.setOnClickListener(listener);
        }
    }

    /**
     * Analytics failures are caught and printed so the tap still goes on to open the list.
     */
    private void trackClick() {
        try {
            if (callerId == CARD_PHONE) {
                OmegaSDK.trackEvent("login_country_ck");
            } else if (callerId == FULL_PAGE_PHONE) {
                OmegaSDK.trackEvent("wlogin_country_ck");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
