/*
 * Reports a banner event on the detail page with role, mk_id and channel_id. Type 1 selects the
 * click event name, and any other type selects the show event name.
 */
package com.didi.carmate.detail.b;

import com.didi.carmate.common.banner.model.BtsIMGOpBanner;
import com.didi.carmate.microsys.Logger;

/**
 * 详情页运营 banner 的埋点: role 0 乘客, 1 司机; type 1 点击, 2 展示.
 */
public class BannerTrace {

    /** 同 track */
    public static void trackBanner(BtsIMGOpBanner banner, int role, int type) {
        // Only forwards to track, so both method names report exactly the same event.
        track(banner, role, type);
    }

    public static void track(BtsIMGOpBanner banner, int role, int type) {
        Logger.getTrace().newEvent(type == 1 ? "beat_x_detail_banner_ck" : "beat_x_detail_banner_sw")
                .add("role", role)
                .add("mk_id", banner.mkId)
                .add("channel_id", banner.channelId)
                .report();
    }
}
