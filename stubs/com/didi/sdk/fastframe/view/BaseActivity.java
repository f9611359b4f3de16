/*
 * Stand-in for the maker's fast-frame SDK activity base: a support FragmentActivity that is its
 * own IView (a progress dialog, toasts) and calls its two hooks, loadContentView and initData,
 * after onCreate.
 */
package com.didi.sdk.fastframe.view;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.didi.sdk.view.dialog.ProgressDialogFragment;

public abstract class BaseActivity extends FragmentActivity implements IView {

    private ProgressDialogFragment progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadContentView(savedInstanceState);
        initData(savedInstanceState);
    }

    public void loadContentView(Bundle savedInstanceState) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    @Override
    public void showProgressDialog(String msg, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialogFragment();
        }
        progressDialog.setContent(msg, cancelable);
        if (!progressDialog.isAdded()) {
            progressDialog.show(getSupportFragmentManager(), ProgressDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void showToastComplete(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToastError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
