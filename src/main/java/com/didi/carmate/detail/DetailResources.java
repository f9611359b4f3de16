/*
 * Collects the detail module's resource ids as static final int fields, grouped into nested
 * classes by resource type. Each field is initialized from the R constant of the same name, so
 * callers can name resources through DetailResources. The capitalized groups and the lowercase
 * groups named like R's own nested classes all read from R, and a few names appear in two groups
 * with identical values. No field holds anything but an id, so turning one into text, a color, a
 * drawable or a view still needs a Context, Resources or a view tree at the call site.
 */
package com.didi.carmate.detail;

/**
 * 详情模块使用的资源, 按类型分组(与 R 中的同名资源一一对应).
 */
public final class DetailResources {

    /**
     * Private and empty, so no instance can be made from outside; every member is reached
     * statically.
     */
    private DetailResources() {
    }

    /**
     * Holds the id of a string resource, not its text; Context.getString or TextView.setText(int)
     * looks up the text for the current locale.
     */
    public static final int bts_dest_navi_guide = R.string.bts_dest_navi_guide;
    /**
     * Copies the same R.string constant as StringRes.bts_comment_card_guide, so the two fields are
     * always equal and an edit to that string resource reaches both.
     */
    public static final int bts_comment_card_guide = R.string.bts_comment_card_guide;

    /**
     * Layout resource ids; each LayoutInflater.inflate or setContentView call with one builds a
     * new view tree, so two inflations of the same id never share views.
     */
    public static final class Layout {
        /**
         * Every Layout initializer reads R.layout; these fields are compile-time constants only
         * when R's fields are, and only then can they serve as switch case labels.
         */
        public static final int bts_pre_drv_pack_order_detail_fragment = R.layout.bts_pre_drv_pack_order_detail_fragment;
        public static final int bts_packing_guide_dialog = R.layout.bts_packing_guide_dialog;
        public static final int bts_detail_page_activity = R.layout.bts_detail_page_activity;
        public static final int bts_detail_outmap_page_activity = R.layout.bts_detail_outmap_page_activity;
        public static final int bts_comment_sumbit_view_layout = R.layout.bts_comment_sumbit_view_layout;
        public static final int bts_more_menu_dialog = R.layout.bts_more_menu_dialog;
        public static final int bts_drv_check_psnger_card = R.layout.bts_drv_check_psnger_card;
        public static final int bts_navi_bottom_layout = R.layout.bts_navi_bottom_layout;
        public static final int bts_detail_h5_view = R.layout.bts_detail_h5_view;
        /**
         * Same name as Id.bts_pack_card_view, but this is a layout id, a different resource type,
         * so the values differ; inflating the Id value or searching for this one fails.
         */
        public static final int bts_pack_card_view = R.layout.bts_pack_card_view;
        public static final int bts_detail_escort_card = R.layout.bts_detail_escort_card;
        public static final int bts_detail_escort_item_view = R.layout.bts_detail_escort_item_view;
        public static final int bts_order_detail_unstart_bottom_layout = R.layout.bts_order_detail_unstart_bottom_layout;
        public static final int bts_order_detail_verify_bottom_layout = R.layout.bts_order_detail_verify_bottom_layout;
        public static final int bts_order_detail_bottom_tip_layout = R.layout.bts_order_detail_bottom_tip_layout;
        public static final int bts_require_refund_acitivty = R.layout.bts_require_refund_acitivty;
        public static final int bts_driving_report_activity = R.layout.bts_driving_report_activity;
        public static final int bts_detail_drving_report_vh = R.layout.bts_detail_drving_report_vh;
        public static final int bts_detail_report_title_bar = R.layout.bts_detail_report_title_bar;
        public static final int bts_drv_shimmer_loading_layout = R.layout.bts_drv_shimmer_loading_layout;
        public static final int bts_psg_shimmer_loading_layout = R.layout.bts_psg_shimmer_loading_layout;
        public static final int bts_detail_pre_im_button = R.layout.bts_detail_pre_im_button;
        /**
         * Named like Id.bts_detail_pre_psg_user_info; this one is for inflating and that one is
         * for finding the view, and their values are not interchangeable.
         */
        public static final int bts_detail_pre_psg_user_info = R.layout.bts_detail_pre_psg_user_info;
        public static final int bts_detail_pre_psg_card = R.layout.bts_detail_pre_psg_card;
        public static final int bts_order_user_info_bar = R.layout.bts_order_user_info_bar;
        public static final int bts_go_dest_card = R.layout.bts_go_dest_card;
        public static final int bts_detail_charge_guide_act = R.layout.bts_detail_charge_guide_act;
        public static final int bts_pre_rmd_btn = R.layout.bts_pre_rmd_btn;
        public static final int bts_detail_three_texts_view = R.layout.bts_detail_three_texts_view;
        public static final int bts_detail_drv_loading_car_view = R.layout.bts_detail_drv_loading_car_view;
        public static final int bts_pre_detail_traffic_restriction_bar = R.layout.bts_pre_detail_traffic_restriction_bar;
        public static final int bts_pack_bottom_tips_view = R.layout.bts_pack_bottom_tips_view;
        public static final int bts_pre_status_card = R.layout.bts_pre_status_card;
        public static final int bts_detail_pre_psg_status_view = R.layout.bts_detail_pre_psg_status_view;
        /**
         * Names with the spr prefix appear in both Layout and the lowercase layout group, so the
         * prefix alone does not tell a caller which group lists a layout.
         */
        public static final int spr_detail_action_item_view = R.layout.spr_detail_action_item_view;
        public static final int spr_drv_detail_more_action_card = R.layout.spr_drv_detail_more_action_card;
        public static final int bts_action_bar_im_view = R.layout.bts_action_bar_im_view;
        public static final int bts_question_evl_btn = R.layout.bts_question_evl_btn;
        public static final int bts_comment_title_view = R.layout.bts_comment_title_view;
        public static final int bts_detail_route_plan_node_view = R.layout.bts_detail_route_plan_node_view;
        public static final int bts_order_price_layout = R.layout.bts_order_price_layout;
        public static final int bts_item_card_tag = R.layout.bts_item_card_tag;
        public static final int bts_satisfaction_degree_view = R.layout.bts_satisfaction_degree_view;
        public static final int bts_drv_full_layout = R.layout.bts_drv_full_layout;
        public static final int bts_detail_list_bottom_act_item = R.layout.bts_detail_list_bottom_act_item;
        public static final int bts_spr_psg_bubble_layout = R.layout.bts_spr_psg_bubble_layout;
        /**
         * Layout and layout have no name in common, so each layout can be reached only through the
         * one group that lists it.
         */
        public static final int bts_question_evl_menu = R.layout.bts_question_evl_menu;
    }

