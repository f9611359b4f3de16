/*
 * Shows a privacy consent screen: once setContentView has installed the layout, onContentChanged
 * fills the title and two content texts and wires three buttons. The link button opens the policy
 * page through BtsPrivacyWebActivity. Disagree sends the user to the home screen and leaves both
 * this activity and the stored consent untouched. Agree hides the root layout, records consent
 * through PrivacyManager and finishes.
 */
package com.didi.carmate.blord.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.app.privacy.core.PrivacyManager;
import com.didi.carmate.blord.resource.R;
import com.didi.carmate.widget.ui.BtsTextView;

public class BtsPrivacyActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_privacy_activity_layout);
    }

    /**
     * setContentView triggers this callback, so every findViewById below finds views of the layout
     * set in onCreate.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();

        BtsTextView titleTV = findViewById(R.id.bts_legal_title);
        titleTV.setText(R.string.bts_splash_legal_check_title);
        BtsTextView contentTV1 = findViewById(R.id.bts_legal_content_1);
        contentTV1.setText(R.string.bts_splash_legal_check_content_1);

        BtsTextView contentTV2 = findViewById(R.id.bts_legal_content_2);
        String str = getResources().getString(R.string.bts_splash_legal_check_content_2);
        SpannableString ss = new SpannableString(str);
        // Bolds characters 0 to 35 of the resource string; the string must be at least 36
        // characters long, or setSpan throws.
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTV2.setText(ss);

        findViewById(R.id.bts_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BtsPrivacyWebActivity.WebLauncher.launch(
                        BtsPrivacyActivity.this,
                        "https://static.example/privacy/index.html",
                        "",
                        "",
                        ""
                );
            }
        });
        findViewById(R.id.bts_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                // This only launches the home screen: the activity stays in its task and no
                // consent is recorded, so the screen is still there when the user comes back.
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
            }
        });
        findViewById(R.id.bts_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.bts_legal_root_layout).setVisibility(View.GONE);
                // Consent is recorded before finish, and only this button records it.
                PrivacyManager.setAgreed(true);
                finish();
            }
        });
    }
}
