/*
 * Caches a dynamic-config toggle that decides whether the feed shows its report option.
 */
package com.didi.theonebts.minecraft.feed.config;

import com.didi.galrotra.common.utils.config.BtsDynamicConfig;

public class FeedReportSwitch {
    private static Boolean showReportSwitch = null;

    public static boolean isShowReport() {
        // The toggle is fetched on the first call only, so later calls never see a changed config
        // value.
        if (showReportSwitch == null) {
            showReportSwitch = BtsDynamicConfig.getInstance().isToggleOn("bts_switch_client_mc_feed_show_report");
        }
        return showReportSwitch.booleanValue();
    }
}
