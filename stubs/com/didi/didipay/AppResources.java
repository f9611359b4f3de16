/*
 * Stand-in for DiDi Pay's resource holder: names for the cashier's resources (R of
 * com.didi.didipay).
 */
package com.didi.didipay;

public final class AppResources {

    private AppResources() {
    }

    public static final class LayoutResources {
        public static final int didipay_main_activity = R.layout.didipay_main_activity;
    }

    public static final class AnimResources {
        public static final int didipay_anim_bottom_in = R.anim.didipay_anim_bottom_in;
        public static final int didipay_anim_bottom_out = R.anim.didipay_anim_bottom_out;
    }

    public static final class IdResources {
        public static final int didipay_view_pager = R.id.didipay_view_pager;
    }
}
