package com.didi.carmate.list;

/**
 * The carpool list resource ids under the names that the list pages use, each one the id of R.
 * Add an entry here with its resource in src/main/res.
 */
public final class ListResources {

    private ListResources() {
    }

    public static final class ListDrawables {
        public static final int cancel_the_trip_icon = R.drawable.cancel_the_trip_icon;
        public static final int favorite_routes_icon = R.drawable.favorite_routes_icon;
        public static final int modify_conditions_icon = R.drawable.modify_conditions_icon;
        public static final int modify_the_itinerary_icon = R.drawable.modify_the_itinerary_icon;
        public static final int switch_routes_icon = R.drawable.switch_routes_icon;
        public static final int take_order_the_way_icon = R.drawable.take_order_the_way_icon;
        public static final int bts_list_psg_new_drv_bg = R.drawable.bts_list_psg_new_drv_bg;
        public static final int bts_list_psg_auto_strive_icon = R.drawable.bts_list_psg_auto_strive_icon;
    }

    public static final class ColorRes {
        public static final int transparent = R.color.transparent;
        public static final int spr_list_dark_blue_arrow_solid_color = R.color.spr_list_dark_blue_arrow_solid_color;
        public static final int spr_list_dark_blue_arrow_solid_trans_color = R.color.spr_list_dark_blue_arrow_solid_trans_color;
    }

    public static final class DimenRes {
        public static final int bts_list_title_bar_height = R.dimen.bts_list_title_bar_height;
    }

    public static final class Dimens {
        public static final int bts_cart_summary_height = R.dimen.bts_cart_summary_height;
    }

    public static final class Layouts {
        public static final int bts_list_a_psg_new_drv_view = R.layout.bts_list_a_psg_new_drv_view;
        public static final int bts_list_vertical_match_view = R.layout.bts_list_vertical_match_view;
        public static final int bts_group_title_view = R.layout.bts_group_title_view;
        public static final int bts_list_cart_summary_view = R.layout.bts_list_cart_summary_view;
        public static final int bts_list_a_multi_check_auto_strive_check_box = R.layout.bts_list_a_multi_check_auto_strive_check_box;
        public static final int bts_list_a_multi_check_item_view = R.layout.bts_list_a_multi_check_item_view;
    }

    public static final class Ids {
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
    }

    public static final class Strings {
        public static final int bts_psg_list_new_drv = R.string.bts_psg_list_new_drv;
        public static final int bts_webview_error_busy = R.string.bts_webview_error_busy;
    }

    public static final class Anims {
        public static final int bts_down_to_up_slide_in = R.anim.bts_down_to_up_slide_in;
        public static final int bts_down_to_up_slide_out = R.anim.bts_down_to_up_slide_out;
    }

    public static final class Styleables {
        public static final int[] BtsTranslateTextView = R.styleable.BtsTranslateTextView;
        public static final int BtsTranslateTextView_translateGravity = R.styleable.BtsTranslateTextView_translateGravity;
        public static final int BtsTranslateTextView_translateTextColor = R.styleable.BtsTranslateTextView_translateTextColor;
        public static final int BtsTranslateTextView_translateTextSize = R.styleable.BtsTranslateTextView_translateTextSize;
    }
}
