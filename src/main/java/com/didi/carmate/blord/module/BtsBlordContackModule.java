/*
 * Serves the hybrid-page call "openAddressBook": it checks the READ_CONTACTS permission, opens the
 * system contact picker, and returns the picked contact's name and phone numbers to the page's
 * callback. The callback is stored between the call and the picker result, so handleContactResult
 * depends on openAddressBook having run first. onSuccess and onFail each send one JSON reply and
 * then clear the stored callback, so each request is answered at most once. Some early exits send
 * no reply at all: no FragmentActivity, a missing permission, or a cancelled picker.
 */
package com.didi.carmate.blord.module;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.blord.result.ActivityResultHelper;
import com.didi.carmate.blord.result.OnActivityResultCallback;
import com.didi.carmate.blord.result.OnPermissionResultCallback;
import com.didi.commoninterfacelib.permission.PermissionDeniedHelper;
import com.didi.commoninterfacelib.permission.PermissionUtil;
import com.didi.drouter.annotation.Service;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.jsbridge.JsCallback;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.onehybrid.container.HybridContainer;
import com.didichuxing.foundation.service.annotation.ServiceProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered under the alias "ContactModule" as a BaseHybridModule provider.
 */
@Service(function = BaseHybridModule.class)
@ServiceProvider(alias = "ContactModule")
public class BtsBlordContackModule extends BaseHybridModule {

    /**
     * Used as the request code for both the permission request and the picker launch; each result
     * callback checks it.
     */
    public final static int REQUEST_CONTACT = 102;
    private Activity mContext;
    /**
     * Callback of the request in progress; a new call replaces it, and it is cleared after a
     * reply.
     */
    private JsCallback mOpenAddressBookCallback;

    /**
     * This constructor leaves mContext null, and openAddressBook then returns at once because null
     * is not a FragmentActivity.
     */
    public BtsBlordContackModule() {
        super(null);
    }

    public BtsBlordContackModule(HybridContainer webView) {
        super(webView);
        mContext = webView.getActivity();
    }

    @JsInterface(name = "openAddressBook")
    public void openAddressBook(JSONObject params, JsCallback callback) {
        // No reply is sent on this path, so the page's callback never fires.
        if (!(mContext instanceof FragmentActivity)){
            return;
        }

        // When permission is missing, a request is started and this call ends without a reply;
        // even after a grant, the page has to call again.
        if (!checkContactPermission((FragmentActivity) mContext)){
            return;
        }

        // The callback is stored only after both checks pass, so a failed check leaves any earlier
        // callback in place.
        mOpenAddressBookCallback = callback;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        // The result is routed through ActivityResultHelper, and only REQUEST_CONTACT results
        // reach handleContactResult.
        ActivityResultHelper.with((FragmentActivity) mContext).startActivityForResult(intent, REQUEST_CONTACT,
                new OnActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                        if (requestCode == REQUEST_CONTACT){
                            handleContactResult(resultCode, intent);
                        }
                    }
                });
    }

    /**
     * Returns true only if READ_CONTACTS is already granted; otherwise it starts an asynchronous
     * request and returns false.
     */
    private boolean checkContactPermission(final FragmentActivity activity) {
        if (PermissionUtil.hasPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS})) {
            return true;
        }

        ActivityResultHelper.with(activity).requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                REQUEST_CONTACT,
                new OnPermissionResultCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        if (requestCode == REQUEST_CONTACT) {
                            // A denial of the first permission goes to the shared denial helper; a
                            // grant does nothing here.
                            if (permissions.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                                PermissionDeniedHelper.onPermissionDenied(activity, permissions[0], null);
                            }
                        }
                    }
                });

        return false;
    }

    /**
     * Reads the picked contact's name and id from the returned URI, then queries all phone rows
     * for that id.
     */
    public void handleContactResult(int resultCode, Intent intent) {
        // A cancelled picker returns with no reply, and the stored callback stays until the next
        // openAddressBook call.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (intent == null) {
            onFail("get data is empty");
            return;
        }

        // Any failure below reaches the catch and is reported as "fetch contacts refused", for
        // example a null or empty cursor or a missing column.
        try {
            ContentResolver contentResolver = mContext.getContentResolver();
            Uri uri = intent.getData();
            // managedQuery ties this cursor to the activity's lifecycle, which is why it is not
            // closed here.
            Cursor cursor = mContext.managedQuery(uri, null, null, null, null);
            // If the cursor has no rows, getString throws and the failure reply is sent.
            cursor.moveToFirst();
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // The id is bound as an argument so a value from the picked provider cannot alter the query
            Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{String.valueOf(id)}, null);
            // Numbers are collected in provider order, so a contact with no numbers yields an
            // empty list and still counts as a success.
            ArrayList<String> phoneArr = new ArrayList<>();
            try {
                while (phone.moveToNext()) {
                    String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Blank numbers are skipped, while the kept numbers are added untrimmed.
                    if (!phoneNumber.trim().isEmpty()) {
                        phoneArr.add(phoneNumber);
                    }
                }
            } finally {
                if (phone != null) {
                    phone.close();
                }
            }

            // Runs only after the phone cursor has been closed in the finally block.
            onSuccess(name, phoneArr);

        } catch (Exception e) {
            // The exception details are dropped; the page sees only this message.
            onFail("fetch contacts refused");
        }
    }

    /**
     * Replies with {"name", "phone": [...]} and no err_code field.
     */
    private void onSuccess(String name, List<String> phones){
        JSONObject params = new JSONObject();
        try {
            params.put("name", name);
            JSONArray phoneArr = new JSONArray();
            for (String phone : phones) {
                phoneArr.put(phone);
            }
            params.put("phone", phoneArr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing the callback after the call makes any later reply for the same request do
        // nothing.
        if (mOpenAddressBookCallback != null) {
            mOpenAddressBookCallback.onCallback(params);
            mOpenAddressBookCallback = null;
        }
    }

    /**
     * Replies with err_code -1 and a message, plus an empty name and an empty phone array, so the
     * page receives the same fields as on success.
     */
    private void onFail(String errMsg) {
        JSONObject params = new JSONObject();
        try {
            params.put("err_code", -1);
            params.put("err_msg", errMsg);
            params.put("name", "");
            JSONArray phoneArr = new JSONArray();
            params.put("phone", phoneArr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mOpenAddressBookCallback != null){
            mOpenAddressBookCallback.onCallback(params);
            mOpenAddressBookCallback = null;
        }
    }

}
