/*
 * Stand-in for the face SDK's appeal material screen (com.didichuxing.diface.biz.appeal.upload.DiFaceAppealUploadActivity):
 * one submit button that sends the appeal (extras "token", "appealId") through the app's SubmitModel; a
 * submitted appeal finishes with APPEAL_SUBMIT_SUCCESS, a failure shows why.
 */
package com.didichuxing.diface.biz.appeal.upload;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didichuxing.diface.R;
import com.didichuxing.diface.biz.appeal.upload.M.SubmitModel;
import com.didichuxing.diface.biz.appeal.upload.M.SubmitResult;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.core.MVP.DiFaceBaseActivity;
import com.didichuxing.diface.utils.http.AbsHttpCallback;

public class DiFaceAppealUploadActivity extends DiFaceBaseActivity {
    private TextView stateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String token = getIntent().getStringExtra("token");
        final String appealId = getIntent().getStringExtra("appealId");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText(R.string.diface_upload_title);
        title.setTextSize(20);
        stateText = new TextView(this);
        stateText.setPadding(0, pad, 0, pad);
        final Button submit = new Button(this);
        submit.setText(R.string.diface_upload_submit);
        root.addView(title);
        root.addView(stateText);
        root.addView(submit);
        setContentView(root);
        DiFaceFacade.getInstance().report("25");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit.setEnabled(false);
                DiFaceFacade.getInstance().report("27");
                new SubmitModel(DiFaceAppealUploadActivity.this).submit(token, appealId, null, null,
                        new AbsHttpCallback<SubmitResult>() {
                            @Override
                            protected void onSuccess(SubmitResult result) {
                                if (result.data != null && result.data.code == 100000) {
                                    finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.APPEAL_SUBMIT_SUCCESS));
                                } else {
                                    onFailed(result.data != null ? result.data.code : -1,
                                            result.data != null ? result.data.message : "");
                                }
                            }

                            @Override
                            protected void onFailed(int code, String msg) {
                                stateText.setText(code + ": " + msg);
                                submit.setEnabled(true);
                            }
                        });
            }
        });
    }

    @Override
    public void onBackPressed() {
        DiFaceFacade.getInstance().report("26");
        finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.USER_CANCEL));
    }
}