    /**
     * View ids. findViewById searches only the view it is called on and that view's descendants,
     * and returns null when none carries the id, so the lookup must start from a view inflated
     * from a layout that declares the id.
     */
    public static final class Id {
        // 包裹单前置页
        public static final int bts_detail_bottom_holder_view = R.id.bts_detail_bottom_holder_view;
        /**
         * Its value differs from Layout.bts_pack_card_view even though the names match, because
         * ids and layouts are separate resource types.
         */
        public static final int bts_pack_card_view = R.id.bts_pack_card_view;
        public static final int bts_pack_bottom_bar = R.id.bts_pack_bottom_bar;
        public static final int bts_psg_info_card_bg = R.id.bts_psg_info_card_bg;
        public static final int bts_safe_guard = R.id.bts_safe_guard;
        public static final int content_container = R.id.content_container;
        public static final int detail_back_bg = R.id.detail_back_bg;
        public static final int detail_back_bg_view = R.id.detail_back_bg_view;
        public static final int detail_back_btn = R.id.detail_back_btn;
        public static final int detail_dynamic_view = R.id.detail_dynamic_view;
        public static final int detail_safe_layout = R.id.detail_safe_layout;
        public static final int detail_safe_whole_bg_layout = R.id.detail_safe_whole_bg_layout;
        public static final int detail_safe_whole_layout = R.id.detail_safe_whole_layout;
        public static final int relocate_view = R.id.relocate_view;
        public static final int card_container = R.id.card_container;
        public static final int bottom_action_container = R.id.bottom_action_container;
        public static final int item_text = R.id.item_text;
        public static final int item_icon = R.id.item_icon;
        public static final int bts_comment_submit_title = R.id.bts_comment_submit_title;
        /**
         * Shares a name with StringRes.bts_comment_submit_top_tip; this constant finds a view,
         * that one supplies text, and their values differ.
         */
        public static final int bts_comment_submit_top_tip = R.id.bts_comment_submit_top_tip;
        public static final int bts_comment_submit_tags_container = R.id.bts_comment_submit_tags_container;
        public static final int bts_comment_submit_options_view = R.id.bts_comment_submit_options_view;
        public static final int bts_comment_submit_bottom_tip = R.id.bts_comment_submit_bottom_tip;
        public static final int bts_more_menu_list = R.id.bts_more_menu_list;
        /**
         * An id has one value per name however many layouts declare it. Generic ids such as
         * left_btn and right_btn therefore match in any of those layouts, and the view the search
         * starts from decides which one comes back.
         */
        public static final int left_btn = R.id.left_btn;
        public static final int right_btn = R.id.right_btn;
        public static final int desc_1_tv = R.id.desc_1_tv;
        public static final int desc_2_tv = R.id.desc_2_tv;
        public static final int tip_tv = R.id.tip_tv;
        public static final int verify_code = R.id.verify_code;
        public static final int bts_navi_notice_bar = R.id.bts_navi_notice_bar;
        public static final int bts_navi_detail_bar = R.id.bts_navi_detail_bar;
        public static final int bts_detail_h5_web_view = R.id.bts_detail_h5_web_view;
        public static final int bts_detail_h5_click_view = R.id.bts_detail_h5_click_view;
        public static final int bts_pack_unvalid_view = R.id.bts_pack_unvalid_view;
        public static final int bts_pack_anchor_view = R.id.bts_pack_anchor_view;
        public static final int bts_pack_status_card = R.id.bts_pack_status_card;
        public static final int bts_pack_user_info_view = R.id.bts_pack_user_info_view;
        public static final int bts_pack_full_container = R.id.bts_pack_full_container;
        public static final int bts_detail_escort_rv = R.id.bts_detail_escort_rv;
        public static final int bts_detail_escort_content_layout = R.id.bts_detail_escort_content_layout;
        public static final int bts_detail_escort_title = R.id.bts_detail_escort_title;
        public static final int bts_detail_escort_item_title = R.id.bts_detail_escort_item_title;
        public static final int bts_detail_escort_item_icon = R.id.bts_detail_escort_item_icon;
        public static final int bts_detail_bottom_btn_tv = R.id.bts_detail_bottom_btn_tv;
        public static final int bts_verify_negative_btn = R.id.bts_verify_negative_btn;
        public static final int bts_verify_positive_btn = R.id.bts_verify_positive_btn;
        public static final int bts_detail_bottom_tip_btn_tv = R.id.bts_detail_bottom_tip_btn_tv;
        public static final int bts_refund_title_bar = R.id.bts_refund_title_bar;
        public static final int bts_refund_top_text = R.id.bts_refund_top_text;
        public static final int bts_refund_finish_layout = R.id.bts_refund_finish_layout;
        public static final int bts_refund_card_layout = R.id.bts_refund_card_layout;
        public static final int bts_driving_net_state_view = R.id.bts_driving_net_state_view;
        public static final int bts_driving_header_left_image = R.id.bts_driving_header_left_image;
        public static final int bts_driving_header_title_text = R.id.bts_driving_header_title_text;
        public static final int bts_driving_order_title_bar = R.id.bts_driving_order_title_bar;
        public static final int bts_driving_white_bg = R.id.bts_driving_white_bg;
        public static final int bts_driving_recycler_view = R.id.bts_driving_recycler_view;
        public static final int bts_driving_header_layout = R.id.bts_driving_header_layout;
        public static final int bts_driving_report_from = R.id.bts_driving_report_from;
        public static final int bts_driving_report_to = R.id.bts_driving_report_to;
        public static final int bts_driving_report_content = R.id.bts_driving_report_content;
        public static final int bts_driving_report_card_title = R.id.bts_driving_report_card_title;
        public static final int bts_driving_report_card_sub_title = R.id.bts_driving_report_card_sub_title;
        public static final int bts_drv_shimmer_back_btn = R.id.bts_drv_shimmer_back_btn;
        public static final int bts_drv_shimmer_content = R.id.bts_drv_shimmer_content;
        public static final int bts_drv_click_view = R.id.bts_drv_click_view;
        public static final int bts_psg_shimmer_back_layout = R.id.bts_psg_shimmer_back_layout;
        public static final int bts_psg_shimmer_content = R.id.bts_psg_shimmer_content;
        public static final int bts_psg_click_view = R.id.bts_psg_click_view;
        public static final int bts_detail_pre_im_text = R.id.bts_detail_pre_im_text;
        public static final int bts_detail_pre_im_dot = R.id.bts_detail_pre_im_dot;
        public static final int bts_detail_pre_psg_avatar = R.id.bts_detail_pre_psg_avatar;
        public static final int bts_detail_pre_psg_zhima = R.id.bts_detail_pre_psg_zhima;
        public static final int bts_detail_pre_psg_user_tag = R.id.bts_detail_pre_psg_user_tag;
        public static final int bts_detail_pre_psg_nick = R.id.bts_detail_pre_psg_nick;
        public static final int bts_detail_pre_psg_credit = R.id.bts_detail_pre_psg_credit;
        public static final int bts_detail_pre_psg_level = R.id.bts_detail_pre_psg_level;
        public static final int bts_detail_pre_psg_im_view = R.id.bts_detail_pre_psg_im_view;
        public static final int bts_detail_pre_psg_status_card = R.id.bts_detail_pre_psg_status_card;
        public static final int bts_detail_pre_psg_order_info = R.id.bts_detail_pre_psg_order_info;
        public static final int bts_detail_pre_psg_bottom_bar = R.id.bts_detail_pre_psg_bottom_bar;
        /**
         * Same name as Layout.bts_detail_pre_psg_user_info; pass this one to findViewById and that
         * one to an inflater.
         */
        public static final int bts_detail_pre_psg_user_info = R.id.bts_detail_pre_psg_user_info;
        public static final int bts_detail_pre_psg_order_tip = R.id.bts_detail_pre_psg_order_tip;
        public static final int bts_detail_pre_psg_shadow = R.id.bts_detail_pre_psg_shadow;
        public static final int phone_end_num_tv = R.id.phone_end_num_tv;
        public static final int user_detail_layout = R.id.user_detail_layout;
        public static final int user_behavior_tags = R.id.user_behavior_tags;
        public static final int im_view = R.id.im_view;
        public static final int user_avatar = R.id.user_avatar;
        public static final int zhima_icon = R.id.zhima_icon;
        public static final int bts_go_dest_center_icon = R.id.bts_go_dest_center_icon;
        public static final int bts_go_dest_car_icon = R.id.bts_go_dest_car_icon;
        /**
         * Also the name of layout.bts_go_dest_user_info_card; this is the view id and that is the
         * layout, and their values differ.
         */
        public static final int bts_go_dest_user_info_card = R.id.bts_go_dest_user_info_card;
        public static final int bts_go_dest_go_line = R.id.bts_go_dest_go_line;
        public static final int bts_go_dest_un_go_line = R.id.bts_go_dest_un_go_line;
        public static final int bts_go_dest_start_icon = R.id.bts_go_dest_start_icon;
        public static final int bts_go_dest_end_icon = R.id.bts_go_dest_end_icon;
        public static final int bts_go_dest_lottie = R.id.bts_go_dest_lottie;
        public static final int bts_go_dest_line_layout = R.id.bts_go_dest_line_layout;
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
        public static final int bts_question_evaluation_pos_btn = R.id.bts_question_evaluation_pos_btn;
        public static final int bts_question_evaluation_neg_btn = R.id.bts_question_evaluation_neg_btn;
        public static final int tv_time = R.id.tv_time;
        public static final int tv_distance = R.id.tv_distance;
        public static final int tv_destination = R.id.tv_destination;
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
        public static final int bts_comment_emotion = R.id.bts_comment_emotion;
        public static final int bts_comment_anonymity = R.id.bts_comment_anonymity;
        public static final int bts_comment_indicator = R.id.bts_comment_indicator;
    }

