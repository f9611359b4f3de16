/*
 * Drives a gallery list made of a RecyclerView inside a SmartRefreshLayout, plus a McNetStateView
 * for the loading, error and empty states. bindViews must run first: it looks up the three views
 * and wires the state view's retry click to controller.onShow. The class implements a(h), which
 * calls controller.onHide when a controller is set. setController supplies the CarPageCallback
 * used on both paths.
 */
package com.didi.theonebts.minecraft.car.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.car.controller.CarPageCallback;
import com.didi.theonebts.minecraft.common.widget.McNetStateView;
import com.didi.theonebts.minecraft.smartrefreshlayout.SmartRefreshLayout;
import com.didi.theonebts.minecraft.smartrefreshlayout.a.h;

public class CarGalleryListView implements com.didi.theonebts.minecraft.smartrefreshlayout.c.b {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private McNetStateView netStateView;

    private CarPageCallback controller;

    public CarGalleryListView() {
    }

    public void bindViews(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.swipe_target);
        netStateView = (McNetStateView) contentView.findViewById(R.id.mc_gallery_netstateview);
        refreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.mc_swipe_layout);
        netStateView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller is read at click time, so setController must have run before a
                // retry click.
                controller.onShow();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setupRefreshLayout() {
        refreshLayout.a(this);
        refreshLayout.t(true);
        refreshLayout.s(false);
        refreshLayout.d(0.0F);
    }

    public void showContent(boolean show) {
        // Passing false hides the state view. Passing true only makes it visible, and the caller
        // then picks the state.
        if (!show) {
            netStateView.hide();
        } else {
            netStateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing false to this method, showError or showEmpty hides the state view whatever it was
     * showing. For example, showError(false) during loading also hides the loading state.
     */
    public void showLoading(boolean show) {
        showContent(show);
        if (show) {
            netStateView.showLoading();
        }
    }

    public void showError(boolean show) {
        showContent(show);
        if (show) {
            netStateView.showError();
        }
    }

    public void showEmpty(boolean show) {
        showContent(show);
        if (show) {
            netStateView.showEmpty();
        }
    }

    public void autoRefresh() {
        refreshLayout.a(0, true, false);
    }

    public void setRefreshEnabled(boolean enable) {
        refreshLayout.t(enable);
    }

    @Override
    public void a(h refreshLayout) {
        // Calls before setController do nothing here.
        if (controller != null) {
            controller.onHide();
        }
    }

    public void setController(CarPageCallback controller) {
        this.controller = controller;
    }
}
