/*
 * Drives a paged image preview pager. In album mode (useFor 0), the view's callbacks call
 * loadMore. loadMore works out the album, offset and count of the neighbouring page and asks the
 * store for it. The store answers through storeListener, and applyImages merges each page into the
 * images list that the adapter is built over. In other modes, showImages just shows the preview's
 * own image list. The loading flag lets only one store request run at a time, and attachView must
 * run before any images are applied, since both apply paths use the view.
 */
package com.didi.theonebts.minecraft.car.controller;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.car.adapter.McPicPreviewPagerAdapter;
import com.didi.theonebts.minecraft.car.model.McCarImg;
import com.didi.theonebts.minecraft.car.model.McPicAlbumData;
import com.didi.theonebts.minecraft.car.model.McPicAlbumInfo;
import com.didi.theonebts.minecraft.car.model.McPicPreviewData;
import com.didi.theonebts.minecraft.car.store.McCarPicPreviewStore;
import com.didi.theonebts.minecraft.car.ui.view.McPicPreviewView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PicPreviewController {
    private McPicAlbumData albumData;
    private McPicPreviewData previewData;
    /**
     * Taken from the album data only when useFor is 0; globalIndex walks it in order to turn an
     * album-local index into a pager position.
     */
    public ArrayList<McPicAlbumInfo> albumList;
    /**
     * Images held by the pager, in pager order; the adapter is constructed with this list, and
     * each change to it is followed by notifyDataSetChanged.
     */
    private List<McCarImg> images = new ArrayList<>();
    private Context context;
    private AtomicBoolean loaded = new AtomicBoolean(false);
    private McPicPreviewView view;
    /**
     * Set by destroy and cleared by resume; checked before touching the view or adapter, so store
     * callbacks arriving after destroy do nothing to them.
     */
    private boolean destroyed = false;
    private McPicPreviewPagerAdapter adapter;
    private McCarPicPreviewStore store;
    /**
     * Each callback clears loading so loadMore can issue the next request; a loaded page is passed
     * on with its rs so applyImages knows where to place it.
     */
    private McCarPicPreviewStore.PreviewListener storeListener = new McCarPicPreviewStore.PreviewListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onPageLoaded(List<McCarImg> list, int rs) {
            applyImages(list, rs);
            loading = false;
        }

        @Override
        public void onNoMore(int rs) {
            if (!destroyed) {
                // No further page exists, so the view is told to stop asking for more.
                view.setAutoLoad(false);
            }
            loading = false;
        }

        @Override
        public void onLoadFailed(int rs) {
            loading = false;
        }
    };
    /**
     * True while a store request is in flight; set under the lock in loadMore.
     */
    private boolean loading = false;

    private Object lock = new Object();

    /**
     * Album mode needs the album list and a store keyed by the series id; in other modes both stay
     * null, and only album mode wires loadMore up in attachView.
     */
    public PicPreviewController(Context context, McPicPreviewData previewData) {
        this.context = context;
        this.previewData = previewData;
        albumData = previewData.picAlbumData;

        if (this.previewData.useFor == 0) {
            albumList = albumData.albumList;

            store = new McCarPicPreviewStore(albumData.seriesId, storeListener);
        }
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Does nothing when previewData is null. In album mode the view's show, hide and release
     * callbacks call loadMore with rs 0, 1 and 2, and the initial images are applied as a replace;
     * otherwise the image list is shown as given.
     */
    public void attachView(McPicPreviewView view) {
        if (previewData == null) {
            return;
        }

        this.view = view;
        view.setData(previewData);
        if (previewData.useFor == 0) {
            view.setController(new CarPageCallback() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onShow() {
                    loadMore(0);
                }

                @Override
                public void onHide() {
                    loadMore(1);
                }

                @Override
                public void onRelease() {
                    loadMore(2);
                }
            });
            applyImages(previewData.imgList, 0);
        } else {
            showImages(previewData.imgList);
        }
    }

    /**
     * Adds the totals of every album listed before the image's album to its local index: with
     * totals 10 and 5, index 2 in the second album gives 12. An album type missing from the list
     * adds all totals.
     */
    private int globalIndex(McCarImg img) {
        int sub = 0;
        for (McPicAlbumInfo info : albumList) {
            if (img.albumInfo.albumType.equals(info.albumType)) {
                break;
            }
            
            sub += info.total;
        }

        return img.index + sub;
    }

    // rs 1 loads the page after the last image, rs 2 the page before the first one
    private void loadMore(int rs) {
        // Checking and setting loading under one lock keeps two triggers from starting the same
        // request twice.
        synchronized (lock) {
            if (loading) {
                return;
            }

            McPicAlbumInfo loadInfo = null;
            int offset = 0;
            // Page size; a backward load may shrink it.
            int count = 30;
            if (rs == 1) {
                McCarImg img = images.get(images.size() - 1);
                offset = img.index + 1;
                loadInfo = img.albumInfo;

                // Past the end of the current album, continue at the start of the next one; with
                // no next album nothing is requested and loading stays false.
                if (offset >= img.albumInfo.total) {
                    loadInfo = albumData.getNext(img.albumInfo.albumType);

                    if (loadInfo == null) {
                        return;
                    }

                    offset = 0;
                }
            } else if (rs == 2) {
                McCarImg img = images.get(0);
                // A backward load asks for the 30 images before the first one held.
                offset = img.index - count;
                loadInfo = img.albumInfo;

                // At an album's first image, take the last page of the previous album instead.
                if (img.index == 0) {
                    loadInfo = albumData.getPre(img.albumInfo.albumType);

                    if (loadInfo == null) {
                        return;
                    }

                    offset = loadInfo.total - count;
                }

                // Clamp at the album start by shortening the page: a first index of 12 gives
                // offset -18, so count becomes 12 and offset 0, fetching images 0 to 11.
                if (offset < 0) {
                    count += offset;
                    offset = 0;
                }
            }

            // Cleared again by whichever storeListener callback the store invokes.
            loading = true;
            store.loadPageSized(loadInfo, offset, count, rs);
        }
    }

    /**
     * Expects a non-empty list, since the pager position comes from its first image. On first use
     * it builds the adapter with the album data's count and sets it on the pager.
     */
    private void applyImages(List<McCarImg> list, int rs) {
        if (!destroyed) {
            loaded.set(true);
            if (adapter == null) {
                adapter = new McPicPreviewPagerAdapter(this.images, view.getActionCallback(), albumData.getCount());
                view.getViewPager().setAdapter(adapter);
            }

            int index = globalIndex(list.get(0));
            // rs 0 replaces the content and jumps to the first image's global index plus
            // curPositon; rs 1 appends; rs 2 records the new first global index before prepending.
            if (rs == 0) {
                images.clear();
                images.addAll(list);
                adapter.setPosition(index);
                view.getViewPager().setCurrentItem(index + previewData.curPositon);
            } else if (rs == 1) {
                images.addAll(list);
            } else if (rs == 2) {
                adapter.setPosition(index);
                images.addAll(0, list);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Non-album path: the adapter is built without a count, the list replaces the images, and the
     * pager jumps straight to curPositon.
     */
    private void showImages(List<McCarImg> list) {
        if (!destroyed) {
            loaded.set(true);
            if (adapter == null) {
                adapter = new McPicPreviewPagerAdapter(this.images, view.getActionCallback());
                view.getViewPager().setAdapter(adapter);
            }

            images.clear();
            images.addAll(list);
            view.getViewPager().setCurrentItem(previewData.curPositon);
            adapter.notifyDataSetChanged();
        }
    }

    public void resume() {
        destroyed = false;
    }

    public void pause() {

    }

    /**
     * Expects attachView to have run, since it calls release on the view; afterwards destroyed
     * keeps applyImages, showImages and onNoMore away from the nulled view and adapter.
     */
    public void destroy() {
        view.release();
        destroyed = true;
        adapter = null;
        view = null;
    }
}
