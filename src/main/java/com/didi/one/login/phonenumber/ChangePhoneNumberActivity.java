/*
 * Hosts the phone-number change steps as fragment cards in a narrowed, dimmed window, starting
 * from card 11. Each switch goes through transform, which replaces the container's contents and
 * keeps a back stack for every card after the first. The title bar is controlled through the
 * setter overrides. setResultBack is the success exit and returns the new number to the caller
 * that started this activity for a result.
 */
package com.didi.one.login.phonenumber;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.didi.one.login.base.LoginBaseActivity;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.utils.DensityUtil;
import com.didi.one.login.utils.LoginFragmentManager;
import com.didi.one.login.utils.PhoneUtils;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.unifylogin.listener.ListenerManager;

import java.util.ArrayList;

public class ChangePhoneNumberActivity extends LoginBaseActivity {
    /**
     * Equals RESULT_OK. Finishing without setResultBack, as the close button and onLoginFinish do,
     * leaves Android's default RESULT_CANCELED.
     */
    public static int CHANGE_RESULT_CODE = RESULT_OK;
    public static String KEY_PHONE_NUMBER = "keyPhoneNumber";
    public static String KEY_IS_CHANGED = "keyIsChanged";
    ArrayList<String> hintStrings;
    AlertDialogFragment dialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An optional delegate registered with ListenerManager gets onCreate before the layout is
        // set.
        if(ListenerManager.getActivityDelegate() != null){
            ListenerManager.getActivityDelegate().onCreate(savedInstanceState, this);
        }
        // Must come before initViews and the layout_parent lookup, which find views in this
        // layout.
        setContentView(R.layout.one_login_layout_a_change_phonenumber);
        setupWindow();
        initViews();
        bindClickListeners();
        Intent intent = getIntent();
        if (intent != null) {
            // hintStrings stays null when the extra is absent.
            hintStrings = intent.getStringArrayListExtra("hint_strings");
        }
        layoutParent = (ViewGroup) findViewById(R.id.layout_parent);
        // A previous id of -1 matches no card, so nothing is popped and card 11 becomes the root.
        transform(-1, 11, null);
    }

    private TextView titleView;
    private ViewGroup layoutParent;

    private View closeContainer;
    private View backContainer;


    private void initViews(){

        titleView = (TextView) findViewById(R.id.login_title);
        closeContainer = findViewById(R.id.login_titlebar_close_container);
        backContainer = findViewById(R.id.login_titlebar_back_container);
        // INVISIBLE rather than GONE keeps the back button's space in the title bar;
        // setTitleBarLeftVisibility can reveal it later.
        backContainer.setVisibility(View.INVISIBLE);
    }


    private void bindClickListeners() {
        closeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePhoneNumberActivity.this.finish();
            }
        });

        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePhoneNumberActivity.this.onBackPressed();
            }
        });
    }

    private void setupWindow() {
        Window window = getWindow();
        // Padding of 54 dp on each side at full width narrows the content, and the 0.4 dim darkens
        // what lies behind it.
        window.getDecorView().setPadding(DensityUtil.dip2px(this, 54), 0, DensityUtil.dip2px(this, 54), 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.4f;
        window.setAttributes(params);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The caller's onActivityResult receives CHANGE_RESULT_CODE with KEY_IS_CHANGED set to true
     * and the number from PhoneUtils.
     */
    public void setResultBack() {
        Intent data = new Intent();
        data.putExtra(KEY_IS_CHANGED, true);
        data.putExtra(KEY_PHONE_NUMBER, PhoneUtils.getChangePhoneNumber());
        setResult(CHANGE_RESULT_CODE, data);
        finish();
    }

    @Override
    public void transform(int prevCardId, int currentCardId, Bundle bundle) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // coming from card 12 pops the current back stack entry first
        if (prevCardId == 12) {
            // Skipped while finishing, so the back stack is not touched during teardown.
            if (!isFinishing()) {
                getSupportFragmentManager().popBackStack();
            }
        }
        Fragment fragment4Card = LoginFragmentManager.getFragment4Card(currentCardId);
        // An unknown card id returns without committing, which leaves the current card on screen.
        if (fragment4Card == null) {
            return;
        }
        fragment4Card.setArguments(bundle);
        transaction.replace(R.id.fragment_container, fragment4Card, fragment4Card.getClass().getName());
        // the first card (11) is not put on the back stack
        if (11 != currentCardId)
            transaction.addToBackStack(null);
        // commitAllowingStateLoss lets a switch after onSaveInstanceState go through instead of
        // throwing, but the change can be lost if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isAdded()) {
            dialog.dismiss();
        }
    }

    @Override
    public void setTitleBarTxt(String txt) {
        if (titleView != null) {
            titleView.setText(txt);
        }
    }

    @Override
    public void setTitleBarVisibility(int visibility) {

    }

    @Override
    public void setTitleBarLeftVisibility(int visibility) {
        if (backContainer != null) {
            backContainer.setVisibility(visibility);
        }
    }

    @Override
    public void setTitleBarRightVisibility(int visibility) {
        if (closeContainer != null){
            closeContainer.setVisibility(visibility);
        }
    }

    @Override
    public void onLoginFinish() {
        finish();
    }

    @Override
    public void goJump() {

    }

}