    /**
     * String resource ids; Context.getString returns plain text while getText keeps any styling
     * spans, and both pick the entry for the device's current locale.
     */
    public static final class StringRes {
        /**
         * A string that holds format specifiers must be read with getString(id, formatArgs); the
         * constant itself does not show whether it has any.
         */
        public static final int bts_order_gps_warning_msg = R.string.bts_order_gps_warning_msg;
        public static final int bts_order_arrive_psnger_start = R.string.bts_order_arrive_psnger_start;
        public static final int bts_order_gps_warning_cancel_btn = R.string.bts_order_gps_warning_cancel_btn;
        public static final int bts_pack_all_invited = R.string.bts_pack_all_invited;
        public static final int bts_qe_toast_txt = R.string.bts_qe_toast_txt;
        public static final int bts_comment_submit_outnumber_tip = R.string.bts_comment_submit_outnumber_tip;
        public static final int bts_comment_submit_top_tip = R.string.bts_comment_submit_top_tip;
        public static final int bts_common_loading_page_msg = R.string.bts_common_loading_page_msg;
        public static final int bts_order_free_success = R.string.bts_order_free_success;
        public static final int bts_order_free_failed = R.string.bts_order_free_failed;
        public static final int bts_confirm_txt = R.string.bts_confirm_txt;
        public static final int bts_order_status_free_title = R.string.bts_order_status_free_title;
        public static final int bts_order_status_whether_free = R.string.bts_order_status_whether_free;
        public static final int bts_order_status_confirm_free = R.string.bts_order_status_confirm_free;
        public static final int bts_common_dlg_cancel = R.string.bts_common_dlg_cancel;
        public static final int bts_order_detail_has_free_tips = R.string.bts_order_detail_has_free_tips;
        /**
         * A separate resource from bts_common_dlg_i_got_it further down, despite the similar name;
         * each field copies its own R.string constant.
         */
        public static final int bts_common_dlg_got_it = R.string.bts_common_dlg_got_it;
        public static final int bts_safe_verify_drv_pop_title = R.string.bts_safe_verify_drv_pop_title;
        public static final int bts_safe_verify_drv_pop_desc1 = R.string.bts_safe_verify_drv_pop_desc1;
        public static final int bts_safe_verify_drv_pop_desc2 = R.string.bts_safe_verify_drv_pop_desc2;
        public static final int bts_safe_verify_verify_tip = R.string.bts_safe_verify_verify_tip;
        public static final int bts_safe_verify_not_access = R.string.bts_safe_verify_not_access;
        public static final int bts_common_dlg_i_got_it = R.string.bts_common_dlg_i_got_it;
        public static final int bts_request_error = R.string.bts_request_error;
        public static final int bts_onealarm_not_find = R.string.bts_onealarm_not_find;
        public static final int bts_manual_judge_alert_title = R.string.bts_manual_judge_alert_title;
        public static final int bts_manual_judge_alert_desc = R.string.bts_manual_judge_alert_desc;
        public static final int bts_manual_judge_alert_confirm = R.string.bts_manual_judge_alert_confirm;
        public static final int bts_manual_judge_alert_cancel = R.string.bts_manual_judge_alert_cancel;
        public static final int bts_default_im_disable_tip = R.string.bts_default_im_disable_tip;
        public static final int bts_default_call_disable_tip = R.string.bts_default_call_disable_tip;
        public static final int bts_common_no_net_error_tips_des = R.string.bts_common_no_net_error_tips_des;
        public static final int bts_change_call_error = R.string.bts_change_call_error;
        public static final int bts_phone_popup_text = R.string.bts_phone_popup_text;
        public static final int bts_phone_popup_cancel = R.string.bts_phone_popup_cancel;
        public static final int bts_phone_popup_im = R.string.bts_phone_popup_im;
        public static final int bts_more_menu_cancel = R.string.bts_more_menu_cancel;
        public static final int bts_charge_guide_title = R.string.bts_charge_guide_title;
        public static final int bts_charge_guide_sub_title = R.string.bts_charge_guide_sub_title;
        public static final int bts_charge_guide_sub_title_blord = R.string.bts_charge_guide_sub_title_blord;
        public static final int bts_charge_guide_desc_1 = R.string.bts_charge_guide_desc_1;
        public static final int bts_charge_guide_desc_2 = R.string.bts_charge_guide_desc_2;
        public static final int bts_charge_guide_rule = R.string.bts_charge_guide_rule;
        public static final int bts_charge_guide_accept = R.string.bts_charge_guide_accept;
        /**
         * Equal to string.bts_price_unit, since both copy R.string.bts_price_unit.
         */
        public static final int bts_price_unit = R.string.bts_price_unit;
        /**
         * Equal to the top-level bts_comment_card_guide field.
         */
        public static final int bts_comment_card_guide = R.string.bts_comment_card_guide;
        public static final int bts_detail_safe_guard_guide_text = R.string.bts_detail_safe_guard_guide_text;
        public static final int bts_verify_show_avatar_guide = R.string.bts_verify_show_avatar_guide;
        public static final int bts_verify_hide_avatar_guide = R.string.bts_verify_hide_avatar_guide;
        public static final int bts_highway_toll_fee_guide = R.string.bts_highway_toll_fee_guide;
        public static final int bts_comment_anonymiity = R.string.bts_comment_anonymiity;
    }

