/*
 * Item delegate that claims McPassengerJourney items whose isJourneyType() is true and binds them
 * with PassengerJourneyHolder, passing along the car-series listener that each row's comment
 * button calls.
 */
package com.didi.theonebts.minecraft.produce.ui.adapter;

import android.view.View;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.adapter.ItemViewDelegate;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.produce.controller.CarSeriesSelectListener;
import com.didi.theonebts.minecraft.produce.model.McPassengerJourney;
import com.didi.theonebts.minecraft.produce.ui.holder.PassengerJourneyHolder;

public class PassengerJourneyAdapter implements ItemViewDelegate<McPassengerJourney> {
    /**
     * Shared by every holder this delegate creates.
     */
    private CarSeriesSelectListener listener;

    public PassengerJourneyAdapter(CarSeriesSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mc_produce_passenger_journey_item;
    }

    @Override
    public boolean isForViewType(int position, McPassengerJourney mcPassengerJourney) {
        // Dispatch rests entirely on the item's own flag; the position is not consulted.
        return mcPassengerJourney.isJourneyType();
    }

    @Override
    public McViewHolder<McPassengerJourney> createViewHolder(View itemView) {
        return new PassengerJourneyHolder(itemView, listener);
    }
}
