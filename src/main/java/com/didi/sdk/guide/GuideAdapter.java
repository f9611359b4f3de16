/*
 * Supplies the guide pager with full-screen, center-cropped images, cycling through three
 * drawables so the pager can keep advancing for a very long time. Each page is a new ImageView
 * that is added to the container and removed when the pager destroys it.
 */
package com.didi.sdk.guide;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.didi.product.zh.R;

public class GuideAdapter extends PagerAdapter {

    private Context context;
    private static final int[] guideImages = new int[] { R.drawable.guide1, R.drawable.guide2,
            R.drawable.guide3 };

    public GuideAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // This huge count lets the pager keep moving forward; instantiateItem repeats the images
        // by index.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        image.setLayoutParams(params);
        image.setScaleType(ScaleType.CENTER_CROP);
        image.setTag(position);
        // Position 4 gives 4 % 3 = 1, which is guide2; positions 0, 3 and 6 all show guide1.
        image.setImageResource(guideImages[position % guideImages.length]);
        container.addView(image);
        return image;
    }
}
