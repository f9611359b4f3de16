package com.didi.carmate.blord.resource;

/**
 * The standalone (blord) widgets' resource ids under the names that they use, each one the id of R.
 * Add an entry here with its resource in src/main/res.
 */
public final class R2 {

    private R2() {
    }

    public static final class Id {
        public static final int bottom_divider = R.id.bottom_divider;
        public static final int check_box_btn = R.id.check_box_btn;
        public static final int check_button_title = R.id.check_button_title;
        public static final int state_button_arrow = R.id.state_button_arrow;
        public static final int state_button_state = R.id.state_button_state;
        public static final int state_button_title = R.id.state_button_title;
    }

    public static final class Drawable {
        public static final int check_btn_uncheckable = R.drawable.check_btn_uncheckable;
        public static final int checkbox_disable = R.drawable.checkbox_disable;
        public static final int checkbox_pressed = R.drawable.checkbox_pressed;
    }

    public static final class Color {
        public static final int auto_travel_share_text_disable_color = R.color.auto_travel_share_text_disable_color;
        public static final int dark_gray = R.color.dark_gray;
    }
}
