/*
 * Builds a centered TextView cell in code and binds a spinner item to it, colouring the cell by
 * comparing the item's server id with the selected id from the callback.
 */
package com.didi.theonebts.business.list.widget.spinner.holder;

import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.widget.spinner.BtsBlordSpinner;
import com.didi.theonebts.business.list.widget.spinner.BtsSpinnerItem;
import com.galrotra.foundation.components.list.Holder;

/**
 * One cell of the Blord spinner's grid: the item's text, orange when it is the selected one (as in
 * SpinnerItemAdapter); a tap reports the item and its position to the spinner.
 */
public class SpinnerItemHolder extends Holder<BtsSpinnerItem, BtsBlordSpinner.ItemSelectCallback> {

    public SpinnerItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public View getHolderView(ViewGroup parent) {
        TextView textView = new TextView(getContext());
        float density = getContext().getResources().getDisplayMetrics().density;
        // The height is 36 dp converted to px, so at density 2 the cell is 72 px tall; the text
        // size 14 is in sp, TextView's default unit.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (36 * density)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(14);
        return textView;
    }

    @Override
    public void bindView(@Nullable final BtsSpinnerItem data, View view) {
        if (data == null) {
            return;
        }
        TextView textView = (TextView) view;
        textView.setText(data.message);
        // With no listener no cell counts as selected, so every cell shows grey.
        boolean selected = getListener() != null && data.serverID == getListener().getSelectedId();
        textView.setTextColor(getContext().getResources().getColor(selected ? R.color.bts_cm_fc9153 : R.color.bts_cm_666666));
        // A new listener is set on each bind so a recycled cell reports its current item; the
        // position is read at tap time, so it follows later adapter moves.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onSelect(data, getVH().getAdapterPosition());
                }
            }
        });
    }
}
