/*
 * Builds preconfigured tooltip builders. A shared base fixes the position strategy, upward
 * direction, width, ratio, border, corner radius and padding. Each public method adds colors, and
 * in two cases an icon, for one tooltip style. Every call returns a fresh builder that callers can
 * customize further before building.
 */
package com.didi.theonebts.business.list.view;

import android.content.Context;

import com.didi.carmate.common.widget.tooltip.TriangleView;
import com.didi.carmate.common.widget.tooltip.Tooltip;
import com.didi.carmate.list.R;

public class BtsTooltipFactory {

    /**
     * Settings shared by every style; each public method starts from this builder and adds only
     * colors and icons.
     */
    private static Tooltip.Builder createBaseTooltip(Context context) {
        return new Tooltip.Builder()
                .setContext(context)
                .setPosStrategy(TriangleView.PosStrategy.ANCHOR_CENTER)
                .setWidth(-1)
                .setDirection(TriangleView.Direction.UP)
                .setRatio(0.9)
                .setBorderWidth(1.0f)
                .setCornerRadius(5)
                .setPadding(new Tooltip.Padding(10, 11, 10, 11));
    }

    /**
     * Plain variant: only the border color is set, with no icon and default title and message
     * colors.
     */
    public static Tooltip.Builder stationTooltip(Context context) {
        return createBaseTooltip(context)
                .setBorderColor(context.getResources().getColor(R.color.bts_station_up_color))
                .setOffsetX(context.getResources().getColor(R.color.bts_station_up_color_light));
    }

    /**
     * Icon variant: white title and message text on the station border color.
     */
    public static Tooltip.Builder stationIconTooltip(Context context) {
        return createBaseTooltip(context)
                .setIconRes(R.drawable.bts_tab_tip_station_icon)
                .setTitleColor(context.getResources().getColor(R.color.bts_cm_white))
                .setMessageColor(context.getResources().getColor(R.color.bts_cm_white))
                .setBorderColor(context.getResources().getColor(R.color.bts_station_up_color))
                .setOffsetX(context.getResources().getColor(R.color.bts_station_up_color_light));
    }

    /**
     * Same setup as stationIconTooltip, but with the door icon and door colors.
     */
    public static Tooltip.Builder doorTooltip(Context context) {
        return createBaseTooltip(context)
                .setIconRes(R.drawable.bts_tab_tip_door_icon)
                .setTitleColor(context.getResources().getColor(R.color.bts_cm_white))
                .setMessageColor(context.getResources().getColor(R.color.bts_cm_white))
                .setBorderColor(context.getResources().getColor(R.color.bts_door_up_color))
                .setOffsetX(context.getResources().getColor(R.color.bts_door_up_color_light));
    }
}