    /**
     * A second group of R.string ids beside StringRes. The two list no name in common, so through
     * DetailResources each of these strings is reached as Strings.x and not through StringRes.
     */
    public static final class Strings {
        public static final int bts_detail_remind_passenger_on_car = R.string.bts_detail_remind_passenger_on_car;
        public static final int bts_detail_remind_passenger_on_car_detail = R.string.bts_detail_remind_passenger_on_car_detail;
        public static final int bts_verify_know = R.string.bts_verify_know;
        public static final int bts_cancel_txt = R.string.bts_cancel_txt;
        public static final int bts_navi_tip_need_located = R.string.bts_navi_tip_need_located;
        public static final int bts_close_navi = R.string.bts_close_navi;
        public static final int bts_im_text = R.string.bts_im_text;
        public static final int bts_call_text = R.string.bts_call_text;
    }

    /**
     * Color resource ids, not ARGB values: Context.getColor or Resources.getColor turns one into
     * the color int a view expects, and passing the id itself where a color is wanted paints an
     * unrelated color. Inside DetailResources the simple name Color means this class, so code
     * importing both it and android.graphics.Color must qualify one of them.
     */
    public static final class Color {
        public static final int bts_palette_line = R.color.bts_palette_line;
        public static final int bts_white_color = R.color.bts_white_color;
        public static final int bts_palette_text_hint = R.color.bts_palette_text_hint;
        public static final int bts_palette_text_brand = R.color.bts_palette_text_brand;
        public static final int bts_color_128BCB = R.color.bts_color_128BCB;
        public static final int bts_color_878787 = R.color.bts_color_878787;
        /**
         * Also listed in color, with the same value.
         */
        public static final int bts_palette_text_light = R.color.bts_palette_text_light;
        public static final int bts_palette_text_unable = R.color.bts_palette_text_unable;
        /**
         * Also listed in color; both fields copy R.color.bts_palette_text_major.
         */
        public static final int bts_palette_text_major = R.color.bts_palette_text_major;
        public static final int bts_detail_tab_color = R.color.bts_detail_tab_color;
        public static final int bts_palette_text_minor = R.color.bts_palette_text_minor;
        public static final int bts_palette_first = R.color.bts_palette_first;
        public static final int bts_background_light_color = R.color.bts_background_light_color;
        public static final int bts_line_color = R.color.bts_line_color;
    }

