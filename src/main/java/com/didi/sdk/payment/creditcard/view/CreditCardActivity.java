/*
 * Screen where the user enters card details to bind a card. onCreate reads the intent extras into
 * a Param, creates the presenter and fetches the encryption public key. A TextWatcher enables the
 * commit button only while every visible field is non-empty. When the "creditcard_verification"
 * Apollo toggle allows it, fields are checked on focus loss and the whole card is checked on
 * commit. Commit encrypts the card with the Adyen CSE Card and the fetched key and gives the
 * result to the presenter, which calls back into this class's CreditCardView methods. A web page
 * result with code 1 hands its error extras to the presenter so polling can resume.
 */
package com.didi.sdk.payment.creditcard.view;

import adyen.com.adyencse.encrypter.exception.EncrypterException;
import adyen.com.adyencse.pojo.Card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import com.didi.sdk.fastframe.view.BaseActivity;
import com.didi.sdk.fastframe.view.dialog.ProgressDialogFragment;
import com.didi.sdk.payment.DidiCreditCardData;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.creditcard.entity.PublicKeyInfo;
import com.didi.sdk.payment.creditcard.model.CreditCardModel;
import com.didi.sdk.payment.creditcard.presenter.CreditCardPresenter;
import com.didi.sdk.payment.creditcard.presenter.CreditCardPresenterApi;
import com.didi.sdk.payment.util.CardValidator;
import com.didi.sdk.payment.util.CarMoveParams;
import com.didi.sdk.payment.view.browser.BrowserUtil;
import com.didi.sdk.payment.widget.CreditCardEditText;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.Date;

public class CreditCardActivity extends BaseActivity implements CreditCardView {
    public static final String TAG = "CreditCardActivity";

    private Button commitButton;
    private CreditCardEditText safeCodeInput;
    private CreditCardEditText cardNumberInput;
    private CreditCardEditText expiryInput;
    private CreditCardEditText nameInput;
    private CreditCardEditText cpfInput;
    private CreditCardEditText surnameInput;
    /**
     * Filled only after all fields are looked up in initViews. inputWatcher loops over it to
     * decide whether commit is enabled.
     */
    private CreditCardEditText[] editTexts;

    private CreditCardPresenterApi presenter;
    /**
     * Stays null until fetchPublicKey succeeds with errno 0. Commit fetches the key again while it
     * is empty.
     */
    private String publicKey;
    private DidiCreditCardData.Param param;
    private ProgressDialogFragment progressDialog;
    private CommonTitleBar titleBar;
    private ScrollView scrollView;
    private boolean pendingFlag;

    public static final String fallbackPublicKey = "10001|AE6D1339826DB06C30B79E3CBC83A89E66F136FB78EB0B40ACB80D53CDD1397D86C5A74CF6FB8B09175F72D717A6D7F403DE7015A8A8B1EEC1BABF310F445ACC65C68C8BB0BEAD7871D2183B72EADBCB8ADF1C1EC0C72B0070A45DED81B2CC8ADEAE8740FC3236EB4E360B2DC5459FB3877E24129CBC895B32F52A62D3C70B4C2694FAE0D0DA5D69631551E881BD23B7C0850EE46B2281EF4B766791D9A94DC899977284AB9E2EF6A086E55045B5663B98755640531F373310C79401CF04BE42515090E3CC6D4AC32441AC0452FC24B396B05F901486B9D2E1BCDB17F092D759844EAF2A75B6C6BFE2D64D574ED824519D7211A4DF79D906D4A3FEFE4A416425";

    /**
     * Extra keys read from the web page's result intent in onActivityResult.
     */
    public static final String adyenErrorNoExtra = "ADYEN_ERROR_NO";
    public static final String adyenErrorMsgExtra = "ADYEN_ERROR_MSG";

