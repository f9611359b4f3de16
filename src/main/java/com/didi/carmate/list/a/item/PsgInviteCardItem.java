/*
 * An invite card row (type 21) whose valid, locked or invalid status lives on the wrapped item
 * info. lockedAt starts at createTime and is reset to the current time whenever the card is
 * locked. refresh compares the elapsed time with the button's lock time and invalidates a card
 * whose lock has run out. The Holder binds the card and forwards taps only while the card is
 * valid.
 */
package com.didi.carmate.list.a.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.model.order.BtsListTripInfo;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.common.widget.zhima.BtsUserAliInfo;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.list.a.model.BtsListAPsgItemInfo;
import com.didi.carmate.list.common.model.ListItemModel;

/**
 * 车主邀请卡片：状态 1 有效、2 失效、3 锁定（lock_time 毫秒后失效）
 */
public class PsgInviteCardItem implements ListItemModel {

    public BtsListAPsgItemInfo itemInfo;
    public BtsUserAliInfo aliInfo;
    public String logOrderId;
    public long createTime;
    public String lockReason;
    /**
     * Start of the lock window; refresh subtracts it from System.currentTimeMillis.
     */
    private long lockedAt;

    public PsgInviteCardItem(BtsListAPsgItemInfo itemInfo, BtsUserAliInfo aliInfo, String logOrderId, long createTime) {
        this.itemInfo = itemInfo;
        this.aliInfo = aliInfo;
        this.logOrderId = logOrderId;
        this.createTime = createTime;
        this.lockedAt = createTime;
    }

    @Override
    public int getType() {
        return 21;
    }

    public long getInviteId() {
        // Returns -1 when the trip or its invite id is missing, empty or not all digits; for
        // example, "123" gives 123 and "12a" gives -1.
        String id = itemInfo.tripInfo == null ? null : itemInfo.tripInfo.inviteId;
        return TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id) ? -1 : Long.parseLong(id);
    }

    /** 服务端给了锁定时长的有效邀请才能锁定 */
    public boolean canLock() {
        // A lock time of 0 still allows locking; a negative lock time, a missing button or a
        // non-valid invite does not.
        return itemInfo.isValid() && itemInfo.buttonInfo != null && itemInfo.buttonInfo.lockTime >= 0;
    }

    public boolean isLocked() {
        return itemInfo.isLocked();
    }

    public void setLocked(boolean locked, String reason) {
        // Locking restarts the window from now; unlocking marks the invite valid without touching
        // lockedAt. The reason is stored in both cases, so passing null clears it.
        if (locked) {
            itemInfo.setLocked();
            lockedAt = System.currentTimeMillis();
        } else {
            itemInfo.setValid();
        }
        lockReason = reason;
    }

    public void invalidate() {
        itemInfo.setInvalid();
    }

    /** 锁定时长已过的卡片失效 */
    public void refresh() {
        // With a lock time of 30000 and a lock set at time t, the first refresh at or after t +
        // 30000 makes the card invalid; unlocked cards are left as they are.
        if (isLocked() && itemInfo.buttonInfo != null && itemInfo.buttonInfo.lockTime >= 0
                && System.currentTimeMillis() - lockedAt >= itemInfo.buttonInfo.lockTime) {
            invalidate();
        }
    }

    public interface Listener {
        void onInviteClick(PsgInviteCardItem card);
    }

    /**
     * 车主昵称、起终点、出发时间、价格与按钮（有效时可点）
     */
    public static class Holder extends SolidViewHolder<PsgInviteCardItem, Listener> {

        public Holder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void onBindData(final PsgInviteCardItem card, View itemView) {
            BtsListTripInfo trip = card.itemInfo.tripInfo;
            TextView name = findView(ListResources.Ids.bts_list_psg_card_name);
            name.setText(card.itemInfo.userInfo != null ? card.itemInfo.userInfo.nickName : null);
            TextView route = findView(ListResources.Ids.bts_list_psg_card_route);
            route.setText(trip == null ? null : TextUtils.concat(trip.fromName, " → ", trip.toName));
            TextView time = findView(ListResources.Ids.bts_list_psg_card_time);
            time.setText(trip == null ? null : trip.setUpTime);
            TextView button = findView(ListResources.Ids.bts_list_psg_card_price);
            BtsListAPsgItemInfo.BtsCardButtonInfo info = card.itemInfo.buttonInfo;
            // Valid cards show the confirm text and others the invalid text; with no button info
            // the text is cleared. Non-valid cards are drawn at half opacity.
            button.setText(info == null ? null : card.itemInfo.isValid() ? info.confirmBtn : info.invalidBtn);
            itemView.setAlpha(card.itemInfo.isValid() ? 1f : 0.5f);
            itemView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Validity is checked at tap time, so a card that turned invalid after binding
                    // ignores taps.
                    if (card.itemInfo.isValid() && getListener() != null) {
                        getListener().onInviteClick(card);
                    }
                }
            });
        }
    }
}
