/*
 * Holds the fixed event key strings used on the car series screens. Every value starts with
 * beat_mcf_car_series_, and it ends in _sw when the field name ends in Switch and in _ck when it
 * ends in Click. Callers share these constants instead of retyping the strings.
 */
package com.didi.theonebts.minecraft.car.model;

import com.didi.hotpatch.Hack;

public class CarSeriesBeatKeys {
    /**
     * The string value is the key itself, not the field name, so keep each value exactly as it is
     * unless the key really has to change.
     */
    public static final String seriesSwitch = "beat_mcf_car_series_sw";
    public static final String pictureClick = "beat_mcf_car_series_picture_ck";
    public static final String selectClick = "beat_mcf_car_series_select_ck";
    public static final String labelOpenClick = "beat_mcf_car_series_lable_open_ck";

    public static final String labelCloseClick = "beat_mcf_car_series_lable_close_ck";

    public static final String reviewsSwitch = "beat_mcf_car_series_reviews_sw";
    public static final String reviewsClick = "beat_mcf_car_series_reviews_ck";
    public static final String contentTabClick = "beat_mcf_car_series_content_tab_ck";
    public static final String dataTabClick = "beat_mcf_car_series_data_tab_ck";

    public static final String likeClick = "beat_mcf_car_series_like_ck";
    public static final String likeSwitch = "beat_mcf_car_series_like_sw";
    public static final String tabClick = "beat_mcf_car_series_tab_ck";

    public static final String pictureSwitch = "beat_mcf_car_series_picture_sw";

    public CarSeriesBeatKeys() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }
}
