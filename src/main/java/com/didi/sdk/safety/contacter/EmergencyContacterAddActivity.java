/*
 * Lets the user add a new emergency contact, or edit one passed in the "contact" extra, by typing
 * or by picking from the phone's contacts. Typing in either field runs updateConfirmButton, which
 * enables confirm only when both fields are non-blank; a confirm click then passes through onClick
 * and validateInputs to SafetyContactManager. A new contact is added locally, saved remotely and
 * then synced, while an edit goes through updateContacter. After a successful save,
 * finishAfterSave notifies registered ContactChangeListeners and either opens the auto trip
 * sharing screen or returns RESULT_OK. Every close, including back and discard, broadcasts
 * "FINISH_NOTIFY" locally.
 */
package com.didi.sdk.safety.contacter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.commoninterfacelib.ContactChangeListener;
import com.didi.commoninterfacelib.ListenerRegistry;
import com.didi.commoninterfacelib.permission.PermissionDeniedHelper;
import com.didi.commoninterfacelib.permission.PermissionUtils;
import com.didi.commoninterfacelib.permission.TheOneBaseActivity;
import com.didi.commoninterfacelib.statusbar.StatusBarUtil;
import com.didi.sdk.safety.SafetyUserInfo;
import com.didi.sdk.safety.alarm.EmergencyContacter;
import com.didi.sdk.safety.manager.SafetyContactManager;
import com.didi.sdk.safety.share.AutoShareTravelState;
import com.didi.sdk.safety.share.SafetyAutoShareTravelActivity;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.StringUtils2;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.foundation.rpc.RpcCallbacks;
import com.didichuxing.foundation.spi.ComponentLoader;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import safety.sdk.resource.values.R;

public class EmergencyContacterAddActivity extends TheOneBaseActivity implements View.OnClickListener{

    private CommonTitleBar titleBar;

    private EditText nameInput;
    private EditText phoneInput;
    private View topTitleView;
    private View topContentView;


    private TextView confirmButton;
    /**
     * 将要更新的联系人，如果为null，表示新增加联系人
     */
    private EmergencyContacter editingContacter;

    private SafetyUserInfo userInfoService;

    /**
     * Created anew in showLoadingDialog before each save and dismissed by the save callbacks.
     */
    private ProgressDialogFragment loadingDialog;

    /**
     * Stored in a field so the dialog's own button listeners can dismiss it.
     */
    private AlertDialogFragment discardDialog;

    /**
     * Equals the literal 1 passed to requestPermissions, so onRequestPermissionsResult uses this
     * constant to recognise the permission request too.
     */
    private final int contactRequestCode = 1;

    /**
     * Read from the "toShareTravel" extra. When true, a successful save leads on to
     * SafetyAutoShareTravelActivity instead of returning a result.
     */
    private boolean shareTravel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Supplies the user's own phone, which validateInputs rejects as a contact.
        userInfoService = (SafetyUserInfo) ComponentLoader.load(SafetyUserInfo.class).get();
        StatusBarUtil.setStatusBar(this, true, Color.WHITE);
        setContentView(R.layout.safety_emergency_contacter_add_activity);

        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        // Top padding equal to the status bar height keeps the title below the status bar.
        titleBar.setPadding(0, com.didi.sdk.safety.util.UiUtils.getStatusBarHeight(this), 0, 0);
        titleBar.setTitle("");
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleBar.setRightText(R.string.confirm_btn);
        titleBar.setRightTextColor(getResources().getColor(R.color.orange));
        titleBar.setRightClickListener(this);
        // The title bar's confirm text is hidden, so saving goes through the add_confirm button,
        // although both send clicks to onClick.
        titleBar.setRightVisible(View.INVISIBLE);

        confirmButton = (TextView) findViewById(R.id.add_confirm);
        confirmButton.setOnClickListener(this);

        topTitleView = findViewById(R.id.add_contact_top_title);
        topContentView = findViewById(R.id.add_contact_top_content);

