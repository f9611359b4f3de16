/*
 * Subclasses name a layout through either getter and fetch their views in initView, which runs
 * only after both root fields are set, so either field works there. onCreateDialog drops the title
 * area, and onStart, which runs once the dialog's window exists, styles that window.
 */
package com.didi.sdk.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

/**
 * 底部弹出框的基类：子类给出布局（getLayout 或 getLayoutId），在 initView 里取控件。
 * The layout is inflated into mRootView (also reachable as rootView) each time the view is made,
 * then initView runs; the window sits at the bottom, full width.
 */
public abstract class SimplePopupBase extends DialogFragment {

    protected View mRootView;
    protected View rootView;

    protected int getLayout() {
        return 0;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initView() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A nonzero getLayout wins; with getLayout at 0 and getLayoutId returning a layout, that
        // layout is inflated.
        int layout = getLayout() != 0 ? getLayout() : getLayoutId();
        if (layout != 0) {
            // The view is not attached here, because DialogFragment places the returned view
            // itself.
            mRootView = inflater.inflate(layout, container, false);
        } else {
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        rootView = mRootView;
        // With no layout the default view may be null, and initView is then skipped.
        if (mRootView != null) {
            initView();
        }
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, and nothing is styled
        // then.
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // The transparent background replaces the default window background, so only the
            // layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
