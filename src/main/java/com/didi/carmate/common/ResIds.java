package com.didi.carmate.common;

/**
 * The carpool resource ids under the names that the carpool pages use, each one the id of R.
 * Add an entry here with its resource in src/main/res.
 */
public final class ResIds {

    private ResIds() {
    }

    public static final class Color2 {
        public static final int bts_color_24A8E7 = R.color.bts_color_24A8E7;
        public static final int bts_color_828E94 = R.color.bts_color_828E94;
        public static final int bts_palette_text_light = R.color.bts_palette_text_light;
        public static final int bts_crop_box_line_color = R.color.bts_crop_box_line_color;
        public static final int bts_palette_text_minor = R.color.bts_palette_text_minor;
        public static final int bts_palette_second = R.color.bts_palette_second;
        public static final int bts_palette_text_hint = R.color.bts_palette_text_hint;
        public static final int bts_line_color = R.color.bts_line_color;
        public static final int bts_text_minor_color = R.color.bts_text_minor_color;
        public static final int bts_white_color = R.color.bts_white_color;
        public static final int bts_addr_color_949FA5 = R.color.bts_addr_color_949FA5;
        public static final int bts_palette_text_brand = R.color.bts_palette_text_brand;
    }

    public static final class Dimen {
        public static final int bts_safe_panel_fixed_op_height = R.dimen.bts_safe_panel_fixed_op_height;
        public static final int bts_safe_panel_horizontal_padding = R.dimen.bts_safe_panel_horizontal_padding;
        public static final int bts_safe_panel_op_interval = R.dimen.bts_safe_panel_op_interval;
    }

    public static final class Drawable2 {
        public static final int bts_cm_bg_outline_round = R.drawable.bts_cm_bg_outline_round;
        public static final int bts_general_default_avatar = R.drawable.bts_general_default_avatar;
        public static final int bts_gender_woman = R.drawable.bts_gender_woman;
        public static final int bts_gender_man = R.drawable.bts_gender_man;
        public static final int bts_unorder_dot_gray = R.drawable.bts_unorder_dot_gray;
        public static final int bts_auto_strive_icon_big = R.drawable.bts_auto_strive_icon_big;
        public static final int bts_cm_round_card_bg = R.drawable.bts_cm_round_card_bg;
        public static final int bts_txt_span_dot = R.drawable.bts_txt_span_dot;
        public static final int bts_car_face_item_tri = R.drawable.bts_car_face_item_tri;
        public static final int bts_car_face_item_sun = R.drawable.bts_car_face_item_sun;
        public static final int bts_car_face_item_car = R.drawable.bts_car_face_item_car;
        public static final int bts_safe_panel_danger_bg_abnormal_finish = R.drawable.bts_safe_panel_danger_bg_abnormal_finish;
        public static final int bts_safe_panel_danger_bg_abnormal_stay = R.drawable.bts_safe_panel_danger_bg_abnormal_stay;
        public static final int bts_safe_panel_danger_bg_route_wrong = R.drawable.bts_safe_panel_danger_bg_route_wrong;
        public static final int bts_safe_panel_danger_bg_track_disappear = R.drawable.bts_safe_panel_danger_bg_track_disappear;
        public static final int navi_menu_start_point = R.drawable.navi_menu_start_point;
        public static final int navi_menu_end_point = R.drawable.navi_menu_end_point;
        public static final int blord_ic_launcher = R.drawable.blord_ic_launcher;
        public static final int one_notification_launcher = R.drawable.one_notification_launcher;
        public static final int bts_psg_match_header = R.drawable.bts_psg_match_header;
        public static final int bts_cm_icon_page = R.drawable.bts_cm_icon_page;
        public static final int bts_pay_check_alert = R.drawable.bts_pay_check_alert;
        public static final int bts_widget_checkbox_selector = R.drawable.bts_widget_checkbox_selector;
        public static final int icon_webview_error_busy = R.drawable.icon_webview_error_busy;
        public static final int icon_webview_error_connectfail = R.drawable.icon_webview_error_connectfail;
        public static final int icon_webview_error_notfound = R.drawable.icon_webview_error_notfound;
    }

