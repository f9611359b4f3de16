/*
 * List adapter for the spinner popup rows. Each bind looks up the row's text view, sets the item's
 * message, and uses the selected color when the item's serverID equals selectedId. Row clicks are
 * forwarded to the registered OnItemClickListener with a null parent, the row position and the
 * view's id.
 */
package com.didi.theonebts.business.list.widget.spinner;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.widget.list.SimpleListAdapter;
import com.didi.carmate.common.widget.list.ViewHolder;
import com.didi.carmate.list.R;
import com.didi.sdk.util.ResourcesHelper;

import java.util.List;

public class SpinnerItemAdapter extends SimpleListAdapter<BaseModel2> {
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Starts at 0, so until setSelectedId is called, any item whose serverID is 0 is the one
     * highlighted.
     */
    private long selectedId = 0;

    private TextView textView;

    public SpinnerItemAdapter(Context context, List<BaseModel2> list) {
        super(context, list, R.layout.bts_spinner_popup_item_view);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setSelectedId(long id) {
        selectedId = id;
    }

    public long getSelectedId() {
        return selectedId;
    }

    @Override
    public void bindView(final int position, ViewHolder holder, BaseModel2 model) {
        // bindTextView stores the row's view in the shared textView field that bindItem then
        // writes to, so this order must hold; every model in the list must be a BtsSpinnerItem or
        // the cast fails.
        bindTextView(holder, position);
        bindItem((BtsSpinnerItem) model);

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The parent argument is null, so listeners must not rely on it; the id passed
                    // is the clicked view's id, not the item's serverID.
                    itemClickListener.onItemClick(null, v, position, v.getId());
                }
            }
        });
    }

    private void bindTextView(ViewHolder holder, int pos) {
        textView = (TextView) holder.getView(R.id.spinner_item_txt);
    }

    private void bindItem(BtsSpinnerItem item) {
        textView.setText(item.message);
        int selectedColor = ResourcesHelper.getColor(getContext(), R.color.bts_cm_fc9153);
        int unselectedColor = ResourcesHelper.getColor(getContext(), R.color.bts_cm_666666);
        textView.setTextColor(item.serverID == selectedId ? selectedColor : unselectedColor);
    }
}
