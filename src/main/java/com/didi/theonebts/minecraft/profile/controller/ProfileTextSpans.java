/*
 * Builds Android spannable text in which the space between profile tags is drawn as a divider
 * image, picking the feed or the profile drawable by isFeed. buildTagsWithSuffix covers one or two
 * tags plus an optional suffix, buildTagsWithIcons joins any number of tags, and
 * buildSingleTagWithSuffix wraps one tag in a list and hands it to buildTagsWithSuffix. Each
 * divider is an ImageSpan over exactly one space character, so the span offsets are worked out
 * from tag lengths.
 */
package com.didi.theonebts.minecraft.profile.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileTextSpans {
    public ProfileTextSpans() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Only the first two tags are read, and any further tags are left out of the text. When
     * CollectionUtils reports the list empty, the suffix is returned as given, even if it is
     * empty.
     */
    public static CharSequence buildTagsWithSuffix(Context context, final List<String> tags, String suffix, boolean isFeed) {
        if (!CollectionUtils.isEmpty(tags)) {
            if (TextUtils.isEmpty(suffix)) {
                //后缀不存在
                final int RANGE = 1;
                if (tags.size() == RANGE) {
                    return tags.get(0);
                } else {
                    // With no suffix and two or more tags, the text is "tag0 tag1" and the divider
                    // covers the space at offset firstTagLen; for "ab","cde" that is index 2 of
                    // "ab cde".
                    int firstTagLen = tags.get(0).length();
                    android.text.SpannableString spannableString = new android.text.SpannableString(tags.get(0) + " " + tags.get(1));
                    Drawable drawable = context.getResources().getDrawable(isFeed ? R.drawable.mc_feed_line : R.drawable.mc_profile_line);
                    // ImageSpan sizes the divider from the drawable's bounds, so they are set to
                    // its intrinsic size first.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                    spannableString.setSpan(imageSpan, firstTagLen, firstTagLen + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    return spannableString;
                }
            } else {
                //后缀存在
                if (tags.size() == 1) {
                    int firstTagLen = tags.get(0).length();
                    android.text.SpannableString spannableString = new android.text.SpannableString(tags.get(0) + " " + suffix);
                    Drawable drawable = context.getResources().getDrawable(isFeed ? R.drawable.mc_feed_line : R.drawable.mc_profile_line);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                    spannableString.setSpan(imageSpan, firstTagLen, firstTagLen + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    return spannableString;
                } else {
                    int firstTagLen = tags.get(0).length();
                    int sedTagLen = tags.get(1).length();

                    android.text.SpannableString spannableString = new android.text.SpannableString(tags.get(0) + " " + tags.get(1) + " " + suffix);
                    Drawable drawable = context.getResources().getDrawable(isFeed ? R.drawable.mc_feed_line : R.drawable.mc_profile_line);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                    // The two span objects share one drawable, one for each separator, because
                    // setting the same span object a second time would move it rather than add a
                    // second divider.
                    ImageSpan imageSpan1 = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                    ImageSpan imageSpan2 = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                    spannableString.setSpan(imageSpan1, firstTagLen, firstTagLen + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    // The second space comes after tag0, the first space and tag1. For "ab","cde"
                    // and suffix "x", the text "ab cde x" gets dividers at 2 and 2+1+3=6.
                    spannableString.setSpan(imageSpan2, firstTagLen + 1 + sedTagLen, firstTagLen + 2 + sedTagLen, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    return spannableString;
                }
            }
        } else {
            return suffix;
        }
    }

    /**
     * Joins every tag with single spaces and turns each of the size-1 separators into a divider.
     * An empty list gives an empty string, not null.
     */
    public static  CharSequence buildTagsWithIcons(Context context, final List<String> tags, boolean isFeed) {
        if (!CollectionUtils.isEmpty(tags)) {
            Drawable drawable = context.getResources().getDrawable(isFeed ? R.drawable.mc_feed_line : R.drawable.mc_profile_line);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            android.text.SpannableString spannableString = new android.text.SpannableString(TextUtils.join(" ", tags));
            int start = 0;
            for (int i = 0; i < tags.size(); i++) {
                if (i == tags.size() - 1) {
                    break;
                }
                // start moves by the tag length to land on the following space, then by 1 past it.
                // For "a","bb","c", the text "a bb c" gets dividers at 1 and 4, and the loop stops
                // before the last tag, which has no space after it.
                start += tags.get(i).length();
                ImageSpan imageSpan1 = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                spannableString.setSpan(imageSpan1, start, start + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                start += 1;
            }
            return spannableString;
        } else {
            return "";
        }
    }

    public static CharSequence buildSingleTagWithSuffix(Context context, String tag, String suffix, boolean isFeed) {
        if (!TextUtils.isEmpty(tag)) {
            List<String> tags = new ArrayList<>();
            tags.add(tag);

            // A one-element list sends buildTagsWithSuffix down its single-tag paths: plain tag
            // text without a suffix, or "tag suffix" with one divider otherwise.
            return buildTagsWithSuffix(context, tags, suffix, isFeed);
        } else {
            // An empty tag returns the suffix unchanged, with no divider.
            return suffix;
        }
    }


}
