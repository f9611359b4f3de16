/*
 * One cell of the drag-sort image grid, holding a McPicBean. It builds a full-size ImageView and
 * binds it once in the constructor. Add cells (a null bean or isAdd) show an add icon; other cells
 * load a picture with Glide. index and targetIndex both start at the constructor's index, and
 * isDraggable tells which cells may move.
 */
package com.didi.theonebts.minecraft.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.didi.carmate.information.R;
import com.didi.theonebts.imagestudio.model.McPicBean;

import java.io.File;

/**
 * 图片九宫格（McDragSortLayout）里的一格：显示一张图片，或末尾的“添加”格。
 * index 是当前所在格子，targetIndex 是拖动中将要放入的格子；“添加”格不能拖动。
 */
public class McDragItemView extends FrameLayout {

    private final McPicBean bean;
    private final ImageView imageView;
    private int index;
    private int targetIndex;

    public McDragItemView(Context context, McPicBean bean, int index) {
        super(context);
        this.bean = bean;
        this.index = index;
        this.targetIndex = index;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bindImage();
    }

    private void bindImage() {
        // A null bean is treated as the add cell. A nonzero redId replaces the default add icon.
        if (bean == null || bean.isAdd) {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setBackgroundResource(R.drawable.mc_produce_add_pic_bg);
            imageView.setImageResource(bean != null && bean.redId != 0 ? bean.redId : R.drawable.mc_produce_add_pic);
            return;
        }
        // Uses compressPath if it is non-empty, otherwise originalPath. Only that one path is
        // checked on disk; if it is empty or the file is gone, the remote small URL is used, then
        // the full URL.
        String path = !TextUtils.isEmpty(bean.compressPath) ? bean.compressPath : bean.originalPath;
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            Glide.with(getContext()).load(new File(path)).centerCrop().placeholder(R.drawable.mc_car_default_image).into(imageView);
        } else if (!TextUtils.isEmpty(bean.remoteSmallUrl) || !TextUtils.isEmpty(bean.remoteUrl)) {
            Glide.with(getContext()).load(TextUtils.isEmpty(bean.remoteSmallUrl) ? bean.remoteUrl : bean.remoteSmallUrl)
                    .centerCrop().placeholder(R.drawable.mc_car_default_image).into(imageView);
        } else {
            // With no local file and no remote URL, the cell shows the default image.
            imageView.setImageResource(R.drawable.mc_car_default_image);
        }
    }

    /**
     * McDragSortLayout 只给每格定位不测量，这里按格子大小测量子 View 后再布局。
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
        }
        super.onLayout(changed, l, t, r, b);
    }

    public McPicBean getBean() {
        return bean;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    public void setTargetIndex(int targetIndex) {
        this.targetIndex = targetIndex;
    }

    public boolean isDraggable() {
        return bean != null && !bean.isAdd;
    }
}
