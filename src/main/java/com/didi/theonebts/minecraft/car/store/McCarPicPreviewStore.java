/*
 * Loads gallery pages for the picture preview and passes each page straight to the one listener
 * supplied at construction; the pictures are not kept. loadPage or loadPageSized marks the store
 * as loading and requests one page of an album. On success the callback tags each picture with its
 * album and an index across the whole album before calling onPageLoaded. Every callback path
 * clears the loading flag.
 */
package com.didi.theonebts.minecraft.car.store;

import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.car.model.McCarGalleryData;
import com.didi.theonebts.minecraft.car.model.McCarImg;
import com.didi.theonebts.minecraft.car.model.McPicAlbumInfo;
import com.didi.theonebts.minecraft.car.request.McCarGalleryListRequest;
import com.didi.theonebts.minecraft.common.store.McBaseStore;

import java.util.List;

public class McCarPicPreviewStore extends McBaseStore {

    public interface PreviewListener {
        /**
         * 加载当前页成功
         *
         * @param pics 图片数据
         * @param type 加载方式
         */
        void onPageLoaded(List<McCarImg> pics, int type);

        /**
         * 加载当前页失败
         *
         * @param type 加载方式
         */
        void onLoadFailed(int type);

        /**
         * 没有更多图片数据
         *
         * @param type 加载方式
         */
        void onNoMore(int type);
    }

    private String seriesId = "";

    /**
     * The callbacks call this listener without a null check, so the constructor must receive a
     * non-null one.
     */
    private PreviewListener listener;
    private int start = 0;
    private boolean hasMore = true;
    private boolean loading = false;
    public static final int DEFAULT_PAGE_SIZE = 30;

    public McCarPicPreviewStore(String seriesId, PreviewListener l) {
        super("McCarPicPreviewStore");
        this.seriesId = seriesId;
        this.listener = l;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void loadPage(McPicAlbumInfo albumInfo, int start, final int type) {
        loadPageSized(albumInfo, start, DEFAULT_PAGE_SIZE, type);
    }

    /**
     * album must not be null: its albumType is read to build the request. The callback also
     * captures it so it can attach the album to each picture.
     */
    public void loadPageSized(final McPicAlbumInfo album, int page, int size,
                              final int type) {
        loading = true;
        this.start = page;
        // page is passed twice: once as the request's start value and once as the base the
        // callback adds to each picture's position.
        requestGallery(album, McCarGalleryListRequest.create(seriesId, album.albumType, start, size),
                page, type);
    }

    private void requestGallery(final McPicAlbumInfo album, final McCarGalleryListRequest request, final int start,
                                final int type) {
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<McCarGalleryData>(
                new ResponseCallback<McCarGalleryData>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onSuccess(McCarGalleryData response) {
                        super.onSuccess(response);
                        if (response != null && response.picList != null) {
                            // Indexes count from the requested start. For example, start 30 and a
                            // page of 30 pictures give indexes 30 to 59.
                            for (int i = 0; i < response.picList.size(); i++) {
                                McCarImg info = response.picList.get(i);
                                info.albumInfo = album;
                                info.index = i + start;
                            }
                            // The listener receives the response list itself, now carrying the
                            // album and index fields. A null response or list triggers no
                            // callback, but loading is still cleared.
                            listener.onPageLoaded(response.picList, type);
                        }
                        loading = false;
                    }

                    @Override
                    public void onFailure(@Nullable McCarGalleryData response) {
                        super.onFailure(response);
                        // Failures report only the type, not which album or page failed.
                        listener.onLoadFailed(type);
                        loading = false;
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        listener.onLoadFailed(type);
                        loading = false;
                    }
                }) {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

}