    public static final class Id {
        public static final int bts_drv_auto_invite_banner_title = R.id.bts_drv_auto_invite_banner_title;
        public static final int bts_drv_auto_invite_banner_subtitle = R.id.bts_drv_auto_invite_banner_subtitle;
        public static final int bts_drv_auto_invite_banner_btn_tv = R.id.bts_drv_auto_invite_banner_btn_tv;
        public static final int bts_drv_auto_invite_banner_btn_ic = R.id.bts_drv_auto_invite_banner_btn_ic;
        public static final int bts_drv_auto_invite_banner_close = R.id.bts_drv_auto_invite_banner_close;
        public static final int bts_drv_auto_invite_banner_color_bg = R.id.bts_drv_auto_invite_banner_color_bg;
        public static final int bts_contact_content = R.id.bts_contact_content;
        public static final int bts_order_passenger_avatar = R.id.bts_order_passenger_avatar;
        public static final int bts_order_passenger_avatar_mask = R.id.bts_order_passenger_avatar_mask;
        public static final int bts_order_item_driver_gender = R.id.bts_order_item_driver_gender;
        public static final int avatar_mask_img = R.id.avatar_mask_img;
        public static final int bts_psg_setting_item_title = R.id.bts_psg_setting_item_title;
        public static final int bts_psg_setting_item_desc = R.id.bts_psg_setting_item_desc;
        public static final int bts_psg_setting_item_switch = R.id.bts_psg_setting_item_switch;
        public static final int bts_psg_setting_item_go_open = R.id.bts_psg_setting_item_go_open;
        public static final int bts_experience_anim_heart = R.id.bts_experience_anim_heart;
        public static final int tv_experience_fee = R.id.tv_experience_fee;
        public static final int tv_experience_title = R.id.tv_experience_title;
        public static final int tv_experience_sub_title = R.id.tv_experience_sub_title;
        public static final int bts_rich_view = R.id.bts_rich_view;
        public static final int bts_rich_right_arrow = R.id.bts_rich_right_arrow;
        public static final int bts_auto_strive_icon = R.id.bts_auto_strive_icon;
        public static final int bts_auto_strive_icon_tv = R.id.bts_auto_strive_icon_tv;
        public static final int bts_image_dialog_container = R.id.bts_image_dialog_container;
        public static final int bts_image_dialog_view = R.id.bts_image_dialog_view;
        public static final int src_pic = R.id.src_pic;
        public static final int crop_view = R.id.crop_view;
        public static final int bts_txt_picture = R.id.bts_txt_picture;
        public static final int bts_txt_select = R.id.bts_txt_select;
        public static final int bts_auto_accept_setting_page_action = R.id.bts_auto_accept_setting_page_action;
        public static final int bts_auto_accept_setting_page_content = R.id.bts_auto_accept_setting_page_content;
        public static final int bts_auto_accept_setting_page_foot_tips = R.id.bts_auto_accept_setting_page_foot_tips;
        public static final int bts_auto_accept_setting_page_net_view = R.id.bts_auto_accept_setting_page_net_view;
        public static final int bts_auto_accept_setting_page_return = R.id.bts_auto_accept_setting_page_return;
        public static final int bts_auto_accept_setting_page_title = R.id.bts_auto_accept_setting_page_title;
        public static final int bts_drv_notification_container = R.id.bts_drv_notification_container;
        public static final int bts_drv_notification_net_view = R.id.bts_drv_notification_net_view;
        public static final int bts_drv_notification_subtitle = R.id.bts_drv_notification_subtitle;
        public static final int bts_drv_notification_title_bar = R.id.bts_drv_notification_title_bar;
        public static final int bts_half_screen_title_icon = R.id.bts_half_screen_title_icon;
        public static final int bts_half_screen_title_label = R.id.bts_half_screen_title_label;
        public static final int bts_half_screen_title_line_separator = R.id.bts_half_screen_title_line_separator;
        public static final int bts_half_screen_title_main = R.id.bts_half_screen_title_main;
        public static final int bts_half_screen_title_sub = R.id.bts_half_screen_title_sub;
        public static final int bts_half_screen_title_sub_icon = R.id.bts_half_screen_title_sub_icon;
        public static final int bts_half_screen_title_sub_layout = R.id.bts_half_screen_title_sub_layout;
        public static final int bts_setting_bubble_view = R.id.bts_setting_bubble_view;
        public static final int bts_setting_degree_end_text = R.id.bts_setting_degree_end_text;
        public static final int bts_setting_degree_seek_bar = R.id.bts_setting_degree_seek_bar;
        public static final int bts_setting_degree_start_text = R.id.bts_setting_degree_start_text;
        public static final int bts_setting_degree_sub_title_text = R.id.bts_setting_degree_sub_title_text;
        public static final int bts_setting_degree_title_text = R.id.bts_setting_degree_title_text;
        public static final int fl_aa_check_container = R.id.fl_aa_check_container;
        public static final int iv_aa_check_fold = R.id.iv_aa_check_fold;
        public static final int iv_aa_slide_fold = R.id.iv_aa_slide_fold;
        public static final int sb_aa_slider = R.id.sb_aa_slider;
        public static final int tv_aa_check_sub_title = R.id.tv_aa_check_sub_title;
        public static final int tv_aa_check_title = R.id.tv_aa_check_title;
        public static final int tv_aa_slider_end = R.id.tv_aa_slider_end;
        public static final int tv_aa_slider_start = R.id.tv_aa_slider_start;
        public static final int tv_aa_slider_sub_title = R.id.tv_aa_slider_sub_title;
        public static final int tv_aa_slider_suffix = R.id.tv_aa_slider_suffix;
        public static final int tv_aa_slider_title = R.id.tv_aa_slider_title;
        public static final int tv_aa_slider_value = R.id.tv_aa_slider_value;
        public static final int bts_car_face_guide_button = R.id.bts_car_face_guide_button;
        public static final int bts_car_face_guide_tips = R.id.bts_car_face_guide_tips;
        public static final int bts_car_face_guide_items = R.id.bts_car_face_guide_items;
        public static final int bts_car_face_guide_ins = R.id.bts_car_face_guide_ins;
        public static final int bts_car_face_guide_title_text = R.id.bts_car_face_guide_title_text;
        public static final int bts_car_face_guide_back_btn = R.id.bts_car_face_guide_back_btn;
        public static final int bts_dreambox_view = R.id.bts_dreambox_view;
        public static final int bts_female_safe_tip_container = R.id.bts_female_safe_tip_container;
        public static final int female_safe_get_more = R.id.female_safe_get_more;
        public static final int female_safe_tip_desc1 = R.id.female_safe_tip_desc1;
        public static final int female_safe_tip_desc2 = R.id.female_safe_tip_desc2;
        public static final int female_safe_tip_desc3 = R.id.female_safe_tip_desc3;
        public static final int female_safe_tip_desc4 = R.id.female_safe_tip_desc4;
        public static final int female_safe_tip_sub_title = R.id.female_safe_tip_sub_title;
        public static final int female_safe_tip_title = R.id.female_safe_tip_title;
        public static final int bts_safe_panel_danger_header_buttons = R.id.bts_safe_panel_danger_header_buttons;
        public static final int bts_safe_panel_danger_header_image = R.id.bts_safe_panel_danger_header_image;
        public static final int bts_safe_panel_danger_header_subtitle = R.id.bts_safe_panel_danger_header_subtitle;
        public static final int bts_safe_panel_danger_header_title = R.id.bts_safe_panel_danger_header_title;
        public static final int bts_pre_navi_cancel_text = R.id.bts_pre_navi_cancel_text;
        public static final int bts_pre_navi_menu_container = R.id.bts_pre_navi_menu_container;
        public static final int pre_navi_icon_image = R.id.pre_navi_icon_image;
        public static final int pre_navi_title_text = R.id.pre_navi_title_text;
        public static final int pre_navi_desc_text = R.id.pre_navi_desc_text;
        public static final int spr_drv_op_left_icon = R.id.spr_drv_op_left_icon;
        public static final int spr_drv_op_close = R.id.spr_drv_op_close;
        public static final int spr_drv_op_title = R.id.spr_drv_op_title;
        public static final int male_safe_check_tip = R.id.male_safe_check_tip;
        public static final int male_safe_focus_tip = R.id.male_safe_focus_tip;
        public static final int male_safe_tool_tip = R.id.male_safe_tool_tip;
        public static final int bts_safe_header_tip_desc = R.id.bts_safe_header_tip_desc;
        public static final int bts_medal_icon = R.id.bts_medal_icon;
        public static final int bts_medal_name = R.id.bts_medal_name;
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
        public static final int btsLabelTV = R.id.btsLabelTV;
        public static final int btsPassengerPayBtn = R.id.btsPassengerPayBtn;
        public static final int btsValueTV = R.id.btsValueTV;
        public static final int bts_cashier_title_close = R.id.bts_cashier_title_close;
        public static final int bts_cashier_title_txt = R.id.bts_cashier_title_txt;
        public static final int bts_new_pay_desp_view = R.id.bts_new_pay_desp_view;
        public static final int bts_wait_for_arrival_cost_pay_type = R.id.bts_wait_for_arrival_cost_pay_type;
        public static final int bts_yu_e_line = R.id.bts_yu_e_line;
        public static final int bts_yu_e_title = R.id.bts_yu_e_title;
        public static final int bts_yu_e_value = R.id.bts_yu_e_value;
        public static final int detail_fee_layout = R.id.detail_fee_layout;
        public static final int discountFeeContainer = R.id.discountFeeContainer;
        public static final int fee_cancel_rule = R.id.fee_cancel_rule;
        public static final int fee_desc_tv = R.id.fee_desc_tv;
        public static final int pay_type_checkbox = R.id.pay_type_checkbox;
        public static final int pay_type_icon = R.id.pay_type_icon;
        public static final int pay_type_title = R.id.pay_type_title;
        public static final int pay_type_title_desc = R.id.pay_type_title_desc;
        public static final int pay_type_title_ext = R.id.pay_type_title_ext;
        public static final int pay_webview = R.id.pay_webview;
        public static final int taxi_bankpay_titlebar = R.id.taxi_bankpay_titlebar;
        public static final int totalFeeTV = R.id.totalFeeTV;
        public static final int total_fee_desc = R.id.total_fee_desc;
        public static final int web_error_image = R.id.web_error_image;
        public static final int web_error_text = R.id.web_error_text;
        public static final int web_error_view = R.id.web_error_view;
        public static final int yueFeeContainer = R.id.yueFeeContainer;
    }

