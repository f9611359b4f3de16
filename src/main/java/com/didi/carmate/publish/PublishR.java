/*
 * Gathers the publish pages' resource ids as constants, each copied from the matching field of
 * com.didi.carmate.resource.R. They are grouped in nested classes named after the resource type.
 * Several types have both a lowercase and a capitalized class, each holding its own set of names.
 * Code must use the class that holds a name, or it will not compile.
 */
package com.didi.carmate.publish;

import com.didi.carmate.resource.R;

/**
 * The publish pages' resource ids under the names that they use, each one the id of R.
 * Add an entry here with its resource in src/main/res.
 */
public final class PublishR {

    /**
     * Holds only static fields, so it is never instantiated.
     */
    private PublishR() {
    }

    /**
     * Separate from Layout below: a name in one is not reachable through the other.
     */
    public static final class layout {
        public static final int bts_pub_area_item_layout = R.layout.bts_pub_area_item_layout;
    }

    public static final class Layout {
        public static final int bts_address_select_disable_card = R.layout.bts_address_select_disable_card;
        public static final int bts_pub_drv_sug_navibar = R.layout.bts_pub_drv_sug_navibar;
        public static final int bts_pub_insurance_info_view = R.layout.bts_pub_insurance_info_view;
        public static final int bts_publish_title_bar = R.layout.bts_publish_title_bar;
        public static final int bts_activity_pub_psnger = R.layout.bts_activity_pub_psnger;
        public static final int bts_fragment_pub_psnger = R.layout.bts_fragment_pub_psnger;
    }

    /**
     * id and Id hold different names, so an id lookup must pick the class that declares it.
     */
    public static final class id {
        public static final int bts_pub_area_start_address = R.id.bts_pub_area_start_address;
        public static final int bts_pub_area_end_address = R.id.bts_pub_area_end_address;
    }

    public static final class Id {
        public static final int img_left = R.id.img_left;
        public static final int txt_info = R.id.txt_info;
        public static final int txt_detail_link = R.id.txt_detail_link;
        public static final int txt_detail_link_arrow = R.id.txt_detail_link_arrow;
        public static final int txt_detail_content = R.id.txt_detail_content;
        public static final int txt_title = R.id.txt_title;
        public static final int txt_right_area = R.id.txt_right_area;
        public static final int img_back = R.id.img_back;
        public static final int bts_pub_ins_icon = R.id.bts_pub_ins_icon;
        public static final int bts_pub_ins_info_content1 = R.id.bts_pub_ins_info_content1;
        public static final int bts_pub_ins_info_content2 = R.id.bts_pub_ins_info_content2;
        public static final int bts_pub_title_left = R.id.bts_pub_title_left;
        public static final int bts_pub_title_main = R.id.bts_pub_title_main;
        public static final int bts_pub_im_enter_view = R.id.bts_pub_im_enter_view;
        public static final int bts_receipt_desc_tv = R.id.bts_receipt_desc_tv;
        public static final int bts_passenger_title_bar = R.id.bts_passenger_title_bar;
        public static final int content_container = R.id.content_container;
    }

    /**
     * bts_white_color here and in Color below are both copied from R.color.bts_white_color, so
     * they are equal.
     */
    public static final class color {
        public static final int bts_palette_text_major = R.color.bts_palette_text_major;
        public static final int bts_text_unable_color = R.color.bts_text_unable_color;
        public static final int bts_white_color = R.color.bts_white_color;
        public static final int bts_text_hint_color = R.color.bts_text_hint_color;
    }

    public static final class Color {
        public static final int bts_white_color = R.color.bts_white_color;
        public static final int bts_color_172C37 = R.color.bts_color_172C37;
    }

    /**
     * Inside PublishR, and in code that imports its nested classes, the simple name String refers
     * to this class instead of java.lang.String.
     */
    public static final class String {
        public static final int bts_pub_psnger_title = R.string.bts_pub_psnger_title;
    }

    /**
     * Holds a dimension resource id, not a size in pixels.
     */
    public static final class dimen {
        public static final int bts_publish_item_height = R.dimen.bts_publish_item_height;
    }

    /**
     * Separate from Drawable below, which holds the disabled-state icons.
     */
    public static final class drawable {
        public static final int bts_publish_area_address_bg = R.drawable.bts_publish_area_address_bg;
        public static final int bts_publish_red_tag_bg = R.drawable.bts_publish_red_tag_bg;
    }

    public static final class Drawable {
        public static final int bts_addr_select_line_disable_icon = R.drawable.bts_addr_select_line_disable_icon;
        public static final int bts_addr_select_disable_icon = R.drawable.bts_addr_select_disable_icon;
    }
}
