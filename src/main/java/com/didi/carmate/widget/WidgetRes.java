/*
 * Gathers the widget module's resource ids into one holder so widget code can name them through
 * WidgetRes rather than through R. Each nested class mirrors one resource type of R (anim, color,
 * drawable, id, layout, styleable). Each field is assigned the R field of the same name, so the
 * two hold equal values at runtime. The holder computes nothing itself; it only passes on the
 * values R generates.
 */
package com.didi.carmate.widget;

/**
 * The resource ids of the carpool widgets under the names they use, each one the id of R.
 */
public final class WidgetRes {

    /**
     * Private and empty, so no WidgetRes object can be created with new outside this class;
     * callers read the static fields of the nested classes.
     */
    private WidgetRes() {
    }

    /**
     * Animation resource ids; like every field here they are plain ints that still have to be
     * loaded, not Animation objects.
     */
    public static final class AnimRes {
        public static final int bts_float_tips_hide_anim = R.anim.bts_float_tips_hide_anim;
        public static final int bts_float_tips_show_anim = R.anim.bts_float_tips_show_anim;
    }

    /**
     * Colour resource ids, not colour values: they still have to be resolved, for example with
     * ContextCompat.getColor, before they can be painted.
     */
    public static final class ColorRes {
        public static final int bts_palette_second_90alpha = R.color.bts_palette_second_90alpha;
        public static final int bts_palette_transparent = R.color.bts_palette_transparent;
    }

    /**
     * Drawable resource ids; a Drawable comes from resolving them through Resources or
     * ContextCompat.getDrawable.
     */
    public static final class DrawableRes {
        public static final int bts_net_no_connection_gif = R.drawable.bts_net_no_connection_gif;
        public static final int bts_widget_action_icon_default = R.drawable.bts_widget_action_icon_default;
        public static final int bts_widget_arrow_white = R.drawable.bts_widget_arrow_white;
        public static final int bts_widget_close_white = R.drawable.bts_widget_close_white;
    }

    /**
     * View ids as used by the widget layouts; findViewById with one of them returns null when the
     * searched tree holds no view with that id.
     */
    public static final class Id {
        public static final int bts_bar_tips_container = R.id.bts_bar_tips_container;
        public static final int bts_bar_tips_icon = R.id.bts_bar_tips_icon;
        public static final int bts_bar_tips_operation = R.id.bts_bar_tips_operation;
        public static final int bts_bar_tips_text = R.id.bts_bar_tips_text;
        public static final int bts_blank_button = R.id.bts_blank_button;
        public static final int bts_blank_desc = R.id.bts_blank_desc;
        public static final int bts_blank_image = R.id.bts_blank_image;
        public static final int bts_blank_title = R.id.bts_blank_title;
        public static final int bts_check_lable = R.id.bts_check_lable;
        public static final int bts_check_lable_arrow = R.id.bts_check_lable_arrow;
        public static final int bts_check_lable_txt = R.id.bts_check_lable_txt;
        public static final int bts_float_tips_container = R.id.bts_float_tips_container;
        public static final int bts_float_tips_icon = R.id.bts_float_tips_icon;
        public static final int bts_float_tips_operation = R.id.bts_float_tips_operation;
        public static final int bts_float_tips_text = R.id.bts_float_tips_text;
        public static final int bts_half_screen_title_line_separator = R.id.bts_half_screen_title_line_separator;
        public static final int bts_half_screen_title_main = R.id.bts_half_screen_title_main;
        public static final int bts_half_screen_title_operation = R.id.bts_half_screen_title_operation;
        public static final int bts_half_screen_title_sub = R.id.bts_half_screen_title_sub;
        public static final int bts_half_screen_title_sub_icon = R.id.bts_half_screen_title_sub_icon;
        public static final int bts_half_screen_title_sub_layout = R.id.bts_half_screen_title_sub_layout;
        public static final int bts_slide_sheet_item_image = R.id.bts_slide_sheet_item_image;
        public static final int bts_slide_sheet_item_text = R.id.bts_slide_sheet_item_text;
        public static final int checkbox_cb_card = R.id.checkbox_cb_card;
        public static final int icon_img = R.id.icon_img;
        public static final int iv_cb_card_view = R.id.iv_cb_card_view;
        public static final int tv_cb_card_desc = R.id.tv_cb_card_desc;
        public static final int tv_cb_card_title = R.id.tv_cb_card_title;
    }

    /**
     * Layout resource ids, each naming one layout file to pass to LayoutInflater.inflate.
     */
    public static final class Layout {
        public static final int bts_widget_action_sheet_item_view = R.layout.bts_widget_action_sheet_item_view;
        public static final int bts_widget_bar_tips_layout = R.layout.bts_widget_bar_tips_layout;
        public static final int bts_widget_blank_view = R.layout.bts_widget_blank_view;
        public static final int bts_widget_check_box_card_view = R.layout.bts_widget_check_box_card_view;
        public static final int bts_widget_check_lable_view = R.layout.bts_widget_check_lable_view;
        public static final int bts_widget_float_tips_layout = R.layout.bts_widget_float_tips_layout;
        public static final int bts_widget_half_screen_title = R.layout.bts_widget_half_screen_title;
        public static final int bts_widget_net_error_view = R.layout.bts_widget_net_error_view;
    }

    /**
     * Styleable tables for obtainStyledAttributes. Each int[] is the attribute list of one
     * styleable. Each constant named after that styleable plus an attribute suffix is that
     * attribute's index in the returned TypedArray; for example, BtsBarTips_btsHasArrow reads from
     * the array obtained with BtsBarTips.
     */
    public static final class Styleable {
        /**
         * Holds the same array object as R.styleable.BtsBarTips, not a copy, so writing into it
         * would change R's array too.
         */
        public static final int[] BtsBarTips = R.styleable.BtsBarTips;
        public static final int BtsBarTips_btsBackgroundColor = R.styleable.BtsBarTips_btsBackgroundColor;
        public static final int BtsBarTips_btsHasArrow = R.styleable.BtsBarTips_btsHasArrow;
        public static final int BtsBarTips_btsHasClose = R.styleable.BtsBarTips_btsHasClose;
        public static final int BtsBarTips_btsHasIcon = R.styleable.BtsBarTips_btsHasIcon;
        public static final int BtsBarTips_btsIcon = R.styleable.BtsBarTips_btsIcon;
        /**
         * These three indexes only fit a TypedArray obtained with BtsDotLoadingView; used with
         * another styleable's array they would read unrelated attributes.
         */
        public static final int[] BtsDotLoadingView = R.styleable.BtsDotLoadingView;
        public static final int BtsDotLoadingView_bgColor = R.styleable.BtsDotLoadingView_bgColor;
        public static final int BtsDotLoadingView_maxDotColor = R.styleable.BtsDotLoadingView_maxDotColor;
        public static final int BtsDotLoadingView_minDotColor = R.styleable.BtsDotLoadingView_minDotColor;
        public static final int[] BtsGoldenSlicer_Layout = R.styleable.BtsGoldenSlicer_Layout;
        public static final int BtsGoldenSlicer_Layout_bts_gd_layout_gravity = R.styleable.BtsGoldenSlicer_Layout_bts_gd_layout_gravity;
        public static final int BtsGoldenSlicer_Layout_bts_gd_layout_vertical_bias = R.styleable.BtsGoldenSlicer_Layout_bts_gd_layout_vertical_bias;
    }
}
