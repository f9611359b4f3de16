/*
 * Asks the system for every permission in the PermissionItem list from the intent in one request.
 * onRequestPermissionsResult collects the denials, and deliver calls the callback and closes.
 * Below API 23, or when the list is null or empty, it reports ALL_PERMISSION_GRANTED without
 * asking.
 */
package com.didichuxing.diface.biz.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请 PermissionManager 交来的权限（data_permissions），结果交给回调（data_callback）后关闭
 */
public class PermissionActivity extends Activity {
    private static final int REQUEST_CODE = 1;

    private List<PermissionItem> items;
    private PermissionManager.PermissionCallback callback;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = (List<PermissionItem>) getIntent().getSerializableExtra("data_permissions");
        callback = (PermissionManager.PermissionCallback) getIntent().getSerializableExtra("data_callback");
        if (items == null || items.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            deliver(PermissionManager.ALL_PERMISSION_GRANTED, null);
            return;
        }
        String[] permissions = new String[items.size()];
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = items.get(i).permission;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        // An empty permissions array, as when the request is interrupted, counts every requested
        // item as denied.
        if (permissions.length == 0) {
            // items is non-null here, since a request is made only after the empty check.
            for (PermissionItem item : items) {
                denied.add(item.permission);
            }
        }
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant entry counts as denied, so a short grantResults array raises no
            // index error. For example, permissions [A, B] with grants [GRANTED] gives denied [B].
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            deliver(PermissionManager.ALL_PERMISSION_GRANTED, null);
        } else {
            // Only denied names are passed; the granted ones are implied.
            deliver(PermissionManager.PARTIAL_PERMISSION_GRANTED, denied.toArray(new String[0]));
        }
    }

    private void deliver(int resultCode, String[] denied) {
        if (callback != null) {
            callback.onResult(resultCode, denied);
            // Cleared after the first call, so a later deliver only finishes and never calls back
            // twice.
            callback = null;
        }
        finish();
    }
}