    public static final class Layout {
        public static final int bts_drv_auto_invite_banner_view = R.layout.bts_drv_auto_invite_banner_view;
        public static final int bts_drv_psg_contact_layout_item = R.layout.bts_drv_psg_contact_layout_item;
        public static final int bts_avatar_mask_view = R.layout.bts_avatar_mask_view;
        public static final int bts_psg_setting_item = R.layout.bts_psg_setting_item;
        public static final int bts_experience_card_view = R.layout.bts_experience_card_view;
        public static final int bts_rich_click_view = R.layout.bts_rich_click_view;
        public static final int bts_auto_strive_view = R.layout.bts_auto_strive_view;
        public static final int bts_image_dialog_layout = R.layout.bts_image_dialog_layout;
        public static final int bts_crop_layout = R.layout.bts_crop_layout;
        public static final int bts_aa_half_screen_title = R.layout.bts_aa_half_screen_title;
        public static final int bts_auto_accept_setting_activity = R.layout.bts_auto_accept_setting_activity;
        public static final int bts_auto_accept_setting_check_label = R.layout.bts_auto_accept_setting_check_label;
        public static final int bts_auto_accept_setting_slider = R.layout.bts_auto_accept_setting_slider;
        public static final int bts_drv_notification_setting_acticity = R.layout.bts_drv_notification_setting_acticity;
        public static final int bts_notification_setting_degree_card = R.layout.bts_notification_setting_degree_card;
        public static final int bts_car_face_guide_layout = R.layout.bts_car_face_guide_layout;
        public static final int bts_female_safe_tip_view = R.layout.bts_female_safe_tip_view;
        public static final int bts_safe_panel_header_btn = R.layout.bts_safe_panel_header_btn;
        public static final int bts_safe_panel_header_view_danger = R.layout.bts_safe_panel_header_view_danger;
        public static final int bts_title_bar_layout = R.layout.bts_title_bar_layout;
        public static final int bts_pre_navi_menu = R.layout.bts_pre_navi_menu;
        public static final int bts_pre_navi_menu_item = R.layout.bts_pre_navi_menu_item;
        public static final int spr_drv_operation_view = R.layout.spr_drv_operation_view;
        public static final int bts_male_safe_tip_view = R.layout.bts_male_safe_tip_view;
        public static final int bts_safe_panel_female_header_tip = R.layout.bts_safe_panel_female_header_tip;
        public static final int bts_safe_panel_male_header_tip = R.layout.bts_safe_panel_male_header_tip;
        public static final int bts_medal_view = R.layout.bts_medal_view;
        public static final int bts_common_addr_add_activity = R.layout.bts_common_addr_add_activity;
        public static final int bts_common_addr_add_widget = R.layout.bts_common_addr_add_widget;
        public static final int bts_common_addr_list_activity = R.layout.bts_common_addr_list_activity;
        public static final int bts_common_addr_save_widget = R.layout.bts_common_addr_save_widget;
        public static final int bts_common_addr_title = R.layout.bts_common_addr_title;
        public static final int bts_im_free_pre_order_tip_aty = R.layout.bts_im_free_pre_order_tip_aty;
        public static final int bts_order_info_alert_content_view = R.layout.bts_order_info_alert_content_view;
        public static final int bts_psg_match_view = R.layout.bts_psg_match_view;
        public static final int bts_bankcard_pay = R.layout.bts_bankcard_pay;
        public static final int bts_discount_fee_with_arrow_item = R.layout.bts_discount_fee_with_arrow_item;
        public static final int bts_pay_detail_layout = R.layout.bts_pay_detail_layout;
        public static final int bts_pay_info_layout = R.layout.bts_pay_info_layout;
        public static final int bts_pay_type_item = R.layout.bts_pay_type_item;
        public static final int bts_yue_fee_with_line_item = R.layout.bts_yue_fee_with_line_item;
    }

