/*
 * Drives two web-bridge modules under Robolectric, faking what lies around them. A fake contacts
 * provider answers the picker's lookups. An activity stands in for the page, which is reached only
 * through the container's getActivity. Each test calls a module method with a callback, plays the
 * user's step or runs the main looper, and then checks the result.
 */
package com.didi.carmate.blord.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.fragment.app.FragmentActivity;

import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.HybridContainer;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.didi.onehybrid.container.WebContainer;
import com.didi.sdk.app.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Standalone web bridge modules as a web page calls them: openAddressBook (ContactModule) opens the
 * contact picker and answers the page with the picked contact's name and numbers; finishCancellation
 * (BlordLoginModule) signs out and brings the app's home screen back.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsBlordModulesTest {

    /** The phone's contacts, as the contacts app keeps them. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A query on the phone table returns numbers only when the first selection argument is
            // "7", the id of the fake contact. Any other id gets an empty cursor.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                if (args != null && "7".equals(args[0])) {
                    phones.addRow(new Object[]{"13800138000"});
                    phones.addRow(new Object[]{"010-62345678"});
                }
                return phones;
            }
            // Every other URI, including the picked contact's own URI, gets one row with id 7 and
            // a display name.
            MatrixCursor contact = new MatrixCursor(
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            contact.addRow(new Object[]{"7", "张三"});
            return contact;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void openAddressBookAnswersThePickedContact() throws Exception {
        // Registers the fake under the real contacts authority, so the module's lookups reach it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // Grants the read-contacts permission, so the module is not stopped by a missing
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        final FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Only getActivity is given a real value. The UI handler and web view are null, so this
        // test depends only on the activity.
        BtsBlordContackModule module = new BtsBlordContackModule(new HybridContainer() {
            @Override
            public Activity getActivity() {
                return page;
            }

            @Override
            public UpdateUIHandler getUpdateUIHandler() {
                return null;
            }

            @Override
            public FusionWebView getWebView() {
                return null;
            }
        });
        AtomicReference<Object> answer = new AtomicReference<>();
        // The page's answer is taken from the first callback argument.
        module.openAddressBook(new JSONObject(), args -> answer.set(args[0]));

        // The module must have started the pick for a result, asking for a contact rather than a
        // phone entry.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // the user picks a contact
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // Runs the work posted to the main looper, which the answer may depend on.
        ShadowLooper.idleMainLooper();

        assertNotNull("the page got no answer", answer.get());
        JSONObject contact = (JSONObject) answer.get();
        assertEquals("张三", contact.getString("name"));
        JSONArray phones = contact.getJSONArray("phone");
        // The answer has two numbers, because the picked id 7 matches the fake's phone query.
        assertEquals(2, phones.length());
        assertEquals("13800138000", phones.getString(0));
    }

    @Test
    public void finishCancellationBringsTheHomeScreenBack() throws Exception {
        final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        BtsBlordLoginModule module = new BtsBlordLoginModule(new WebContainer() {
            @Override
            public Activity getActivity() {
                return page;
            }
        });
        // An empty argument object and a callback that does nothing. Only the started screen is
        // checked.
        module.finishCancellation(new JSONObject(), args -> { });
        // Moves the main looper clock 300 ms ahead, so work posted with a delay of up to 300 ms
        // runs before the check.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        Intent home = shadowOf(page).getNextStartedActivity();
        assertNotNull("no screen opened", home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }
}
