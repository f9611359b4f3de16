/*
 * with() looks up a headless ResultFragment by a fixed tag in the activity's support
 * FragmentManager and adds it only if it is absent. Later with() calls on the same activity
 * therefore wrap the same fragment. Each request first stores its callback in that fragment under
 * the request code, then starts from the fragment, so the result reaches the fragment's overrides,
 * which call the matching callback. Reusing a pending request code replaces the earlier callback.
 */
package com.didi.carmate.blord.result;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * 不改页面就能拿到startActivityForResult和权限申请的结果: 结果经由挂在页面上的一个无界面fragment回调给调用方
 */
public final class ActivityResultHelper {
    private static final String TAG = "blord_activity_result_helper";

    private final ResultFragment fragment;

    private ActivityResultHelper(ResultFragment fragment) {
        this.fragment = fragment;
    }

    public static ActivityResultHelper with(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            // Committed synchronously so the fragment is attached before a request is started on
            // it. Allowing state loss keeps this from throwing after the activity has saved its
            // state.
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return new ActivityResultHelper(fragment);
    }

    public void startActivityForResult(Intent intent, int requestCode, OnActivityResultCallback callback) {
        fragment.resultCallbacks.put(requestCode, callback);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void requestPermissions(String[] permissions, int requestCode, OnPermissionResultCallback callback) {
        fragment.permissionCallbacks.put(requestCode, callback);
        fragment.requestPermissions(permissions, requestCode);
    }

    /** 无界面, 只转发结果 */
    public static class ResultFragment extends Fragment {
        final SparseArray<OnActivityResultCallback> resultCallbacks = new SparseArray<>();
        final SparseArray<OnPermissionResultCallback> permissionCallbacks = new SparseArray<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A retained fragment survives activity recreation, so the callback maps outlive a
            // rotation while the started page is in front.
            setRetainInstance(true);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            OnActivityResultCallback callback = resultCallbacks.get(requestCode);
            if (callback != null) {
                // Removed before the call so each callback runs at most once. A result for an
                // unregistered code is ignored.
                resultCallbacks.remove(requestCode);
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            OnPermissionResultCallback callback = permissionCallbacks.get(requestCode);
            if (callback != null) {
                permissionCallbacks.remove(requestCode);
                callback.onPermissionResult(requestCode, permissions, grantResults);
            }
        }
    }
}