    public static final class StringRes {
        public static final int bts_crop_txt_pic = R.string.bts_crop_txt_pic;
        public static final int bts_crop_txt_select = R.string.bts_crop_txt_select;
        public static final int bts_crop_image_argument_fail = R.string.bts_crop_image_argument_fail;
        public static final int bts_crop_image_too_small = R.string.bts_crop_image_too_small;
        public static final int bts_crop_image_open_file_fail = R.string.bts_crop_image_open_file_fail;
        public static final int bts_auto_accept_setting_loading = R.string.bts_auto_accept_setting_loading;
        public static final int bts_car_face_guide_title = R.string.bts_car_face_guide_title;
        public static final int bts_car_face_guide_ins = R.string.bts_car_face_guide_ins;
        public static final int bts_car_face_guide_confirm = R.string.bts_car_face_guide_confirm;
        public static final int bts_car_face_guide_tip_frst = R.string.bts_car_face_guide_tip_frst;
        public static final int bts_car_face_guide_tip_sec = R.string.bts_car_face_guide_tip_sec;
        public static final int bts_car_face_guide_tip_thrd = R.string.bts_car_face_guide_tip_thrd;
        public static final int bts_car_face_guide_item_frst = R.string.bts_car_face_guide_item_frst;
        public static final int bts_car_face_guide_item_sec = R.string.bts_car_face_guide_item_sec;
        public static final int bts_car_face_guide_item_thrd = R.string.bts_car_face_guide_item_thrd;
        public static final int bts_car_face_guide_dialog_msg = R.string.bts_car_face_guide_dialog_msg;
        public static final int bts_car_face_guide_dialog_ok = R.string.bts_car_face_guide_dialog_ok;
        public static final int bts_car_face_guide_db_dot = R.string.bts_car_face_guide_db_dot;
        public static final int bts_female_panel_tip_desc1 = R.string.bts_female_panel_tip_desc1;
        public static final int bts_female_panel_tip_desc2 = R.string.bts_female_panel_tip_desc2;
        public static final int bts_female_panel_tip_desc3 = R.string.bts_female_panel_tip_desc3;
        public static final int bts_female_panel_tip_desc4 = R.string.bts_female_panel_tip_desc4;
        public static final int bts_female_panel_tip_get_more = R.string.bts_female_panel_tip_get_more;
        public static final int bts_female_panel_tip_sub_title = R.string.bts_female_panel_tip_sub_title;
        public static final int bts_female_panel_tip_title = R.string.bts_female_panel_tip_title;
        public static final int bts_pre_navi_menu_start = R.string.bts_pre_navi_menu_start;
        public static final int bts_pre_navi_menu_nearby = R.string.bts_pre_navi_menu_nearby;
        public static final int bts_pre_navi_menu_end = R.string.bts_pre_navi_menu_end;
        public static final int bts_pre_navi_menu_notify_passenger = R.string.bts_pre_navi_menu_notify_passenger;
        public static final int bts_safe_panel_tools_title = R.string.bts_safe_panel_tools_title;
        public static final int bts_safe_panel_check_tip = R.string.bts_safe_panel_check_tip;
        public static final int bts_safe_panel_focus_tip = R.string.bts_safe_panel_focus_tip;
        public static final int bts_safe_panel_tools_tip = R.string.bts_safe_panel_tools_tip;
        public static final int bts_record_notification_content = R.string.bts_record_notification_content;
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
        public static final int bts_common_no_net_error_tips2 = R.string.bts_common_no_net_error_tips2;
        public static final int bts_common_yuan = R.string.bts_common_yuan;
        public static final int bts_conpon_select_error_select_url_empty = R.string.bts_conpon_select_error_select_url_empty;
        public static final int bts_pay_way_zs_bank = R.string.bts_pay_way_zs_bank;
        public static final int bts_webview_error_busy = R.string.bts_webview_error_busy;
        public static final int bts_webview_error_connectfail = R.string.bts_webview_error_connectfail;
        public static final int bts_webview_error_notfound = R.string.bts_webview_error_notfound;
        public static final int bts_webview_refreshing = R.string.bts_webview_refreshing;
    }

