package com.didi.theonebts.business.order.publish.view.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import com.didi.carmate.common.widget.BtsCommonButton;

/**
 * Builds the small rounded tip buttons of the publish page (time picker tips): white 11sp text,
 * centred, with a little padding; the caller sets text, icon and fill colour.
 */
public final class CommonButtonFactory {

    private CommonButtonFactory() {
    }

    public static BtsCommonButton createButton(Context context) {
        BtsCommonButton button = new BtsCommonButton(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        button.setPadding(padding * 2, padding, padding * 2, padding);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        button.setTextColor(0xFFFFFFFF);
        return button;
    }
}
