/*
 * Shows one auto-match item in the list. Binding hands the item's auto-match info to the area
 * view, without tags when the item is selected and with them otherwise. The list marker given at
 * construction receives the view's change events.
 */
package com.didi.theonebts.business.list.holder;

import android.view.ViewGroup;

import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.BtsListMarker;
import com.didi.theonebts.business.list.item.AutoMatchItem;
import com.didi.theonebts.business.list.model.BtsAutoMatchInfoEntity;
import com.didi.theonebts.business.list.view.BtsAutoMatchAreaView;

/**
 * 自动接单
 */
public class AutoMatchHolder extends BaseViewHolder<AutoMatchItem> {
    /**
     * Field initializers run after the superclass constructor returns, so itemView is already
     * inflated here.
     */
    BtsAutoMatchAreaView autoMatchView = (BtsAutoMatchAreaView) itemView.findViewById(R.id.bts_auto_match_view);
    BtsAutoMatchInfoEntity autoMatchEntity;

    public AutoMatchHolder(ViewGroup parent, BtsListMarker marker) {
        super(parent, R.layout.bts_auto_match_item);

        // marker must implement AutoMatchListener, or this cast throws.
        autoMatchView.setAutoMatchChangedListener((BtsAutoMatchAreaView.AutoMatchListener)marker);
    }

    @Override
    protected void onBind(AutoMatchItem data) {
        autoMatchEntity = data.autoMatchInfo;
        if (data.selected) {
            autoMatchView.setDataNoTags(autoMatchEntity);
        } else {
            autoMatchView.setData(autoMatchEntity);
        }
    }

    public void setSwitchEnabled(boolean canSwitch) {
        autoMatchView.setCanSwitch(canSwitch);
    }
}
