/*
 * Shows a horizontal, scrolling row of safety tool actions. The constructor sets up the layout
 * manager, spacing decoration, animator and an adapter backed by a SolidListCallback data store,
 * and computes one shared item width. bindData wraps each non-null action in a ToolItem carrying
 * that width and the caller's position, gives the first and last items an edge margin, and hands
 * the list to the data store. A tap travels from the item view through the holder's listener to
 * actionListener, which forwards it to the clickListener saved by the most recent bindData.
 */
package com.didi.carmate.common.safe.center.shero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.safe.center.common.view.BtsSafeActionItemView;
import com.didi.carmate.common.safe.center.shero.model.BtsSheroListModel;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.widget.list.ListItemDecoration;
import com.didi.carmate.common.widget.solidlist.adapter.SolidAdapterBuilder;
import com.didi.carmate.common.widget.solidlist.adapter.SolidListCallback;
import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.common.widget.solidlist.view.SolidRecyclerView;
import com.didi.carmate.microsys.Logger;
import com.didi.sdk.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * func:女生安全工具列表
 */
public class BtsFemaleSafeToolsView extends SolidRecyclerView {

    /**
     * Created by createAdapter, which the constructor calls, so it is set for any fully
     * constructed instance; bindData still checks it before use.
     */
    private SolidListCallback<ToolItem> dataStore;
    private ActionClickListener actionListener;

    /**
     * Read at click time rather than captured, so the listener from the latest bindData call
     * handles every tap; until bindData runs, clicks are dropped.
     */
    private BtsSafeActionItemView.ActionClickListener clickListener;

    /**
     * Computed once in the constructor as (screen width - horizontal padding - 3 * interval) / 7 *
     * 2, with integer division before the multiply; e.g. 1080 - 32 - 3*16 = 1000, 1000 / 7 = 142,
     * times 2 = 284 px per item.
     */
    private int itemWidth;

    private final String logTag = "BtsFemaleSafeToolsView";

    public BtsFemaleSafeToolsView(Context context) {
        this(context, null);
    }

    public BtsFemaleSafeToolsView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public BtsFemaleSafeToolsView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        // Must be assigned before createAdapter runs below, because addHolder receives the field's
        // value at that moment; reversing the order would hand the holders null.
        actionListener = new ActionClickListener() {
            @Override
            public void onClick(BtsSheroListModel.Action action, String extra) {
                if (clickListener != null) {
                    clickListener.onClick(action, extra);
                }
            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(linearLayoutManager);

        // The gap between items uses the same interval dimension that the itemWidth calculation
        // subtracts three times.
        addItemDecoration(new ListItemDecoration(getResources().getDimensionPixelSize(ResIds.Dimen.bts_safe_panel_op_interval), true, false));

        setItemAnimator(new DefaultItemAnimator());

        setAdapter(createAdapter());

        // 控件宽度根据比例重新设定(拆分为7份，两个工具占2份长度)
        itemWidth = (ScreenUtils.getScreenWidth() -
                getContext().getResources().getDimensionPixelSize(ResIds.Dimen.bts_safe_panel_horizontal_padding) -
                getContext().getResources().getDimensionPixelSize(ResIds.Dimen.bts_safe_panel_op_interval) * 3) / 7 * 2;
    }

    /**
     * Same callback shape as BtsSafeActionItemView.ActionClickListener, used as the holder's
     * listener type so item taps can reach this view.
     */
    public interface ActionClickListener {
        void onClick(BtsSheroListModel.Action action, String extra);
    }

    /**
     * Besides building the adapter, this assigns dataStore as a side effect; a single holder type
     * is registered, so every row uses ToolViewHolder and its layout.
     */
    private SolidAdapterBuilder.SolidAdapter createAdapter() {
        dataStore = new SolidListCallback<>();
        return new SolidAdapterBuilder().setDataStore(dataStore)
                .addHolder(ToolViewHolder.class, ResIds.Layout.bts_female_safe_tool_vholder, actionListener).build();
    }


    /**
     * Binds one ToolItem to a BtsSafeActionItemView. It applies the item's width and edge margins,
     * then routes taps to getListener(), which is typed as this view's ActionClickListener.
     */
    public static class ToolViewHolder extends SolidViewHolder<ToolItem, BtsFemaleSafeToolsView.ActionClickListener> {

        private BtsSafeActionItemView itemView;

        private final String logTag = "BtsFemaleSafeToolsView";

        public ToolViewHolder(ViewGroup parent, int viewId) {
            super(parent, viewId);

            itemView = (BtsSafeActionItemView) findView(ResIds.Id.bts_female_safe_tool_view);
        }

        @Override
        public void onBindData(ToolItem data, View context) {
            // A null item is logged and skipped, leaving whatever this recycled holder showed
            // before.
            if (data == null) {
                Logger.get().info(logTag, "onBindData...data is null!!!");
                return;
            }

            // 设置item宽度
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // Width and margins are written onto the existing params; setLayoutParams below is
            // what makes the view lay out again with them.
            if (params != null) {
                params.width = data.width;

                // The fields cross over: endMargin, set only on the first item, becomes the left
                // margin, and startMargin, set only on the last item, becomes the right margin. A
                // single item gets both.
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams)params).leftMargin = data.endMargin;
                    ((ViewGroup.MarginLayoutParams)params).rightMargin = data.startMargin;
                }

                itemView.setLayoutParams(params);
            }

            // A fresh listener is created on every bind; it checks getListener() for null on each
            // tap, so a holder without a listener ignores clicks.
            itemView.bindData(data.action, data.position, 2, new BtsSafeActionItemView.ActionClickListener() {
                @Override
                public void onClick(BtsSheroListModel.Action action, String extra) {
                    if (ToolViewHolder.this.getListener() != null) {
                        ToolViewHolder.this.getListener().onClick(action, extra);
                    }
                }
            });
        }
    }

    /**
     * Row model built by bindData. The width can only be set through the constructor; the margins
     * default to 0 and bindData sets them only on the end items.
     */
    public static final class ToolItem {

        ToolItem(BtsSheroListModel.Action action, int width, int position) {
            this.action = action;
            this.position = position;
            this.width = width;
        }

        public BtsSheroListModel.Action action;
        public int position;
        public int startMargin;
        public int endMargin;
        int width;
    }

    /**
     * The listener is stored before the dataStore check, so it is updated even when binding bails
     * out. Every item gets the same position value.
     */
    public void bindData(List<BtsSheroListModel.Action> dataList, int position, final BtsSafeActionItemView.ActionClickListener clickListener) {
        this.clickListener = clickListener;

        if (dataStore == null) {
            Logger.get().error(logTag, "bindData...mDataStore is null!!!");
            return;
        }

        List<ToolItem> toolItems = new ArrayList<>();
        // A null or empty list and null entries are skipped, so the store may receive an empty
        // list.
        if (!CollectionUtils.isEmpty(dataList)) {
            for (int i = 0; i < dataList.size(); ++i) {
                BtsSheroListModel.Action action = dataList.get(i);
                if (action != null) {
                    toolItems.add(new ToolItem(action, itemWidth, position));
                }
            }
        }

        int size = toolItems.size();
        if (size > 0) {
            // The same padding value is used for both ends of the row; with exactly one item, size
            // - 1 is 0 and that item gets both margins.
            int margin = getContext().getResources().getDimensionPixelSize(ResIds.Dimen.bts_safe_panel_horizontal_padding);

            // 设置item起始边距
            toolItems.get(0).endMargin = margin;
            toolItems.get(size - 1).startMargin = margin;
        }

        dataStore.setData(toolItems);
    }
}
