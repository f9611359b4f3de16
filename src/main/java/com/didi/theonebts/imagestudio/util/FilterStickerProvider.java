/*
 * Builds the fixed catalogues shown by the image editor: eleven filters and fifteen stickers. Each
 * filter pairs a display label, a preview drawable and an ImageFilterTools.FilterType, and each
 * sticker wraps one drawable. Every call builds and returns a fresh ArrayList, so a caller can
 * reorder or trim its copy without affecting later calls. List order is the only ordering, so a
 * position taken from one call refers to the same item in the next.
 */
package com.didi.theonebts.imagestudio.util;

import com.didi.carmate.imagestudio.R;
import com.didi.theonebts.imagestudio.filter.util.ImageFilterTools;
import com.didi.theonebts.imagestudio.model.FilterItem;
import com.didi.theonebts.imagestudio.model.FilterStickerInfo;

import java.util.ArrayList;

public class FilterStickerProvider {
    public static ArrayList<FilterItem> getFilterItems() {
        // In each row the label is the text shown to the user, the drawable is the thumbnail and
        // the FilterType selects the effect. Drawable and type names need not match, as
        // ims_filter_rise with I_NASHVILLE shows, so check all three when editing a row.
        ArrayList<FilterItem> filterItems = new ArrayList<>();
        filterItems.add(new FilterItem("原图", R.drawable.ims_filter_normal_pic, ImageFilterTools.FilterType.I_1977));
        filterItems.add(new FilterItem("落日飞车", R.drawable.ims_filter_early_bird, ImageFilterTools.FilterType.I_EARLYBIRD));
        filterItems.add(new FilterItem("午后郊游", R.drawable.ims_filter_brannan, ImageFilterTools.FilterType.I_BRANNAN));
        filterItems.add(new FilterItem("公里炫影", R.drawable.ims_filter_sierra, ImageFilterTools.FilterType.I_SIERRA));
        filterItems.add(new FilterItem("无尽征途", R.drawable.ims_filter_sutro, ImageFilterTools.FilterType.I_SUTRO));
        filterItems.add(new FilterItem("头文字D",R.drawable.ims_filter_rise, ImageFilterTools.FilterType.I_NASHVILLE));
        filterItems.add(new FilterItem("东京漂移",R.drawable.ims_filter_hefe, ImageFilterTools.FilterType.I_HEFE));
        filterItems.add(new FilterItem("车神传说",R.drawable.ims_filter_valencia, ImageFilterTools.FilterType.I_VALENCIA));
        filterItems.add(new FilterItem("极速越野",R.drawable.ims_filter_xproii, ImageFilterTools.FilterType.I_XPROII));
        filterItems.add(new FilterItem("酷玩运动",R.drawable.ims_filter_hudson, ImageFilterTools.FilterType.I_HUDSON));
        filterItems.add(new FilterItem("平凡之路",R.drawable.ims_filter_inkwell, ImageFilterTools.FilterType.I_INKWELL));
        return filterItems;
    }

    public static ArrayList<FilterStickerInfo> getStickerItems() {
        // Sticker drawables run from ims_sticker_2 to ims_sticker_16 in order, so the drawable
        // suffix is the list index plus 2; for example, index 3 holds ims_sticker_5.
        ArrayList<FilterStickerInfo> stickerItems = new ArrayList<>();
        stickerItems.add(new FilterStickerInfo(R.drawable.ims_sticker_2));
        stickerItems.add(new FilterStickerInfo(R.drawable.ims_sticker_3));
        stickerItems.add(new FilterStickerInfo(R.drawable.ims_sticker_4));
        stickerItems.add(new FilterStickerInfo(R.drawable.ims_sticker_5));
        stickerItems.add(new FilterStickerInfo(R.drawable.ims_sticker_6));
        stickerItems.add(new FilterStickerInfo(R.drawable.ims_sticker_7));
        stickerItems.add(new FilterStickerInfo(R.drawable.ims_sticker_8));
        stickerItems.add(new FilterStickerInfo(R.drawable.ims_sticker_9));
        stickerItems.add(new FilterStickerInfo(R.drawable.ims_sticker_10));
        stickerItems.add(new FilterStickerInfo(R.drawable.ims_sticker_11));
        stickerItems.add(new FilterStickerInfo(R.drawable.ims_sticker_12));
        stickerItems.add(new FilterStickerInfo(R.drawable.ims_sticker_13));
        stickerItems.add(new FilterStickerInfo(R.drawable.ims_sticker_14));
        stickerItems.add(new FilterStickerInfo(R.drawable.ims_sticker_15));
        stickerItems.add(new FilterStickerInfo(R.drawable.ims_sticker_16));
        return stickerItems;
    }
}
