/*
 * Reads publish-page settings from BtsDynamicConfig through one static getter per setting. Each
 * getter passes a category, a key and a typed default value, and returns the result with no
 * caching, so every call queries the config again. Several category constants hold the same string
 * under different names. One group of methods is a set of aliases that forward to other getters.
 * syncNewPubEffect is the only method that writes anything: it stores a toggle value in
 * BtsPubPrefs and reports when that value changes.
 */
package com.didi.theonebts.business.order.publish.common;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.theonebts.business.order.publish.store.BtsPubPrefs;

public class PublishConfig {

    /**
     * The category and the key are the same string, so the lookup uses one name for both.
     */
    private static final String CATE_CONFIG = "psg_cross_show_time_range";
    private static final String KEY_PASSENGER_CROSS_TIME_RANGE = "psg_cross_show_time_range";

    private static final String PHONE_SCROLL_CATE_CONFIG = "bts_publish_time_config";
    private static final String KEY_PHONE_SCROLL_CITY_TIME = "bts_publish_city_days";
    private static final String KEY_PHONE_SCROLL_CROSS_TIME = "bts_publish_cross_days";

    /**
     * This category string is also used by DRIVER_PUBLISH_CITY_CONFIG,
     * PUBLISH_D_TIME_CHOOSE_CONFIG and REM_SEAT_NUM_SWITCH_CONFIG. All of those settings are keys
     * in one config category.
     */
    private static final String PUBLISH_CITY_CONFIG = "bts_publish_city_config";
    private static final String KEY_SHARE_TRIP_BOOK_NUM = "passenger_create_open_num_memo";
    private static final String KEY_SHARE_TRIP_CREATE_NUM_MAX = "passenger_create_num_max";
    private static final String KEY_SHARE_TRIP_AUTO_FILL_TIME = "passenger_auto_fill_time";
    private static final String KEY_SHOW_CREATE_BUTTON = "passenger_create_show_create_button";

    private static final String DRIVER_PUBLISH_CITY_CONFIG = "bts_publish_city_config";
    private static final String DRIVER_KEY_PUBLISH_SHOW_CREATE_BUTTON = "driver_create_show_create_button";

    private static final String POSITIONAL_REFRESHTIME = "bts_positional_refreshtime_v5";
    private static final String POSITIONAL_REFRESHTIME_KEY_MAP = "positionalRefreshtimeForMap";

    private static final String PUBLISH_D_TIME_CHOOSE_CONFIG = "bts_publish_city_config";
    private static final String PUBLISH_D_TIME_CHOOSE_CONFIG_KEY = "driver_show_old_time_picker";

    private static final String REM_SEAT_NUM_SWITCH_CONFIG = "bts_publish_city_config";
    private static final String REM_SEAT_NUM_SWITCH_CONFIG_KEY = "rem_seat_num";
    private static final String REM_SEAT_NUM_CITYWIDE_SWITCH_CONFIG_KEY = "rem_seat_num_crosscity";

    private static final String KEY_NON_CITY_NAME = "non_city_name_ids";

    private static final String CITY_NOT_SUPPORT_CARPOOL_VIEW_DRAWER = "bts_international_publish_carpool";
    private static final String KEY_NOT_SUPPORT_CARPOOL_VIEW_DRAWER_CITIES = "none_carpool_view_cities";

    /**
     * Each of these four constants is used as both the category and the key in its getter.
     */
    private static final String CITY_SHARE_TRIP_DEFAULT_CARPOOL_CONFIG = "psg_publish_city_carpool_default";
    private static final String CROSS_SHARE_TRIP_DEFAULT_CARPOOL_CONFIG = "psg_publish_cross_carpool_default";
    private static final String AIRPORT_SHARE_TRIP_DEFAULT_CARPOOL_CONFIG = "psg_publish_airport_carpool_default";
    private static final String DRIVER_SHARE_TRIP_DEFAULT_MODEL_CONFIG = "psg_publish_model_default";

    private static final String PERSON_COUNT_PICKER_SWITCH = "bts_show_detailed_people_number_picker";
    private static final String DRIVER_ORDER_GUIDE_SHOW = "bts_driver_order_guide";

    private static final String PUB_TYPE_CONFIG = "beatles_switch_client_pub_new_price";
    private static final String IS_NEW_PRICE = "is_new_price";

    private static final String KEY_PUB_NEW_EFFECT = "bts_is_new_pub_effect";
    private static final String TAG_PUB_TYPE = "BtsPubType";

    private static final String TIME_PICKER_CONFIG = "bts_publish_picker_seq";



    /**
     * The default is true, so the cross-city time range is shown unless the config turns it off.
     */
    static public boolean isPsgCrossShowTimeRange() {

        Boolean BooleanValue = BtsDynamicConfig.getInstance().getValue(
                CATE_CONFIG, KEY_PASSENGER_CROSS_TIME_RANGE, true);

        return BooleanValue.booleanValue();
    }