    public static final class Styleable {
        public static final int[] BtsAvatarView = R.styleable.BtsAvatarView;
        public static final int BtsAvatarView_btsMaskMargin = R.styleable.BtsAvatarView_btsMaskMargin;
        public static final int BtsAvatarView_btsGenderSize = R.styleable.BtsAvatarView_btsGenderSize;
        public static final int BtsAvatarView_btsGenderMargin = R.styleable.BtsAvatarView_btsGenderMargin;
        public static final int[] BtsComUnOrderListView = R.styleable.BtsComUnOrderListView;
        public static final int BtsComUnOrderListView_android_textSize = R.styleable.BtsComUnOrderListView_android_textSize;
        public static final int BtsComUnOrderListView_android_textColor = R.styleable.BtsComUnOrderListView_android_textColor;
        public static final int BtsComUnOrderListView_btsdotGap = R.styleable.BtsComUnOrderListView_btsdotGap;
        public static final int BtsComUnOrderListView_btsdividerHeight = R.styleable.BtsComUnOrderListView_btsdividerHeight;
        public static final int BtsComUnOrderListView_btsdividerStyle = R.styleable.BtsComUnOrderListView_btsdividerStyle;
        public static final int[] BtsRoundImageView = R.styleable.BtsRoundImageView;
        public static final int BtsRoundImageView_bts_cm_all_corner = R.styleable.BtsRoundImageView_bts_cm_all_corner;
        public static final int BtsRoundImageView_bts_cm_bottom_corner = R.styleable.BtsRoundImageView_bts_cm_bottom_corner;
        public static final int BtsRoundImageView_bts_cm_left_corner = R.styleable.BtsRoundImageView_bts_cm_left_corner;
        public static final int BtsRoundImageView_bts_cm_radius = R.styleable.BtsRoundImageView_bts_cm_radius;
        public static final int BtsRoundImageView_bts_cm_right_corner = R.styleable.BtsRoundImageView_bts_cm_right_corner;
        public static final int[] BtsHorizontalAverageLayout = R.styleable.BtsHorizontalAverageLayout;
        public static final int BtsHorizontalAverageLayout_average_gapSize = R.styleable.BtsHorizontalAverageLayout_average_gapSize;
        public static final int[] BtsLetterSpacingTextView = R.styleable.BtsLetterSpacingTextView;
        public static final int BtsLetterSpacingTextView_compatLetterSpacing = R.styleable.BtsLetterSpacingTextView_compatLetterSpacing;
        public static final int[] BtsLightWidgetAttrs = R.styleable.BtsLightWidgetAttrs;
        public static final int BtsLightWidgetAttrs_column_num = R.styleable.BtsLightWidgetAttrs_column_num;
        public static final int BtsLightWidgetAttrs_vertical_gap = R.styleable.BtsLightWidgetAttrs_vertical_gap;
        public static final int[] BtsLineContainerView = R.styleable.BtsLineContainerView;
        public static final int BtsLineContainerView_hasSeparator = R.styleable.BtsLineContainerView_hasSeparator;
        public static final int BtsLineContainerView_separatorColor = R.styleable.BtsLineContainerView_separatorColor;
        public static final int BtsLineContainerView_separatorPadding = R.styleable.BtsLineContainerView_separatorPadding;
        public static final int BtsLineContainerView_separatorSize = R.styleable.BtsLineContainerView_separatorSize;
        public static final int[] BtsMaxHeightScrollview = R.styleable.BtsMaxHeightScrollview;
        public static final int BtsMaxHeightScrollview_bts_maxHeight = R.styleable.BtsMaxHeightScrollview_bts_maxHeight;
        public static final int BtsMaxHeightScrollview_bts_scaleInScreen = R.styleable.BtsMaxHeightScrollview_bts_scaleInScreen;
        public static final int[] BtsScaleCheckBox = R.styleable.BtsScaleCheckBox;
        public static final int BtsScaleCheckBox_android_drawablePadding = R.styleable.BtsScaleCheckBox_android_drawablePadding;
        public static final int[] BtsScaleCheckImageView = R.styleable.BtsScaleCheckImageView;
        public static final int BtsScaleCheckImageView_bts_sci_normal = R.styleable.BtsScaleCheckImageView_bts_sci_normal;
        public static final int BtsScaleCheckImageView_bts_sci_select = R.styleable.BtsScaleCheckImageView_bts_sci_select;
    }

