/*
 * "Find" card holder on the home list. After the inherited bind, it pulls the card up 9dp, sets
 * the bottom gap to bottomGap dp, fixes the top area at 69dp and uses the home arrow icon.
 * Exposure tracking runs once per holder through the cornerEnabled flag, and click tracking runs
 * after the inherited click handling. Both branch on roleDiscoverModel.discoverType, and only the
 * values 10 and 11 are tracked. The shared CornerStyles values supply corners and paddings, and
 * the bottom divider is hidden.
 */
package com.didi.theonebts.business.main.blord.view.card;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.home.R;
import com.didi.theonebts.business.main.blord.card.CornerStyles;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.ui.holder.BtsHomeFoundViewHolder;

public class FindCardViewHolder extends BtsHomeFoundViewHolder {

    public FindCardViewHolder(ViewGroup parent) {
        super(parent, R.layout.bts_blord_home_find_view);
    }

    @Override
    protected void bindItem(BtsBaseItemModel item) {
        super.bindItem(item);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) container.getLayoutParams();
        // The top margin of -9dp overlaps this card with the item above, for example -27px at 3x
        // density.
        params.setMargins(0, ViewUtils2.dp2px(container.getContext(), -9), 0,
                ViewUtils2.dp2px(container.getContext(), bottomGap));
        container.setLayoutParams(params);
        if (arrow != null) {
            arrow.setImageResource(R.drawable.bts_blord_home_card_right_arrow);
        }
        RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        tParams.height = ViewUtils2.dp2px(activity, 69);
        topLayout.setLayoutParams(tParams);
        if (!cornerEnabled) {
            // Only types 10 and 11 send events. Any other type still sets cornerEnabled below, so
            // it will not be checked again on this holder.
            if (roleDiscoverModel.discoverType == 10) {
                OmegaTracker.createEventBuilder("beat_p_find_be_driver_sw").report();
                OmegaTracker.createEventBuilder("beat_p_home_page_sw").addParam("to_be_driver", 0).report();
            } else if (roleDiscoverModel.discoverType == 11) {
                // The is_driver parameter is 0 when BtsUserInfoStore.isFirstRun() is true and 1
                // otherwise.
                OmegaTracker.createEventBuilder("beat_p_find_invite_driver_sw")
                        .addParam("is_driver", BtsUserInfoStore.isFirstRun() ? 0 : 1).report();
                OmegaTracker.createEventBuilder("beat_p_home_page_sw").addParam("invite_driver", 0).report();
            }
            cornerEnabled = true;
        }
    }

    @Override
    protected void applyCardStyle(BtsBaseItemModel item) {
        super.applyCardStyle(item);
        if (bottomLine != null) {
            bottomLine.setVisibility(View.GONE);
        }
    }

    @Override
    protected int[] getCustomPadding() {
        return CornerStyles.cornerPaddings(activity);
    }

    @Override
    protected int[] getCornerDrawables() {
        return CornerStyles.cornerDrawables;
    }

    @Override
    public void onClick(View v) {
        // The inherited click runs before tracking. roleDiscoverModel must be non-null here, or
        // the type check throws.
        super.onClick(v);
        if (roleDiscoverModel.discoverType == 10) {
            OmegaTracker.createEventBuilder("beat_p_find_be_driver_ck").report();
        } else if (roleDiscoverModel.discoverType == 11) {
            OmegaTracker.createEventBuilder("beat_p_find_invite_driver_ck")
                    .addParam("is_driver", BtsUserInfoStore.isFirstRun() ? 0 : 1).report();
        }
    }
}
