/*
 * Adds one floating image to a host layout of the activity and removes it again. show builds the
 * ImageView, sizes it in dp from the model, pins it to the bottom-right corner, loads the picture
 * and wires the tap. dismiss detaches the image and clears both held views, which lets a later
 * show add a new one.
 */
package com.didi.theonebts.business.list.store;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.didi.carmate.common.model.order.BtsWebModel;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.image.ImageLoaderFactory;

/**
 * 列表页悬浮窗：把 iconModel 的图片挂在列表根布局的右下角，点击打开它的 H5 地址
 */
public class BtsIconStore {

    private final BtsWebModel iconModel;
    private ImageView floatImage;
    private ViewGroup root;

    public BtsIconStore(BtsWebModel iconModel) {
        this.iconModel = iconModel;
    }

    /**
     * viewId is the list root; a targetView given is used instead. Nothing shows without a picture.
     */
    public void show(final Activity activity, boolean refreshEnabled, int pageType, int viewId,
                     View targetView, boolean firstRun) {
        if (iconModel == null || TextUtils.isEmpty(iconModel.picUrl) || activity == null || activity.isFinishing()) {
            return;
        }
        View target = targetView != null ? targetView : activity.findViewById(viewId);
        // A second show while an image is still held does nothing, so dismiss must run before the
        // image can be rebuilt; a host that is not a ViewGroup also leaves nothing shown.
        if (!(target instanceof ViewGroup) || floatImage != null) {
            return;
        }
        root = (ViewGroup) target;
        floatImage = new ImageView(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        // Sizes are in dp, with 60 as the fallback for a zero or negative value; for example,
        // imgWidth 0 at density 3 gives 180 px.
        int width = (int) ((iconModel.imgWidth > 0 ? iconModel.imgWidth : 60) * density);
        int height = (int) ((iconModel.imgHeight > 0 ? iconModel.imgHeight : 60) * density);
        ViewGroup.MarginLayoutParams params;
        // Bottom-right placement needs params of the host's type: RelativeLayout rules, otherwise
        // FrameLayout gravity for any other host.
        if (root instanceof RelativeLayout) {
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width, height);
            rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params = rp;
        } else {
            params = new FrameLayout.LayoutParams(width, height, android.view.Gravity.BOTTOM | android.view.Gravity.RIGHT);
        }
        params.bottomMargin = (int) (iconModel.bottomMargin * density);
        params.rightMargin = (int) (iconModel.rightMargin * density);
        root.addView(floatImage, params);
        ImageLoaderFactory.getLoader(activity).display(iconModel.picUrl, floatImage);
        floatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(iconModel.htmlUrl)) {
                    DispatchRouter.getInstance().openUrl(activity, iconModel.htmlUrl);
                }
            }
        });
    }

    public void dismiss() {
        if (root != null && floatImage != null) {
            root.removeView(floatImage);
        }
        floatImage = null;
        root = null;
    }
}