    public static final class color {
        public static final int bts_text_hint_color = R.color.bts_text_hint_color;
        public static final int bts_palette_text_light = R.color.bts_palette_text_light;
        public static final int bts_white_color = R.color.bts_white_color;
    }

    public static final class drawable {
        public static final int bts_safe_panel_check = R.drawable.bts_safe_panel_check;
        public static final int bts_safe_panel_contacter = R.drawable.bts_safe_panel_contacter;
        public static final int bts_safe_panel_insurance = R.drawable.bts_safe_panel_insurance;
        public static final int bts_safe_panel_location = R.drawable.bts_safe_panel_location;
        public static final int bts_safe_panel_phone = R.drawable.bts_safe_panel_phone;
        public static final int bts_safe_panel_record = R.drawable.bts_safe_panel_record;
        public static final int bts_safe_panel_tool_bg = R.drawable.bts_safe_panel_tool_bg;
        public static final int bts_safe_panel_action_bar = R.drawable.bts_safe_panel_action_bar;
    }

    public static final class id {
        public static final int bts_safe_action_desc = R.id.bts_safe_action_desc;
        public static final int bts_safe_action_desc_ic = R.id.bts_safe_action_desc_ic;
        public static final int bts_safe_action_ic = R.id.bts_safe_action_ic;
        public static final int bts_safe_action_title = R.id.bts_safe_action_title;
        public static final int distance_desc = R.id.distance_desc;
        public static final int record_desc = R.id.record_desc;
        public static final int time_desc = R.id.time_desc;
        public static final int tv_distance = R.id.tv_distance;
        public static final int tv_record = R.id.tv_record;
        public static final int tv_time = R.id.tv_time;
        public static final int bts_safe_header_btn_container = R.id.bts_safe_header_btn_container;
        public static final int bts_safe_header_tip_title = R.id.bts_safe_header_tip_title;
        public static final int bts_safe_panel_tips_contents = R.id.bts_safe_panel_tips_contents;
        public static final int bts_safe_panel_tips_subtitle = R.id.bts_safe_panel_tips_subtitle;
        public static final int bts_safe_panel_tips_title = R.id.bts_safe_panel_tips_title;
    }

    public static final class layout {
        public static final int bts_safe_action_item_view = R.layout.bts_safe_action_item_view;
        public static final int bts_safe_panel_order_finished_head = R.layout.bts_safe_panel_order_finished_head;
        public static final int bts_safe_panel_danger_tips_view = R.layout.bts_safe_panel_danger_tips_view;
        public static final int bts_safe_panel_header_btn = R.layout.bts_safe_panel_header_btn;
    }

    public static final class string {
        public static final int bts_order_push_title = R.string.bts_order_push_title;
    }

    public static final class style {
    }
}