    /**
     * The default is 7 days. PublishTimeHelper.applyPublishDays calls this for non-cross
     * publishing when the response gives no positive publishDays.
     */
    static public int getPublishCityDays() {
        int days = BtsDynamicConfig.getInstance().getValue(
                PHONE_SCROLL_CATE_CONFIG, KEY_PHONE_SCROLL_CITY_TIME, 7);
        return days;
    }

    /**
     * The default is 30 days. applyPublishDays uses it in place of getPublishCityDays when its
     * isInter flag is true.
     */
    static public int getPublishCrossDays() {
        int days = BtsDynamicConfig.getInstance().getValue(
                PHONE_SCROLL_CATE_CONFIG, KEY_PHONE_SCROLL_CROSS_TIME, 30);
        return days;
    }

    static public boolean isPassengerAutoFillTime() {
        Boolean values = BtsDynamicConfig.getInstance().getValue(
                PUBLISH_CITY_CONFIG, KEY_SHARE_TRIP_AUTO_FILL_TIME, false);
        return values.booleanValue();
    }

    static public int getPassengerCreateOpenNumMemo() {
        int num = BtsDynamicConfig.getInstance().getValue(
                PUBLISH_CITY_CONFIG, KEY_SHARE_TRIP_BOOK_NUM, 0);
        return num;
    }

    /**
     * The default maximum is 4.
     */
    static public int getPassengerCreateNumMax() {
        int num = BtsDynamicConfig.getInstance().getValue(
                PUBLISH_CITY_CONFIG, KEY_SHARE_TRIP_CREATE_NUM_MAX, 4);
        return num;
    }

    static public int getPsgPublishCityCarpoolDefault() {
        int num = BtsDynamicConfig.getInstance().getValue(
                CITY_SHARE_TRIP_DEFAULT_CARPOOL_CONFIG, CITY_SHARE_TRIP_DEFAULT_CARPOOL_CONFIG, 0);
        return num;
    }

    static public int getPsgPublishCrossCarpoolDefault() {
        int num = BtsDynamicConfig.getInstance().getValue(
                CROSS_SHARE_TRIP_DEFAULT_CARPOOL_CONFIG, CROSS_SHARE_TRIP_DEFAULT_CARPOOL_CONFIG, 0);
        return num;
    }

    static public int getPsgPublishAirportCarpoolDefault() {
        int num = BtsDynamicConfig.getInstance().getValue(
                AIRPORT_SHARE_TRIP_DEFAULT_CARPOOL_CONFIG, AIRPORT_SHARE_TRIP_DEFAULT_CARPOOL_CONFIG, 0);
        return num;
    }

    static public int getPsgPublishModelDefault() {
        int num = BtsDynamicConfig.getInstance().getValue(
                DRIVER_SHARE_TRIP_DEFAULT_MODEL_CONFIG, DRIVER_SHARE_TRIP_DEFAULT_MODEL_CONFIG, 0);
        return num;
    }

    // 以下为另一版本调用方用的名字，转给上面的配置项。

    /** 乘客人数上限：同getPassengerCreateNumMax */
    static public int getMaxPassengerNumber() {
        return getPassengerCreateNumMax();
    }

    /** 默认乘客人数：同getPassengerCreateOpenNumMemo */
    static public int getDefaultPassengerNumber() {
        return getPassengerCreateOpenNumMemo();
    }

    /** 机场等特殊地点发单的默认拼座方式：同getPsgPublishAirportCarpoolDefault */
    static public int getSpecialDefaultCarpool() {
        return getPsgPublishAirportCarpoolDefault();
    }

    /** 跨城发单的默认拼座方式：同getPsgPublishCrossCarpoolDefault */
    static public int getModelDefaultCarpool() {
        return getPsgPublishCrossCarpoolDefault();
    }

    /** 市内发单的默认拼座方式：同getPsgPublishCityCarpoolDefault */
    static public int getDefaultCarpool() {
        return getPsgPublishCityCarpoolDefault();
    }

    /** 默认车型：同getPsgPublishModelDefault */
    static public int getDefaultModelType() {
        return getPsgPublishModelDefault();
    }

    static public boolean isPassengerCreateShowCreateButton() {
        Boolean passengerCreateShowCreateButton = BtsDynamicConfig.getInstance().getValue(
                PUBLISH_CITY_CONFIG, KEY_SHOW_CREATE_BUTTON, false);
        return passengerCreateShowCreateButton.booleanValue();
    }

    /**
     * The default is true here, while the matching passenger setting above defaults to false.
     */
    static public boolean isDriverCreateShowCreateButton() {
        Boolean driverCreateShowCreateButton = BtsDynamicConfig.getInstance().getValue(
                DRIVER_PUBLISH_CITY_CONFIG, DRIVER_KEY_PUBLISH_SHOW_CREATE_BUTTON, true);
        return driverCreateShowCreateButton.booleanValue();
    }

