/*
 * Gathers the carpool list's Android resource ids into nested classes grouped by resource type, so
 * list pages and cards read ids as ListResources.Ids.x or ListResources.Strings.y instead of from
 * R. Each field copies the R field of the same name when its nested class is first initialised.
 * Some ids sit under more than one group name, and every copy holds the same value. One group,
 * SprStrings, is read through the single object in the strings field rather than statically.
 */
package com.didi.carmate.list;

/**
 * The carpool list resource ids under the names that the list pages use, each one the id of R.
 * Add an entry here with its resource in src/main/res.
 */
public final class ListResources {

    /**
     * The private constructor, together with the final class, keeps ListResources from being
     * created or extended, so every member is reached through the class name.
     */
    private ListResources() {
    }

    /**
     * Drawable ids read from R.drawable. Java initialises a nested class only on first use, so
     * these fields take their values from R at that moment, and each equals the R field of the
     * same name.
     */
    public static final class ListDrawables {
        public static final int bts_cm_bg_outline_round = R.drawable.bts_cm_bg_outline_round;
        public static final int bts_cm_icon_page = R.drawable.bts_cm_icon_page;
        public static final int bts_list_drv_cart_bg_dark = R.drawable.bts_list_drv_cart_bg_dark;
        public static final int bts_list_drv_cart_bg_light = R.drawable.bts_list_drv_cart_bg_light;
        public static final int bts_list_drv_cart_ic_black = R.drawable.bts_list_drv_cart_ic_black;
        public static final int bts_list_drv_cart_ic_white = R.drawable.bts_list_drv_cart_ic_white;
        public static final int bts_cm_bg_outline_top_round = R.drawable.bts_cm_bg_outline_top_round;
        public static final int bts_list_more_menu = R.drawable.bts_list_more_menu;
        public static final int bts_list_more_menu_white = R.drawable.bts_list_more_menu_white;
        public static final int cancel_the_trip_icon = R.drawable.cancel_the_trip_icon;
        public static final int favorite_routes_icon = R.drawable.favorite_routes_icon;
        public static final int modify_conditions_icon = R.drawable.modify_conditions_icon;
        public static final int modify_the_itinerary_icon = R.drawable.modify_the_itinerary_icon;
        public static final int switch_routes_icon = R.drawable.switch_routes_icon;
        public static final int take_order_the_way_icon = R.drawable.take_order_the_way_icon;
        public static final int bts_list_psg_new_drv_bg = R.drawable.bts_list_psg_new_drv_bg;
        public static final int bts_list_psg_auto_strive_icon = R.drawable.bts_list_psg_auto_strive_icon;
        public static final int bts_list_cancel_confirm_img = R.drawable.bts_list_cancel_confirm_img;
        public static final int bts_list_psg_order_bar_item_divider = R.drawable.bts_list_psg_order_bar_item_divider;
        public static final int bts_list_psg_thank_icon = R.drawable.bts_list_psg_thank_icon;
    }

    /**
     * Colour resource ids from R.color. These are ids, not colour values: a caller needs a lookup
     * such as ContextCompat.getColor or Resources.getColor to get the ARGB int, and passing an id
     * straight to setTextColor would set an unrelated colour.
     */
    public static final class ColorRes {
        public static final int bts_palette_text_focus = R.color.bts_palette_text_focus;
        public static final int bts_palette_text_hint = R.color.bts_palette_text_hint;
        public static final int bts_palette_text_minor = R.color.bts_palette_text_minor;
        public static final int spr_list_gray_arrow_solid_color = R.color.spr_list_gray_arrow_solid_color;
        public static final int bts_white_color = R.color.bts_white_color;
        public static final int bts_palette_text_major = R.color.bts_palette_text_major;
        public static final int bts_color_172C37 = R.color.bts_color_172C37;
        public static final int spr_list_blue_close_solid_color = R.color.spr_list_blue_close_solid_color;
        /**
         * This id comes from this module's R and is distinct from the framework's
         * android.R.color.transparent, because the unqualified R here resolves to
         * com.didi.carmate.list.R.
         */
        public static final int transparent = R.color.transparent;
        public static final int spr_list_dark_blue_arrow_solid_color = R.color.spr_list_dark_blue_arrow_solid_color;
        public static final int spr_list_dark_blue_arrow_solid_trans_color = R.color.spr_list_dark_blue_arrow_solid_trans_color;
        public static final int bts_palette_bg_light = R.color.bts_palette_bg_light;
        public static final int bts_palette_second = R.color.bts_palette_second;
    }

