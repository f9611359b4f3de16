/*
 * Maps Java constants to the generated R resource ids of the address SDK, grouped into nested
 * classes by resource type: layouts, view ids, colors, strings, drawables and animations. Each
 * constant takes the int of the R field with exactly the same name, so code elsewhere writes
 * ResourceIds.Layout.x rather than R.layout.x. Renaming or deleting a resource in XML stops this
 * class from compiling before it breaks any caller. AddressListFragment, for example, inflates
 * Layout.departure_address_list_fragment, finds its header and list through Id constants and turns
 * a StringRes id into text. Adding a resource means adding its XML and one matching line here.
 */
package com.sdk.address;

/**
 * 地址 SDK 用到的资源 id
 */
public final class ResourceIds {
    /**
     * The private constructor means nothing creates an instance. The nested classes are reached
     * statically, as ResourceIds.Layout, ResourceIds.Id and so on.
     */
    private ResourceIds() {
    }

    /**
     * Layout resource ids, for LayoutInflater.inflate or setContentView. AddressListFragment
     * inflates one of them with attachToRoot false. A layout must declare every view id its code
     * later looks up; otherwise findViewById returns null and the first call on the result throws.
     */
    public static final class Layout {
        public static final int activity_departure_confirm = R.layout.activity_departure_confirm;
        public static final int departure_confirm_city_address_header = R.layout.departure_confirm_city_address_header;
        /**
         * Inflated by AddressListFragment. It must contain departure_list_header_view as a
         * DepartureConfirmFragmentHeaderView, departure_list_container as a
         * BottomAddressListViewContainer, and departure_list_back_button. The fragment casts and
         * dereferences all three without null checks.
         */
        public static final int departure_address_list_fragment = R.layout.departure_address_list_fragment;
        public static final int activity_destination_confirm = R.layout.activity_destination_confirm;
        public static final int destination_address_list_fragment = R.layout.destination_address_list_fragment;
        public static final int destination_confirm_bottom_guide_layout = R.layout.destination_confirm_bottom_guide_layout;
        public static final int destination_bottom_layout = R.layout.destination_bottom_layout;
        public static final int destination_confirm_bottom_button_layout = R.layout.destination_confirm_bottom_button_layout;
        public static final int destination_guide_card_header_item = R.layout.destination_guide_card_header_item;
        public static final int destination_guide_card_address_item = R.layout.destination_guide_card_address_item;
        public static final int poi_one_address_activity_station = R.layout.poi_one_address_activity_station;
        public static final int poi_one_address_common_address_item = R.layout.poi_one_address_common_address_item;
        public static final int poi_one_address_common_address_view_v6 = R.layout.poi_one_address_common_address_view_v6;
        public static final int departure_confirm_bottom_layout = R.layout.departure_confirm_bottom_layout;
        public static final int way_point_tips_layout_view_v6 = R.layout.way_point_tips_layout_view_v6;
        public static final int way_point_search_city_and_address_item_v6 = R.layout.way_point_search_city_and_address_item_v6;
        /**
         * Shares its name with Id.destination_guide_drag_tip_layout, but the two are different
         * resource types with different ints. This one inflates a layout; passing it to
         * findViewById will not find that view.
         */
        public static final int destination_guide_drag_tip_layout = R.layout.destination_guide_drag_tip_layout;
        public static final int destination_guide_up_more_tip_layout = R.layout.destination_guide_up_more_tip_layout;
        /**
         * This and way_point_bottom_addrsss_list_container are two separate layout resources.
         * Editing one leaves the other unchanged, so code inflating the other one does not see the
         * change.
         */
        public static final int way_point_bottom_addrsss_list_container_v6 = R.layout.way_point_bottom_addrsss_list_container_v6;
        public static final int poi_one_address_need_report = R.layout.poi_one_address_need_report;
        public static final int poi_one_address_sug_map_select_entrance = R.layout.poi_one_address_sug_map_select_entrance;
        public static final int poi_one_address_address_list_header_view_v6 = R.layout.poi_one_address_address_list_header_view_v6;
        public static final int poi_one_address_report_reasons = R.layout.poi_one_address_report_reasons;
        public static final int way_point_bottom_addrsss_list_container = R.layout.way_point_bottom_addrsss_list_container;
        public static final int one_address_address_power_by_google_view = R.layout.one_address_address_power_by_google_view;
        public static final int activity_poi_select = R.layout.activity_poi_select;
    }

