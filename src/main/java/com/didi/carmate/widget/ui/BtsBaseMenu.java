package com.didi.carmate.widget.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A menu at the bottom of the screen: titles on top, the subclass's own layout (getLayoutId, bound in initView)
 * in the middle, a bar of buttons below. The right (last) button confirms (onConfirmClick), the left one, when
 * two texts are given, cancels. While data loads the content can be hidden, and an error view with a retry
 * shown in its place. On dismiss the menu calls its dismiss listener, then onRelease.
 */
public abstract class BtsBaseMenu {

    private final Activity activity;
    @Nullable
    private Dialog dialog;
    @Nullable
    private DialogInterface.OnDismissListener dismissListener;

    private LinearLayout titleBox;
    private View contentView;
    private TextView errorView;
    private BottomBar bottomBar;

    private CharSequence[] titleTexts;
    private CharSequence[] buttonTexts;

    public BtsBaseMenu(Activity activity) {
        this.activity = activity;
    }

    /** The other version's constructor; its three flags are not read here. */
    public BtsBaseMenu(Activity activity, boolean flag1, boolean flag2, boolean flag3) {
        this(activity);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /** Binds the inflated content; false when there is nothing to show (the menu stays closed). */
    protected boolean initView(View view) {
        return onInflated(view);
    }

    /** initView under the other version's name. */
    protected boolean onInflated(View contentView) {
        return true;
    }

    /** A view of the inflated content (null before the menu shows). */
    protected View findView(int id) {
        return contentView != null ? contentView.findViewById(id) : null;
    }

    /** setTitleTexts under the other version's name. */
    public void setTitles(CharSequence[] texts) {
        setTitleTexts(texts);
    }

    /** showMenu under the other version's name. */
    public void show() {
        showMenu();
    }

    /** dismissMenu under the other version's name. */
    public void dismiss() {
        dismissMenu();
    }

    /** Called when the menu is gone, before onRelease. */
    protected void onDismiss() {
    }

    /** Called when the user cancels the menu (back key, touch outside). */
    protected void onCancel() {
    }

    public Context getContext() {
        return activity;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /** The first text is the title, the next ones lines under it. */
    public void setTitleTexts(CharSequence[] texts) {
        titleTexts = texts;
        if (titleBox == null) {
            return;
        }
        titleBox.removeAllViews();
        if (texts == null) {
            return;
        }
        for (int i = 0; i < texts.length; i++) {
            TextView text = new TextView(activity);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(i == 0 ? Color.parseColor("#222222") : Color.parseColor("#666666"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == 0 ? 18 : 13);
            if (i == 0) {
                text.setTypeface(Typeface.DEFAULT_BOLD);
            }
            text.setText(texts[i]);
            titleBox.addView(text);
        }
    }

    /** One text: a confirm button alone; two: cancel and confirm. */
    public void setButtonTexts(CharSequence[] texts) {
        buttonTexts = texts;
        if (bottomBar == null || texts == null || texts.length == 0) {
            return;
        }
        bottomBar.right.setText(texts[texts.length - 1]);
        if (texts.length > 1) {
            bottomBar.left.setText(texts[0]);
            bottomBar.left.setVisibility(View.VISIBLE);
        } else {
            bottomBar.left.setVisibility(View.GONE);
        }
    }

    @Nullable
    public BottomBar getBottomBar() {
        return bottomBar;
    }

    public void showContent() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void hideContent() {
        if (contentView != null) {
            contentView.setVisibility(View.INVISIBLE);
        }
    }

    /** Shows the error line in place of the content; a click on it calls retry. */
    public void showErrorView(@Nullable View.OnClickListener retry, @Nullable CharSequence message) {
        if (errorView == null) {
            return;
        }
        errorView.setText(message != null ? message : "加载失败，点击重试");
        errorView.setOnClickListener(retry);
        errorView.setVisibility(View.VISIBLE);
    }

    public void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public void showMenu() {
        if (activity == null || activity.isFinishing() || isMenuShowing()) {
            return;
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        float r = dp(12);
        bg.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        root.setBackground(bg);

        titleBox = new LinearLayout(activity);
        titleBox.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout body = new FrameLayout(activity);
        contentView = LayoutInflater.from(activity).inflate(getLayoutId(), body, false);
        body.addView(contentView);
        errorView = new TextView(activity);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(View.GONE);
        body.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bodyParams.topMargin = dp(12);
        root.addView(body, bodyParams);

        bottomBar = new BottomBar(activity);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        barParams.topMargin = dp(12);
        root.addView(bottomBar.bar, barParams);
        bottomBar.left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });
        bottomBar.right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });

        if (!initView(contentView)) {
            return;
        }
        setTitleTexts(titleTexts);
        setButtonTexts(buttonTexts);

        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(root);
        d.setCanceledOnTouchOutside(true);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(di);
                }
                BtsBaseMenu.this.onDismiss();
                onRelease();
            }
        });
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                BtsBaseMenu.this.onCancel();
            }
        });
        dialog = d;
        d.show();
    }

    public boolean isMenuShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismissMenu() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The confirm (right) button; closes the menu unless a subclass does otherwise. */
    protected void onConfirmClick() {
        dismissMenu();
    }

    /** The cancel (left) button. */
    protected void onCancelClick() {
        dismissMenu();
    }

    /** Called once the menu is gone: drop what the menu holds. */
    protected void onRelease() {
        dialog = null;
    }

    private int dp(float value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The bar of buttons at the menu's bottom. */
    public static final class BottomBar {
        private final LinearLayout bar;
        private final Button left;
        private final Button right;

        BottomBar(Context context) {
            bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            left = new Button(context);
            left.setVisibility(View.GONE);
            right = new Button(context);
            bar.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            bar.addView(right, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }

        public Button getButtonLeft() {
            return left;
        }

        public Button getButtonRight() {
            return right;
        }
    }
}
