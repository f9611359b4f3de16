/*
 * Shows a dialog where the user types an integer price that must fall within a configured minimum
 * and maximum, both inclusive. Each text change parses the input into inputValue, recolours the
 * field, and enables the confirm button only when the value is in range. Confirm checks the range
 * again, passes the price to the listener and dismisses. A global layout listener on the dialog
 * window lifts the edit area by the keyboard height and is removed on dismiss. The close button
 * calls the listener's buildContent instead of reporting a price.
 */
package com.didi.carmate.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.carmate.common.model.order.BtsAddPriceConfig;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.sdk.util.ToastHelper;

public class AddPriceDialog2 implements TextWatcher {
    private Dialog dialog;
    private Context context;
    private EditText priceEdit;
    private int minPrice, maxPrice;
    /**
     * Holds the last parsed input. It starts at -1 before any text and is set back to -1 when
     * parsing throws NumberFormatException.
     */
    private int inputValue = -1;
    private int normalColor, errorColor;
    private TextView confirmButton;
    /**
     * Keyboard height last applied as a margin, so layout passes that see the same height change
     * nothing.
     */
    private int lastKeyboardHeight = 0;
    private View editContentLayout;
    private View decorView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            // Keyboard height is the screen height minus the bottom of the visible frame. For
            // example, a 2000 px screen with the frame bottom at 1200 gives 800 px, which becomes
            // the edit area's bottom margin so it sits above the keyboard.
            int keyboardHeight = ScreenUtils.getScreenHeight()-rect.bottom;
            // requestLayout starts another global layout pass, and this check stops that pass from
            // requesting yet another when the height has not changed.
            if (lastKeyboardHeight != keyboardHeight) {
                lastKeyboardHeight = keyboardHeight;
                // The edit area's parent must be a FrameLayout, or this cast throws
                // ClassCastException.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editContentLayout.getLayoutParams();
                params.setMargins(0,0,0,keyboardHeight);
                editContentLayout.requestLayout();
            }
        }
    };

    public AddPriceDialog2(Context context, final BtsAddPriceConfig config,
                           final PriceConfirmListener listener) {
        this.context = context;
        View layout = LayoutInflater.from(context).inflate(R.layout.bts_add_price_edit_dialog, null);

        ((TextView) layout.findViewById(R.id.bts_left)).setText(ResourceStrings.getString(R.string.bts_passenger_add_price_hint));
        ((TextView) layout.findViewById(R.id.bts_right)).setText(ResourceStrings.getString(R.string.bts_common_yuan));

        TextView alertTitleView = (TextView) layout.findViewById(R.id.title_tv);
        priceEdit = (EditText) layout.findViewById(R.id.price_ed);
        confirmButton = (TextView) layout.findViewById(R.id.confirm_btn);
        // The button stays disabled until markValid runs for an in-range value.
        confirmButton.setEnabled(false);
        // config.alert must be non-null here; an empty button text falls back to the common OK
        // string.
        if (!TextUtils.isEmpty(config.alert.button)) {
            confirmButton.setText(config.alert.button);
        } else {
            confirmButton.setText(ResourceStrings.getString(R.string.bts_common_btn_ok));
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before submitting, whether or not submitPrice accepts the
                // value.
                if (priceEdit != null && priceEdit.getContext() != null) {
                    BtsUtils.hideKeyboard(AddPriceDialog2.this.context, priceEdit);
                }
                AddPriceDialog2.this.submitPrice(listener);

            }
        });
        layout.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BtsUtils.hideKeyboard(AddPriceDialog2.this.context, priceEdit);
                // Closing reports no price, and the listener must be non-null on this path.
                listener.buildContent();
                dialog.dismiss();
            }
        });

        alertTitleView.setText(config.alert.title);

        minPrice = config.alert.min;
        maxPrice = config.alert.max;

        normalColor = context.getResources().getColor(R.color.gray);
        errorColor = Color.parseColor("#f44336");

        priceEdit.setHint(config.alert.hint);
        priceEdit.addTextChangedListener(this);
        // The cursor stays hidden until the field holds text; onTextChanged switches it on and
        // off.
        priceEdit.setCursorVisible(false);

        dialog = new Dialog(context, R.style.BtsDialogTheme);
        // Back and outside taps cannot close the dialog, so it closes only through confirm, the
        // close button or dismiss().
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Width is the display width minus 15 dp on each side. At 3x density a 1080 px display
        // gives 1080 - 45 * 2 = 990 px.
        dialog.setContentView(layout, new ViewGroup.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels - ViewUtils2.dp2px(context, 15) * 2,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        editContentLayout = layout.findViewById(R.id.edit_content_layout);
        // The decor view is kept so the layout listener can measure the visible frame and can be
        // removed again on dismiss.
        decorView = dialog.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Removing the listener on dismiss stops keyboard tracking for a dialog that is no longer
        // shown.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                decorView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
        });
    }

    private void submitPrice(PriceConfirmListener listener) {
        // Both bounds are inclusive. With min 5 and max 50, the values 5 and 50 pass, while 51
        // shows the error toast and leaves the dialog open.
        if (inputValue > maxPrice
                || inputValue < minPrice) {
            ToastHelper.showShortError(context, ResourceStrings.getString(R.string.bts_passenger_wait_edit_price_tip));
            return;
        }

        if (listener != null) {
            listener.onPriceConfirmed(inputValue);
        }
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        try {
            // On NumberFormatException, the text colour and button state keep whatever the last
            // successful parse set.
            inputValue = ParseUtils.toInt(s.toString());
            if (isPriceValid()) {
                markValid();
            } else {
                markInvalid();
            }
        } catch (NumberFormatException e) {
            inputValue = -1;
        }

        // The cursor is visible only while the field holds some text.
        priceEdit.setCursorVisible(!TextUtils.isEmpty(s));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Uses the same inclusive range as submitPrice.
     */
    private boolean isPriceValid() {
        if (inputValue > maxPrice
                || inputValue < minPrice) {
            return false;
        } else {
            return true;
        }
    }

    private void markInvalid() {
        priceEdit.setTextColor(errorColor);
        confirmButton.setEnabled(false);
    }

    private void markValid() {
        priceEdit.setTextColor(normalColor);
        confirmButton.setEnabled(true);
    }

    /**
     * onPriceConfirmed receives the accepted in-range value, and buildContent is called when the
     * user closes the dialog with the close button.
     */
    public interface PriceConfirmListener {
        void onPriceConfirmed(int price);
        void buildContent();
    }
}