    /**
     * View ids from R.id. They share one app-wide namespace, so the same id may be declared in
     * several layouts. findViewById walks the searched subtree and returns the first match, so the
     * view a lookup starts from decides which element is found.
     */
    public static final class Id {
        public static final int map_view = R.id.map_view;
        public static final int fl_container = R.id.fl_container;
        public static final int departure_header_view = R.id.departure_header_view;
        public static final int departure_back_button = R.id.departure_back_button;
        /**
         * AddressListFragment looks this up inside the departure_list_header_view subtree, not
         * from the fragment root. The header's own hierarchy must therefore contain it; a null
         * result would make the following setOnClickListener call throw.
         */
        public static final int departure_cancel_button = R.id.departure_cancel_button;
        public static final int departure_address_list_view = R.id.departure_address_list_view;
        public static final int departure_confirm_layout = R.id.departure_confirm_layout;
        public static final int map_reset_button = R.id.map_reset_button;
        public static final int poi_select_start = R.id.poi_select_start;
        /**
         * Looked up from the fragment root. Its click calls FragmentListener.onCloseList when a
         * listener is set and otherwise does nothing.
         */
        public static final int departure_list_back_button = R.id.departure_list_back_button;
        /**
         * Cast to DepartureConfirmFragmentHeaderView by AddressListFragment. The view declared
         * with this id must be that class or a subclass, or the cast throws ClassCastException.
         */
        public static final int departure_list_header_view = R.id.departure_list_header_view;
        /**
         * Cast to BottomAddressListViewContainer under the same rule. The fragment sends every
         * search and presenter result to this view.
         */
        public static final int departure_list_container = R.id.departure_list_container;
        public static final int destination_confirm_map_view = R.id.destination_confirm_map_view;
        public static final int destination_confirm_header_view = R.id.destination_confirm_header_view;
        public static final int destination_cancel_button = R.id.destination_cancel_button;
        public static final int destination_back_button = R.id.destination_back_button;
        public static final int destination_bottom_confirm_layout = R.id.destination_bottom_confirm_layout;
        public static final int destination_address_list_view = R.id.destination_address_list_view;
        public static final int destination_list_back_button = R.id.destination_list_back_button;
        public static final int destination_list_search_item = R.id.destination_list_search_item;
        public static final int destination_list_cancel_button = R.id.destination_list_cancel_button;
        public static final int destination_list_container = R.id.destination_list_container;
        public static final int out_layout = R.id.out_layout;
        public static final int guide_list = R.id.guide_list;
        public static final int card_holder = R.id.card_holder;
        public static final int destination_up_more_layout = R.id.destination_up_more_layout;
        /**
         * Same name as Layout.destination_guide_drag_tip_layout but a view id with a different
         * int. This is the one findViewById accepts.
         */
        public static final int destination_guide_drag_tip_layout = R.id.destination_guide_drag_tip_layout;
        public static final int map_drag_layout = R.id.map_drag_layout;
        public static final int card_header = R.id.card_header;
        public static final int destination_confirm_layout = R.id.destination_confirm_layout;
        public static final int destination_guide_confirm_layout = R.id.destination_guide_confirm_layout;
        public static final int destination_confirm_drag_layout = R.id.destination_confirm_drag_layout;
        public static final int destination_guide_tip_layout = R.id.destination_guide_tip_layout;
        public static final int destination_close_drag_image = R.id.destination_close_drag_image;
        public static final int confirm_destination = R.id.confirm_destination;
        public static final int confirm_guide_destination = R.id.confirm_guide_destination;
        public static final int destination_open_drag_image = R.id.destination_open_drag_image;
        public static final int destination_name = R.id.destination_name;
        public static final int destination_address = R.id.destination_address;
        public static final int destination_guide_card_title = R.id.destination_guide_card_title;
        public static final int destination_guide_card_name = R.id.destination_guide_card_name;
        public static final int destination_guide_card_address = R.id.destination_guide_card_address;
        public static final int cl_station_root_container = R.id.cl_station_root_container;
        public static final int station_city = R.id.station_city;
        public static final int tv_change_station = R.id.tv_change_station;
        public static final int station_picker = R.id.station_picker;
        public static final int confirm_station = R.id.confirm_station;
        public static final int station_cancel = R.id.station_cancel;
        public static final int station_loading = R.id.station_loading;
        public static final int station_empty = R.id.station_empty;
        public static final int reload = R.id.reload;
        public static final int common_address_icon = R.id.common_address_icon;
        public static final int common_address_title = R.id.common_address_title;
        public static final int common_address_detail = R.id.common_address_detail;
        public static final int layout_home = R.id.layout_home;
        public static final int text_home_content = R.id.text_home_content;
        public static final int text_home_title = R.id.text_home_title;
        public static final int layout_company = R.id.layout_company;
        public static final int text_company_content = R.id.text_company_content;
        public static final int text_company_title = R.id.text_company_title;
        public static final int layout_common_address = R.id.layout_common_address;
        public static final int text_common_address_content = R.id.text_common_address_content;
        public static final int layout_drag_map = R.id.layout_drag_map;
        public static final int confirm_departure = R.id.confirm_departure;
        public static final int departure_title = R.id.departure_title;
        public static final int departure_name = R.id.departure_name;
        public static final int click_change_departure = R.id.click_change_departure;
        public static final int way_point_address_click_tips_close = R.id.way_point_address_click_tips_close;
        public static final int way_point_city_address_liner_layout = R.id.way_point_city_address_liner_layout;
        public static final int way_point_city_drop_view = R.id.way_point_city_drop_view;
        public static final int way_point_edit_search_address = R.id.way_point_edit_search_address;
        public static final int way_point_edit_search_city = R.id.way_point_edit_search_city;
        public static final int way_point_inner_add_button = R.id.way_point_inner_add_button;
        public static final int way_point_right_divider_line = R.id.way_point_right_divider_line;
        public static final int way_point_search_address_item_image_view = R.id.way_point_search_address_item_image_view;
        public static final int way_point_text_select_city = R.id.way_point_text_select_city;
        public static final int way_point_view_divider_line = R.id.way_point_view_divider_line;
        public static final int destination_tip_close = R.id.destination_tip_close;
        public static final int destination_tip_content = R.id.destination_tip_content;
        public static final int way_point_layout_progress = R.id.way_point_layout_progress;
        public static final int way_point_empty_view_error = R.id.way_point_empty_view_error;
        public static final int way_point_list_content = R.id.way_point_list_content;
        public static final int layout_common_address_header = R.id.layout_common_address_header;
        public static final int common_address_header = R.id.common_address_header;
        public static final int layout_tips = R.id.layout_tips;
        public static final int sug_tips = R.id.sug_tips;
        public static final int sug_tips_line = R.id.sug_tips_line;
        public static final int reason_list = R.id.reason_list;
        /**
         * A view id. DrawableRes.reason_cancel has the same name but is a drawable resource with
         * its own int, so the two cannot stand in for each other.
         */
        public static final int reason_cancel = R.id.reason_cancel;
        public static final int layout_my_location = R.id.layout_my_location;
        public static final int location_title = R.id.location_title;
        public static final int powered_by_img = R.id.powered_by_img;
        public static final int way_point_list_container = R.id.way_point_list_container;
        public static final int poi_select_header_view = R.id.poi_select_header_view;
        public static final int poi_select_city_list = R.id.poi_select_city_list;
        public static final int poi_select_bottom_address_list_view = R.id.poi_select_bottom_address_list_view;
        public static final int poi_select_cancel_button = R.id.poi_select_cancel_button;
        public static final int poi_select_back_view = R.id.poi_select_back_view;
    }

