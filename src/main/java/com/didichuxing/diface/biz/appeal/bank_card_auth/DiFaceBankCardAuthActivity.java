/*
 * Collects a bank card number and a phone number during an appeal, formats both while they are
 * typed, and submits them for verification. onCreate runs findViews, then loadAppealParams, which
 * reads the AppealParam extra and fills views, then bindListeners. Text watchers and focus-loss
 * listeners call validateInput, which sets bankCardValid and phoneValid and enables the start
 * button only when both are true. submitAuth sends the digits through BankCardAuthModel; on
 * success it opens DiFaceAppealUploadActivity, and a submitted-appeal result from that screen
 * finishes this one. Events are reported to DiFaceFacade under numbered codes throughout.
 */
package com.didichuxing.diface.biz.appeal.bank_card_auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didichuxing.diface.R;
import com.didichuxing.diface.biz.appeal.AppealParam;
import com.didichuxing.diface.biz.appeal.bank_card_auth.M.BankCardAuthModel;
import com.didichuxing.diface.biz.appeal.bank_card_auth.M.BankCardAuthResult;
import com.didichuxing.diface.biz.appeal.upload.DiFaceAppealUploadActivity;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.core.MVP.DiFaceBaseActivity;
import com.didichuxing.diface.utils.DFLogger;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.diface.utils.http.BaseResult;
import com.didichuxing.diface.utils.logger.DiFaceLogger;

public class DiFaceBankCardAuthActivity extends DiFaceBaseActivity {
    private static final int REQUEST_CODE_AUTH = 1;
    private static final int REQUEST_CODE_OTHER = 2;

    /**
     * Request code for the upload screen; onActivityResult handles only this code.
     */
    private static final int REQUEST_CODE_APPEAL_UPLOAD = 1;

    private ProgressDialogFragment progressDialog;
    private ImageView backIcon;
    private TextView titleView;
    private TextView usernameView;
    private TextView idCardView;
    private EditText bankCardInput;
    private EditText phoneInput;

    private Button startAuthButton;
    private TextView bankCardErrorView;
    private TextView phoneErrorView;
    private LinearLayout bankCardLayout;
    private LinearLayout phoneLayout;

    private String token;
    private String idCard;
    private String userName;
    private String faceSessionId;
    /**
     * Written by validateInput, and cleared by afterTextChanged when a length leaves the accepted
     * range; the start button is enabled only while both are true.
     */
    private boolean bankCardValid = false, phoneValid = false;

