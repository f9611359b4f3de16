package com.sdk.address;

/**
 * 地址 SDK 用到的资源 id
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class Layout {
        public static final int poi_one_address_activity_station = R.layout.poi_one_address_activity_station;
        public static final int poi_one_address_common_address_item = R.layout.poi_one_address_common_address_item;
    }

    public static final class Id {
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
    }

    public static final class ColorRes {
        public static final int poi_one_address_city_tab_text_selected_color = R.color.poi_one_address_city_tab_text_selected_color;
        public static final int poi_one_address_text_normal = R.color.poi_one_address_text_normal;
    }

    public static final class AnimRes {
        public static final int poi_one_address_right_in = R.anim.poi_one_address_right_in;
    }
}
