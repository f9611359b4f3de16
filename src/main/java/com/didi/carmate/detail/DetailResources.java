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
    }

    public static final class StringRes {
        public static final int bts_charge_guide_title = R.string.bts_charge_guide_title;
        public static final int bts_charge_guide_sub_title = R.string.bts_charge_guide_sub_title;
        public static final int bts_charge_guide_sub_title_blord = R.string.bts_charge_guide_sub_title_blord;
        public static final int bts_charge_guide_desc_1 = R.string.bts_charge_guide_desc_1;
        public static final int bts_charge_guide_desc_2 = R.string.bts_charge_guide_desc_2;
        public static final int bts_charge_guide_rule = R.string.bts_charge_guide_rule;
        public static final int bts_charge_guide_accept = R.string.bts_charge_guide_accept;
    }

    public static final class Color2 {
        public static final int bts_color_128BCB = R.color.bts_color_128BCB;
        public static final int bts_color_878787 = R.color.bts_color_878787;
        public static final int bts_palette_text_light = R.color.bts_palette_text_light;
        public static final int bts_palette_text_unable = R.color.bts_palette_text_unable;
    }

    public static final class Drawable2 {
        public static final int bts_pre_rmd_btn_bg_pos = R.drawable.bts_pre_rmd_btn_bg_pos;
        public static final int bts_pre_rmd_btn_bg_neg = R.drawable.bts_pre_rmd_btn_bg_neg;
    }
}