    /**
     * Drawable resource ids. Context.getDrawable returns a new Drawable on each call, but it
     * shares constant state with others loaded from the same id, so call mutate() before changing
     * one's alpha or color filter if the others must stay as they are. The simple name Drawable
     * also clashes with android.graphics.drawable.Drawable in code that imports both.
     */
    public static final class Drawable {
        public static final int spr_price_free_fee = R.drawable.spr_price_free_fee;
        public static final int bts_btn_focus_selector = R.drawable.bts_btn_focus_selector;
        public static final int bts_detail_end_btn_bg = R.drawable.bts_detail_end_btn_bg;
        public static final int bts_cm_round_card_bg = R.drawable.bts_cm_round_card_bg;
        public static final int bts_common_left_back = R.drawable.bts_common_left_back;
        public static final int bts_left_back_white = R.drawable.bts_left_back_white;
        public static final int bts_btn_major_selector = R.drawable.bts_btn_major_selector;
        public static final int bts_pre_badge_bg = R.drawable.bts_pre_badge_bg;
        public static final int bts_cm_order_im_enable = R.drawable.bts_cm_order_im_enable;
        public static final int bts_go_dest_start = R.drawable.bts_go_dest_start;
        public static final int bts_go_dest_end = R.drawable.bts_go_dest_end;
        public static final int bts_pre_rmd_btn_bg_pos = R.drawable.bts_pre_rmd_btn_bg_pos;
        public static final int bts_pre_rmd_btn_bg_neg = R.drawable.bts_pre_rmd_btn_bg_neg;
        public static final int bts_pre_drv_detail_limit_number_alert_bg = R.drawable.bts_pre_drv_detail_limit_number_alert_bg;
        public static final int bts_action_horizontal_divder = R.drawable.bts_action_horizontal_divder;
        public static final int bts_detail_qe_root_bg = R.drawable.bts_detail_qe_root_bg;
        public static final int bts_qu_evl_pos_icon = R.drawable.bts_qu_evl_pos_icon;
        public static final int bts_qu_evl_neg_icon = R.drawable.bts_qu_evl_neg_icon;
        public static final int bts_detail_map_icon_car = R.drawable.bts_detail_map_icon_car;
        public static final int bts_plan_route_dest_icon = R.drawable.bts_plan_route_dest_icon;
        public static final int bts_cm_icon_free_fee = R.drawable.bts_cm_icon_free_fee;
        public static final int bts_detail_ic_police = R.drawable.bts_detail_ic_police;
        public static final int bts_detail_ic_more_menu = R.drawable.bts_detail_ic_more_menu;
        public static final int bts_detail_ic_service = R.drawable.bts_detail_ic_service;
        public static final int bts_finish_bg = R.drawable.bts_finish_bg;
    }

