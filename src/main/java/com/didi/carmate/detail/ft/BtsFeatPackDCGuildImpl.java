/*
 * Extends the pack detail display with a popup guide. After the base showDetail, on half style
 * with a status-card title and packing type "4", it posts a popup anchored to that title. A
 * per-user counter in InviteCountStore limits the guide to a single showing. The key is
 * "bts_pack_all_invited_" plus the login uid, so each account keeps its own count.
 */
package com.didi.carmate.detail.ft;

import android.text.TextUtils;

import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.cm.InviteCountStore;
import com.didi.carmate.detail.pre.pack.m.m.BtsPackDetailModel;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.gear.login.LoginHelperFactory;
import com.didi.carmate.widget.util.MainThreadPoster;
import com.didi.carmate.widget.ui.PopupView;

public class BtsFeatPackDCGuildImpl extends BtsFeatPackDCTraceImpl {

    public BtsFeatPackDCGuildImpl(DetailContext detailContext, BackListener listener) {
        super(detailContext, listener);
    }

    @Override
    public void showDetail(BtsPackDetailModel detail, boolean initiative) {
        super.showDetail(detail, initiative);
        // Full style, or a null detail, never shows the guide.
        if (detail == null || !isHalfStyle()) {
            return;
        }

        if (cardView.getStatusCard() != null && cardView.getStatusCard().getTitle() != null
                && detail.packingInfo != null && TextUtils.equals(detail.packingInfo.showPackingType, "4")) {
            // 发起者，打包成功状态下的气泡指导
            MainThreadPoster.post(() -> showAllInvitedGuide());
        }
    }

    private void showAllInvitedGuide() {
        // The one-element array lets the popup callback lambda increment the count that was read
        // here.
        int[] allInvitedCount = {InviteCountStore
                .with(getActivity())
                .getInt(StringUtils2.concat( "bts_pack_all_invited_",
                LoginHelperFactory.get().getUid()), 0)};
        // A stored count of 0, or no stored count, shows the guide. After one callback the stored
        // count is 1, so later calls return here.
        if (allInvitedCount[0] > 0) {
            return;
        }

        // The count is written only when the popup's callback runs, not when show is called.
        PopupView pop = new PopupView.Builder(getActivity())
                .setPosition(1)
                .setText(ResUtils.getString(DetailResources.StringRes.bts_pack_all_invited))
                .setAnchor(cardView.getStatusCard().getTitle())
                .setGravity(0)
                .setCallback(() -> incrementInvitedCount(allInvitedCount))
                .setAutoDismiss(true).build();
        if (pop != null) {
            pop.show();
        }
    }

    private void incrementInvitedCount(int[] allInvitedCount) {
        // The pre-increment writes the new value: a count of 0 becomes 1 and is stored under the
        // same per-user key.
        InviteCountStore
                .with(getActivity())
                .putInt(StringUtils2.concat( "bts_pack_all_invited_",
                        LoginHelperFactory.get().getUid()), ++allInvitedCount[0]);
    }
}
