/*
 * Keeps a growing list of images for one series album and notifies every registered listener as
 * pages arrive. A caller invokes loadPage or loadPageSized, which marks the store as loading and
 * sends a gallery request. On success the callback merges the pictures through applyPicList; on
 * failure or error every listener's onLoadFailed is called. Each callback path then clears the
 * loading flag. Listeners receive the images list itself, so later pages change the list they
 * already hold.
 */
package com.didi.theonebts.minecraft.car.store;

import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.imagestudio.model.McImg;
import com.didi.theonebts.minecraft.car.model.McCarGalleryData;
import com.didi.theonebts.minecraft.car.model.McCarImg;
import com.didi.theonebts.minecraft.car.request.McCarGalleryListRequest;
import com.didi.theonebts.minecraft.common.store.McBaseStore;

import java.util.ArrayList;
import java.util.List;

public class McCarGalleryPagerStore extends McBaseStore {

    /**
     * Each callback receives the caller's type value unchanged, so a listener can tell a replacing
     * load from an appending one.
     */
    public interface GalleryListener {
        /**
         * 加载当前页成功
         *
         * @param pics 图片数据
         * @param type 加载方式
         */
        void onPageLoaded(List<McImg> pics, int type);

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

    private String albumType = "";

    /**
     * When type is 1 this list accumulates across pages. Any other type replaces its contents.
     */
    private List<McImg> images = new ArrayList<>();
    private List<GalleryListener> listeners = new ArrayList<>();
    private int start = 0;
    /**
     * Starts true and turns false only when a page comes back with no pictures. The next non-empty
     * page turns it true again.
     */
    private boolean hasMore = true;
    /**
     * loadPageSized sets this flag without reading it. Avoiding overlapping loads is left to
     * callers, who can check isLoading.
     */
    private boolean loading = false;
    private static final int DEFAULT_PAGE_SIZE = 30;

    public McCarGalleryPagerStore(String seriesId, String albumType) {
        super("McCarGalleryPagerStore");
        this.seriesId = seriesId;
        this.albumType = albumType;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void loadPage(int start, final int type) {
        loadPageSized(start, DEFAULT_PAGE_SIZE, type);
    }

    /**
     * page is stored in start and sent as the request's start value unchanged, with size as count.
     * For example, loadPage(0, 0) sends start 0 and count 30, then replaces the list.
     */
    public void loadPageSized(int page, int size, final int type) {
        loading = true;
        this.start = page;
        requestGallery(McCarGalleryListRequest.create(seriesId, albumType, start, size), type);
    }

    private void requestGallery(final McCarGalleryListRequest request, final int type) {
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
                        // A null response or a null picList leaves the images, hasMore and the
                        // listeners untouched, but loading is still cleared.
                        if (response != null && response.picList != null) {
                            applyPicList(response.picList, type);
                        }
                        loading = false;
                    }

                    @Override
                    public void onFailure(@Nullable McCarGalleryData response) {
                        super.onFailure(response);
                        // The failure and error paths notify listeners but keep images, start and
                        // hasMore as they were.
                        dispatchError(type);
                        loading = false;
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        dispatchError(type);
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

    /**
     * This method is public, so pictures can also be fed in directly; the list must not be null,
     * because size() is called on it. A non-empty page sets hasMore and reports the whole
     * accumulated list. An empty page reports onNoMore and leaves the existing images in place,
     * even for a replacing load.
     */
    public void applyPicList(List<McCarImg> pictures, int type) {
        if (pictures.size() > 0) {
            hasMore = true;
            // type 为 1 时追加到已有列表,否则替换
            if (type == 1) {
                for (McImg status : pictures) {
                    images.add(status);
                }
            } else {
                images.clear();
                images.addAll(pictures);
            }
        } else {
            hasMore = false;
        }
        dispatchPage(hasMore, type);
    }

    /**
     * Returns the live field rather than a copy, so changes a caller makes also affect later
     * appends.
     */
    public List<McImg> getImages() {
        return images;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * A null listener is ignored. Adding the same listener twice notifies it twice, because
     * duplicates are not checked.
     */
    public void addListener(GalleryListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(GalleryListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * The parameter shadows the field but always receives the field's current value from
     * applyPicList. It decides which single callback each listener gets.
     */
    private void dispatchPage(boolean hasMore, int type) {
        for (GalleryListener listener : listeners) {
            if (hasMore) {
                listener.onPageLoaded(images, type);
            } else {
                listener.onNoMore(type);
            }
        }
    }

    private void dispatchError(int type) {
        for (GalleryListener listener : listeners) {
            listener.onLoadFailed(type);
        }
    }

    public boolean isHasMore() {
        return hasMore;
    }

}
