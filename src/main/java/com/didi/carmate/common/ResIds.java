package com.didi.carmate.common;

/**
 * The carpool resource ids under the names that the carpool pages use, each one the id of R.
 * Add an entry here with its resource in src/main/res.
 */
public final class ResIds {

    private ResIds() {
    }

    public static final class Color2 {
        public static final int bts_addr_color_949FA5 = R.color.bts_addr_color_949FA5;
    }

    public static final class Dimen {
    }

    public static final class Drawable2 {
    }

    public static final class Id {
        public static final int addr_desc = R.id.addr_desc;
        public static final int bts_addr_submit = R.id.bts_addr_submit;
        public static final int edt_addr_alias = R.id.edt_addr_alias;
        public static final int img_back = R.id.img_back;
        public static final int route_address = R.id.route_address;
        public static final int route_end = R.id.route_end;
        public static final int route_start = R.id.route_start;
        public static final int txt_action = R.id.txt_action;
        public static final int txt_title = R.id.txt_title;
    }

    public static final class Layout {
        public static final int bts_common_addr_add_activity = R.layout.bts_common_addr_add_activity;
        public static final int bts_common_addr_add_widget = R.layout.bts_common_addr_add_widget;
        public static final int bts_common_addr_list_activity = R.layout.bts_common_addr_list_activity;
        public static final int bts_common_addr_save_widget = R.layout.bts_common_addr_save_widget;
        public static final int bts_common_addr_title = R.layout.bts_common_addr_title;
    }

    public static final class StringRes {
        public static final int app_name = R.string.app_name;
        public static final int bts_common_addr_alias_hint = R.string.bts_common_addr_alias_hint;
        public static final int bts_common_addr_delete = R.string.bts_common_addr_delete;
        public static final int bts_common_addr_end_hint = R.string.bts_common_addr_end_hint;
        public static final int bts_common_addr_start_hint = R.string.bts_common_addr_start_hint;
        public static final int bts_common_address_title = R.string.bts_common_address_title;
        public static final int bts_common_dlg_cancel = R.string.bts_common_dlg_cancel;
        public static final int bts_common_dlg_i_got_it = R.string.bts_common_dlg_i_got_it;
        public static final int bts_common_edit_forbidden = R.string.bts_common_edit_forbidden;
        public static final int bts_error_data = R.string.bts_error_data;
    }

    public static final class Styleable {
        public static final int[] BtsRoundImageView = R.styleable.BtsRoundImageView;
        public static final int BtsRoundImageView_bts_cm_all_corner = R.styleable.BtsRoundImageView_bts_cm_all_corner;
        public static final int BtsRoundImageView_bts_cm_bottom_corner = R.styleable.BtsRoundImageView_bts_cm_bottom_corner;
        public static final int BtsRoundImageView_bts_cm_left_corner = R.styleable.BtsRoundImageView_bts_cm_left_corner;
        public static final int BtsRoundImageView_bts_cm_radius = R.styleable.BtsRoundImageView_bts_cm_radius;
        public static final int BtsRoundImageView_bts_cm_right_corner = R.styleable.BtsRoundImageView_bts_cm_right_corner;
    }

    public static final class color {
    }

    public static final class drawable {
    }

    public static final class id {
    }

    public static final class layout {
    }

    public static final class string {
    }

    public static final class style {
    }
}