    /**
     * Style resource ids; one can be applied as the defStyleRes argument of a view constructor or
     * as a theme through ContextThemeWrapper, and attributes written directly on a view in XML
     * still override the style.
     */
    public static final class Style {
        public static final int BtsButton_Minor = R.style.BtsButton_Minor;
        public static final int BtsButton_Focus = R.style.BtsButton_Focus;
        public static final int BtsButton_Major = R.style.BtsButton_Major;
    }

    /**
     * The attribute array and its index constants come from one declare-styleable entry and only
     * have meaning when used together.
     */
    public static final class Styleable {
        /**
         * Passed to Context.obtainStyledAttributes; the field refers to the same int[] object as
         * R.styleable.BtsRepeatContentImageView, because assigning an array copies only the
         * reference.
         */
        public static final int[] BtsRepeatContentImageView = R.styleable.BtsRepeatContentImageView;
        /**
         * Index of btsGapSize within that array, for the TypedArray getters; R may renumber these
         * indices when attributes change, so read through this constant rather than a literal, and
         * recycle the TypedArray when done.
         */
        public static final int BtsRepeatContentImageView_btsGapSize = R.styleable.BtsRepeatContentImageView_btsGapSize;
        /**
         * Index of btsOrientation in the same array; it has no meaning against a TypedArray
         * obtained for a different attribute array.
         */
        public static final int BtsRepeatContentImageView_btsOrientation = R.styleable.BtsRepeatContentImageView_btsOrientation;
    }

