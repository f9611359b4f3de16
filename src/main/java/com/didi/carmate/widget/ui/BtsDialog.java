/*
 * Builds and shows a centred dialog card, in code, around a subclass's layout. show creates all
 * views first, applies the close-button and button-mode state stored by the setters, then calls
 * onInitView. It creates the Dialog only if onInitView returns true. setHeaderDrawable, setTexts
 * and setButtonTexts act only on views that already exist, so they take effect when called from
 * onInitView or after show, not before. Button clicks close the dialog unless their ButtonListener
 * answers false, and the back key and taps beside the card go through overridable hooks.
 */
package com.didi.carmate.widget.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog card in the middle of the screen: a header picture (setHeaderDrawable), a close button (setCloseVisible),
 * text lines (setTexts), the subclass's own layout (getLayoutId, bound in onInitView) and one or two buttons
 * (setButtonMode 1: positive only, 2: negative only, 3: negative and positive). A button's listener answers
 * true to close the dialog. A tap beside the card goes to onOutsideClick, the back key to onCancel (when
 * cancelable); both close it unless a subclass says otherwise. fullScreen: the dialog dims the whole screen.
 */
public abstract class BtsDialog {

    /** A button's action; true: close the dialog afterwards. */
    public interface ButtonListener {
        /**
         * Runs on a button click; a null listener behaves as if it had returned true.
         */
        boolean event();
    }

    private final Activity activity;
    private final boolean cancelable;
    private final boolean fullScreen;
    /**
     * Stored so that setCloseVisible called before show is applied when show creates the close
     * button.
     */
    private boolean closeVisible;
    @Nullable
    private Dialog dialog;
    @Nullable
    private DialogInterface.OnDismissListener dismissListener;

    private View card;
    private View contentView;
    private ImageView headerView;
    private View closeView;
    private TextView textView;
    private Button negativeButton;
    private Button positiveButton;
    /**
     * Defaults to 1, positive button only; like closeVisible, show reapplies it to the new
     * buttons.
     */
    private int buttonMode = 1;
    @Nullable
    private ButtonListener positiveListener;
    @Nullable
    private ButtonListener negativeListener;

