/*
 * A plain RecyclerView holder for a station-adder row that inflates its own layout and keeps the
 * PlanListAdapter listener given at construction. bindData fills the name, an optional label, the
 * description and a fixed confirm caption. It then sets click handlers that report the row's
 * current adapter position: the confirm button calls onItemSelected, and a tap elsewhere on the
 * row calls onItemRemoved.
 */
package com.didi.theonebts.business.list.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.adapter.PlanListAdapter;
import com.didi.theonebts.business.list.item.TitledRichInfo;

public class StationAdderHolder extends RecyclerView.ViewHolder {
    private TextView nameView;
    private TextView labelView;
    private TextView descView;

    private TextView confirmButton;

    private PlanListAdapter.PlanItemListener listener;

    public StationAdderHolder(ViewGroup parent, final PlanListAdapter.PlanItemListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.bts_station_adder_item_view, parent, false));

        this.listener = listener;

        nameView = (TextView) itemView.findViewById(R.id.bts_station_adder_name);
        labelView = (TextView) itemView.findViewById(R.id.bts_station_adder_label);
        descView = (TextView) itemView.findViewById(R.id.bts_station_adder_desc);
        confirmButton = (TextView) itemView.findViewById(R.id.bts_station_adder_btn);
    }


    /**
     * A null item leaves every view and click handler as it was after the previous bind.
     */
    public void bindData(final TitledRichInfo data) {

        if (data != null) {
            nameView.setText(data.text);

            if (data.richInfo == null) {
                labelView.setVisibility(View.GONE);
            } else {
                // When richInfo is present, it formats the label view itself.
                data.richInfo.bindView(labelView);
            }
            descView.setText(data.hint);

            confirmButton.setText(ResourceStrings.getString2(R.string.bts_station_adder_confirm));

            // Both listeners are recreated on every bind, replacing those from the previous bind.
            confirmButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (listener != null) {
                        // The position is read at click time, not bind time, so it reflects later
                        // inserts and removals; if it is -1 (RecyclerView.NO_POSITION), that value
                        // is passed on as is.
                        listener.onItemSelected(getAdapterPosition());
                    }
                }
            });
            itemView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (listener != null) {
                        listener.onItemRemoved(getAdapterPosition());
                    }
                }
            });

        }
    }


    /**
     * Takes a resolved color value, not a resource id.
     */
    public void setBackground(int color) {
        itemView.setBackgroundColor(color);
    }
}