    /**
     * Color resource ids, not ARGB values. Resolve them with ContextCompat.getColor or
     * Resources.getColor before passing them to setTextColor or setBackgroundColor; those methods
     * read the int as a color and would draw the id's bits.
     * DidiAddressTheme.defaultBackgroundColor, by contrast, holds an actual color. A color
     * resource defined as a selector must be read with getColorStateList.
     */
    public static final class ColorRes {
        public static final int poi_one_address_city_tab_text_selected_color = R.color.poi_one_address_city_tab_text_selected_color;
        public static final int poi_one_address_text_normal = R.color.poi_one_address_text_normal;
        public static final int poi_address_confirm_view_text_color = R.color.poi_address_confirm_view_text_color;
        public static final int poi_address_confirm_disable_color = R.color.poi_address_confirm_disable_color;
        public static final int poi_address_text_normal = R.color.poi_address_text_normal;
        public static final int way_point_complete_enable_color_v6 = R.color.way_point_complete_enable_color_v6;
        public static final int way_point_complete_normal_color_v6 = R.color.way_point_complete_normal_color_v6;
        public static final int way_point_address_item_divide_color = R.color.way_point_address_item_divide_color;
        public static final int way_point_text_disable_color = R.color.way_point_text_disable_color;
        public static final int poi_select_content_view_bg_color = R.color.poi_select_content_view_bg_color;
    }

