/*
 * Helpers for view visibility and for binding rich info into an icon text view. bindRichInfo hides
 * the view when there is no info; otherwise it chooses how many drawable resources to pass to the
 * info's bindView.
 */
package com.didi.theonebts.business.order.publish.common;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.widget.BtsIconTextView;
import com.didi.theonebts.business.order.publish.api.BtsNewNoteInfo;

public class RichInfoBinder {

    /**
     * 只显示第一个，其他隐藏
     */
    public static void showFirstHideRest(View first, View... views) {
        // first must be non-null, while null entries among the rest are skipped.
        first.setVisibility(View.VISIBLE);
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public static void bindRichInfo(@NonNull BtsIconTextView view,
                                       @Nullable BtsRichInfo richInfo,
                                       @Nullable View.OnClickListener infoClickListener,
                                       @DrawableRes int... textRes) {
        if (richInfo == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            // The new rich info type receives the whole resource array. Any other type gets only
            // the first resource, or 0 when none was passed, e.g. passing R1 and R2 binds with R1.
            if (richInfo instanceof BtsNewNoteInfo.BtsNewRichInfo) {
                ((BtsNewNoteInfo.BtsNewRichInfo) richInfo).bindView(view, infoClickListener, textRes);
            } else {
                if (textRes == null || textRes.length < 1) {
                    richInfo.bindView(view, infoClickListener, 0);
                } else {
                    richInfo.bindView(view, infoClickListener, textRes[0]);
                }
            }
        }
    }
}
