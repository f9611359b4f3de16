/*
 * Stand-in for the safety-guard SDK's view helper (com.didi.sdk.safetyguard.util.ColorParser):
 * colors given as text ("#RRGGBB"), dp to px, and loading a picture from a URL into an ImageView.
 */
package com.didi.sdk.safetyguard.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

public class ColorParser {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The color that text gives, else the color resource defaultColorRes. */
    public static int parseColor(Context context, String color, int defaultColorRes) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return ContextCompat.getColor(context, defaultColorRes);
    }

    /** Loads url into view, showing placeholder while it loads and error when it fails. */
    public static void loadImage(Context context, ImageView view, String url, Drawable placeholder, Drawable error) {
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(error);
            return;
        }
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(view);
    }
}