    /**
     * Dimension ids from R.dimen under the DimenRes name. Its one entry is also in Dimens with the
     * same value, so code reading either name gets the same dimension.
     */
    public static final class DimenRes {
        public static final int bts_list_title_bar_height = R.dimen.bts_list_title_bar_height;
    }

    /**
     * A third dimension group, named Dimen, holding margin ids from R.dimen. A value here is an
     * id, and Resources.getDimensionPixelSize or getDimension turns it into a size.
     */
    public static final class Dimen {
        public static final int bts_list_psg_card_horizontal_margin = R.dimen.bts_list_psg_card_horizontal_margin;
        public static final int bts_list_item_margin_left_right = R.dimen.bts_list_item_margin_left_right;
    }

    /**
     * This nested class is named String, so anywhere inside ListResources the simple name String
     * means this class and not java.lang.String. Any text-typed field or method added within
     * ListResources must spell out java.lang.String.
     */
    public static final class String {
        /**
         * This holds the same value as StringRes.bts_webview_error_busy and
         * Strings.bts_webview_error_busy, since all three copy R.string.bts_webview_error_busy.
         */
        public static final int bts_webview_error_busy = R.string.bts_webview_error_busy;
    }

    /** The strings as the spr list stores name them (ListResources.strings.xxx). */
    public static final SprStrings strings = new SprStrings();

    /**
     * Unlike the other groups, this one holds an instance field, so it is read through the shared
     * strings object, as ListResources.strings.bts_save_failed, and not through the class.
     */
    public static final class SprStrings {
        /**
         * A final instance field set when the object is built. The only object is the one in
         * ListResources.strings, created while ListResources itself is initialised.
         */
        public final int bts_save_failed = R.string.bts_save_failed;

        /**
         * The constructor is private, so only code inside ListResources can create the object, and
         * the strings field is the one place that does.
         */
        private SprStrings() {
        }
    }

    /**
     * Dimension ids for the order info bar, cart summary, title bar and top shadow, from R.dimen.
     * bts_list_title_bar_height here duplicates the DimenRes entry and holds the same id.
     */
    public static final class Dimens {
        public static final int dimen_2_dip = R.dimen.dimen_2_dip;
        public static final int bts_cart_summary_height = R.dimen.bts_cart_summary_height;
        public static final int bts_list_psg_order_info_bar_bottom_item_height = R.dimen.bts_list_psg_order_info_bar_bottom_item_height;
        public static final int bts_list_psg_order_info_bar_bottom_item_top_margin = R.dimen.bts_list_psg_order_info_bar_bottom_item_top_margin;
        public static final int bts_list_psg_order_info_bar_bottom_space = R.dimen.bts_list_psg_order_info_bar_bottom_space;
        public static final int bts_list_psg_order_info_bar_content_height = R.dimen.bts_list_psg_order_info_bar_content_height;
        public static final int bts_list_psg_order_info_bar_little_banner_top_margin = R.dimen.bts_list_psg_order_info_bar_little_banner_top_margin;
        public static final int bts_list_psg_order_info_bar_title_left_margin = R.dimen.bts_list_psg_order_info_bar_title_left_margin;
        public static final int bts_list_psg_order_info_bar_title_top_margin = R.dimen.bts_list_psg_order_info_bar_title_top_margin;
        public static final int bts_list_psg_order_info_bar_trip_bar_collapse_height = R.dimen.bts_list_psg_order_info_bar_trip_bar_collapse_height;
        public static final int bts_list_psg_order_info_bar_trip_bar_top_margin = R.dimen.bts_list_psg_order_info_bar_trip_bar_top_margin;
        public static final int bts_list_title_bar_height = R.dimen.bts_list_title_bar_height;
        public static final int bts_list_top_shadow_height = R.dimen.bts_list_top_shadow_height;
    }

