/*
 * Static final fields copied from the module's R class, grouped into nested Color, Id, Layout and
 * Styleable classes and keeping the same names as in R.
 */
package com.didi.sdk.psgroutechooser;

/**
 * 多路线模块的资源别名，取值与 R 相同
 */
public final class R2 {

    /**
     * Private, so the class serves only as a namespace and is never instantiated.
     */
    private R2() {
    }

    /**
     * Colour ids, named as in R.color.
     */
    public static final class Color {
        public static final int route_chooser_dot_loading_color = R.color.route_chooser_dot_loading_color;
    }

    /**
     * View ids, one field per id with the same name as in R.id.
     */
    public static final class Id {
        public static final int cb_location = R.id.cb_location;
        public static final int data_one = R.id.data_one;
        public static final int data_two = R.id.data_two;
        public static final int debug_config_confirm_btn = R.id.debug_config_confirm_btn;
        public static final int debug_loop_time = R.id.debug_loop_time;
        public static final int debug_loop_tv_hint = R.id.debug_loop_tv_hint;
        public static final int debug_mode_container = R.id.debug_mode_container;
        public static final int dlv_loading_view = R.id.dlv_loading_view;
        public static final int mode_one = R.id.mode_one;
        public static final int mode_three = R.id.mode_three;
        public static final int mode_two = R.id.mode_two;
        public static final int native_data_container = R.id.native_data_container;
        public static final int tv_get_route_failed_tip = R.id.tv_get_route_failed_tip;
    }

    /**
     * Layout ids, named as in R.layout.
     */
    public static final class Layout {
        public static final int activity_debug_cfg = R.layout.activity_debug_cfg;
        public static final int route_chooser_info_view = R.layout.route_chooser_info_view;
    }

    /**
     * DotLoading is the attribute array to pass to obtainStyledAttributes. Each DotLoading_* value
     * is an index into the TypedArray that call returns.
     */
    public static final class Styleable {
        public static final int[] DotLoading = R.styleable.DotLoading;
        public static final int DotLoading_circleColor = R.styleable.DotLoading_circleColor;
        public static final int DotLoading_normalRadius = R.styleable.DotLoading_normalRadius;
        public static final int DotLoading_pushRadius = R.styleable.DotLoading_pushRadius;
        public static final int DotLoading_viewHeight = R.styleable.DotLoading_viewHeight;
        public static final int DotLoading_viewWidth = R.styleable.DotLoading_viewWidth;
    }
}
