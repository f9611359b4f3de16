/*
 * Places a floating ad image from a BtsWebModel at the bottom right of a RelativeLayout in an
 * activity, opens the model's htmlUrl on tap, and reports show and click events. For any view
 * other than bts_list_root_layout, show and click counts are stored in SharedPreferences under id_
 * plus the model id plus the _show or _click suffix. These counts are checked against the model's
 * times and clickTimes, so the caps hold across helper instances. Each helper creates one
 * ImageView, which later show calls reuse; removeFloatView detaches it and clearImage drops its
 * picture.
 */
package com.didi.theonebts.business.list.store;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.model.order.BtsWebModel;
import com.didi.carmate.common.utils.DensityUtils;
import com.didi.carmate.common.utils.TraceUtil;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.list.R;

public class FloatAdHelper {

    public static final String SHOW_SUFFIX = "_show";
    public static final String CLICK_SUFFIX = "_click";
    private static final String PREFS_NAME = "operation_float_ad";
    /**
     * Backed by the operation_float_ad file, which holds the show and click counters.
     */
    SharedPreferences prefs;
    protected BtsWebModel webModel;
    /**
     * Set by each show call and read by both reports, including clicks on an image shown earlier.
     */
    private int pageFrom;
    /**
     * Created by the first show that gets past the guards and the view lookup, and kept afterwards
     * even if it was never attached or was removed.
     */
    private ImageView floatImage;

    public FloatAdHelper(BtsWebModel webModel) {
        prefs = AppServiceProvider.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.webModel = webModel;
    }

    public BtsWebModel getWebModel() {
        return webModel;
    }

