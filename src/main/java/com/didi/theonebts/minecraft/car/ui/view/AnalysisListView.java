/*
 * Wraps the analysis RecyclerView. bindView finds the list and caches its Context, and setData
 * builds a McCarObjectAdapter with five item view delegates and attaches it with a vertical
 * LinearLayoutManager. bindView must run before setData, because setData uses both cached fields.
 * clear drops the adapter and Context, so a later setData after a new bindView builds everything
 * again.
 */
package com.didi.theonebts.minecraft.car.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.car.adapter.McCarObjectAdapter;
import com.didi.theonebts.minecraft.car.model.McAdapterObject;
import com.didi.theonebts.minecraft.car.ui.delegate.AnaValDelegate;
import com.didi.theonebts.minecraft.car.ui.delegate.CarFooterDelegate;
import com.didi.theonebts.minecraft.car.ui.delegate.CarHeaderDelegate;
import com.didi.theonebts.minecraft.car.ui.delegate.CarItemDelegate;
import com.didi.theonebts.minecraft.car.ui.delegate.DrvRecDelegate;

import java.util.List;

public class AnalysisListView {

    private Context context;
    private RecyclerView recyclerView;
    private McCarObjectAdapter adapter;

    private int padding = 0;

    public AnalysisListView() {
    }

    public void bindView(View view) {
        context = view.getContext();
        padding = context.getResources().getDimensionPixelSize(R.dimen.dimen_12_dip);
        recyclerView = (RecyclerView) view.findViewById(R.id.mc_analy_recycler);
    }

    public void setData(List<McAdapterObject> data) {
        // Setup runs only while no adapter exists. Repeated calls therefore do not add the
        // delegates again or stack another item decoration, since addItemDecoration appends on
        // each call.
        if (adapter == null) {
            adapter = new McCarObjectAdapter(context, data);
            adapter.addItemViewDelegate(new AnaValDelegate());
            adapter.addItemViewDelegate(new DrvRecDelegate());
            adapter.addItemViewDelegate(new CarHeaderDelegate());
            adapter.addItemViewDelegate(new CarItemDelegate());
            adapter.addItemViewDelegate(new CarFooterDelegate());

            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // This decoration sets each item's top and bottom offsets to zero and leaves left and
            // right untouched.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.bottom = 0;
                    outRect.top = 0;
                }
            });
        }
        // This runs on every call and sets the existing adapter on the list again.
        recyclerView.setAdapter(adapter);
    }

    public void clear() {
        adapter = null;
        context = null;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