    /**
     * Layout ids from R.layout. bts_list_price_view and bts_list_title_bar also appear in Ids, but
     * R.layout and R.id are separate resource types, so each pair of same-named fields holds two
     * different resources.
     */
    public static final class Layouts {
        public static final int bts_list_a_drv_activity = R.layout.bts_list_a_drv_activity;
        public static final int bts_list_a_drv_notification_guide_view = R.layout.bts_list_a_drv_notification_guide_view;
        public static final int bts_list_drv_cart_ball = R.layout.bts_list_drv_cart_ball;
        public static final int bts_list_price_view = R.layout.bts_list_price_view;
        public static final int bts_list_route_info_view = R.layout.bts_list_route_info_view;
        public static final int bts_list_title_bar = R.layout.bts_list_title_bar;
        public static final int bts_list_a_psg_activity = R.layout.bts_list_a_psg_activity;
        public static final int bts_list_a_psg_cancel_success_activity = R.layout.bts_list_a_psg_cancel_success_activity;
        public static final int bts_list_psg_card = R.layout.bts_list_psg_card;
        public static final int bts_list_psg_match_card = R.layout.bts_list_psg_match_card;
        public static final int bts_list_footer_card = R.layout.bts_list_footer_card;
        public static final int bts_list_a_psg_new_drv_view = R.layout.bts_list_a_psg_new_drv_view;
        public static final int bts_list_vertical_match_view = R.layout.bts_list_vertical_match_view;
        public static final int bts_group_title_view = R.layout.bts_group_title_view;
        public static final int bts_list_cart_summary_view = R.layout.bts_list_cart_summary_view;
        public static final int bts_list_a_multi_check_auto_strive_check_box = R.layout.bts_list_a_multi_check_auto_strive_check_box;
        public static final int bts_list_a_multi_check_item_view = R.layout.bts_list_a_multi_check_item_view;
        public static final int bts_list_psg_order_info_bar = R.layout.bts_list_psg_order_info_bar;
    }

