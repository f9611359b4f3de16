/*
 * Row holder that shows a passenger journey's car image and name, plus the time, start and end of
 * its first journey. It wires the comment button to report the car to a CarSeriesSelectListener.
 * All binding happens in onItemChanged, which first clears the button's listener so that a holder
 * bound again never keeps the handler from an earlier item.
 */
package com.didi.theonebts.minecraft.produce.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.produce.controller.CarSeriesSelectListener;
import com.didi.theonebts.minecraft.produce.model.McPassengerJourney;

public class PassengerJourneyHolder extends McViewHolder<McPassengerJourney> {
    private ImageView carImageView;
    private TextView carNameView;
    private TextView onceTimeView;
    private TextView startPointView;
    private TextView endPointView;
    private View commentButton;
    /**
     * Called with the bound car when the comment button is clicked; if it is null, clicks do
     * nothing.
     */
    private CarSeriesSelectListener selectListener;

    public PassengerJourneyHolder(View itemView, CarSeriesSelectListener selectListener) {
        super(itemView);
        this.selectListener = selectListener;
    }


    @Override
    protected void initViews() {
        carImageView = (ImageView) getView(R.id.mc_passenger_journey_car_image);
        carNameView = (TextView) getView(R.id.mc_passenger_journey_car_name);
        onceTimeView = (TextView) getView(R.id.mc_produce_passenger_journey_one_time_text);
        startPointView = (TextView) getView(R.id.mc_produce_passenger_journey_one_start_text);
        endPointView = (TextView) getView(R.id.mc_produce_passenger_journey_one_end_text);
        commentButton = getView(R.id.mc_passenger_journey_comment_btn);
    }

    @Override
    public void onItemChanged(int position, final McPassengerJourney item) {
        super.onItemChanged(position, item);
        // Cleared before anything else, so null items and items without a car leave the button
        // with no handler. commentButton must exist in the layout because it is used without a
        // null check.
        commentButton.setOnClickListener(null);
        if (item != null) {
            if (item.car != null) {
                if (carImageView != null) {
                    Glide.with(carImageView.getContext())
                            .load(item.car.posterUrl)
                            .crossFade()
                            .placeholder(R.drawable.mc_car_default_image)
                            .into(carImageView);
                }
                if (carNameView != null && item.car.name != null) {
                    carNameView.setText(item.car.name);
                }

                // The click handler captures this item's car; selectListener is checked for null
                // at click time, not at bind time.
                commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectListener != null) {
                            selectListener.onCarSeriesSelected(item.car);
                        }
                    }
                });
            }

            // Only the first journey is shown; a null or empty list leaves the three text views as
            // they were.
            if (item.journeys != null && !item.journeys.isEmpty()) {
                McPassengerJourney.McJourney journey = item.journeys.get(0);
                if (journey.time != null && onceTimeView != null) {
                    // journey.time is parsed as a whole number and multiplied by 1000 before
                    // formatting, so "90" becomes 90000. A non-numeric string makes Long.parseLong
                    // throw NumberFormatException.
                    long time = Long.parseLong(journey.time) * 1000;
                    onceTimeView.setText(DateUtil.formatRelativeDay(time));
                }
                if (journey.startPoint != null && startPointView != null) {
                    startPointView.setText(journey.startPoint);
                }
                if (journey.endPoint != null && endPointView != null) {
                    endPointView.setText(journey.endPoint);
                }
            }
        }
    }

}
