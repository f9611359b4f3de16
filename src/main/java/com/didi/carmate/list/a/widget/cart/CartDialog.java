/*
 * A driver cart dialog. onCreate sets up the list, adapter and ball button from a ComponentHost,
 * and setData fills the content. setData shows the dialog first if needed, which triggers
 * onCreate, then replaces the items, updates the texts and toggles the empty view. showLoading and
 * hideLoading drive the loading overlay and its flag separately.
 */
package com.didi.carmate.list.a.widget.cart;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.list.R;
import com.didi.carmate.list.a.model.BtsListADrvCartModel;
import com.didi.carmate.list.common.model.ListItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 车主购物车弹窗：标题、说明、已邀请的订单；没有订单时显示空态
 */
public class CartDialog extends Dialog {

    private final ComponentHost host;
    /**
     * This list object is never replaced, only cleared and refilled, so it stays the one handed to
     * the adapter builder in onCreate.
     */
    private final List<ListItemModel> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private boolean loading;

    public CartDialog(Context context, ComponentHost host) {
        super(context);
        this.host = host;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_list_drv_cart_dialog);
        recyclerView = findViewById(R.id.bts_list_cart_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Runs each time the dialog is created and asks the host for a new adapter builder over
        // the shared items list.
        recyclerView.setAdapter(host.createAdapter().setData(items).build());
        findViewById(R.id.bts_list_cart_ball).setOnClickListener(host.getBallClickListener());
    }

    public void setData(CartDialogData data) {
        // Showing first is required, because the views looked up below exist only after onCreate,
        // which the first show triggers.
        if (!isShowing()) {
            show();
        }
        items.clear();
        TextView title = findViewById(R.id.bts_list_cart_title);
        TextView desc = findViewById(R.id.bts_list_cart_desc);
        TextView empty = findViewById(R.id.bts_list_cart_empty);
        // With null data the items are still cleared, so the empty view appears. The title,
        // description and empty text keep whatever an earlier call set.
        if (data != null) {
            data.title.bindView(title);
            desc.setText(data.desc);
            items.addAll(data.items);
            empty.setText(data.emptyTitle + "\n" + data.emptyDesc);
        }
        // Decided from the list after refilling, so data with an empty items list also shows the
        // empty state.
        empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public boolean isLoading() {
        return loading;
    }

    public void showLoading() {
        // Only this flag and the overlay change, and setData does not clear the flag. Call this
        // only after the dialog has been created, since the overlay view exists only then.
        loading = true;
        findViewById(R.id.bts_list_cart_loading).setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loading = false;
        findViewById(R.id.bts_list_cart_loading).setVisibility(View.GONE);
    }

    public interface ComponentHost {
        com.didi.carmate.common.widget.solidlist.adapter.SolidAdapterBuilder createAdapter();

        SafeClickListener getBallClickListener();
    }

    public static class CartDialogData {
        final BtsRichInfo title;
        final String desc;
        final BtsListADrvCartModel.DrvLevelInfo levelInfo;
        final List<ListItemModel> items;
        final String emptyTitle;
        final String emptyDesc;

        public CartDialogData(BtsRichInfo title, String desc, BtsListADrvCartModel.DrvLevelInfo levelInfo,
                              List<ListItemModel> items, String emptyTitle, String emptyDesc) {
            this.title = title;
            this.desc = desc;
            this.levelInfo = levelInfo;
            this.items = items;
            this.emptyTitle = emptyTitle;
            this.emptyDesc = emptyDesc;
        }
    }
}