    /**
     * View ids from R.id, looked up inside an inflated layout as the cards below do with findView.
     * A lookup finds the view only when the layout being bound contains that id, so each holder
     * must be given a layout that matches the ids it reads.
     */
    public static final class Ids {
        public static final int bts_drv_notification_close_image = R.id.bts_drv_notification_close_image;
        public static final int bts_drv_notification_right_imageView = R.id.bts_drv_notification_right_imageView;
        public static final int bts_drv_notification_right_text = R.id.bts_drv_notification_right_text;
        public static final int bts_drv_notification_title_text = R.id.bts_drv_notification_title_text;
        public static final int bts_from_name = R.id.bts_from_name;
        public static final int bts_keep_match_tag = R.id.bts_keep_match_tag;
        public static final int bts_keep_travel_tag = R.id.bts_keep_travel_tag;
        public static final int bts_list_drv_cart_ball_bg = R.id.bts_list_drv_cart_ball_bg;
        public static final int bts_list_drv_cart_ball_ic = R.id.bts_list_drv_cart_ball_ic;
        public static final int bts_list_drv_cart_ball_title = R.id.bts_list_drv_cart_ball_title;
        public static final int bts_list_price_ic = R.id.bts_list_price_ic;
        public static final int bts_list_price_prefix_tv = R.id.bts_list_price_prefix_tv;
        public static final int bts_list_price_tags = R.id.bts_list_price_tags;
        public static final int bts_list_price_tv = R.id.bts_list_price_tv;
        public static final int bts_list_price_view = R.id.bts_list_price_view;
        public static final int bts_list_unit_tv = R.id.bts_list_unit_tv;
        public static final int bts_route_info_color_bg_view = R.id.bts_route_info_color_bg_view;
        public static final int bts_route_match_tag_group = R.id.bts_route_match_tag_group;
        public static final int bts_route_travel_tag_group = R.id.bts_route_travel_tag_group;
        public static final int bts_to_name = R.id.bts_to_name;
        public static final int bts_trip_summary_bar_bottom_space = R.id.bts_trip_summary_bar_bottom_space;
        public static final int bts_trip_summary_bar_shadow = R.id.bts_trip_summary_bar_shadow;
        public static final int bts_list_title_bar_left_img = R.id.bts_list_title_bar_left_img;
        public static final int bts_list_title_bar_title = R.id.bts_list_title_bar_title;
        public static final int bts_list_titlebar_alert_img = R.id.bts_list_titlebar_alert_img;
        public static final int bts_list_title_bar_more_menu_ic = R.id.bts_list_title_bar_more_menu_ic;
        public static final int bts_list_psg_order_title = R.id.bts_list_psg_order_title;
        public static final int bts_list_psg_invite_view = R.id.bts_list_psg_invite_view;
        public static final int bts_list_psg_invite_list = R.id.bts_list_psg_invite_list;
        public static final int bts_list_psg_order_route = R.id.bts_list_psg_order_route;
        public static final int bts_list_psg_order_time = R.id.bts_list_psg_order_time;
        public static final int bts_list_psg_cancel_btn = R.id.bts_list_psg_cancel_btn;
        public static final int bts_list_psg_wait_list = R.id.bts_list_psg_wait_list;
        public static final int bts_list_psg_card_name = R.id.bts_list_psg_card_name;
        public static final int bts_list_psg_card_route = R.id.bts_list_psg_card_route;
        public static final int bts_list_psg_card_time = R.id.bts_list_psg_card_time;
        public static final int bts_list_psg_card_price = R.id.bts_list_psg_card_price;
        /**
         * This id and the next are read both by the match info card and by the safe task card, so
         * the layout each of those holders is given must contain these two views.
         */
        public static final int bts_list_psg_match_msg = R.id.bts_list_psg_match_msg;
        public static final int bts_list_psg_match_sub_msg = R.id.bts_list_psg_match_sub_msg;
        /**
         * Read by the footer card holder, which sets the no more, loading or load more text into
         * this view.
         */
        public static final int bts_list_footer_text = R.id.bts_list_footer_text;
        public static final int bts_list_psg_guide_close = R.id.bts_list_psg_guide_close;
        public static final int bts_histogram_container = R.id.bts_histogram_container;
        public static final int bts_list_psg_cancel_success_text = R.id.bts_list_psg_cancel_success_text;
        public static final int bts_list_psg_cancel_success_suggest_text = R.id.bts_list_psg_cancel_success_suggest_text;
        public static final int bts_list_psg_cancel_success_tip_text = R.id.bts_list_psg_cancel_success_tip_text;
        public static final int bts_list_pag_cancel_success_histogram = R.id.bts_list_pag_cancel_success_histogram;
        public static final int bts_list_psg_guide_confirm_btn = R.id.bts_list_psg_guide_confirm_btn;
        public static final int bts_list_psg_new_drv_arrow = R.id.bts_list_psg_new_drv_arrow;
        public static final int bts_list_psg_new_drv_tv = R.id.bts_list_psg_new_drv_tv;
        public static final int bts_vertical_match_anim = R.id.bts_vertical_match_anim;
        public static final int bts_vertical_match_subtitle = R.id.bts_vertical_match_subtitle;
        public static final int bts_vertical_match_title = R.id.bts_vertical_match_title;
        public static final int group_layout = R.id.group_layout;
        public static final int group_name = R.id.group_name;
        public static final int bts_spinner_container = R.id.bts_spinner_container;
        public static final int bts_bottom_shadow = R.id.bts_bottom_shadow;
        public static final int group_layout_bottom_line = R.id.group_layout_bottom_line;
        public static final int group_layout_top_line = R.id.group_layout_top_line;
        public static final int bts_list_cart_shadow = R.id.bts_list_cart_shadow;
        public static final int bts_list_cart_expand = R.id.bts_list_cart_expand;
        public static final int bts_list_cart_icon = R.id.bts_list_cart_icon;
        public static final int bts_list_cart_content = R.id.bts_list_cart_content;
        public static final int bts_list_cart_expand_img = R.id.bts_list_cart_expand_img;
        public static final int bts_list_cart_title = R.id.bts_list_cart_title;
        public static final int bts_list_cart_desc = R.id.bts_list_cart_desc;
        public static final int bts_list_cart_list = R.id.bts_list_cart_list;
        public static final int bts_list_cart_level_info = R.id.bts_list_cart_level_info;
        public static final int bts_pub_psg_multi_card_desc = R.id.bts_pub_psg_multi_card_desc;
        public static final int bts_pub_psg_multi_card_head_img = R.id.bts_pub_psg_multi_card_head_img;
        public static final int bts_pub_psg_multi_card_head_img_bg = R.id.bts_pub_psg_multi_card_head_img_bg;
        public static final int bts_pub_psg_multi_card_link = R.id.bts_pub_psg_multi_card_link;
        public static final int bts_pub_psg_multi_card_title = R.id.bts_pub_psg_multi_card_title;
        public static final int bts_pub_psg_multi_check_desc = R.id.bts_pub_psg_multi_check_desc;
        public static final int bts_pub_psg_multi_check_image_view = R.id.bts_pub_psg_multi_check_image_view;
        public static final int bts_pub_psg_multi_check_setting = R.id.bts_pub_psg_multi_check_setting;
        public static final int spr_drv_list_scroll_view = R.id.spr_drv_list_scroll_view;
        public static final int top_content = R.id.top_content;
        public static final int top_anchor = R.id.top_anchor;
        public static final int bottom_top_anchor = R.id.bottom_top_anchor;
        public static final int bottom_bottom_anchor = R.id.bottom_bottom_anchor;
        public static final int net_loading_view = R.id.net_loading_view;
        public static final int spr_list_common_left_back_imageView = R.id.spr_list_common_left_back_imageView;
        public static final int spr_list_common_center_title_textView = R.id.spr_list_common_center_title_textView;
        public static final int spr_drv_sites_sprListDrvSitesContentView = R.id.spr_drv_sites_sprListDrvSitesContentView;
        public static final int spr_list_back_btn = R.id.spr_list_back_btn;
        public static final int spr_list_back_bg = R.id.spr_list_back_bg;
        public static final int spr_list_drv_title_bar = R.id.spr_list_drv_title_bar;
        public static final int spr_list_drv_ripple_lottieView = R.id.spr_list_drv_ripple_lottieView;
        public static final int bottom_content_layout = R.id.bottom_content_layout;
        public static final int spr_list_drv_safe_guard_view = R.id.spr_list_drv_safe_guard_view;
        public static final int bts_list_order_bar_info_bar = R.id.bts_list_order_bar_info_bar;
        public static final int bts_list_order_bar_invite_bottom_space = R.id.bts_list_order_bar_invite_bottom_space;
        public static final int bts_list_order_bar_invite_cancel_btn = R.id.bts_list_order_bar_invite_cancel_btn;
        public static final int bts_list_order_bar_invite_subtitle = R.id.bts_list_order_bar_invite_subtitle;
        public static final int bts_list_order_bar_invite_title = R.id.bts_list_order_bar_invite_title;
        public static final int bts_list_order_bar_shadow = R.id.bts_list_order_bar_shadow;
        public static final int bts_list_order_bar_timeout_tv = R.id.bts_list_order_bar_timeout_tv;
        public static final int bts_list_order_bar_wait_as_flying_ic = R.id.bts_list_order_bar_wait_as_flying_ic;
        public static final int bts_list_order_bar_wait_as_flying_tv = R.id.bts_list_order_bar_wait_as_flying_tv;
        public static final int bts_list_order_bar_wait_banner_left = R.id.bts_list_order_bar_wait_banner_left;
        public static final int bts_list_order_bar_wait_banner_right = R.id.bts_list_order_bar_wait_banner_right;
        public static final int bts_list_order_bar_wait_bottom_items = R.id.bts_list_order_bar_wait_bottom_items;
        public static final int bts_list_order_bar_wait_cancel_btn = R.id.bts_list_order_bar_wait_cancel_btn;
        public static final int bts_list_order_bar_wait_match_subtitle = R.id.bts_list_order_bar_wait_match_subtitle;
        public static final int bts_list_order_bar_wait_match_title = R.id.bts_list_order_bar_wait_match_title;
        public static final int bts_list_order_bar_wait_thank_flying_ic = R.id.bts_list_order_bar_wait_thank_flying_ic;
        public static final int bts_list_order_bar_wait_thank_flying_tv = R.id.bts_list_order_bar_wait_thank_flying_tv;
        public static final int bts_list_order_bar_wait_title = R.id.bts_list_order_bar_wait_title;
        public static final int bts_list_title_bar = R.id.bts_list_title_bar;
    }

