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
        public static final int bts_palette_text_brand = R.color.bts_palette_text_brand;
    }

    public static final class Dimen {
    }

    public static final class Drawable2 {
        public static final int bts_psg_match_header = R.drawable.bts_psg_match_header;
    }

    public static final class Id {
        public static final int addr_desc = R.id.addr_desc;
        public static final int bts_addr_submit = R.id.bts_addr_submit;
        public static final int bts_im_free_pre_bg = R.id.bts_im_free_pre_bg;
        public static final int bts_im_free_pre_close = R.id.bts_im_free_pre_close;
        public static final int bts_im_free_pre_sub = R.id.bts_im_free_pre_sub;
        public static final int bts_im_free_pre_sure = R.id.bts_im_free_pre_sure;
        public static final int bts_im_free_pre_title = R.id.bts_im_free_pre_title;
        public static final int bts_keep_psg_match_tag = R.id.bts_keep_psg_match_tag;
        public static final int bts_keep_psg_match_tag_divider = R.id.bts_keep_psg_match_tag_divider;
        public static final int bts_order_detail_info_end_address_txt = R.id.bts_order_detail_info_end_address_txt;
        public static final int bts_order_detail_info_start_address_txt = R.id.bts_order_detail_info_start_address_txt;
        public static final int bts_order_detail_info_tags_container = R.id.bts_order_detail_info_tags_container;
        public static final int bts_order_detail_info_time_txt = R.id.bts_order_detail_info_time_txt;
        public static final int bts_order_info_alert_title = R.id.bts_order_info_alert_title;
        public static final int bts_psg_match_close_img = R.id.bts_psg_match_close_img;
        public static final int bts_psg_match_content_layout = R.id.bts_psg_match_content_layout;
        public static final int bts_psg_match_estimate_time_text = R.id.bts_psg_match_estimate_time_text;
        public static final int bts_psg_match_nick_text = R.id.bts_psg_match_nick_text;
        public static final int bts_psg_match_submit_text = R.id.bts_psg_match_submit_text;
        public static final int bts_psg_match_tag_group = R.id.bts_psg_match_tag_group;
        public static final int bts_psg_match_top_image = R.id.bts_psg_match_top_image;
        public static final int bts_psg_match_top_text = R.id.bts_psg_match_top_text;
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
        public static final int bts_im_free_pre_order_tip_aty = R.layout.bts_im_free_pre_order_tip_aty;
        public static final int bts_order_info_alert_content_view = R.layout.bts_order_info_alert_content_view;
        public static final int bts_psg_match_view = R.layout.bts_psg_match_view;
    }

    public static final class StringRes {
        public static final int app_name = R.string.app_name;
        public static final int bts_common_addr_alias_hint = R.string.bts_common_addr_alias_hint;
        public static final int bts_common_addr_delete = R.string.bts_common_addr_delete;
        public static final int bts_common_addr_end_hint = R.string.bts_common_addr_end_hint;
        public static final int bts_common_addr_start_hint = R.string.bts_common_addr_start_hint;
        public static final int bts_common_address_title = R.string.bts_common_address_title;
        public static final int bts_common_btn_check_detail = R.string.bts_common_btn_check_detail;
        public static final int bts_common_dlg_cancel = R.string.bts_common_dlg_cancel;
        public static final int bts_common_dlg_i_got_it = R.string.bts_common_dlg_i_got_it;
        public static final int bts_common_edit_forbidden = R.string.bts_common_edit_forbidden;
        public static final int bts_count_down_default_format_minute = R.string.bts_count_down_default_format_minute;
        public static final int bts_count_down_default_format_second = R.string.bts_count_down_default_format_second;
        public static final int bts_error_data = R.string.bts_error_data;
        public static final int bts_psg_match_tag_divider = R.string.bts_psg_match_tag_divider;
        public static final int bts_receive_invitation = R.string.bts_receive_invitation;
        public static final int bts_view_detail = R.string.bts_view_detail;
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