    /**
     * @param cancelable  the back key closes it (through onCancel)
     * @param showClose   the close button shows at first
     * @param fullScreen  the dialog covers and dims the whole screen
     */
    public BtsDialog(Activity activity, boolean cancelable, boolean showClose, boolean fullScreen) {
        this.activity = activity;
        this.cancelable = cancelable;
        this.closeVisible = showClose;
        this.fullScreen = fullScreen;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /** Binds the inflated layout; false: nothing to show, the dialog stays closed. */
    protected abstract boolean onInitView(View view);

    public Context getContext() {
        return activity;
    }

    /**
     * Null until show has inflated the content; afterwards it searches only the subclass's layout,
     * not the header, texts or buttons.
     */
    public View findView(int id) {
        return contentView != null ? contentView.findViewById(id) : null;
    }

    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setCloseVisible(boolean visible) {
        closeVisible = visible;
        if (closeView != null) {
            closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Does nothing before show; a null drawable hides the header.
     */
    public void setHeaderDrawable(@Nullable Drawable drawable) {
        if (headerView != null) {
            headerView.setImageDrawable(drawable);
            headerView.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
        }
    }

    /** The text lines above the content, one a line; empty texts hide them. */
    public void setTexts(CharSequence... texts) {
        if (textView == null) {
            return;
        }
        // Empty or null entries are skipped, not turned into blank lines: ("A", "", "B") gives
        // "A\nB". If none remain, the text view is hidden.
        StringBuilder all = new StringBuilder();
        if (texts != null) {
            for (CharSequence text : texts) {
                if (!TextUtils.isEmpty(text)) {
                    if (all.length() > 0) {
                        all.append('\n');
                    }
                    all.append(text);
                }
            }
        }
        textView.setText(all);
        textView.setVisibility(all.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /** 1: positive button only, 2: negative only, 3: both. */
    public void setButtonMode(int mode) {
        buttonMode = mode;
        if (negativeButton != null) {
            // Bit 2 shows the negative button and bit 1 the positive: 3 shows both, while 0 or 4
            // hide both. Only negativeButton is checked because show creates both buttons
            // together.
            negativeButton.setVisibility((mode & 2) != 0 ? View.VISIBLE : View.GONE);
            positiveButton.setVisibility((mode & 1) != 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** The texts of the shown buttons, left to right. */
    public void setButtonTexts(CharSequence... texts) {
        if (positiveButton == null || texts == null || texts.length == 0) {
            return;
        }
        // The texts follow the mode at call time, so call setButtonMode first. With mode 3 and one
        // text, or with mode 1 and ("Cancel", "OK"), only the positive button gets the last text,
        // here "OK".
        if (buttonMode == 3 && texts.length > 1) {
            negativeButton.setText(texts[0]);
            positiveButton.setText(texts[1]);
        } else if (buttonMode == 2) {
            negativeButton.setText(texts[0]);
        } else {
            positiveButton.setText(texts[texts.length - 1]);
        }
    }

    public void setPositiveListener(@Nullable ButtonListener listener) {
        this.positiveListener = listener;
    }

    public void setNegativeListener(@Nullable ButtonListener listener) {
        this.negativeListener = listener;
    }

    /** Slides the card in from the side (toLeft: it comes in from the right) in duration ms. */
    public void slide(int duration, boolean toLeft) {
        if (card == null) {
            return;
        }
        // The card starts a third of its width to the side and moves to 0: width 900 with toLeft
        // true starts at +300, on the right. Before the card is laid out its width is 0, so
        // nothing moves.
        float from = (toLeft ? 1 : -1) * card.getWidth() / 3f;
        ObjectAnimator.ofFloat(card, View.TRANSLATION_X, from, 0f).setDuration(duration).start();
    }

    public void show() {
        // A second show while showing does nothing. After a dismiss, show rebuilds every view and
        // a new Dialog, so state held only in views (header, texts, button texts) has to be set
        // again.
        if (activity == null || activity.isFinishing() || isShowing()) {
            return;
        }
        FrameLayout backdrop = new FrameLayout(activity);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(12));
        box.setBackground(bg);
        card = box;

        FrameLayout top = new FrameLayout(activity);
        headerView = new ImageView(activity);
        headerView.setAdjustViewBounds(true);
        headerView.setVisibility(View.GONE);
        top.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        close.setTextColor(Color.parseColor("#999999"));
        close.setPadding(dp(12), dp(4), dp(12), dp(4));
        close.setContentDescription("close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button calls dismiss directly, bypassing onCancel and onOutsideClick.
                dismiss();
            }
        });
        closeView = close;
        top.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        box.addView(top);

        textView = new TextView(activity);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setPadding(dp(20), dp(8), dp(20), 0);
        textView.setVisibility(View.GONE);
        box.addView(textView);

        // Inflated against the card so the layout's LinearLayout attributes apply, then added
        // between the text lines and the buttons.
        contentView = LayoutInflater.from(activity).inflate(getLayoutId(), box, false);
        box.addView(contentView);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setPadding(dp(16), dp(12), dp(16), dp(16));
        negativeButton = new Button(activity);
        positiveButton = new Button(activity);
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener, or one answering true, closes the dialog; an answer of false
                // keeps it open.
                if (negativeListener == null || negativeListener.event()) {
                    dismiss();
                }
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener == null || positiveListener.event()) {
                    dismiss();
                }
            }
        });
        box.addView(buttons);

        // The card is the screen width less 64 dp, centred: 1080 px at density 3 gives 1080 − 192
        // = 888 px.
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                activity.getResources().getDisplayMetrics().widthPixels - dp(64), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        backdrop.addView(box, cardParams);
        // Making the card clickable lets it consume its own taps, so only taps on the backdrop
        // around it reach onOutsideClick.
        box.setClickable(true);
        backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOutsideClick();
            }
        });

        // Applies state set before show to the views just made, before the subclass sees them in
        // onInitView.
        setCloseVisible(closeVisible);
        setButtonMode(buttonMode);
        // On false the views stay built but no Dialog is made, and dialog keeps its earlier value,
        // so isShowing stays false.
        if (!onInitView(contentView)) {
            return;
        }

        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(backdrop);
        // The Dialog's own cancelling is turned off; the key listener below and the backdrop's
        // click listener decide instead.
        d.setCancelable(false);
        d.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                // Acting on key-up only means one press calls onCancel once. Every other back
                // event, including all of them when not cancelable, is still consumed by returning
                // true, and other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && cancelable) {
                    onCancel();
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        Window window = d.getWindow();
        if (window != null) {
            // With fullScreen the window is filled with the colour 0x99000000 and stretched to
            // full height; otherwise it is transparent and wraps the card.
            window.setBackgroundDrawable(new ColorDrawable(fullScreen ? 0x99000000 : Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                // The listener field is read when the dialog goes away, so it may be set or
                // changed after show.
                if (dismissListener != null) {
                    dismissListener.onDismiss(di);
                }
            }
        });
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

    /** A tap beside the card: closes the dialog. */
    protected void onOutsideClick() {
        dismiss();
    }

    /** The back key (when cancelable): closes the dialog. */
    protected void onCancel() {
        dismiss();
    }

    private int dp(float value) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 20 dp at density 1.33 gives
        // 26.6 + 0.5 = 27.1, so 27.
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