    /**
     * A second string group, whose bts_webview_error_busy is the same id as in String and Strings.
     * These are ids, and ResUtils.getString or Context.getString turns one into text.
     */
    public static final class StringRes {
        public static final int bts_psg_list_footer_no_more = R.string.bts_psg_list_footer_no_more;
        public static final int bts_webview_error_busy = R.string.bts_webview_error_busy;
    }

    /**
     * The main string group. The footer card reads bts_list_no_more, bts_list_loading and
     * bts_list_load_more from it to pick its text.
     */
    public static final class Strings {
        public static final int bts_price_unit = R.string.bts_price_unit;
        public static final int bts_driver_publish_route_no_data_h1 = R.string.bts_driver_publish_route_no_data_h1;
        public static final int bts_driver_publish_route_no_data_h2 = R.string.bts_driver_publish_route_no_data_h2;
        public static final int bts_psg_list_invite_footer_tip = R.string.bts_psg_list_invite_footer_tip;
        public static final int spr_list_drv_sites_title_str = R.string.spr_list_drv_sites_title_str;
        public static final int bts_list_psg_title = R.string.bts_list_psg_title;
        public static final int bts_list_psg_cancel_order = R.string.bts_list_psg_cancel_order;
        public static final int bts_list_default_i_know = R.string.bts_list_default_i_know;
        public static final int bts_list_load_more = R.string.bts_list_load_more;
        public static final int bts_list_loading = R.string.bts_list_loading;
        public static final int bts_list_no_more = R.string.bts_list_no_more;
        public static final int bts_psg_list_new_drv = R.string.bts_psg_list_new_drv;
        public static final int bts_webview_error_busy = R.string.bts_webview_error_busy;
        public static final int bts_psg_list_cancel_title = R.string.bts_psg_list_cancel_title;
        public static final int bts_psg_list_timeout_title = R.string.bts_psg_list_timeout_title;
    }

