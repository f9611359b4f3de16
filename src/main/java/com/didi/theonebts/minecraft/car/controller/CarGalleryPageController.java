/*
 * Drives one album page of a car series gallery: it asks a McCarGalleryPagerStore for pages of
 * images and shows them in a three-column grid on a CarGalleryListView. attach binds the view and
 * starts the first-page load, and the store answers through pagerListener, which sets loading,
 * error, empty and footer states and hands results to renderImages. A page-view event goes out for
 * each loaded page, held back until setPageVisible when the page is not visible yet. release
 * detaches the listener and drops the view and adapter, so later callbacks stop at their null view
 * checks.
 */
package com.didi.theonebts.minecraft.car.controller;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.imagestudio.model.McImg;
import com.didi.theonebts.minecraft.car.adapter.McPicAlbumAdapter;
import com.didi.theonebts.minecraft.car.model.McPicAlbumData;
import com.didi.theonebts.minecraft.car.store.McCarGalleryPagerStore;
import com.didi.theonebts.minecraft.car.ui.delegate.GalleryDelegate;
import com.didi.theonebts.minecraft.car.ui.view.CarGalleryListView;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 车图集单页控制类
 */
public class CarGalleryPageController {
    private Context context;
    private CarGalleryListView view;
    private McPicAlbumAdapter adapter;
    private McPicAlbumData albumData;
    private AtomicBoolean loaded = new AtomicBoolean(false);
    private boolean released = false;
    /**
     * Backing list handed to the adapter; renderImages refills it in place, so the adapter keeps
     * seeing the same list object.
     */
    private List<McImg> images = new ArrayList<>();
    /**
     * Number of pages loaded since the last first-page load, sent with the tracking event.
     */
    private int pageNum = 0;
    private boolean pageVisible = false;
    /**
     * True when a page loaded while the page was not visible, so setPageVisible still owes one
     * event.
     */
    private boolean pendingReport = false;

    private final McCarGalleryPagerStore store;

    public CarGalleryPageController(Context context, McPicAlbumData albumData) {
        this.context = context;
        this.albumData = albumData;
        this.store = new McCarGalleryPagerStore(this.albumData.seriesId, this.albumData.getCurAlbum().albumType);
        // pagerListener is already set here, because field initializers run before the constructor
        // body wherever they appear in the class.
        this.store.addListener(this.pagerListener);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 绑定View
     * @param view 图集列表视图
     */
    public void attach(CarGalleryListView view){
        this.view = view;
        // The view's callbacks map onShow to a first-page reload and onHide to a load-more;
        // onRelease does nothing.
        this.view.setController(new CarPageCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onShow() {
                loadPage(0);
            }

            @Override
            public void onHide() {
                loadPage(1);
            }

            @Override
            public void onRelease() {
            }
        });

        // Loads the first page as soon as the view is attached.
        loadPage(0);
    }

    private void showLoading() {
        view.showLoading(true);
        view.autoRefresh();
        view.setRefreshEnabled(true);
    }

    // type 0：刷新首页，1：加载更多
    private void loadPage(int type) {
        // Only first-page loads put the view into its loading state; a load-more keeps the current
        // images on screen.
        if (type == 0) {
            showLoading();
        }
        // A first-page load starts at 0. A load-more starts at the adapter's current item count, or
        // 0 before the first render. For example, 30 items shown makes the next request start at 30.
        int offset = adapter != null && type != 0 ? adapter.getItemCount() : 0;
        this.store.loadPage(offset, type);
    }

    private McCarGalleryPagerStore.GalleryListener pagerListener = new McCarGalleryPagerStore.GalleryListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onLoadFailed(int requestType) {
            // A failed first page shows the error view; a failed load-more only calls autoRefresh
            // and keeps what is shown.
            if (view != null) {
                if (requestType == 0) {
                    view.showError(true);
                }else {
                    view.autoRefresh();
                }
            }
        }

        @Override
        public void onNoMore(int requestType) {
            // No data on the first page shows the empty view; at the end of a longer list, pulling
            // for more is disabled and the adapter footer is shown.
            if (view != null) {
                if (requestType == 0) {
                    view.showEmpty(true);
                }else {
                    view.autoRefresh();
                    view.setRefreshEnabled(false);
                    if (adapter != null) {
                        adapter.showFooter();
                    }
                }
            }
        }

        @Override
        public void onPageLoaded(List<McImg> imgs, int requestType) {
            if (view != null) {
                // pageNum restarts at 1 on a first-page load and grows by one on each load-more,
                // so after two load-mores the event carries page_num 3.
                if (requestType == 0) {
                    pageNum = 1;
                    view.showLoading(false);
                }else {
                    pageNum++;
                    view.autoRefresh();
                }
                CarGalleryPageController.this.renderImages(imgs);
                if (pageVisible) {
                    pendingReport = false;
                    OmegaTracker.newEvent("beat_mcf_car_series_picture_sw")
                            .add("car_series_id", albumData.seriesId)
                            .add("tab_id", albumData.getCurAlbum().albumType)
                            .add("text", albumData.getCurAlbum().albumName)
                            .add("page_num", pageNum).report();
                }else {
                    pendingReport = true;
                }
            }
        }
    };

    private void renderImages(List<McImg> imgs){
        // After release, store answers are dropped here until resume clears the flag.
        if (released) {
            return;
        }
        this.loaded.set(true);
        // The adapter, grid and spacing are built once, on the first render, and reused for later
        // pages.
        if (adapter == null) {
            adapter = new McPicAlbumAdapter(context, images, albumData);
            adapter.addItemViewDelegate(new GalleryDelegate());
            final GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            view.getRecyclerView().setLayoutManager(layoutManager);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public int getSpanSize(int i) {
                    // While the adapter is loading, its last item spans all three columns; every
                    // other item takes one column.
                    if (adapter.isLoading() && i == adapter.getItemCount()-1) {
                        return layoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
            final int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.mc_dimen_3_5_dip);
            view.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Each cell gets the same inset on its left and right and none above or below.
                    outRect.left = dimensionPixelSize;
                    outRect.right = dimensionPixelSize;
                    outRect.bottom = 0;
                    outRect.top = 0;
                }
            });
            view.getRecyclerView().setAdapter(adapter);
            view.setupRefreshLayout();
        }
        // The shown list is replaced with the store's full image list rather than appended to, so
        // it matches the store after every load.
        images.clear();
        images.addAll(store.getImages());
        adapter.notifyDataSetChanged();
    }

    /**
     * 恢复resume
     */
    public void resume(){
        released = false;
    }

    /**
     * 恢复pause
     */
    public void pause() {
    }

    /***
     * 释放资源
     */
    public void release() {
        // With the listener removed and the view nulled, late store answers stop at the view null
        // checks.
        released = true;
        this.store.removeListener(this.pagerListener);
        this.adapter = null;
        this.view = null;
    }

    public void setPageVisible(boolean visible) {
        this.pageVisible = visible;
        //上报
        if (this.pendingReport) {
            this.pendingReport = false;
            OmegaTracker.newEvent("beat_mcf_car_series_picture_sw")
                    .add("car_series_id", albumData.seriesId)
                    .add("tab_id", albumData.getCurAlbum().albumType)
                    .add("text", albumData.getCurAlbum().albumName)
                    .add("page_num", pageNum).report();
        }
    }
}
