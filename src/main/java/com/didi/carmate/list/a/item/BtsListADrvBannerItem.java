/*
 * Wraps auto-invite banner data as a list row; getType returns the fixed code 7, distinct from the
 * other row models in this package.
 */
package com.didi.carmate.list.a.item;

import com.didi.carmate.common.widget.autoinvite.model.BtsDrvAutoInviteBannerInfo;
import com.didi.carmate.list.common.model.ListItemModel;

/**
 * 自动邀约 banner
 */
public class BtsListADrvBannerItem implements ListItemModel {
    public BtsDrvAutoInviteBannerInfo banner;

    public BtsListADrvBannerItem(BtsDrvAutoInviteBannerInfo banner) {
        this.banner = banner;
    }

    @Override
    public int getType() {
        return 7;
    }
}