    /** Under the name R gives it, as the spr list widgets use it. */
    public static final class string {
        /**
         * string and String are two distinct nested classes, because Java names are
         * case-sensitive. Both read R.string, but each holds different entries.
         */
        public static final int spr_list_take_up_point_txt = R.string.spr_list_take_up_point_txt;
        public static final int spr_list_take_off_point_txt = R.string.spr_list_take_off_point_txt;
    }

    /** Under the name R gives it, as the multi-check page uses it. */
    public static final class layout {
        /**
         * The single entry comes from R.layout and is kept apart from the other layouts, which sit
         * in Layouts.
         */
        public static final int activity_bts_pub_psnger_multi_check = R.layout.activity_bts_pub_psnger_multi_check;
    }

    /**
     * Animation ids from R.anim, of the kind Activity.overridePendingTransition takes as its enter
     * and exit arguments.
     */
    public static final class Anims {
        public static final int bts_cm_no_animation = R.anim.bts_cm_no_animation;
        public static final int up_to_down_slide_out = R.anim.up_to_down_slide_out;
        public static final int bts_down_to_up_slide_in = R.anim.bts_down_to_up_slide_in;
        public static final int bts_down_to_up_slide_out = R.anim.bts_down_to_up_slide_out;
    }

    /**
     * Styleable data from R.styleable for BtsTranslateTextView: an attribute array, plus the index
     * of each attribute within it, for use with obtainStyledAttributes and the TypedArray getters.
     */
    public static final class Styleables {
        /**
         * This field holds the same array object as R.styleable.BtsTranslateTextView, not a copy,
         * because Java assigns array references. Writing to an element here would also change the
         * array that R exposes, so the array must only be read.
         */
        public static final int[] BtsTranslateTextView = R.styleable.BtsTranslateTextView;
        /**
         * This is an index into the BtsTranslateTextView array, not an attribute id. A TypedArray
         * getter with this index reads translateGravity from the array that obtainStyledAttributes
         * returns. The two following fields work the same way for colour and size.
         */
        public static final int BtsTranslateTextView_translateGravity = R.styleable.BtsTranslateTextView_translateGravity;
        public static final int BtsTranslateTextView_translateTextColor = R.styleable.BtsTranslateTextView_translateTextColor;
        public static final int BtsTranslateTextView_translateTextSize = R.styleable.BtsTranslateTextView_translateTextSize;
    }
}