    // 与 R 同名的分组(spr/pre 的调用方按 R 的写法引用)
    public static final class layout {
        /**
         * Read from R.layout like Layout. An initializer naming a layout that no longer exists in
         * the resources stops this class from compiling, so deleting a layout file means deleting
         * its line here as well.
         */
        public static final int spr_pre_psg_shimmer_loading_layout = R.layout.spr_pre_psg_shimmer_loading_layout;
        public static final int spr_drv_shimmer_loading_layout = R.layout.spr_drv_shimmer_loading_layout;
        public static final int spr_psg_pre_price_view = R.layout.spr_psg_pre_price_view;
        /**
         * Shares its name with Id.bts_go_dest_user_info_card; this one is the layout to inflate.
         */
        public static final int bts_go_dest_user_info_card = R.layout.bts_go_dest_user_info_card;
        public static final int spr_psg_pre_plan_detail_item = R.layout.spr_psg_pre_plan_detail_item;
        public static final int bts_spr_psg_pre_half_layout = R.layout.bts_spr_psg_pre_half_layout;
        public static final int spr_psg_pre_bottom_bar = R.layout.spr_psg_pre_bottom_bar;
        public static final int spr_psg_pre_simple_plan_item = R.layout.spr_psg_pre_simple_plan_item;
        public static final int spr_psg_pre_user_info_view = R.layout.spr_psg_pre_user_info_view;
        public static final int bts_order_sequence_view = R.layout.bts_order_sequence_view;
    }

