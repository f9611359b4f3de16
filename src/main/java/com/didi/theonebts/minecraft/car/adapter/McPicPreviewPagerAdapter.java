/*
 * Pages through car images in a ViewPager whose page count may exceed the list: with fixedCount
 * above zero the pager reports that many pages, and the field position marks the page at which
 * images.get(0) appears. Each page inflates a PhotoView and, when it maps onto an image with a
 * large URL, loads it with Glide and forwards taps to the TapListener. notifyDataSetChanged and
 * getItemPosition together force every current page to be rebuilt after a data change.
 */
package com.didi.theonebts.minecraft.car.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.imagestudio.view.photoview.OnViewTapListener;
import com.didi.theonebts.imagestudio.view.photoview.PhotoView;
import com.didi.theonebts.minecraft.car.model.McCarImg;
import com.didi.theonebts.minecraft.common.util.CacheableGlideUrl;

import java.util.List;

public class McPicPreviewPagerAdapter extends PagerAdapter {

    private List<McCarImg> images;
    private TapListener tapListener;
    /**
     * Zero or negative means the page count follows the image list.
     */
    private int fixedCount = -1;

    public McPicPreviewPagerAdapter(List<McCarImg> images, TapListener tapListener) {
        this.images = images;
        this.tapListener = tapListener;
    }

    public McPicPreviewPagerAdapter(List<McCarImg> images, TapListener tapListener, int fixedCount) {
        this(images, tapListener);
        this.fixedCount = fixedCount;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Offset between pager page index and image index; with position 10, page 12 shows
     * images.get(2).
     */
    private int position = 0;

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isNearEnd(int position) {
        // True for the last two image pages and everything after them. For example, 5 images at
        // offset 10 give 5 + 10 - 2 = 13, so pages 13, 14 and beyond count as near the end.
        return position >= images.size() + this.position - 2;
    }

    public boolean isNearStart(int position) {
        // True for the first three image pages (offset, offset + 1, offset + 2) and for every page
        // before the offset.
        return position <= this.position + 2;
    }

    @Override
    public int getCount() {
        if (fixedCount > 0) {
            return fixedCount;
        }
        return images == null ? 0 : images.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.mc_pic_preview_item, container, false);
        PhotoView photoView = (PhotoView)view.findViewById(R.id.mc_preview_image);
        int index = position - this.position;
        // Pages that fall outside the loaded range keep the empty inflated layout, with no image
        // and no tap handling.
        if (index >= 0 && index < images.size()) {
            String url = images.get(index).largeUrl;
            if (!TextUtils.isEmpty(url)) {
                Glide.with(view.getContext()).load(CacheableGlideUrl.create(url)).into(photoView);
                photoView.setOnViewTapListener(new OnViewTapListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onViewTap(View view, float x, float y) {
                        if (McPicPreviewPagerAdapter.this.tapListener != null) {
                            McPicPreviewPagerAdapter.this.tapListener.onTap();
                        }
                    }
                });
            }
        }
        container.addView(view, 0);
        return view;
    }

    private int pendingRefreshCount = 0;
    @Override
    public void notifyDataSetChanged() {
        // Snapshots the page count so that the next that many getItemPosition calls return
        // POSITION_NONE, which makes ViewPager drop and re-instantiate its pages instead of
        // keeping stale ones; after that, the default result applies again.
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public interface TapListener {

        public void onTap();
    }

}
