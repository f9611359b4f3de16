/*
 * Loads an image URL into an ImageView through the shared image loader, and picks one of a
 * BtsWebModel's three picture URLs by screen density.
 */
package com.didi.carmate.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.didi.carmate.common.R;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.model.order.BtsWebModel;
import com.didi.galrotra.framework.utils.LogUtils2;

/**
 * 图片加载辅助类
 *
 */
public class ImageUtils {

    private static final String TAG = "BtsImageUtils";

    /**
     * 加载头像
     *
     * @param url       图片url
     * @param imageView 目标ImageView
     */
    public static void loadImage(String url, ImageView imageView) {
        // A null URL becomes empty so the loader still receives a string; a null ImageView makes
        // the call do nothing.
        if (url == null) {
            url = "";
        }
        if (imageView != null) {
            ImageLoaderFactory.getLoader(imageView.getContext())
                    .load(url, imageView, R.drawable.bts_general_default_avatar);
        }
    }

    public static String getFitPicUrl(Context context, BtsWebModel content) {
        if (content == null) {
            return "";
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int dpi = dm.densityDpi;
        String result = content.picSmall;
        // 320 and 480 are the xhdpi and xxhdpi density values. For example, 240 dpi keeps
        // picSmall, 440 dpi picks picMiddle and 480 dpi picks picBig.
        if (dpi >= 320) {
            LogUtils2.debug(TAG, "getFitResource: hit XHDPI");
            result = content.picMiddle;
        }
        if (dpi >= 480) {
            LogUtils2.debug(TAG, "getFitResource: hit XXHDPI");
            result = content.picBig;
        }

        return result;
    }

}
