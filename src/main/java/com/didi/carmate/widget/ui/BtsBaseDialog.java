/*
 * Shows a subclass's layout in a Dialog anchored to the bottom of the screen. show inflates the
 * layout into a new full-width FrameLayout and lets the subclass bind it through setupViews. Only
 * then does it create and show the Dialog with the constructor's flags. fullScreen makes both the
 * content and the window match the screen height instead of wrapping. The margins array is state
 * shared by setContentMargins and show.
 */
package com.didi.carmate.widget.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A dialog at the bottom of the screen that a subclass fills from its own layout: getLayoutId gives the layout,
 * setupViews binds it (false: nothing to show, the dialog stays closed). The content keeps a margin around it
 * (setContentMargins) inside a full-width frame.
 */
public abstract class BtsBaseDialog {

    private final Activity activity;
    private final boolean cancelable;
    private final boolean canceledOnTouchOutside;
    private final boolean fullScreen;
    @Nullable
    private Dialog dialog;
    @Nullable
    private View rootView;
    /**
     * Left, top, right, bottom in that order; kept so that margins set before show are applied
     * when show builds the layout params.
     */
    private final int[] margins = new int[4];

    public BtsBaseDialog(Activity activity, boolean cancelable, boolean canceledOnTouchOutside, boolean fullScreen) {
        this.activity = activity;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.fullScreen = fullScreen;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /** Binds the inflated layout; false when there is nothing to show. */
    protected abstract boolean setupViews(@Nullable View rootView);

    public Context getContext() {
        return activity;
    }

    /** Margins (px) around the content inside the dialog. */
    public void setContentMargins(int left, int top, int right, int bottom) {
        margins[0] = left;
        margins[1] = top;
        margins[2] = right;
        margins[3] = bottom;
        if (rootView != null && rootView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) rootView.getLayoutParams()).setMargins(left, top, right, bottom);
            rootView.requestLayout();
        }
    }

    public void show() {
        // A second show while showing does nothing; after a dismiss, show inflates a fresh view
        // and builds a new Dialog.
        if (activity == null || activity.isFinishing() || isShowing()) {
            return;
        }
        FrameLayout frame = new FrameLayout(activity);
        // Inflated against the frame so its layout attributes are parsed, but not attached; the
        // frame receives it below with the dialog's own params.
        rootView = LayoutInflater.from(activity).inflate(getLayoutId(), frame, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        // Added before setupViews runs, so a setContentMargins call made inside setupViews already
        // finds FrameLayout params on rootView and takes effect at once.
        frame.addView(rootView, params);
        // On false no Dialog is created and dialog keeps its earlier value, so isShowing stays
        // false and a later show starts again from inflation.
        if (!setupViews(rootView)) {
            rootView = null;
            return;
        }
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(frame);
        d.setCancelable(cancelable);
        d.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = d.getWindow();
        if (window != null) {
            // The window itself is transparent and bottom-aligned, so what appears is the content
            // with its margins at the screen's bottom.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog = d;
        d.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismissDialog() {
        dismiss();
    }
}
