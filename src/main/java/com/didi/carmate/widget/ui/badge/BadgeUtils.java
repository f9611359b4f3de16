package com.didi.carmate.widget.ui.badge;

import android.view.View;

import com.didi.carmate.widget.R;

/**
 * Gives a view its badge: one badge a view, kept on the view (as a tag) so that a later attach
 * finds the same one.
 */
public final class BadgeUtils {

    private BadgeUtils() {
    }

    public static BadgeView attach(View target) {
        Object tag = target.getTag(R.id.bts_badge_view);
        if (tag instanceof BadgeView) {
            return (BadgeView) tag;
        }
        BadgeView badge = new BadgeView(target);
        target.setTag(R.id.bts_badge_view, badge);
        return badge;
    }

    public static BadgeView create(View target) {
        return attach(target);
    }

    /** Hides the view's badge and forgets it. */
    public static void detach(View target) {
        Object tag = target.getTag(R.id.bts_badge_view);
        if (tag instanceof BadgeView) {
            ((BadgeView) tag).hide();
        }
        target.setTag(R.id.bts_badge_view, null);
    }
}
