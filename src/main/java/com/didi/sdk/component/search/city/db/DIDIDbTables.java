/*
 * Holds the table names, column names and content URIs used to read and write the address, city,
 * side bar, red dot, corner icon and tab tables through the content provider. Each nested
 * interface describes one table or a shared column set, and its fields are implicitly public
 * static final, so callers use them as constants.
 */
package com.didi.sdk.component.search.city.db;

import android.net.Uri;

import com.didi.sdk.db.DIDIContentProvider;

public class DIDIDbTables {
    /**
     * Each table's content URI is this prefix plus a slash and its table name, so AddressTable
     * resolves to the provider authority followed by /address.
     */
    public static final String BASE_URI = "content://" + DIDIContentProvider.AUTHORITY;

    /**
     * Columns shared by the address and hot address tables; neither sub-interface redeclares them,
     * so changing a value here renames the column for both.
     */
    public interface BaseAddressTable {
        String CITY_NAME = "city_name";
        String NAME = "name";
        String ADDRESS = "address";
        String LAT = "lat";
        String LNG = "lng";
        String CITY_ID = "city_id";
        String COTYPE = "cotype";
        String DISPLAYNAME = "displayname";
    }

    /**
     * Adds uid, timestamp, key, type, frequency and source tag columns to the shared address
     * columns.
     */
    public interface AddressTable extends BaseAddressTable {
        String TABLE_NAME = "address";
        String UID = "uid";
        String TIMESTAMP = "timestamp";
        String KEY = "key";
        String TYPE = "type";
        String FREQUENCY = "frequency";
        String SRC_TAG = "srctag";
        Uri CONTENT_URI = Uri.parse(BASE_URI + "/" + TABLE_NAME);
    }


    /**
     * Hot addresses use only the shared columns, under their own table name and URI.
     */
    public interface HotAddressTable extends BaseAddressTable {
        String TABLE_NAME = "hot_address";
        Uri CONTENT_URI = Uri.parse(BASE_URI + "/" + TABLE_NAME);
    }


    /**
     * Per-city columns: id, name, coordinates, tip texts and titles, open flags, close remark,
     * wait time and complaint info.
     */
    public interface CityDetail {
        String TABLE_NAME = "city_detail";
        String CITY_ID = "city_id";
        String CITY_NAME = "city_name";
        String CITY_LNG = "city_lng";
        String CITY_LAT = "city_lat";
        String TAXI_TIP = "taxi_tipe";
        String WANLIU_TIP = "wanliu_tipe";
        String OPEN_DIDI = "open_didi";
        String OPEN_WANLIU = "opne_wanliu";
        String CLOSE_REMARK = "close_remark";
        String TAXI_TIP_TITLE = "taxi_tip_title";
        String WANLIU_TIP_TITLE = "wanliu_tip_title";
        String WAIT_TIME = "wait_time";
        String COMPLAIN_INFO = "complain_info";

        Uri CONTENT_URI = Uri.parse(BASE_URI + "/" + TABLE_NAME);
    }


    /**
     * Columns shared by the side bar red dot and side bar news tables; start and end times are
     * stored as stime and etime.
     */
    public interface BaseSideBarNewColumn {
        String ID = "id";
        String START_TIME = "stime";
        String END_TIME = "etime";
        String IS_CLICKED = "is_clicked";
        String ENTRANCE_ID = "entrance_id";
    }

    public interface SideBarReddotColumn extends BaseSideBarNewColumn {
        String TABLE_NAME = "side_bar_red_dot";
        Uri CONTENT_URI = Uri.parse(BASE_URI + "/" + TABLE_NAME);
    }

    public interface SideBarNewsColumn extends BaseSideBarNewColumn {
        String TABLE_NAME = "side_bar_news";
        Uri CONTENT_URI = Uri.parse(BASE_URI + "/" + TABLE_NAME);
    }

    /**
     * Red dots are identified by menu and sub-menu id and carry a startTime and endTime pair plus
     * a clicked flag.
     */
    public interface RedDotColumn {
        String TABLE_NAME = "red_dot";
        String ID = "id";
        String MENU_ID = "menuId";
        String SUBMENU_ID = "subMenuId";
        String NAME = "name";
        String START_TIME = "startTime";
        String END_TIME = "endTime";
        String IS_CLICKED = "is_clicked";

        Uri CONTENT_URI = Uri.parse(BASE_URI + "/" + TABLE_NAME);
    }

    /**
     * Keyed by menu id only, with icon and keep columns beside the time pair and clicked flag.
     */
    public interface StartUpRedDotColumn {
        String TABLE_NAME = "start_up_red_dot";
        String ID = "id";
        String MENU_ID = "menuId";
        String ICON = "icon";
        String KEEP = "keep";
        String IS_CLICKED = "is_clicked";
        String START_TIME = "startTime";
        String END_TIME = "endTime";
        Uri CONTENT_URI = Uri.parse(BASE_URI + "/" + TABLE_NAME);
    }

    /**
     * Corner icons per menu carry a type and text alongside the time pair and clicked flag.
     */
    public interface CornerIconColumn {
        String TABLE_NAME = "corner_icon";

        String ID = "id";
        String MENU_ID = "menuId";

        String START_TIME = "startTime";
        String END_TIME = "endTime";

        String CORNER_TYPE = "corner_type";
        String CORNER_TEXT = "corner_text";

        String IS_CLICKED = "is_clicked";
        Uri CONTENT_URI = Uri.parse(BASE_URI + "/" + TABLE_NAME);
    }

    /**
     * Stores a second-level menu selection per configuration, menu and city, with an invalidate
     * column.
     */
    public interface DefaultSecondTabColumn {
        String TABLE_NAME = "second_tab_selection";
        String CFG_ID = "cfg_id";
        String MENU_ID = "menuId";
        String CITY_ID = "cityId";
        String SECOND_SELECT_MENU_ID = "secondSelectMenuId";
        String INVALIDATE = "invalidate";


        Uri CONTENT_URI = Uri.parse(BASE_URI + "/" + TABLE_NAME);
    }

    public interface DefaultSelectTab {
        String TABLE_NAME = "default_tab_sort";
        /**
         * The constant is named ACTIVITY_ID, but the column it names is id.
         */
        String ACTIVITY_ID = "id";
        String START_TIME = "startTime";
        String END_TIME = "endTime";
        String HAS_SHOWN = "has_shown";
        String BIZ_ID = "biz_id";

        Uri CONTENT_URI = Uri.parse(BASE_URI + "/" + TABLE_NAME);
    }

}