    /**
     * Java names are case-sensitive, so id and Id are separate classes. None of these names is
     * also in Id, and moving one between the two changes the qualified name callers must write.
     */
    public static final class id {
        public static final int spr_pre_psg_back_btn = R.id.spr_pre_psg_back_btn;
        public static final int spr_drv_back_btn = R.id.spr_drv_back_btn;
        public static final int spr_drv_shimmer_content = R.id.spr_drv_shimmer_content;
        public static final int spr_drv_shimmer_bottom_3 = R.id.spr_drv_shimmer_bottom_3;
        public static final int spr_drv_shadow = R.id.spr_drv_shadow;
        public static final int dot_loading = R.id.dot_loading;
        public static final int spr_pre_psg_shadow = R.id.spr_pre_psg_shadow;
        public static final int spr_pre_psg_shimmer_content = R.id.spr_pre_psg_shimmer_content;
        public static final int spr_psg_pre_price_digit = R.id.spr_psg_pre_price_digit;
        public static final int spr_psg_pre_price_desc = R.id.spr_psg_pre_price_desc;
        public static final int spr_psg_pre_price_tag = R.id.spr_psg_pre_price_tag;
        public static final int spr_psg_pre_price_i = R.id.spr_psg_pre_price_i;
        public static final int bts_go_dest_user_avatar = R.id.bts_go_dest_user_avatar;
        public static final int bts_go_dest_user_nick = R.id.bts_go_dest_user_nick;
        public static final int spr_psg_pre_plan_detail_title = R.id.spr_psg_pre_plan_detail_title;
        public static final int spr_psg_pre_plan_detail_tag = R.id.spr_psg_pre_plan_detail_tag;
        public static final int spr_psg_pre_plan_detail_desc = R.id.spr_psg_pre_plan_detail_desc;
        public static final int spr_psg_pre_route_preview = R.id.spr_psg_pre_route_preview;
        public static final int bts_spr_psg_pre_top_img = R.id.bts_spr_psg_pre_top_img;
        public static final int bts_spr_psg_pre_top_img_bg = R.id.bts_spr_psg_pre_top_img_bg;
        public static final int bts_spr_psg_pre_title = R.id.bts_spr_psg_pre_title;
        public static final int bts_spr_psg_pre_simple_plan = R.id.bts_spr_psg_pre_simple_plan;
        public static final int spr_psg_pre_user_view = R.id.spr_psg_pre_user_view;
        public static final int spr_psg_pre_plan_detail_layout = R.id.spr_psg_pre_plan_detail_layout;
        public static final int spr_psg_pre_sl = R.id.spr_psg_pre_sl;
        public static final int spr_psg_pre_bottom_price = R.id.spr_psg_pre_bottom_price;
        public static final int spr_psg_pre_bottom_btn = R.id.spr_psg_pre_bottom_btn;
        public static final int spr_psg_pre_user_avatar = R.id.spr_psg_pre_user_avatar;
        public static final int spr_psg_pre_user_name = R.id.spr_psg_pre_user_name;
        public static final int spr_psg_pre_user_mark = R.id.spr_psg_pre_user_mark;
        public static final int spr_psg_pre_user_im = R.id.spr_psg_pre_user_im;
        public static final int bts_detail_order_sequence_eta = R.id.bts_detail_order_sequence_eta;
        public static final int bts_detail_order_sequence_divider = R.id.bts_detail_order_sequence_divider;
    }

    /**
     * Holds only bts_price_unit, whose value matches StringRes.bts_price_unit.
     */
    public static final class string {
        public static final int bts_price_unit = R.string.bts_price_unit;
    }

    /**
     * Drawable ids kept apart from Drawable; the two drawable groups share no names.
     */
    public static final class drawable {
        public static final int bts_map_circle_pop = R.drawable.bts_map_circle_pop;
        public static final int bts_detail_driver_small_avatar_bg = R.drawable.bts_detail_driver_small_avatar_bg;
        public static final int bts_spr_psg_pre_top_img = R.drawable.bts_spr_psg_pre_top_img;
        public static final int spr_psg_detail_go_station_bg = R.drawable.spr_psg_detail_go_station_bg;
    }

    /**
     * Two of these three ids also appear in Color with equal values; bts_lable_normal_color is
     * listed only here.
     */
    public static final class color {
        public static final int bts_palette_text_major = R.color.bts_palette_text_major;
        public static final int bts_lable_normal_color = R.color.bts_lable_normal_color;
        public static final int bts_palette_text_light = R.color.bts_palette_text_light;
    }
}
