/*
 * Turns the uri that a contact picker returns into an EmergencyContacter, using the first row of a
 * query for the name and number columns.
 */
package com.didi.sdk.safety.contacter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.didi.sdk.safety.alarm.EmergencyContacter;

/**
 * 读取通讯录选择结果：选中号码所在联系人的名字与号码
 */
public class ContactPickerHelper {

    /** 选择结果中没有号码或读取失败时为 null */
    public static EmergencyContacter parseContact(Context context, Intent data) {
        // A cancelled pick can return a null intent or an intent without data; both give null.
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // Index 1 is NUMBER and index 0 is DISPLAY_NAME, following the order of the projection
            // above.
            String number = cursor.getString(1);
            if (number == null) {
                return null;
            }
            EmergencyContacter contacter = new EmergencyContacter();
            contacter.name = cursor.getString(0);
            // Spaces and dashes are removed, so "12 34-56" becomes "123456".
            contacter.phone = number.replace(" ", "").replace("-", "");
            return contacter;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
