/*
 * Shows a grid of images for selection, with an optional camera tile in front, and keeps an
 * ordered list of the images picked so far. Each bound image tile gets its number badge and
 * dimming from selectedImages, and the canSelect and maxReached flags. Tapping the check corner
 * toggles selection through toggleCheckbox. Tapping the rest of the tile hands the image to the
 * listener. Both taps first check the per-session limit, which is maxNum minus the count already
 * chosen in parameterInfo. Selection changes renumber the picks 1..n and report the list to the
 * listener.
 */
package com.didi.theonebts.imagestudio.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.imagestudio.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.imagestudio.model.ImageInfo;
import com.didi.theonebts.imagestudio.model.McImageParameterInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Positions are offset by one while the camera tile is shown, so adapter position and images index
 * differ by the showCamera flag throughout.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 是否显示照相按钮
     */
    private boolean showCamera = true;
    /**
     * 是否可以继续选择
     */
    private boolean canSelect;

    /**
     * View type values returned by getItemViewType and used in onCreateViewHolder to pick the
     * layout and holder class.
     */
    public static final int VIEW_TYPE_CAMERA = 1;
    public static final int VIEW_TYPE_IMAGE = 2;

    private static final int THUMBNAIL_SIZE = 450;
    /**
     * Overall cap on picks, combined with parameterInfo's already-selected count to form the limit
     * for this grid.
     */
    private int maxNum = 9;
    /**
     * 是否达到最大值
     */
    private boolean maxReached;
    private Context context;
    private List<ImageInfo> images = new ArrayList<>();
    private List<ImageInfo> selectedImages = new ArrayList<>();
    private SelectionListener listener;

    /**
     * Combined total of picks in this grid plus those already selected at which maxReached is
     * cleared after a deselection, for example 8 when maxNum is 9.
     */
    private int reenableCount = 8;
    /**
     * 已选图片等信息
     */
    private McImageParameterInfo parameterInfo;

    public ImageGridAdapter(Context context) {
        this.context = context;
        canSelect = true;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the camera tile, and only while showCamera is true.
        return (showCamera && position == 0) ? VIEW_TYPE_CAMERA : VIEW_TYPE_IMAGE;
    }

    /**
     * The list reference is kept as given, not copied, and the whole grid is rebound.
     */
    public void setImages(List<ImageInfo> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    /**
     * Replaces the selection with the given list's contents, renumbers it from 1 and tells the
     * listener about the new selection.
     */
    public void bindSelectedImages(List<ImageInfo> imageList) {
        LogUtils2.debug("image_studio", "Adapter bindSelectImages --------->");
        selectedImages.clear();
        for (ImageInfo media : imageList) {
            selectedImages.add(media);
        }
        updateSelectionIndices();
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedImages);
        }
    }

    /**
     * 返回选中的图片集合
     */
    public List<ImageInfo> getSelectedImages() {
        // 这里没有进行copy，直接返回内部集合
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        }
        LogUtils2.debug("image_studio", "Adapter getSelectedImages " +
                "selectImages.size() = " + selectedImages.size());
        return selectedImages;
    }

    /**
     * Lazily replaces a null list with an empty one so callers never receive null.
     */
    public List<ImageInfo> getImages() {
        LogUtils2.debug("image_studio", "Adapter getImages --------->");
        if (images == null) {
            images = new ArrayList<>();
        }
        return images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemView;
        if (viewType == VIEW_TYPE_CAMERA) {
            itemView = LayoutInflater.from(context).inflate(R.layout.ims_picture_item_camera, parent, false);
            holder = new CameraViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.ims_picture_image_grid_item, parent, false);
            holder = new ImageViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The view type is recomputed from position rather than read from the holder.
        int itemViewType = getItemViewType(position);

        if (itemViewType == VIEW_TYPE_CAMERA) {
            ((CameraViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCameraClick();
                    }
                }
            });
        } else {
            final ImageViewHolder imageHolder = (ImageViewHolder) holder;
            int index;
            // Maps adapter position to an images index; with the camera shown, position 3 reads
            // images.get(2).
            if (showCamera) {
                index = position - 1;
            } else {
                index = position;
            }
            final ImageInfo info = images.get(index);
            // The adapter position is stored on the item so updateSelectionIndices can later
            // refresh that row.
            info.position = position;
            info.selected = true;
            final String path = info.getPath();

            // Badge text must be set before the selected state so a recycled holder never shows a
            // stale number.
            updateCheckText(imageHolder, info);
            boolean hasSelected = isImageSelected(info);
            updateCheckView(imageHolder, hasSelected, false, canSelect);
            //显示图片
            Glide.with(context).load(path).centerCrop().placeholder
                    (R.drawable.ims_pic_loading).into(imageHolder.imageView);
            //点击 右下角 check_ll的事件
            imageHolder.checkLayout.setOnClickListener(new SafeClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onSafeClick(View v) {
                    LogUtils2.debug("image_studio", "Adapter onBindViewHolder " +
                            "ll_check --------->");
                    // The file is checked at tap time, so an image deleted after loading shows the
                    // damage toast instead of being toggled.
                    if (new File(path).exists()) {
                        toggleCheckbox(imageHolder, info);
                    } else {
                        ToastHelper.showShortInfo(context, ResourceStrings.getString2(R.string.ims_images_damage));
                    }
                }
            });
            //点击 整个图片的事件
            imageHolder.itemView.setOnClickListener(new SafeClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onSafeClick(View v) {
                    final int alreadySelectNum;
                    // The selected state of the check text marks whether this tile is currently
                    // picked; the limit applies only when it is not.
                    if (!imageHolder.checkText.isSelected()) {
                        // 当未选中->选中时才做判断
                        if (parameterInfo != null) {
                            alreadySelectNum = parameterInfo.getAlreadySelectNum();
                            LogUtils2.debug("image_studio", " 11  " +
                                    "alreadySelectNum = " + alreadySelectNum);
                        } else {
                            alreadySelectNum = 0;
                        }
                        // With maxNum 9 and 3 already selected, a seventh pick here is refused
                        // because 6 >= 9 - 3, and the toast shows 6.
                        if (selectedImages.size() >= (maxNum - alreadySelectNum)) {
                            ToastHelper.showShortInfo(context, ResourceStrings.getFormattedString
                                    (R.string.ims_picture_message_max_num, maxNum - alreadySelectNum));
                            canSelect = false;
                            //达到最大了
                            maxReached = true;
                            // Rebinds every tile so unselected ones get the dimmed filter now that
                            // canSelect is false.
                            notifyDataSetChanged();
                            return;
                        }
                    }

                    if (new File(path).exists()) {
                        int index;
                        if (showCamera) {
                            index = position - 1;
                        } else {
                            index = position;
                        }
                        LogUtils2.debug("image_studio", "Adapter onBindViewHolder " +
                                "index =" + index);
                        // Passes the images index, not the adapter position, so callers can index
                        // the same list given to setImages.
                        listener.onItemClick2(info, index);
                    } else {
                        ToastHelper.showShortInfo(context, ResourceStrings.getString2(R.string.ims_images_damage));
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the camera tile when it is shown; an empty images list still yields
        // one item then.
        return showCamera ? images.size() + 1 : images.size();
    }


    /**
     * Matches by path string, so two ImageInfo objects with the same path count as the same image.
     */
    public boolean isImageSelected(ImageInfo image) {
        for (ImageInfo media : selectedImages) {
            if (media.getPath().equals(image.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the badge, then copies the number from the matching selected entry onto the bound
     * item. The entry also receives the item's stored position for later refreshes.
     */
    private void updateCheckText(ImageViewHolder holder, ImageInfo media) {
        holder.checkText.setText("");
        for (ImageInfo item : selectedImages) {
            if (item.getPath().equals(media.getPath())) {
                LogUtils2.debug("image_studio", "adapter notifyCheckChanged  222 " +
                        "media.getPath() =" + item.getPath());
                media.setNum(item.getNum());
                item.setPosition(media.getPosition());
                holder.checkText.setText(String.valueOf(media.getNum()));
            }
        }
    }

    /**
     * 改变右下角 圆圈的状态
     */
    private void toggleCheckbox(ImageViewHolder holder, ImageInfo media) {
        // The check text's selected flag is the source of truth for the current state of this
        // tile.
        boolean isSelected = holder.checkText.isSelected();
        LogUtils2.debug("image_studio", "adapter changeCheckboxState  111");
        int alreadySelectNum = 0;
        // 当未选中->选中时才做判断
        if (parameterInfo != null) {
            // Negative already-selected counts are clamped to 0 so they cannot raise the limit
            // above maxNum.
            alreadySelectNum = parameterInfo.getAlreadySelectNum() >  0 ? parameterInfo.getAlreadySelectNum() : 0;
            LogUtils2.debug("image_studio", "22 alreadySelectNum = " +
                    alreadySelectNum);
        }
        // The limit is applied only on an unselected-to-selected toggle; deselecting is always
        // allowed.
        if (selectedImages.size() >= (maxNum - alreadySelectNum) && !isSelected) {
            ToastHelper.showShortInfo(context, ResourceStrings.getFormattedString
                    (R.string.ims_picture_message_max_num, maxNum - alreadySelectNum));
            canSelect = false;
            //达到最大了
            maxReached = true;
            this.notifyDataSetChanged();
            return;
        } else {
            if (isSelected) {
                // The loop breaks right after remove, since continuing a for-each over a modified
                // ArrayList would throw ConcurrentModificationException.
                for (ImageInfo m : selectedImages) {
                    if (m.getPath().equals(media.getPath())) {
                        // 选中->未选中
                        selectedImages.remove(m);
                        // Removing a pick shifts the later ones, so all badges are renumbered;
                        // removing #2 of 3 makes the old #3 into #2.
                        updateSelectionIndices();
                        break;
                    }
                }

            } else {
                // A new pick goes to the end, so its number is the new list size, for example 4
                // when three were picked.
                selectedImages.add(media);
                //未选中->选中
                media.setNum(selectedImages.size());
            }
        }
        notifyItemChanged(holder.getAdapterPosition());
        updateCheckView(holder, !isSelected, true, canSelect);
        if (listener != null) {
            listener.onSelectionChanged(selectedImages);
        }
        // Any successful toggle re-enables selection, undoing the refusal state set by an earlier
        // limit hit.
        canSelect = true;
        //已选数量== 要减掉的数量  而且此时正处于达到最大的状态,那么就改变状态.
        if (selectedImages.size() + alreadySelectNum == reenableCount && maxReached) {
            LogUtils2.debug("image_studio", "adapter changeCheckboxState  88888");
            maxReached = false;
            this.notifyDataSetChanged();
        }
    }

    /**
     * 更新选中图片显示数量
     */
    private void updateSelectionIndices() {
        // Numbers follow list order, starting at 1, and each change refreshes the row recorded in
        // position.
        int itemCount = selectedImages.size();
        for (int i = 0; i < itemCount; i++) {
            ImageInfo media = selectedImages.get(i);
            media.setNum(i + 1);
            notifyItemChanged(media.position);
        }
    }

    /**
     * @param holder        ImageViewHolder
     * @param isChecked     是否选中
     * @param isUserToggled 是否用户自己triger
     * @param canSelect     是否可以选中
     */
    public void updateCheckView(ImageViewHolder holder, boolean isChecked,
                                boolean isUserToggled, boolean canSelect) {
        // A selected tile always gets the fully transparent filter. An unselected tile is dimmed
        // with the 60 alpha color only while canSelect is false.
        holder.checkText.setSelected(isChecked);
        if (isChecked) {
            holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color
                            .ims_produce_black_alpha_0),
                    PorterDuff.Mode.SRC_ATOP);
        } else {
            if (canSelect) {
                holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color
                                .ims_produce_black_alpha_0),
                        PorterDuff.Mode.SRC_ATOP);
            } else {
                holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color
                                .ims_produce_black_alpha_60),
                        PorterDuff.Mode.SRC_ATOP);
            }
        }

    }

    /**
     * Holds the thumbnail, the number badge and the tappable check area of one image tile.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView checkText;
        ImageView imageView;
        LinearLayout checkLayout;
        public ImageViewHolder(View view) {
            super(view);
            itemView = view;
            imageView = (ImageView) view.findViewById(R.id.iv_picture);
            checkText = (TextView) view.findViewById(R.id.check);
            checkLayout = (LinearLayout) view.findViewById(R.id.ll_check);
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Holds the camera tile whose click is routed to the listener's onCameraClick.
     */
    public class CameraViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView titleView;
        public CameraViewHolder(View view) {
            super(view);
            itemView = view;
            titleView = (TextView) view.findViewById(R.id.tv_title_camera);
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Callbacks for image taps, selection changes and camera taps, invoked on the thread that
     * handles the clicks.
     */
    public interface SelectionListener {

        /** Other callers name it onImageClick. */
        public default void onItemClick2(ImageInfo media, int position) {
            // Forwards to onImageClick, so implementers only need to provide that method.
            onImageClick(media, position);
        }

        public void onImageClick(ImageInfo media, int position);

        public void onSelectionChanged(List<ImageInfo> selectedImages);

        public void onCameraClick();
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Same effect as setListener; both store a single listener, replacing any earlier one.
     */
    public void setSelectionListener(SelectionListener listener) {
        setListener(listener);
    }

    /**
     * Supplies the count already selected elsewhere, which lowers the per-grid limit; without it
     * the count is taken as 0.
     */
    public void setParameterInfo(McImageParameterInfo parameterInfo) {
        this.parameterInfo = parameterInfo;
    }

}
