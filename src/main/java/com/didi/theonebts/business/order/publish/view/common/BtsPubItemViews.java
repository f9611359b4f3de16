/*
 * Factory methods that build the publish page's list-style views in code. Each returns a new
 * widget with its text size, colours, icon sizes, padding and background already set, so callers
 * only add content and listeners.
 */
package com.didi.theonebts.business.order.publish.view.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;

import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.BtsCommonButton;
import com.didi.galrotra.common.widget.BtsIconTextView;
import com.didi.carmate.publish.R;

public class BtsPubItemViews {

    @NonNull
    public static BtsIconTextView createTextItem(Context context) {
        BtsIconTextView textView = new BtsIconTextView(context);
        // Clears any compound drawables so the item starts without icons until the caller sets
        // them.
        textView.setCompoundDrawables(null, null, null, null);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(context.getResources().getColorStateList(R.color.bts_cm_666666));
        textView.setHintTextColor(context.getResources().getColorStateList(R.color.bts_cm_adadad));
        textView.setClickable(true);
        textView.setBackgroundResource(R.drawable.bts_publish_item_bg_selector);
        textView.setCompoundDrawablePadding(ScreenUtils.dp2px(16));
        textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        // The fixed height comes from a dimension resource, so every text item shares one row
        // height.
        textView.setHeight(context.getResources().getDimensionPixelSize(R.dimen.bts_publish_item_width));

        return textView;
    }

    @NonNull
    public static BtsIconTextView createIconItem(Context context) {
        BtsIconTextView iconTextView = new BtsIconTextView(context);
        iconTextView.setCompoundDrawables(null, null, null, null);
        // The single-argument setTextSize uses scaled pixels, so this is 12sp, like the
        // explicit-unit call in createTextItem.
        iconTextView.setTextSize(12);
        iconTextView.setIconSize(ViewUtils2.dp2px(context, 14), ViewUtils2.dp2px(context, 13));
        iconTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        // Adds 5dp of extra line spacing. The dp value is multiplied by the screen density, for
        // example 10px at density 2, and the multiplier is left at 1.
        iconTextView.setLineSpacing(5 * context.getResources().getDisplayMetrics().density, 1);
        iconTextView.setClickable(true);
        iconTextView.setBackgroundResource(R.drawable.bts_list_corner_all_round);
        // Padding is 16dp left, 14dp top, 16dp right and 16dp bottom, each converted to pixels for
        // the device.
        iconTextView.setPadding(ViewUtils2.dp2px(context, 16), ViewUtils2.dp2px(context, 14),
                ViewUtils2.dp2px(context, 16), ViewUtils2.dp2px(context, 16));
        iconTextView.setCompoundDrawablePadding(ViewUtils2.dp2px(context, 10));
        return iconTextView;
    }

    public static BtsCommonButton createButton(Context context) {
        BtsCommonButton button = new BtsCommonButton(context);
        // Text of 9sp, 6dp square icons and 2dp padding keep the button compact.
        button.setTextSize(9);
        button.setIconSize(ViewUtils2.dp2px(context, 6), ViewUtils2.dp2px(context, 6));
        int padding = ViewUtils2.dp2px(context, 2);
        button.setPadding(padding, padding, padding, padding);
        button.setCompoundDrawablePadding(ViewUtils2.dp2px(context, 2));
        button.setTextColor(context.getResources().getColor(R.color.bts_cm_white));
        button.setBgType(1);
        return button;
    }
}