        View addressChoice =  findViewById(R.id.emergency_add_address);
        addressChoice.setOnClickListener(this);

        nameInput = (EditText) findViewById(R.id.emergency_add_user);
        phoneInput = (EditText) findViewById(R.id.emergency_add_phone);

        Intent intent = getIntent();
        if (intent != null) {
            // A contact in the extra switches the screen into edit mode. The phone field shows
            // country code and phone joined, so a saved edit carries the code inside phone and
            // leaves countryCode empty.
            editingContacter = (EmergencyContacter) intent.getSerializableExtra("contact");
            if (editingContacter != null) {
                nameInput.setText(editingContacter.name);
                phoneInput.setText(editingContacter.countryCode + editingContacter.phone);
            }
            shareTravel = (intent.getBooleanExtra("toShareTravel", false));
        }

        // The tracking event depends on whether any contacts exist yet.
        if (SafetyContactManager.getInstance(getApplicationContext()).getState().mDefaultContacter.size() > 0){
            OmegaSDK.trackEvent("emergency_contact_add_edit_sw");
        } else{
            OmegaSDK.trackEvent("emergency_contact_sw");
        }

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        };
        nameInput.addTextChangedListener(textWatcher);
        phoneInput.addTextChangedListener(textWatcher);

        // With existing contacts the introductory header is hidden; for a first contact it stays
        // visible.
        if (SafetyContactManager.getInstance(getApplicationContext()).getState().mDefaultContacter.size() > 0){
            topTitleView.setVisibility(View.GONE);
            topContentView.setVisibility(View.GONE);
        } else{
            titleBar.setTitle("");
        }
        // In edit mode confirm starts enabled because the fields are already filled; in add mode
        // it waits for updateConfirmButton.
        if (editingContacter != null) {
            confirmButton.setText(R.string.confirm_update);
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    private void updateConfirmButton() {
        // Runs after every edit of either field; trimming means whitespace-only input leaves
        // confirm disabled.
        final String number = phoneInput.getText().toString().trim();
        final String name = nameInput.getText().toString().trim();
        if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(name)) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        boolean changed;
        // Add mode counts any non-blank field as a change, and edit mode compares the trimmed
        // fields with the stored name and phone. A change asks before leaving; otherwise the
        // screen closes.
        if (editingContacter == null) {
            changed = !TextUtils.isEmpty(nameInput.getText().toString().trim()) ||
                    !TextUtils.isEmpty(phoneInput.getText().toString().trim());
        } else {
            changed = !editingContacter.name.equals(nameInput.getText().toString().trim()) ||
                    !editingContacter.phone.equals(phoneInput.getText().toString().trim());
        }
        if (changed) {
            confirmDiscard();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Sent on every close, including after save, discard and back, so receivers of
        // "FINISH_NOTIFY" hear of each one.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("FINISH_NOTIFY"));
        super.finish();
    }

    private void confirmDiscard() {
        final FragmentManager manager = getSupportFragmentManager();
        final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        builder.setMessage(ResourcesHelper.getString(this, R.string.emergency_content_not_save))
                .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        discardDialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        discardDialog.dismiss();
                    }
                });

        discardDialog = builder.create();
        // If showing the dialog fails, the error is only printed and the screen stays open with
        // the input kept.
        try {
            discardDialog.show(manager, null);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     *  检查读取通讯录的权限
     */
    public void checkPermissionAndPick() {
        // Without READ_CONTACTS, the permission is requested and nothing is picked yet; picking
        // starts directly only when the permission is already held.
        if(!PermissionUtils.hasPermissions(getApplicationContext(),new String[]{Manifest.permission.READ_CONTACTS })){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_CONTACTS},1);
        }else {
            pickContact();
        }
    }

    private void pickContact() {
        // Picks from phone-number rows, so the returned data points at one number of a contact.
        final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, contactRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // resultCode is not checked, so a cancelled pick also reaches the parser, and a null
        // result leaves the fields unchanged. Filling the fields fires the text watcher, which
        // enables confirm.
        if (requestCode == contactRequestCode) {
            EmergencyContacter contacter = com.didi.sdk.safety.contacter.ContactPickerHelper.parseContact(
                    EmergencyContacterAddActivity.this, intent);
            if(contacter != null) {
                contacter.phone = contacter.phone.replaceAll("", "");
                nameInput.setText(contacter.name);
                phoneInput.setText(contacter.phone);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only a denial is handled, by showing the denied dialog for the first permission.
        // grantResults[0] is read after checking that permissions is non-empty.
        if (contactRequestCode == requestCode && permissions.length>0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            PermissionDeniedHelper.showDeniedDialog(this, permissions[0], null);
        }
    }

    @Override
    public void onClick(View v) {
        AutoShareTravelState state = SafetyContactManager.getInstance(getApplicationContext()).getState();
        // In add mode, five or more existing contacts block every click, including picking from
        // the address book, because this check runs before the view id is examined.
        if (state.mDefaultContacter.size() >= 5 && editingContacter == null) {
            ToastHelper.showShortInfo(getApplicationContext(), R.string.safety_emergency_contacter_notification);
            return;
        }

        if(v.getId() == R.id.emergency_add_address){
            if (state.mDefaultContacter.size() == 0){
                OmegaSDK.trackEvent("emergency_contact_add_ck");
            } else{
                OmegaSDK.trackEvent("emergency_contact_btn_ck");
            }
            checkPermissionAndPick();
        }

        if (v.getId() == R.id.add_confirm) {
            String name = nameInput.getText().toString().trim();
            String phone = phoneInput.getText().toString().trim();

            phone = phone.replaceAll("", "");
            // A blank name falls back to the phone number and is written back into the field. The
            // duplicate-name check then compares that number against existing names.
            if(StringUtils2.isEmpty(name)) {
                name = phone;
                nameInput.setText(name);
            }
            if (!validateInputs(name, phone)) {
                return;
            }
            if (editingContacter == null) {
                if (SafetyContactManager.getInstance(getApplicationContext()).getState().mDefaultContacter.size() > 0){
                    OmegaSDK.trackEvent("emergency_contact_add_ck");
                } else{
                    OmegaSDK.trackEvent("emergency_contact_add_edit_ck");
                }
            }

            // The new object gets its own random cid and an empty countryCode; in edit mode isAuto
            // is carried over.
            final EmergencyContacter contacter = new EmergencyContacter();
            contacter.name = name;
            contacter.phone = phone;
            if (editingContacter != null) {
                contacter.isAuto = editingContacter.isAuto;
                // An edit that changes nothing closes without saving. For example, stored
                // countryCode "86" and phone "123" appear as "86123", and a new contact with phone
                // "86123" counts as equal.
                if (editingContacter.equals(contacter)) {
                    finish();
                    return;
                }
            }

            showLoadingDialog();
            if (editingContacter == null) {
                // The contact is added to the local list first and removed again if the remote
                // save fails.
                SafetyContactManager.getInstance(getApplicationContext()).addContacter(contacter);
                SafetyContactManager.getInstance(getApplicationContext()).saveContacters(new RpcCallbacks.RpcCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        loadingDialog.dismiss();
                        confirmButton.setEnabled(true);
                        // Once the save succeeds, the sync result does not matter: both outcomes
                        // finish, so a sync failure still counts as saved.
                        SafetyContactManager.getInstance(getApplicationContext()).syncContacters(new RpcCallbacks.RpcCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                finishAfterSave();
                            }

                            @Override
                            public void onFailure(IOException e) {
                                finishAfterSave();
                            }
                        });
                    }

                    @Override
                    public void onFailure(IOException e) {
                        ToastHelper.showShortInfo(getApplicationContext(), R.string.safety_save_failed);
                        loadingDialog.dismiss();
                        confirmButton.setEnabled(true);
                        // rollback
                        SafetyContactManager.getInstance(getApplicationContext()).removeContacter(contacter);
                    }
                });
            } else {
                // The manager receives the old and new objects; on failure the screen stays open
                // with a toast.
                SafetyContactManager.getInstance(getApplicationContext()).updateContacter(editingContacter, contacter, new RpcCallbacks.RpcCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        loadingDialog.dismiss();
                        confirmButton.setEnabled(true);
                        finishAfterSave();
                    }

                    @Override
                    public void onFailure(IOException e) {
                        ToastHelper.showShortInfo(getApplicationContext(), R.string.safety_save_failed);
                        loadingDialog.dismiss();
                        confirmButton.setEnabled(true);
                    }
                });
            }
        }
    }


    private void finishAfterSave() {
        notifyContactsChanged();
        // finish only marks the activity to close, so the next screen still starts, and the
        // "toShareTravel" flag is passed on. Otherwise RESULT_OK is returned without data.
        if (shareTravel) {
            finish();
            Intent intent = new Intent(this, SafetyAutoShareTravelActivity.class);
            intent.putExtra("toShareTravel", true);
            startActivity(intent);
        } else {
            setResult(RESULT_OK, null);
            finish();
        }
    }

    private void notifyContactsChanged() {
        // Listeners come from ListenerRegistry here, not ComponentLoader. Each gets the manager's
        // current contact list, and null entries are skipped.
        Iterator listeners = ListenerRegistry.getInstance().getListeners(ContactChangeListener.class);
        if (listeners != null) {
            while (listeners.hasNext()) {
                ContactChangeListener listener = (ContactChangeListener) listeners.next();
                if (listener != null) {
                    listener.onContactsChanged(SafetyContactManager.getInstance(getApplicationContext()).getState().mDefaultContacter);
                }
            }
        }
    }

    private void showLoadingDialog() {
        loadingDialog = new ProgressDialogFragment();
        loadingDialog.setContent(getString(R.string.pay_sign_paypal_loading), false);
        loadingDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Stops at the first failed check with that check's own toast. Phone checks come before the
     * name-length check, so one click reports only one problem.
     */
    private boolean validateInputs(String name, String phone) {
        if (StringUtils2.isEmpty(phone)) {
            ToastHelper.showShortInfo(getApplicationContext(), R.string.safety_emergency_add_phone);
            return false;
        }

        if (phone.matches("")) {
            ToastHelper.showShortInfo(getApplicationContext(), R.string.emergency_phone_check_wrong);
            return false;
        }

        List<EmergencyContacter> contacters = SafetyContactManager.getInstance(this).getState().mDefaultContacter;
        if (contacters != null) {
            for(EmergencyContacter old : contacters){
                if(editingContacter != null){
                    // The contact being edited is skipped by cid, so keeping its own name or
                    // number is not a duplicate. The cid survives because the extra is
                    // Java-serialized, which Gson's Expose does not affect.
                    if(editingContacter.cid == old.cid)
                        continue;
                }
                // A duplicate phone is caught whether a saved entry stores the country code
                // separately or inside phone; for example, typed "86123" matches stored
                // countryCode "86" with phone "123".
                if(phone.equals(old.phone) ||
                        phone.equals(old.countryCode + (old.phone))){
                    ToastHelper.showShortInfo(getApplicationContext(), R.string.emergency_phone_phone_same);
                    return false;
                }
                if(name.equals(old.name)){
                    ToastHelper.showShortInfo(getApplicationContext(), R.string.emergency_phone_name_same);
                    return false;
                }
            }
        }
        // Compares the typed text exactly with the user's own phone, without adding or stripping a
        // country code.
        if (phone.equals(userInfoService.getPhone())) {
            ToastHelper.showShortInfo(getApplicationContext(), R.string.emergency_phone_self_wrong);
            return false;
        }
        // Length counts UTF-16 chars, so names of up to 15 pass.
        if(name.length() > 15) {
            ToastHelper.showShortInfo(getApplicationContext(), R.string.emergency_name_too_long);
            return false;
        }
        return true;
    }

}
