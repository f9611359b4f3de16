/*
 * Shows a list of TitledRichInfo plans in a RecyclerView using one holder type,
 * StationAdderHolder. setPlans copies the caller's list without its null entries and refreshes the
 * whole list. Binding looks up the plan by position and hands it to the holder. The
 * PlanItemListener given at construction is passed to every holder the adapter creates.
 */
package com.didi.theonebts.business.list.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.didi.theonebts.business.list.holder.StationAdderHolder;
import com.didi.theonebts.business.list.item.TitledRichInfo;

import java.util.ArrayList;
import java.util.List;

public class PlanListAdapter extends RecyclerView.Adapter {

    private List<TitledRichInfo> items;
    private PlanItemListener listener;

    public PlanListAdapter(PlanItemListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StationAdderHolder(parent, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TitledRichInfo item = getPlanAt(position);
        if (item != null) {
            if (holder instanceof StationAdderHolder) {
                ((StationAdderHolder) holder).bindData(item);
            }
        }
    }

    /**
     * Returns null instead of throwing when the list is unset or pos is outside 0..size-1, and
     * onBindViewHolder then binds nothing.
     */
    private TitledRichInfo getPlanAt(int pos) {
        if (items != null && items.size() > pos && pos >= 0) {
            return items.get(pos);
        }
        return null;
    }

    /**
     * A null argument keeps the current plans and triggers no refresh. Otherwise the list is
     * replaced, so input [a, null, b] shows two rows, a then b.
     */
    public void setPlans(@Nullable List<TitledRichInfo> planInfoList) {
        if (planInfoList != null) {
            items = new ArrayList<>(planInfoList.size());
            for (int i = 0; i < planInfoList.size(); i++) {
                TitledRichInfo info = planInfoList.get(i);
                if (info != null) {
                    items.add(info);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface PlanItemListener {
        void onItemSelected(int index);
        void onItemRemoved(int index);
    }
}