    /**
     * Apollo toggle that gates both the focus-loss checks and the commit-time CardValidator
     * checks. If the toggle is missing, neither check runs.
     */
    public static final String verificationToggleName = "creditcard_verification";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_payment_activity_credit_card);
        setTitle(getString(R.string.one_payment_credit_card_title));
        // Runs before fetchPublicKey, whose request reads the version name and IMEI from
        // SystemUtil.
        SystemUtil.init(this);
        // Must come before initViews, which reads param.originId.
        param = parseParam(getIntent());
        presenter = new CreditCardPresenter(this, this);
        progressDialog = new ProgressDialogFragment();
        initViews();
        fetchPublicKey();
    }

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // cvc
        safeCodeInput = (CreditCardEditText) findViewById(R.id.et_safe_code);
        // The loop below gives this field another focus listener, which also scrolls to the bottom
        // when it gains focus.
        safeCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    scrollToBottom();
                }
            }
        });
        safeCodeInput.setMaxLength(4);

        //name edit text
        nameInput = (CreditCardEditText) findViewById(R.id.et_name);

        //card edit text
        cardNumberInput = (CreditCardEditText) findViewById(R.id.et_card);

        //surname edit text
        surnameInput = (CreditCardEditText) findViewById(R.id.et_surname);

        // expiry input
        expiryInput = (CreditCardEditText) findViewById(R.id.et_date);

        // cpf input
        cpfInput = (CreditCardEditText) findViewById(R.id.et_cpf);

        // commit btn
        commitButton = (Button) findViewById(R.id.btn_commit);

        // Expiry is typed as four characters, month then year, for example "0827". Commit and
        // validateField both split it at index 2.
        expiryInput.setMaxLength(4);
        expiryInput.setType(CreditCardEditText.TYPE.DATE);

        nameInput.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        nameInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        surnameInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // Only ASCII letters are accepted, so spaces and accented letters cannot be typed into the
        // name fields.
        nameInput.setKeyListener(CarMoveParams.createKeyListener("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        surnameInput.setKeyListener(CarMoveParams.createKeyListener("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));

        cardNumberInput.setType(CreditCardEditText.TYPE.CARD_NUMBER);

        editTexts = new CreditCardEditText[]{safeCodeInput, cardNumberInput, nameInput, surnameInput, expiryInput, cpfInput};

        for (CreditCardEditText editText : editTexts) {
            if (editText != null) {
                editText.addTextWatcher(inputWatcher);
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean focused) {
                        // editText is the enhanced-for variable, so each listener captures its own
                        // field.
                        if (focused && editText == safeCodeInput) {
                            scrollToBottom();
                        }
                        // The focus-loss check runs only when the toggle exists and allows it. It
                        // is looked up again on every focus change.
                        if (Apollo.getToggle(verificationToggleName) != null && Apollo.getToggle(verificationToggleName).allow()) {
                            if (!focused) {
                                validateField(editText);
                            }
                        }
                    }
                });
            }
        }

        // For origin "5" the CPF field and its divider are shown and the button background
        // changes. inputWatcher only counts visible fields, so CPF is required for commit only
        // when it is visible.
        if ("5".equals(param.originId)) {
            // Brazil Origin
            cpfInput.setVisibility(View.VISIBLE);
            commitButton.setBackgroundResource(R.drawable.one_payment_credit_card_btn_selector_brazil);
            findViewById(R.id.divider3).setVisibility(View.VISIBLE);
        }

        commitButton.setTextColor(getResources().getColor(R.color.white));
        // Stays disabled until inputWatcher sees every visible field filled.
        commitButton.setEnabled(false);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the key is missing, from a failed or unfinished fetch, a tap only starts
                // another fetch. The user has to tap again after it succeeds.
                if (TextUtil.isEmpty(publicKey)) {
                    fetchPublicKey();
                    return;
                }

                String name = nameInput.getText();
                String cardNum = cardNumberInput.getText();
                String surname = surnameInput.getText();
                String safeKey = safeCodeInput.getText();
                String dateString = expiryInput.getText();
                String cpf = cpfInput.getText();

                // CPF is not part of this check. For origin "5" it is checked next and must be
                // exactly 14 characters.
                if (!TextUtil.isEmpty(name) && !TextUtil.isEmpty(cardNum) && !TextUtil.isEmpty(surname)
                        && !TextUtil.isEmpty(safeKey) && !TextUtil.isEmpty(dateString)) {
                    // validate card info, only on Brazil origin, need validate CPF

                    if ("5".equals(param.originId) && (TextUtils.isEmpty(cpf) || cpf.length() != 14)) {
                        Toast.makeText(CreditCardActivity.this, R.string.one_payment_credit_card_error_cpf, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The last argument is true only for origin "5". A false result ends the
                    // commit without sending anything.
                    if (Apollo.getToggle(verificationToggleName) != null && Apollo.getToggle(verificationToggleName).allow()) {
                        if ("5".equals(param.originId)) {
                            if(!CardValidator.validateCardInfo(CreditCardActivity.this, cardNum, dateString, safeKey, cpf, true)) {
                                // validation failed, return
                                return;
                            }
                        } else {
                            if(!CardValidator.validateCardInfo(CreditCardActivity.this, cardNum, dateString, safeKey, cpf, false)) {
                                // validation failed, return
                                return;
                            }
                        }
                    }


                    // Example: "0827" gives month "08" and a year of the one_payment_twenty string
                    // followed by "27". For any other length, both stay empty and are set on the
                    // Card as is.
                    String expiryYear = "", expiryMonth = "";
                    if (dateString.length() == 4) {
                        expiryYear = getString(R.string.one_payment_twenty) + dateString.substring(2, 4);
                        expiryMonth = dateString.substring(0, 2);
                    }

                    String encryptedData = "";
                    Card card = new Card();
                    // The holder name is the given name and surname joined by one space.
                    card.setCardHolderName(name + " " + surname);
                    card.setCvc(safeKey);
                    card.setExpiryMonth(expiryMonth);
                    card.setExpiryYear(expiryYear);
                    card.setGenerationTime(new Date());
                    card.setNumber(cardNum);
                    try {
                        // If serialize throws, sign is never called, so no request is sent and no
                        // progress dialog appears.
                        encryptedData = card.serialize(publicKey);
                        // The CPF text is always passed. The model sends it only for origin "5".
                        presenter.sign(param, encryptedData, cpfInput.getText());

                    } catch (EncrypterException e) {

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Shown when any of the five required fields is empty.
                    Toast.makeText(CreditCardActivity.this, R.string.one_payment_credit_card_tip, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Missing extras leave the strings null and bindType at 0. A null intent returns an empty
     * Param, and then no origin matches "5".
     */
    private DidiCreditCardData.Param parseParam(Intent intent) {
        DidiCreditCardData.Param param = new DidiCreditCardData.Param();
        if (intent != null) {
            param.token = intent.getStringExtra("credit_card_param_token");
            param.deviceId = intent.getStringExtra("credit_card_param_device_id");
            param.suuid = intent.getStringExtra("credit_card_param_suuid");
            param.bindType = intent.getIntExtra("credit_card_param_bind_type", 0);
            param.originId = intent.getStringExtra("credit_card_param_origin_id");
        }

        return param;
    }

    /**
     * Called on focus loss when the toggle allows it. It only shows toasts and never blocks
     * commit. Which rule applies is chosen by the view id.
     */
    private void validateField(CreditCardEditText et) {
        int id = et.getId();
        String content = et.getText().toString().trim();

        if (id == R.id.et_card) {
            if (!CardValidator.isValidCardNumber(content)) {
                Toast.makeText(this, R.string.one_payment_credit_card_error_cardnumber, Toast.LENGTH_SHORT).show();
            } else {
                if (!CardValidator.isSupportedCardType(content)) {
                    Toast.makeText(this, R.string.one_payment_toast_invalid_card_type, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.et_date) {
            // validate date
            if (content.length() == 4) {
                String expiryYear = getString(R.string.one_payment_twenty) + content.substring(2, 4);
                String expiryMonth = content.substring(0, 2);
                boolean invalidDate = !CardValidator.isValidMonth(expiryMonth) || !CardValidator.isValidExpiry(expiryYear, expiryMonth);

                if (invalidDate) {
                    Toast.makeText(this, R.string.one_payment_credit_card_error_date, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.one_payment_credit_card_error_date, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.et_safe_code) {
            // validate safe code
            String content_number_no_space = cardNumberInput.getText().toString().replace(" ", "");
            if (!CardValidator.isValidSafeCode(content_number_no_space, content)) {
                Toast.makeText(this, R.string.one_payment_credit_card_error_safe_code, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.et_cpf && "5".equals(param.originId)) {
            String cpf = cpfInput.getText();
            if (TextUtils.isEmpty(cpf) || cpf.length() != 14) {
                Toast.makeText(this, R.string.one_payment_credit_card_error_cpf, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {

    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Starts true and is ANDed with each visible field's non-empty state. Example: five
            // visible fields filled and one empty gives false, so the button is disabled.
            boolean canCommit = true;

            for (CreditCardEditText editText : editTexts) {
                if (editText != null) {
                    if (editText.getVisibility() == View.VISIBLE) {
                        canCommit = !TextUtil.isEmpty(editText.getText().toString()) && canCommit ? true : false;
                    }
                }
            }

            if (canCommit) {
                commitButton.setEnabled(true);
            } else {
                commitButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void showDialog(String title, String content, String btnName) {
        // The positive button only dismisses the dialog. Nothing else happens on close.
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(CreditCardActivity.this)
                .setIcon(AlertController.IconType.INFO)
                .setCloseVisible(true)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(btnName,
                        new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment dialog, View which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButtonDefault();
        AlertDialogFragment dialog = builder.create();
        dialog.show(getSupportFragmentManager(), "test1");
    }

    @Override
    public void openWebPage(final String newSginUrl, final String signParam, final String backUrl) {
        // Opens the extra sign step in a web page. onActivityResult resumes polling when request
        // code 1 comes back with result code 1.
        BrowserUtil.startCreditCardWebActivity(CreditCardActivity.this,
                getString(R.string.one_payment_credit_card_web_title), newSginUrl, signParam, backUrl);
    }

    private void scrollToBottom() {
        // The scroll runs 300 ms later instead of right away. It scrolls by the ScrollView's own
        // height toward the bottom fields.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollView.getHeight());
            }
        }, 300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request or result code is ignored here, and the progress dialog is left as it
        // is.
        if (requestCode == 1) {
            if (resultCode == 1) {
                String adyenErrorNo = data.getStringExtra(adyenErrorNoExtra);
                String adyenErrorMsg = data.getStringExtra(adyenErrorMsgExtra);
                presenter.querySignResult(param, adyenErrorNo, adyenErrorMsg);
            }
        }
    }

    private void fetchPublicKey() {
        // Uses a separate CreditCardModel instead of the presenter, since the key is kept in this
        // activity.
        showProgressDialog(getString(R.string.one_payment_waiting_pay), true);
        CreditCardModel model = new CreditCardModel(this);
        model.queryPublicKey(param, 150, new RpcService.Callback<PublicKeyInfo>() {
            @Override
            public void onSuccess(PublicKeyInfo info) {
                handlePublicKeyInfo(info);
            }

            @Override
            public void onFailure(IOException e) {
                dismissProgressDialog();
                showToastError(getString(R.string.one_payment_public_key_error));
            }

            public void handlePublicKeyInfo(PublicKeyInfo keyInfo) {
                dismissProgressDialog();
                // A non-zero errno leaves publicKey unchanged, so the next commit tap fetches
                // again.
                if (keyInfo.errno == 0) {
                    publicKey = keyInfo.publicKey;
                } else {
                    showToastError(getString(R.string.one_payment_public_key_error));
                }
            }
        });
    }

    @Override
    public void finishWithResult() {
        DidiCreditCardData.Result result = new DidiCreditCardData.Result();
        // Code 1 in DidiCreditCardData.Result marks success. It is returned with RESULT_OK under
        // the "payResult" extra before the activity finishes.
        result.code = 1;
        Intent intent = new Intent();
        intent.putExtra("payResult", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