    /**
     * The default is true, so the driver sees the old time picker unless the config disables it.
     */
    static public boolean isDriverShowOldTimePicker() {
        Boolean driverShowOldTimePicker = BtsDynamicConfig.getInstance().getValue(
                PUBLISH_D_TIME_CHOOSE_CONFIG, PUBLISH_D_TIME_CHOOSE_CONFIG_KEY, true);
        return driverShowOldTimePicker.booleanValue();
    }

    /**
     * Both the in-city and cross-city seat-number switches default to true. They share the
     * category but read different keys.
     */
    static public boolean isRemSeatNum() {
        Boolean remSeatNum = BtsDynamicConfig.getInstance().getValue(
                REM_SEAT_NUM_SWITCH_CONFIG, REM_SEAT_NUM_SWITCH_CONFIG_KEY, true);
        return remSeatNum.booleanValue();
    }

    static public boolean isRemSeatNumCrosscity() {
        Boolean remSeatNumCrosscity = BtsDynamicConfig.getInstance().getValue(
                REM_SEAT_NUM_SWITCH_CONFIG, REM_SEAT_NUM_CITYWIDE_SWITCH_CONFIG_KEY, true);
        return remSeatNumCrosscity.booleanValue();
    }

    /**
     * The default is 1200. The unit is whatever the caller applies.
     */
    static public long getPositionalRefreshTimeForMap() {
        Long positionalRefreshtimeForMap = BtsDynamicConfig.getInstance().getValue(
                POSITIONAL_REFRESHTIME, POSITIONAL_REFRESHTIME_KEY_MAP, 1200L);
        return positionalRefreshtimeForMap.longValue();
    }

    /**
     * The argument is used as the lookup key, not as the fallback; the fallback is an empty
     * string. For example, getPickerSeq("a") reads key "a" in the bts_publish_picker_seq category
     * and returns the empty string if the config has nothing for it.
     */
    static public String getPickerSeq(String defValue) {

        String cateId = TIME_PICKER_CONFIG;
        String value = defValue;
        String key = value;

        String seq = BtsDynamicConfig.getInstance().getValue(cateId, key,"");

        return seq;
    }

    static public String getNonCityNameIds() {

        // This category is written inline rather than as a constant, and the local named network
        // holds only the empty default.
        String cateId = "bts_internal_publish_config";
        String network = "";

        String ids = BtsDynamicConfig.getInstance().getValue(cateId, KEY_NON_CITY_NAME,network);

        return ids;
    }

    /**
     * Returns the raw config string. Any parsing of its contents is left to the caller.
     */
    public static String getNoneCarpoolViewCities() {
        String value = BtsDynamicConfig.getInstance().getValue(
                CITY_NOT_SUPPORT_CARPOOL_VIEW_DRAWER,
                KEY_NOT_SUPPORT_CARPOOL_VIEW_DRAWER_CITIES, "");

        return value;
    }

    /**
     * These two read on/off toggles by name through isToggleOn instead of a category and key
     * lookup.
     */
    static public boolean isDetailedPeopleNumberPickerShown() {
        return BtsDynamicConfig.getInstance().isToggleOn(PERSON_COUNT_PICKER_SWITCH);
    }

    static public boolean isDriverOrderGuideShown() {
        return BtsDynamicConfig.getInstance().isToggleOn(DRIVER_ORDER_GUIDE_SHOW);
    }

    /**
     * The default is false, and the Boolean is unboxed on return.
     */
    static public boolean isNewPrice() {
        Boolean isNewPrice = BtsDynamicConfig.getInstance().getValue(
                PUB_TYPE_CONFIG, IS_NEW_PRICE, false);
        return isNewPrice;
    }

    /**
     * Compares the flag saved in BtsPubPrefs with the live toggle. Only when they differ does it
     * log, report an event with the origin and new values, and save the new value. It returns the
     * live toggle either way. For example, with false saved and the toggle on, the first call
     * reports origin=false and new=true and saves true; later calls report nothing until the
     * toggle changes again.
     */
    public static boolean syncNewPubEffect() {
        boolean oldFlag = BtsPubPrefs.getInstance(AppServiceProvider.getAppContext()).getDriverPubFlag();
        boolean newFlag = BtsDynamicConfig.getInstance().isToggleOn(KEY_PUB_NEW_EFFECT);

        if (oldFlag != newFlag) {
            LogUtils2.debug(TAG_PUB_TYPE, "pub type switch from" + oldFlag + " to " + newFlag);
            OmegaTracker.createEventBuilder(TAG_PUB_TYPE).addParam("origin", oldFlag)
                    .addParam("new", newFlag).report();

            BtsPubPrefs.getInstance(AppServiceProvider.getAppContext()).setDriverPubFlag(newFlag);
        }

        return newFlag;
    }

}