    /**
     * String resource ids. Context.getString turns them into text, resolved against the current
     * configuration, so the shown text follows the device locale. AddressListFragment's
     * showFailurePage does this with poi_one_address_error_net.
     */
    public static final class StringRes {
        public static final int departure_station_card_title = R.string.departure_station_card_title;
        public static final int departure_station_card_end = R.string.departure_station_card_end;
        public static final int poi_one_address_no_location_permission = R.string.poi_one_address_no_location_permission;
        public static final int poi_one_address_select_destination_location_address = R.string.poi_one_address_select_destination_location_address;
        public static final int poi_one_address_select_bottom_card_top_text = R.string.poi_one_address_select_bottom_card_top_text;
        public static final int poi_one_address_destination_none_hint = R.string.poi_one_address_destination_none_hint;
        public static final int poi_one_address_hint_end = R.string.poi_one_address_hint_end;
        public static final int poi_one_address_confirm_destination_bubble_dragging_text = R.string.poi_one_address_confirm_destination_bubble_dragging_text;
        public static final int poi_one_address_confirm_destination_bubble_end_text = R.string.poi_one_address_confirm_destination_bubble_end_text;
        public static final int poi_one_address_confirm_destination_bubble_fail_content = R.string.poi_one_address_confirm_destination_bubble_fail_content;
        public static final int poi_one_address_destination_card_top_text = R.string.poi_one_address_destination_card_top_text;
        public static final int poi_one_address_select_city_default_name = R.string.poi_one_address_select_city_default_name;
        public static final int destination_drag_failed_content = R.string.destination_drag_failed_content;
        /**
         * AddressListFragment's list view resolves this and shows it as inline error text when the
         * presenter reports a failure page.
         */
        public static final int poi_one_address_error_net = R.string.poi_one_address_error_net;
        public static final int poi_one_address_set_home = R.string.poi_one_address_set_home;
        public static final int poi_one_address_set_company = R.string.poi_one_address_set_company;
        public static final int poi_one_address_set_common_address = R.string.poi_one_address_set_common_address;
        public static final int poi_one_address_departure_confirm_bottom_button = R.string.poi_one_address_departure_confirm_bottom_button;
        public static final int base_one_address_from = R.string.base_one_address_from;
        public static final int base_one_address_to = R.string.base_one_address_to;
        public static final int poi_one_address_way_point_end_hint = R.string.poi_one_address_way_point_end_hint;
        public static final int poi_one_address_way_point_hint = R.string.poi_one_address_way_point_hint;
        public static final int poi_one_address_way_point_start_hint = R.string.poi_one_address_way_point_start_hint;
        public static final int destination_drag_tip_content = R.string.destination_drag_tip_content;
        public static final int destination_guide_tip_content = R.string.destination_guide_tip_content;
        public static final int poi_one_address_search_no_result = R.string.poi_one_address_search_no_result;
        public static final int poi_one_address_add_address = R.string.poi_one_address_add_address;
        public static final int poi_one_address_address_wrong = R.string.poi_one_address_address_wrong;
        public static final int poi_one_address_error_search_change_keyword = R.string.poi_one_address_error_search_change_keyword;
        public static final int poi_one_address_report_other = R.string.poi_one_address_report_other;
        public static final int poi_one_address_company = R.string.poi_one_address_company;
        public static final int poi_one_address_home = R.string.poi_one_address_home;
    }

    /**
     * Drawable resource ids. Use them through resource-taking methods such as setImageResource,
     * setBackgroundResource or ContextCompat.getDrawable. Methods that expect a Drawable object or
     * a color cannot take the bare int.
     */
    public static final class DrawableRes {
        public static final int destination_guidecard_holder_up = R.drawable.destination_guidecard_holder_up;
        public static final int destination_guidecard_holder_normal = R.drawable.destination_guidecard_holder_normal;
        public static final int departure_shadow_bg = R.drawable.departure_shadow_bg;
        public static final int poi_one_address_new_delete_icon_v6 = R.drawable.poi_one_address_new_delete_icon_v6;
        public static final int poi_select_report_blue_dot = R.drawable.poi_select_report_blue_dot;
        public static final int poi_select_report_green_dot = R.drawable.poi_select_report_green_dot;
        public static final int poi_select_report_orange_dot = R.drawable.poi_select_report_orange_dot;
        public static final int way_point_delete = R.drawable.way_point_delete;
        public static final int destination_up_more_tip_layout_bg = R.drawable.destination_up_more_tip_layout_bg;
        /**
         * A drawable id that shares its name with Id.reason_cancel.
         */
        public static final int reason_cancel = R.drawable.reason_cancel;
        public static final int one_address_powered_by_google_on_white = R.drawable.one_address_powered_by_google_on_white;
    }

    /**
     * Animation resource ids, for AnimationUtils.loadAnimation or as ids in
     * FragmentTransaction.setCustomAnimations and Activity.overridePendingTransition. In the last
     * two, 0 means no animation. AnimationUtils.loadAnimation, by contrast, throws for an id that
     * does not exist.
     */
    public static final class AnimRes {
        public static final int departure_confirm_fragment_right_in = R.anim.departure_confirm_fragment_right_in;
        public static final int departure_confirm_fragment_right_out = R.anim.departure_confirm_fragment_right_out;
        public static final int poi_one_address_right_in = R.anim.poi_one_address_right_in;
        public static final int poi_one_address_right_out = R.anim.poi_one_address_right_out;
        public static final int poi_one_address_alpha_out = R.anim.poi_one_address_alpha_out;
        public static final int poi_one_address_bottom_out_for_map_select = R.anim.poi_one_address_bottom_out_for_map_select;
    }
}
