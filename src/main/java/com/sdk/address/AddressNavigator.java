/*
 * Builds intents for the address SDK's pages and starts them for a result on the caller's
 * activity. Each factory returns a fresh instance that holds only the optional theme.
 * openAddressPage and its two aliases launch the select page with the param and theme.
 * startPoiConfirmPage launches the confirm page by class name and first checks that it resolves.
 */
package com.sdk.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sdk.address.address.AddressException;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.view.PoiSelectActivity;
import com.sdk.poibase.AddressLogger;
import com.sdk.poibase.PoiSelectParam;

/**
 * 地址 SDK 内部页面之间的跳转：设置家、公司时的选点页（PoiSelectActivity，结果 AddressResult 放在
 * "ExtraAddressResult" 里），以及地图确认页（下车点确认）。参数都放在 "ExtraAddressParam" 里。
 */
public final class AddressNavigator {

    static final String POI_CONFIRM_PAGE = "com.sdk.address.address.confirm.destination.DestinationConfirmActivity";

    private final DidiAddressTheme theme;

    /**
     * The context is not kept; only the theme is stored.
     */
    private AddressNavigator(Context context, DidiAddressTheme theme) {
        this.theme = theme;
    }

    /**
     * Has no theme, so no theme extra is added and no enter animation is applied.
     */
    public static AddressNavigator getInstance(Context context) {
        return new AddressNavigator(context, null);
    }

    public static AddressNavigator create(Context context, DidiAddressTheme theme) {
        return new AddressNavigator(context, theme);
    }

    public static AddressNavigator with(Context context, DidiAddressTheme theme) {
        return new AddressNavigator(context, theme);
    }

    /**
     * 打开选点页，结果（AddressResult）按 requestCode 回到 activity 的 onActivityResult
     */
    public void openAddressPage(Activity activity, PoiSelectParam<?, ?> param, int requestCode, boolean createNewTask)
            throws AddressException {
        // Throws on null input, whereas startPoiConfirmPage just returns on the same nulls.
        if (activity == null || param == null) {
            throw new AddressException("activity or param is null");
        }
        Intent intent = new Intent(activity, PoiSelectActivity.class);
        intent.putExtra(PoiSelectParam.EXTRA_ADDRESS_PARAM, param);
        if (theme != null) {
            intent.putExtra("extraTheme", theme);
        }
        if (createNewTask) {
            // CLEAR_TOP with SINGLE_TOP reuses an instance of the select page already in the task,
            // clearing the activities above it so that it gets the new intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, requestCode);
        // Must come after startActivityForResult to apply to this transition. The 0 leaves out an
        // exit animation, and a theme without an enter animation keeps the default.
        if (theme != null && theme.enterPageAnim != 0) {
            activity.overridePendingTransition(theme.enterPageAnim, 0);
        }
    }

    public void startAddressPage(Activity activity, PoiSelectParam<?, ?> param, int requestCode, boolean createNewTask)
            throws AddressException {
        openAddressPage(activity, param, requestCode, createNewTask);
    }

    public void openPoiSelectPage(Activity activity, PoiSelectParam<?, ?> param, int requestCode, boolean createNewTask)
            throws AddressException {
        openAddressPage(activity, param, requestCode, createNewTask);
    }

    /**
     * 打开地图确认页：operation 是进入方式（"top_tab_map_choose_t"、"sug_map_choose_t" 等），
     * showMode 是页面模式（"o" 有终点，"n" 无终点）。选中的地点放在
     * "poi_confirm_map_select_address" 里回到 requestCode。
     */
    public void startPoiConfirmPage(Activity activity, PoiSelectParam<?, ?> param, int requestCode,
                                    String operation, String showMode) {
        if (activity == null || param == null) {
            return;
        }
        Intent intent = new Intent();
        // Targets the page by its class name, so whether it exists is only known at run time,
        // hence the resolve check.
        intent.setClassName(activity, POI_CONFIRM_PAGE);
        // 确认页不在本应用里时不跳转
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            AddressLogger.log("AddressNavigator", "no poi confirm page, operation=" + operation);
            return;
        }
        intent.putExtra(PoiSelectParam.EXTRA_ADDRESS_PARAM, param);
        // A null operation is sent as an empty string, while showMode is passed as given, even
        // when it is null.
        intent.putExtra("map_choose_type_param", operation == null ? "" : operation);
        intent.putExtra("map_destination_mode_param", showMode);
        // Unlike openAddressPage, no theme extra or animation is applied here.
        activity.startActivityForResult(intent, requestCode);
    }
}
