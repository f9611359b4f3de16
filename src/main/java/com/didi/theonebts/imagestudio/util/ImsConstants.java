/*
 * Holds shared constants for the image studio screens: the log tag, request codes, page action
 * strings and intent extra keys. It also holds integer codes for edit mode, image source and
 * editing feature, plus one mutable static slot for the processed full-size bitmap.
 */
package com.didi.theonebts.imagestudio.util;

import android.graphics.Bitmap;

/**
 * 图修常量
 */
public class ImsConstants {
    /**
     * Log tag，便于统一管理
     */
    public static final String IMAGE_STUDIO_TAG = "image_studio";

    /**
     * Photopicker前置请求码
     */
    public static final int REQUEST_CODE_CAMERA = 10000;

    /**
     * Photopicker前置选择请求码
     */
    public static final int REQUEST_CODE_GALLERY = 10001;

    /**
     * 删除贴纸Action
     */
    public static final String ACTION_PRODUCE_DELETE_STICKER = "produce_delete_sticker";

    //选图页面pageAction标记
    public static final String ACTION_PRODUCE_PHOTO_PICK = "produce_photo_pick";
    //预览页面pageAction标记
    public static final String ACTION_PRODUCE_PREVIEW = "produce_preview";
    //夺宝页面pageAction标记
    public static final String ACTION_MINECRAFT = "minecraft";
    //预览页面点击返回按钮的pageAction标记,预览页面onPageBack方法需要
    public static final String ACTION_PREVIEW_PAGE_BACK = "ims_preview_page_back";
    //滤镜页面点击返回按钮的pageAction标记，滤镜页面onPageBack需要
    public static final String ACTION_FILTER_PAGE_BACK = "ims_filte_page_back";

    /**
     * 用户图片操作模式常量
     */
    public static final int MODE_SINGLE = 0X1;
    /**
     * The MODE values reuse 1 and 2, the same numbers as SOURCE_CAMERA and SOURCE_GALLERY, so a
     * code only has meaning together with the group it came from.
     */
    public static final int MODE_MULTI = 0X2;

    /**
     * 用户图片来源常量
     */
    public static final int SOURCE_CAMERA = 0X1;
    public static final int SOURCE_GALLERY = 0X2;
    public static final int SOURCE_PREVIEW = 0X03;

    /**
     * 指定其他Activity启动图修请求的，需要传递的key：选图
     */
    public static final String EXTRA_PHOTO_PICK_KEY = "photopick_key";

    /**
     * 指定其他Activity需要传递预览的key
     */
    public static final String EXTRA_PREVIEW_KEY = "preview_key";
    /**
     * 选图传递过来的，用来记录功能的常量：滤镜，裁剪等
     */
    public static final int STATE_FILTER = 0x1;
    /**
     * The four feature codes are 1 to 4 and also overlap the mode and source numbers.
     */
    public static final int STATE_STICKER = 0X2;
    public static final int STATE_CROP = 0X3;
    public static final int STATE_TEXT = 0X4;

    //在预览界面处理后的大图
    public static Bitmap cachedBitmap;
}
