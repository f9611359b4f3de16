/*
 * Stand-in for the sync-trip SDK's settings (com.didi.map.synctrip.departure.util.DepartureSettings):
 * whether the modify and quit dialogs still show (until their "don't ask again" box is ticked; kept for the
 * process), and the coordinate type of a map vendor.
 */
package com.didi.map.synctrip.departure.util;

import com.didi.common.map.MapVendor;

public final class DepartureSettings {
    private static boolean modifyDialogChecked;
    private static boolean quitDialogChecked;

    private DepartureSettings() {
    }

    public static String coordinateTypeOf(MapVendor vendor) {
        return vendor == MapVendor.GOOGLE || vendor == MapVendor.BAIDU ? "wgs84" : "gcj02";
    }

    public static boolean shouldShowModifyDialog() {
        return !modifyDialogChecked;
    }

    public static void setModifyDialogChecked(boolean checked) {
        modifyDialogChecked = checked;
    }

    public static boolean shouldShowQuitDialog() {
        return !quitDialogChecked;
    }

    public static void setQuitDialogChecked(boolean checked) {
        quitDialogChecked = checked;
    }
}