    public void show(final Activity activity,boolean seatLable,
                     int pageFrom,
                     final int viewId,
                     View targetView,
                     boolean canClick) {
        if (webModel == null || TextUtils.isEmpty(webModel.picUrl)
                || null == activity
                || activity.isFinishing()) {
            return;
        }

        if (viewId <= 0) {
            return;
        }

        this.pageFrom = pageFrom;

        // The root list layout skips both caps and is not counted. Any other view needs both
        // counts below their limits, and the show count rises before the view lookup, even if the
        // target view then turns out to be missing.
        if (viewId != R.id.bts_list_root_layout) {
            if (!checkLimit(prefs, webModel, SHOW_SUFFIX)) {
                return;
            }

            if (!checkLimit(prefs, webModel, CLICK_SUFFIX)) {
                return;
            }

            // 增加展示次数
            incrementCount(prefs, webModel, SHOW_SUFFIX);
        }

        // 显示虚拟浮层时上报
        final String clickType;
        // 21 marks a capped placement and 20 the root layout; the same value goes into the click
        // event.
        if (viewId != R.id.bts_list_root_layout) {
            clickType = "21";
        } else {
            clickType = "20";
        }

        // Reported before the view lookup, so an event is sent even when no target view is found.
        reportShow(clickType,canClick);

        if (targetView == null) {
            targetView = activity.findViewById(viewId);
        }

        if (targetView == null) {
            return;
        }

        // The image is added only to a RelativeLayout target. Otherwise the ImageView stays
        // detached and, since it is kept, is not added on later calls either.
        if (floatImage == null) {
            floatImage = new ImageView(activity);

            if (targetView instanceof RelativeLayout) {
                int defaultWidth = DensityUtils.dp2px(40);
                int defaultHeight = DensityUtils.dp2px(40);
                int bottomMargin = DensityUtils.dp2px(24);
                int rightMargin = DensityUtils.dp2px(16);

                int width = defaultWidth;
                int height = defaultHeight;
                int bottomMarg = bottomMargin;
                int rightMarg = rightMargin;

                // Model sizes are in dp and replace the defaults only when positive; for example,
                // imgWidth 60 becomes dp2px(60), while 0 keeps 40 dp.
                if (webModel.imgWidth > 0) {
                    width = DensityUtils.dp2px(webModel.imgWidth);
                }

                if (webModel.imgHeight > 0) {
                    height = DensityUtils.dp2px(webModel.imgHeight);
                }

                if (webModel.rightMargin > 0) {
                    rightMarg = DensityUtils.dp2px(webModel.rightMargin);
                }

                if (webModel.bottomMargin > 0) {
                    bottomMarg = DensityUtils.dp2px(webModel.bottomMargin);
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.rightMargin = rightMarg;
                // seatLable 为 true 时使用固定的底部间距，否则用配置的 margin
                if (seatLable) {
                    params.bottomMargin = DensityUtils.dp2px(84);
                } else {
                    params.bottomMargin = bottomMarg;
                }

                ((RelativeLayout) targetView).addView(floatImage, params);
            }
        }

        // The listener is replaced on each show, so it uses the latest activity, viewId and
        // clickType.
        floatImage.setOnClickListener(new SafeClickListener() {
            @Override
            public void onClickView(View v) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // 点击悬浮框上报
                OmegaTracker.EventBuilder param = TraceUtil.newEvent("beat_*_x_yung_page_ck");
                param.putParam("page_from", FloatAdHelper.this.pageFrom);
                param.putParam("type", clickType);
                param.putParam("SHOW_URL", webModel.picUrl);
                param.putParam("CLICK_URL", webModel.htmlUrl);
                param.send();

                // 发起链接跳转
                Dispatcher.getInstance().openUrl(activity, webModel.htmlUrl);

                // Models whose type is not "1" disappear after a single tap.
                if (!TextUtils.equals(webModel.type, "1")) {
                    clearImage();
                    ViewUtils.hide(floatImage);
                }

                // 增加点击次数
                if (viewId != R.id.bts_list_root_layout) {
                    // With clickTimes 2, the second tap makes the count 2 and hides the image, and
                    // later show calls stop at the click check.
                    incrementCount(prefs, webModel, CLICK_SUFFIX);

                    // 如果点击次数超标，则隐藏虚浮层
                    if (!checkLimit(prefs, webModel, CLICK_SUFFIX)) {
                        ViewUtils.hide(floatImage);
                    }
                }
            }
        });

        // GIF URLs go through Glide as animated images cached from the source, and others through
        // ImageLoaderFactory in ARGB_8888. Any exception is caught and ignored, which leaves the
        // view without a picture.
        try {
            if (ImageLoaderFactory.isGifUrl(webModel.picUrl)) {
                Glide.with(floatImage.getContext())
                        .load(webModel.picUrl)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(floatImage);
            } else {
                ImageLoaderFactory.getLoader(activity)
                        .load(webModel.picUrl, floatImage, Bitmap.Config.ARGB_8888);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The event name depends on canClick. It reads pageFrom and webModel, so it needs a non-null
     * model and gives the pageFrom of the last show.
     */
    public void reportShow(String clickType,boolean canClick) {
        OmegaTracker.EventBuilder param;
        if (canClick) {//可点击时上报
            param = TraceUtil.newEvent("beat_p_x_yung_page_sw");
        } else {//不可点击时上报
            param = TraceUtil.newEvent("beat_d_x_yung_page_sw");
        }
        param.putParam("page_from", pageFrom);
        param.putParam("type", clickType);
        param.putParam("SHOW_URL", webModel.picUrl);
        param.putParam("CLICK_URL", webModel.htmlUrl);
        param.send();
    }

    /**
     * 检查是否达到点击/浏览限制
     *
     * @return true:继续显示悬浮框，false:不显示悬浮框
     */
    final boolean checkLimit(SharedPreferences prefs, BtsWebModel webModel, String type) {
        boolean result = false;
        if (webModel != null) {
            int currentNum = prefs.getInt("id_" + webModel.id + type, 0);
            if (TextUtils.equals(type, SHOW_SUFFIX)) {
                result = currentNum < webModel.times;
            } else if (TextUtils.equals(type, CLICK_SUFFIX)) {
                result = currentNum < webModel.clickTimes;
            }
        }
        return result;
    }

    /**
     * 增加展示/点击次数
     */
    final void incrementCount(SharedPreferences prefs, BtsWebModel webModel, String type) {
        if (this.webModel != null) {
            int currentNum = prefs.getInt("id_" + this.webModel.id + type, 0);
            prefs.edit().putInt("id_" + this.webModel.id + type, (++currentNum)).apply();
        }
    }

    /**
     * 向列表页面中移除悬浮框
     */
    public void removeFloatView(Activity activity) {
        View targetView = activity.findViewById(R.id.bts_list_root_layout);
        if (targetView == null || floatImage == null) {
            return;
        }

        if (targetView instanceof RelativeLayout) {
            ((RelativeLayout) targetView).removeView(floatImage);
        }

    }

    /**
     * Glide.clear runs only when picUrl ends in .gif, while the bitmap is set to null whenever the
     * image exists.
     */
    public void clearImage() {
        if (floatImage != null) {
            if (webModel != null && !TextUtils.isEmpty(webModel.picUrl) && webModel.picUrl.endsWith(".gif")) {
                Glide.clear(floatImage);
            }
            floatImage.setImageBitmap(null);
        }
    }

}