    @Override
    public void onBackPressed() {
        // System back reports exit type "1" while the title-bar back icon reports "2", so the two
        // exits can be told apart.
        DiFaceFacade.getInstance().report("22", DiFaceLogger.getExitType("1"), null);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diface_bank_card_auth_layout);
        DiFaceFacade.getInstance().report("21");
        progressDialog = new ProgressDialogFragment();
        progressDialog.setContent("验证中...", false);
        // Order matters: loadAppealParams writes into views that findViews looks up, and the
        // listeners are bound to those same views.
        findViews();
        loadAppealParams();
        bindListeners();
    }

    private void findViews() {
        backIcon = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        startAuthButton = (Button) findViewById(R.id.bt_start_auth);
        usernameView = (TextView) findViewById(R.id.tv_username);
        idCardView = (TextView) findViewById(R.id.tv_id_card);
        bankCardLayout = (LinearLayout) findViewById(R.id.ll_bank_card_num);
        bankCardInput = (EditText) findViewById(R.id.et_bank_card_number);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone_num);
        phoneInput = (EditText) findViewById(R.id.et_phone_number);
        bankCardErrorView = (TextView) findViewById(R.id.tv_bank_card_error_hint);
        phoneErrorView = (TextView) findViewById(R.id.tv_phone_error_hint);
    }

    private void loadAppealParams() {
        // Expects the launching intent to carry an AppealParam under "appealParam"; its token and
        // faceSessionId are kept for submitAuth and the upload screen.
        AppealParam appealParam = (AppealParam) getIntent().getSerializableExtra("appealParam");
        token = appealParam.token;
        idCard = appealParam.idCard;
        userName = appealParam.name;
        faceSessionId = appealParam.faceSessionId;
        usernameView.setText(userName);
        idCardView.setText("本人身份证号" + idCard);
    }

    private void bindListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiFaceFacade.getInstance().report("22", DiFaceLogger.getExitType("2"), null);
                // The back icon ends the flow with USER_CANCEL, whereas onBackPressed hands over
                // to the superclass.
                finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.USER_CANCEL));
            }
        });
        titleView.setText(getString(R.string.bank_card_auth_title));
        startAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAuth();
            }
        });
        bankCardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) {
                    return;
                }
                // 每4位数字插入一个空格
                StringBuilder sb = new StringBuilder();
                // Rebuilds the text: spaces survive only at indexes 4, 9, 14 and 19, any others
                // are dropped, and when the builder reaches length 5, 10, 15 or 20 with a digit
                // last, a space is put before that digit. Typing "12345" gives "1234 5".
                for (int i = 0; i < s.length(); i++) {
                    if (i == 4 || i == 9 || i == 14 || i == 19 || s.charAt(i) != ' ') {
                        sb.append(s.charAt(i));
                        if (sb.length() == 5 || sb.length() == 10 || sb.length() == 15 || sb.length() == 20) {
                            if (sb.charAt(sb.length() - 1) != ' ') {
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                }
                // When the rebuilt text equals s nothing is written back; this also ends the
                // recursion, since setText below fires this watcher again with text that is
                // already formatted.
                boolean flag = true;
                if (sb.toString().equals(s.toString())) {
                    flag = false;
                }
                if (flag) {
                    // The cursor goes after the typed character, at start + 1, and is moved past
                    // an inserted space. Example: typing 5 after "1234" gives start 4 and before
                    // 0; sb.charAt(4) is a space, so index becomes 6, just after the 5 in "1234
                    // 5". When a character was removed (before 1) the cursor steps back one.
                    int index = start + 1;
                    if (sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    }
                    else {
                        if (before == 1) {
                            index--;
                        }
                    }

                    bankCardInput.setText(sb.toString());
                    bankCardInput.setSelection(index);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Formatted lengths 19 to 23 are 16 to 19 digits with their spaces, e.g. 16 digits
                // become "1234 5678 1234 5678", 19 characters. Out-of-range lengths only disable
                // the button here; the error hint waits for focus loss.
                if (s.length() >= 19 && s.length() <= 23) {
                    validateInput(s.toString(), 1);
                } else if (s == bankCardInput.getText()) {
                    // Skipped for the text from before the setText in onTextChanged, whose
                    // formatted text has already been handled.
                    bankCardValid = false;
                    startAuthButton.setEnabled(false);
                }
            }
        });
        bankCardInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Leaving the field validates whatever is there, which is what shows the error
                    // hint for a short number.
                    validateInput(bankCardInput.getText().toString(), 1);
                }
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) {
                    return;
                }
                // 按 3-4-4 格式插入空格
                StringBuilder sb = new StringBuilder();
                // Same scheme as the card field with spaces kept at indexes 3 and 8: typing "1381"
                // gives "138 1", and eleven digits become 13 characters such as "138 1234 5678".
                for (int i = 0; i < s.length(); i++) {
                    if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                        sb.append(s.charAt(i));
                        if (sb.length() == 4 || sb.length() == 9) {
                            if (sb.charAt(sb.length() - 1) != ' ') {
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                }
                boolean flag = true;
                if (sb.toString().equals(s.toString())) {
                    flag = false;
                }
                if (flag) {
                    // Cursor placement follows the same rules as in the card field.
                    int index = start + 1;
                    if (sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    }
                    else {
                        if (before == 1) {
                            index--;
                        }
                    }

                    phoneInput.setText(sb.toString());
                    phoneInput.setSelection(index);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 13 characters is 11 digits in 3-4-4 form.
                if (s.length() == 13) {
                    validateInput(s.toString(), 2);
                } else if (s == phoneInput.getText()) {
                    // Skipped for the text from before the setText in onTextChanged, whose
                    // formatted text has already been handled.
                    phoneValid = false;
                    startAuthButton.setEnabled(false);
                }
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    validateInput(phoneInput.getText().toString(), 2);
                }
            }
        });
    }

    /**
     * Source 1 checks the card field and source 2 the phone field, against the same lengths as
     * afterTextChanged but after trim; each call updates that field's flag, hint and frame, then
     * recomputes the button state from both flags.
     */
    private void validateInput(String str, int source) {
        if (source == 1) {
            int length = str.trim().length();
            if (length < 19 || length > 23) {
                bankCardValid = false;
                bankCardErrorView.setVisibility(View.VISIBLE);
                bankCardErrorView.setText("请输入正确的银行卡号");
                bankCardLayout.setBackgroundResource(R.drawable.shape_et_frame_error);
            }
            else {
                bankCardValid = true;
                bankCardErrorView.setVisibility(View.GONE);
                bankCardLayout.setBackgroundResource(R.drawable.shape_et_frame);
            }
        }
        else if (source == 2) {
            if (str.trim().length() != 13) {
                phoneValid = false;
                phoneErrorView.setVisibility(View.VISIBLE);
                phoneErrorView.setText("请输入正确的手机号码");
                phoneLayout.setBackgroundResource(R.drawable.shape_et_frame_error);
            }
            else {
                phoneValid = true;
                phoneErrorView.setVisibility(View.GONE);
                phoneLayout.setBackgroundResource(R.drawable.shape_et_frame);
            }
        }

        if (bankCardValid && phoneValid) {
            startAuthButton.setEnabled(true);
        }
        else {
            startAuthButton.setEnabled(false);
        }

    }

    private void submitAuth() {
        // Only digits are sent, so the formatting spaces are stripped.
        String bankCard = bankCardInput.getText().toString().replaceAll(" ", "");
        String phoneNumber = phoneInput.getText().toString().replaceAll(" ", "");
        DiFaceFacade.getInstance().report("23");
        // The dialog stays up until the callback answers and is dismissed on both paths.
        progressDialog.show(getSupportFragmentManager(), "");
        new BankCardAuthModel(this)
                .auth(token, bankCard, phoneNumber, faceSessionId, new AbsHttpCallback() {
                    @Override
                    protected void onSuccess(BaseResult result) {
                        BankCardAuthResult cardAuthResult = (BankCardAuthResult) result;
                        handleSuccess(cardAuthResult);
                    }

                    // The request can succeed while the business code fails: only data.code 100000
                    // counts as verified, and any other code goes through onFailed with the
                    // response message, so failure reporting and the error toast live in one
                    // place.
                    protected void handleSuccess(BankCardAuthResult cardAuthResult) {
                        progressDialog.dismiss();
                        int code = cardAuthResult.data.code;
                        String message = cardAuthResult.data.message;
                        if (code == 100000) {
                            DFLogger.v("bank card auth success");
                            DiFaceFacade.getInstance().report("24", DiFaceLogger.getCallbackSuccessData(), null);
                            ToastHelper.showShortCompleted(DiFaceBankCardAuthActivity.this, "验证成功");
                            // This appealId is passed to the upload screen together with the
                            // token.
                            String appealId = cardAuthResult.data.result.appealId;
                            Intent intent = new Intent(DiFaceBankCardAuthActivity.this, DiFaceAppealUploadActivity.class);
                            intent.putExtra("token", token);
                            intent.putExtra("appealId", appealId);
                            startActivityForResult(intent, REQUEST_CODE_APPEAL_UPLOAD);
                        }
                        else {
                            onFailed(code, message);
                        }
                    }

                    @Override
                    protected void onFailed(int errno, String msg) {
                        progressDialog.dismiss();
                        DiFaceFacade.getInstance().report("24", DiFaceLogger.getCallbackFailedData(errno, msg), null);
                        DFLogger.v("bank card auth failed: " + errno + ", " + msg);
                        ToastHelper.showShortError(DiFaceBankCardAuthActivity.this, msg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the upload screen is handled; a canceled upload keeps the
        // user on this screen, and any code other than APPEAL_SUBMIT_SUCCESS is ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_APPEAL_UPLOAD) {
            DiFaceResult result = (DiFaceResult) data.getSerializableExtra("face_result_key");
            DiFaceResult.ResultCode code = result.resultCode;
            if (code == DiFaceResult.ResultCode.USER_CANCEL) {
                return;
            }
            if (code == DiFaceResult.ResultCode.APPEAL_SUBMIT_SUCCESS) {
                finishWithResult(result);
            }
        }
    }

    @Override
    protected void makeFaceResult(DiFaceResult result) {
        super.makeFaceResult(result);
        DiFaceFacade.getInstance().notifyAppealCallback(result);
    }

}
