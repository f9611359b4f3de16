/*
 * Holds picture entries, some flagged isAdd, for a list that shows at most nine of them; pictures
 * can be inserted at the front or moved to a new position.
 */
package com.didi.theonebts.minecraft.produce.adapter;

import android.content.Context;

import com.didi.theonebts.imagestudio.model.McPicBean;
import com.didi.theonebts.minecraft.common.adapter.PayloadAdapter;

import java.util.List;

public class McPicBeanAdapter extends PayloadAdapter<McPicBean> {


    private static final int maxCount = 9;

    public McPicBeanAdapter(Context context, List<McPicBean> items) {
        super(context, items);
    }

    public void addPicFirst(McPicBean picBean) {
        items.add(0, picBean);
        notifyDataSetChanged();
    }

    public boolean isAddPicAt(int position) {
        if (position < items.size() && position >= 0) {
            return items.get(position).isAdd;
        }
        return false;
    }

    public void movePic(int fromPosition, int toPosition) {
        // Removal shifts the later entries first: moving 0 to 2 in [A,B,C] gives [B,C] and then
        // [B,C,A].
        items.add(toPosition, items.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With 12 entries this returns 9, so the entries after the ninth are not shown; with 5 it
        // returns the base count.
        return items == null || items.size() < maxCount ? super.getItemCount() : maxCount;
    }
}
