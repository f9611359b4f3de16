package com.didi.carmate.detail;

/**
 * 详情模块使用的资源, 按类型分组(与 R 中的同名资源一一对应).
 */
public final class DetailResources {

    private DetailResources() {
    }

    public static final class Layout {
        public static final int bts_detail_charge_guide_act = R.layout.bts_detail_charge_guide_act;
        public static final int bts_pre_rmd_btn = R.layout.bts_pre_rmd_btn;
        public static final int bts_detail_three_texts_view = R.layout.bts_detail_three_texts_view;
        public static final int bts_detail_drv_loading_car_view = R.layout.bts_detail_drv_loading_car_view;
        public static final int bts_pre_detail_traffic_restriction_bar = R.layout.bts_pre_detail_traffic_restriction_bar;
        public static final int bts_pack_bottom_tips_view = R.layout.bts_pack_bottom_tips_view;
        public static final int bts_pre_status_card = R.layout.bts_pre_status_card;
        public static final int bts_detail_pre_psg_status_view = R.layout.bts_detail_pre_psg_status_view;
        public static final int spr_detail_action_item_view = R.layout.spr_detail_action_item_view;
        public static final int spr_drv_detail_more_action_card = R.layout.spr_drv_detail_more_action_card;
        public static final int bts_action_bar_im_view = R.layout.bts_action_bar_im_view;
        public static final int bts_question_evl_btn = R.layout.bts_question_evl_btn;
        public static final int bts_comment_title_view = R.layout.bts_comment_title_view;
        public static final int bts_detail_route_plan_node_view = R.layout.bts_detail_route_plan_node_view;
        public static final int bts_order_price_layout = R.layout.bts_order_price_layout;
        public static final int bts_item_card_tag = R.layout.bts_item_card_tag;
    }

    public static final class Id {
        public static final int close_btn = R.id.close_btn;
        public static final int title = R.id.title;
        public static final int sub_title = R.id.sub_title;
        public static final int desc1 = R.id.desc1;
        public static final int desc2_container = R.id.desc2_container;
        public static final int desc2_tv = R.id.desc2_tv;
        public static final int rule = R.id.rule;
        public static final int button = R.id.button;
        public static final int pre_rmd_btn_img = R.id.pre_rmd_btn_img;
        public static final int pre_rmd_btn_txt = R.id.pre_rmd_btn_txt;
        public static final int bts_detail_first_text = R.id.bts_detail_first_text;
        public static final int bts_detail_middle_text = R.id.bts_detail_middle_text;
        public static final int bts_detail_third_text = R.id.bts_detail_third_text;
        public static final int lt_detail_loading_car = R.id.lt_detail_loading_car;
        public static final int btsDotView = R.id.btsDotView;
        public static final int bts_limit_car_alert_icon = R.id.bts_limit_car_alert_icon;
        public static final int bts_limit_car_alert_text = R.id.bts_limit_car_alert_text;
        public static final int bts_limit_car_alert_change_car = R.id.bts_limit_car_alert_change_car;
        public static final int bts_change_car_right_arrow = R.id.bts_change_car_right_arrow;
        public static final int bts_pack_bottom_btn = R.id.bts_pack_bottom_btn;
        public static final int pre_status_load_icon = R.id.pre_status_load_icon;
        public static final int pre_status_title = R.id.pre_status_title;
        public static final int pre_status_desc = R.id.pre_status_desc;
        public static final int pre_status_btn = R.id.pre_status_btn;
        public static final int pre_status_title_img = R.id.pre_status_title_img;
        public static final int bts_detail_pre_psg_status_title = R.id.bts_detail_pre_psg_status_title;
        public static final int bts_detail_pre_psg_status_desc = R.id.bts_detail_pre_psg_status_desc;
        public static final int action_icon_layout = R.id.action_icon_layout;
        public static final int action_icon = R.id.action_icon;
        public static final int action_text = R.id.action_text;
        public static final int tv_more_action = R.id.tv_more_action;
        public static final int action_container = R.id.action_container;
        public static final int bts_action_bar_im_tv = R.id.bts_action_bar_im_tv;
        public static final int bts_action_bar_im_count = R.id.bts_action_bar_im_count;
        public static final int bts_question_evl_tv = R.id.bts_question_evl_tv;
        public static final int bts_question_evl_img = R.id.bts_question_evl_img;
        public static final int bts_comment_title = R.id.bts_comment_title;
        public static final int bts_comment_from_name = R.id.bts_comment_from_name;
        public static final int bts_comment_to_name = R.id.bts_comment_to_name;
        public static final int bts_comment_tag = R.id.bts_comment_tag;
        public static final int bts_comment_desc = R.id.bts_comment_desc;
        public static final int bts_comment_desc_img = R.id.bts_comment_desc_img;
        public static final int bts_comment_trip_arrow = R.id.bts_comment_trip_arrow;
        public static final int bts_comment_desc_icon = R.id.bts_comment_desc_icon;
        public static final int bts_comment_max_addr_view = R.id.bts_comment_max_addr_view;
        public static final int bts_detail_route_plan_node_title = R.id.bts_detail_route_plan_node_title;
        public static final int bts_detail_route_plan_node_desc_layout = R.id.bts_detail_route_plan_node_desc_layout;
        public static final int bts_detail_route_plan_btn = R.id.bts_detail_route_plan_btn;
        public static final int main_price_tv = R.id.main_price_tv;
        public static final int dot_price_tv = R.id.dot_price_tv;
        public static final int main_price_tag = R.id.main_price_tag;
        public static final int price_tag_container = R.id.price_tag_container;
        public static final int price_info = R.id.price_info;
        public static final int main_price_prefix = R.id.main_price_prefix;
        public static final int free_stuff = R.id.free_stuff;
        public static final int price_info_layout = R.id.price_info_layout;
        public static final int free_flag_img = R.id.free_flag_img;
    }

