/*
 * Detects an SMS arriving after the app opens the system SMS composer. sendSms registers a
 * listener and a content observer, and, when READ_SMS is granted, records the newest message date
 * and the message count. It then starts the composer. When the observer fires, checkSmsState
 * compares fresh values against that snapshot and gives each listener a cursor on the newest
 * message. The snapshot lives in the singleton's smsCount and maxDate fields, so sendSms has to
 * run first for the comparison to mean anything.
 */
package com.didi.one.login.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.didi.sdk.util.SingletonHolder;

import java.util.ArrayList;
import java.util.List;

public class LoginSmsMgr {

    public static final String TAG = "LoginSmsMgr";
    Uri smsUri = Uri.parse("content://sms");
    /**
     * Change notifications are watched on this URI with descendants included, while all reads go
     * through smsUri.
     */
    Uri conversationsUri = Uri.parse("content://mms-sms/conversations");
    /**
     * Baseline written by sendSms; it stays 0 when READ_SMS is not granted, so any existing
     * message then looks new.
     */
    int smsCount = 0;
    long maxDate = 0l;

    private List<SmsListener> listeners = new ArrayList<SmsListener>();

    private LoginSmsMgr() {

    }

    public static LoginSmsMgr getInstance() {
        return SingletonHolder.getInstance(LoginSmsMgr.class);
    }

    public void sendSms(Context context, String phoneNo, String message, SmsObserver observer, SmsListener listener) {
        registerSmsListener(listener);
        registerSmsObserver(context, observer);

        if (checkUserPermission(context, Manifest.permission.READ_SMS)) {
            smsCount = getSmsCount(context);
            maxDate = getMaxDate(context);
            Log.d(TAG, "[sendSms] mSmsCount: " + smsCount + ", mMaxDate: " + maxDate);
        }
        Uri smsToUri = Uri.parse("smsto:" + phoneNo);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        sendIntent.putExtra("sms_body", message);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(sendIntent);
    }

    public void registerSmsObserver(Context context, ContentObserver observer) {
        context.getContentResolver()
                .registerContentObserver(conversationsUri, true, observer);
    }

    public void unregisterSmsObserver(Context context, ContentObserver observer) {
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            resolver.unregisterContentObserver(observer);
        }
    }

    public void registerSmsListener(SmsListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void unregisterSmsListener(SmsListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void checkSmsState(Context context) {
        long id = getMaxDate(context);
        int count = getSmsCount(context);
        Log.d(TAG, "[checkSmsState] id: " + id + ", count: " + count);

        // -1 means the query returned no cursor. A message counts as new when the newest date is
        // later than the baseline or the count grew, e.g. a baseline of 5 messages and a current
        // count of 6.
        if (id != -1) {
            boolean isNewSms = id > maxDate || count > smsCount;
            if (isNewSms) {
                Log.d(TAG, "[checkSmsState] mListeners called.");
                synchronized (listeners) {
                    // Iterating a copy lets a listener unregister itself from onSmsChanged without
                    // a ConcurrentModificationException; the lock is still held while the
                    // listeners run.
                    List<SmsListener> listenersCopy = new ArrayList<SmsListener>();
                    listenersCopy.addAll(listeners);
                    for (SmsListener listener : listenersCopy) {
                        // Each listener gets its own fresh cursor, ordered by _id descending and
                        // moved to the first row; listeners are skipped when there is no row.
                        Cursor cursor = getLatestSms(context);
                        if (cursor == null || cursor.getCount() == 0) {
                            continue;
                        }
                        if (cursor.moveToFirst()) {
                            listener.onSmsChanged(cursor);
                        }
                    }
                }
            }
        }
    }

    public boolean checkUserPermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission,
                context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the date of the row with the highest _id, 0 when the table is empty and -1 when the
     * query gives no cursor; the row limit rides on the sort-order argument.
     */
    public long getMaxDate(Context context) {
        Cursor smsCursor = context.getContentResolver().query(smsUri, new String[]{"date"},
                null, null, "_id DESC limit 1");

        long date = 0;
        if (smsCursor != null) {
            if (smsCursor.getCount() > 0) {
                smsCursor.moveToFirst();
                int dateIndex = smsCursor.getColumnIndex("date");
                date = smsCursor.getLong(dateIndex);
                smsCursor.close();
            } else {
                smsCursor.close();
                return date;
            }
        } else {
            return -1;
        }
        return date;
    }

    /**
     * Counts only rows that have an address; any exception from the query yields 0.
     */
    public int getSmsCount(Context context) {
        int count = 0;
        try {
            Cursor cursor = context.getContentResolver().query(
                    smsUri,
                    null,
                    "address is not null",
                    null,
                    "date DESC");
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            } else {
                count = 0;
            }
        } catch (Exception e) {
        }

        return count;
    }

    /**
     * The caller receives the cursor as is, possibly null.
     */
    public Cursor getLatestSms(Context context) {
        Cursor smsCursor = context.getContentResolver().query(smsUri, null,
                null, null, "_id DESC limit 1");

        return smsCursor;
    }

    public static class SmsObserver extends ContentObserver {

        private Context context;
        private Handler handler;

        public SmsObserver(Context context, Handler handler) {
            super(handler);

            this.context = context;
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // The permission is checked on every change so that checkSmsState only queries the SMS
            // provider when READ_SMS is granted.
            if (LoginSmsMgr.getInstance().checkUserPermission(context, Manifest.permission.READ_SMS)) {
                LoginSmsMgr.getInstance().checkSmsState(context);
            }
        }
    }

    public interface SmsListener {
        void onSmsChanged(Cursor latestSms);
    }
}
