/*
 * Stand-in for the safety SDK's contact reader (com.didi.sdk.emergencycontacter.ContacteFetcher):
 * the contact that the system contact picker handed back (its result intent's data is a contact or
 * a phone row), read through the contacts provider.
 */
package com.didi.sdk.emergencycontacter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.didi.sdk.safety.alarm.EmergencyContacter;

public class ContacteFetcher {

    /** The picked contact with its name and first number, or null when none can be read. */
    public static EmergencyContacter getContacter(Context context, Intent intent) {
        Uri uri = intent != null ? intent.getData() : null;
        if (uri == null) {
            return null;
        }
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = null;
        try {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
            } else {
                String id = uri.getLastPathSegment();
                cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        projection, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
            }
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            EmergencyContacter contacter = new EmergencyContacter();
            contacter.name = cursor.getString(0);
            String phone = cursor.getString(1);
            contacter.phone = phone != null ? phone.replaceAll("[^0-9+]", "") : null;
            return contacter.phone == null || contacter.phone.isEmpty() ? null : contacter;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
