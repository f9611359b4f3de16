/*
 * RecyclerView adapter whose positions are shifted by one from items: position 0 is a header
 * showing the current address name, and position n shows items[n-1]. setSelectPosition marks at
 * most one item as selected and copies that item's POI into the header address, so the header
 * follows the selection. Tapping a row goes through setSelectPosition and then the
 * ItemClickListener. getItemHeight measures a detached holder so callers can size the card before
 * layout.
 */
package com.sdk.address.address.confirm.destination.card;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sdk.address.ResourceIds;
import com.sdk.poibase.model.RpcPoi;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导卡片列表的 adapter：第 0 行是表头（当前选中的终点名），其后每行一个推荐终点。
 * 选中下标按推荐终点计（不含表头），点中一行即选中它并通知 ItemClickListener。
 */
public class CardListeners extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ADDRESS = 1;
    /**
     * An ARGB color, so 0x1A is its alpha, 26 of 255, giving a light tint behind the selected row.
     */
    private static final int SELECTED_BG = 0x1AFC9153;

    public interface ItemClickListener {
        void onItemClick(RpcPoi poi);
    }

    private final List<GuideCardItem> items = new ArrayList<>();
    private RpcPoi address;
    /**
     * -1 means nothing is selected. setData does not touch this value; the selection comes from
     * each item's selected flag.
     */
    private int selectPosition = -1;
    private ItemClickListener itemClickListener;

    public static int headerItemType() {
        return TYPE_HEADER;
    }

    public static int addressItemType() {
        return TYPE_ADDRESS;
    }

    public void setData(RpcPoi address, List<GuideCardItem> list) {
        this.address = address;
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * @param position 推荐终点的下标；越界时不选中任何一行
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
        // For example, with 3 items and position 1, only item 1 is selected. With position 5, none
        // are selected, the header address stays as it was, and selectPosition still reports 5.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = i == position;
        }
        if (position >= 0 && position < items.size()) {
            address = items.get(position).poi;
        }
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 量出某类行在列表宽度下的高度（地址行用第一条推荐终点量），列表还没有宽度时按不限宽量。
     */
    public int getItemHeight(RecyclerView parent, int viewType) {
        // Builds a new holder on every call, which is never attached to the list.
        RecyclerView.ViewHolder holder = onCreateViewHolder(parent, viewType);
        if (viewType == TYPE_HEADER) {
            bindHeader(holder);
        } else if (!items.isEmpty()) {
            // With no items, the address row is measured unbound, using the layout's own contents.
            bindAddress(holder, 0);
        }
        int width = parent.getWidth();
        // Before layout the list width is 0, so the row is measured with unlimited width instead.
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.itemView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return holder.itemView.getMeasuredHeight();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ADDRESS;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header, so an empty list still shows one row.
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? ResourceIds.Layout.destination_guide_card_header_item
                : ResourceIds.Layout.destination_guide_card_address_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            bindHeader(holder);
        } else {
            // Converts the adapter position to an item index by removing the header.
            bindAddress(holder, position - 1);
        }
    }

    private void bindHeader(RecyclerView.ViewHolder holder) {
        TextView title = holder.itemView.findViewById(ResourceIds.Id.destination_guide_card_title);
        title.setText(address != null && address.base_info != null ? address.base_info.displayname : "");
    }

    private void bindAddress(RecyclerView.ViewHolder holder, final int index) {
        final GuideCardItem item = items.get(index);
        TextView name = holder.itemView.findViewById(ResourceIds.Id.destination_guide_card_name);
        TextView detail = holder.itemView.findViewById(ResourceIds.Id.destination_guide_card_address);
        RpcPoi poi = item.poi;
        name.setText(poi != null && poi.base_info != null ? poi.base_info.displayname : "");
        String addr = poi != null && poi.base_info != null ? poi.base_info.address : null;
        detail.setText(addr);
        detail.setVisibility(TextUtils.isEmpty(addr) ? View.GONE : View.VISIBLE);
        holder.itemView.setSelected(item.selected);
        holder.itemView.setBackgroundColor(item.selected ? SELECTED_BG : Color.TRANSPARENT);
        // The index is captured at bind time. Every data and selection change calls
        // notifyDataSetChanged, which rebinds all rows, so the index stays valid.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting first rebinds the header and highlights before the listener runs. A
                // row with a null POI is still highlighted but does not notify the listener.
                setSelectPosition(index);
                if (itemClickListener != null && item.poi != null) {
                    itemClickListener.onItemClick(item.poi);
                }
            }
        });
    }
}