    public static final class StringRes {
        public static final int bts_charge_guide_title = R.string.bts_charge_guide_title;
        public static final int bts_charge_guide_sub_title = R.string.bts_charge_guide_sub_title;
        public static final int bts_charge_guide_sub_title_blord = R.string.bts_charge_guide_sub_title_blord;
        public static final int bts_charge_guide_desc_1 = R.string.bts_charge_guide_desc_1;
        public static final int bts_charge_guide_desc_2 = R.string.bts_charge_guide_desc_2;
        public static final int bts_charge_guide_rule = R.string.bts_charge_guide_rule;
        public static final int bts_charge_guide_accept = R.string.bts_charge_guide_accept;
        public static final int bts_price_unit = R.string.bts_price_unit;
    }

    public static final class Color2 {
        public static final int bts_color_128BCB = R.color.bts_color_128BCB;
        public static final int bts_color_878787 = R.color.bts_color_878787;
        public static final int bts_palette_text_light = R.color.bts_palette_text_light;
        public static final int bts_palette_text_unable = R.color.bts_palette_text_unable;
        public static final int bts_palette_text_major = R.color.bts_palette_text_major;
        public static final int bts_detail_tab_color = R.color.bts_detail_tab_color;
        public static final int bts_palette_text_minor = R.color.bts_palette_text_minor;
        public static final int bts_palette_first = R.color.bts_palette_first;
    }

    public static final class Drawable2 {
        public static final int bts_pre_rmd_btn_bg_pos = R.drawable.bts_pre_rmd_btn_bg_pos;
        public static final int bts_pre_rmd_btn_bg_neg = R.drawable.bts_pre_rmd_btn_bg_neg;
        public static final int bts_pre_drv_detail_limit_number_alert_bg = R.drawable.bts_pre_drv_detail_limit_number_alert_bg;
        public static final int bts_action_horizontal_divder = R.drawable.bts_action_horizontal_divder;
        public static final int bts_detail_qe_root_bg = R.drawable.bts_detail_qe_root_bg;
        public static final int bts_qu_evl_pos_icon = R.drawable.bts_qu_evl_pos_icon;
        public static final int bts_detail_map_icon_car = R.drawable.bts_detail_map_icon_car;
        public static final int bts_plan_route_dest_icon = R.drawable.bts_plan_route_dest_icon;
        public static final int bts_cm_icon_free_fee = R.drawable.bts_cm_icon_free_fee;
    }

    public static final class Styleable {
        public static final int[] BtsRepeatContentImageView = R.styleable.BtsRepeatContentImageView;
        public static final int BtsRepeatContentImageView_btsGapSize = R.styleable.BtsRepeatContentImageView_btsGapSize;
        public static final int BtsRepeatContentImageView_btsOrientation = R.styleable.BtsRepeatContentImageView_btsOrientation;
    }

    // 与 R 同名的分组(spr/pre 的调用方按 R 的写法引用)
    public static final class layout {
        public static final int spr_psg_pre_plan_detail_item = R.layout.spr_psg_pre_plan_detail_item;
    }

    public static final class id {
        public static final int spr_psg_pre_plan_detail_title = R.id.spr_psg_pre_plan_detail_title;
        public static final int spr_psg_pre_plan_detail_tag = R.id.spr_psg_pre_plan_detail_tag;
        public static final int spr_psg_pre_plan_detail_desc = R.id.spr_psg_pre_plan_detail_desc;
        public static final int spr_psg_pre_route_preview = R.id.spr_psg_pre_route_preview;
    }

    public static final class color {
        public static final int bts_palette_text_light = R.color.bts_palette_text_light;
    }
}
