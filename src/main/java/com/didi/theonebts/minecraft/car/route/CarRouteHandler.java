/*
 * Turns car route URIs into page starts by comparing the URI path with three fixed paths.
 */
package com.didi.theonebts.minecraft.car.route;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.car.McCarSeriesActivity;
import com.didi.theonebts.minecraft.common.route.Routes;

/**
 * 车Route跳转逻辑
 */
public class CarRouteHandler implements Routes {

    public CarRouteHandler() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public boolean dispatch(Context context, Uri uri) {
        boolean jumpResult = false;
        String action = uri.getPath();
        // A null or empty path returns false; any other path returns true, even when no branch
        // matches it.
        if (!TextUtils.isEmpty(action)) {
            if (TextUtils.equals(action, "/beatles/minecraft/car_series_detail")) {
                //车系详情页
                String seriesId = uri.getQueryParameter("series_id");
                String pageSource = uri.getQueryParameter("page_source");
                // This route always passes false as the last argument.
                McCarSeriesActivity.start(context, seriesId, pageSource, false);
            } else if (TextUtils.equals(action, "/beatles/minecraft/car_series_gallery")) {
                //车系图集页，暂无跳转
            } else if (TextUtils.equals(action, "/beatles/minecraft/car_pic_preview")) {
                //图片大图预览，暂无跳转
            }
            // 非空路径都视为已处理
            jumpResult = true;
        }
        return jumpResult;
    }

}
