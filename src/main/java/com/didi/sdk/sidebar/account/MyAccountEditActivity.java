package com.didi.sdk.sidebar.account;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.didi.one.login.model.UserInfo;
import com.didi.one.login.store.LoginStore;
import com.didi.passenger.sdk.R;

/**
 * Edits the signed-in user's profile (push page "userProfileEditVc"): the nickname, kept with the
 * cached user info, so the side bar and my-account page show it.
 */
public class MyAccountEditActivity extends FragmentActivity {

    private EditText nickView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_my_account_edit);
        nickView = (EditText) findViewById(R.id.my_account_edit_nick);
        UserInfo info = LoginStore.getUserInfo();
        if (info != null && !TextUtils.isEmpty(info.getNickname())) {
            nickView.setText(info.getNickname());
        }
        findViewById(R.id.my_account_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** An empty nickname keeps the old one; without a signed-in user there is nothing to keep. */
    private void save() {
        String nick = nickView.getText().toString().trim();
        UserInfo info = LoginStore.getUserInfo();
        if (info != null && !TextUtils.isEmpty(nick)) {
            info.setNickname(nick);
            LoginStore.setUserInfo(info);
        }
        finish();
    }
}
