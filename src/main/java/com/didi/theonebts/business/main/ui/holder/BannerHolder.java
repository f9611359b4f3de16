/*
 * Shows a marketing banner image on the home list and reports it. Binding scales the image view's
 * height to the screen width minus both outer margins, loads the picture and sends an exposure
 * event with the image URL, marketing id and device id. A tap sends a click event, reports the
 * banner through BtsMisReportRequest and opens the banner's target URL through the router. onClick
 * reads the model stored by the most recent bindItem.
 */
package com.didi.theonebts.business.main.ui.holder;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.image.BtsImageLoader;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.net.service.BtsMisReportRequest;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.framework.utils.DeviceUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.home.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeBrandBanner;

/**
 * 营销banner 曝光 event ID: beat_*_nova_home_banner_sw，点击 event ID: beat_*_nova_home_banner_ck
 * <pre>
 * SHOW_URL   图片url
 * CLICK_URL  图片url
 * mk_id 营销id
 * udid 设备id
 * </pre>
 */
public class BannerHolder extends BtsHomeBaseHolder implements View.OnClickListener {

    private BtsHomeBrandBanner bannerModel;
    private ImageView bannerImage;

    public BannerHolder(ViewGroup parent) {
        super(parent, R.layout.bts_home_banner_view);

        bannerImage = (ImageView) itemView.findViewById(R.id.bts_home_banner);
        container.setOnClickListener(this);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void bindItem(BtsBaseItemModel model) {
        // The model is stored before the check, so a banner with an empty image URL is still the
        // one onClick later uses; such a banner only skips the resizing, the image load and the
        // exposure event.
        bannerModel = (BtsHomeBrandBanner) model;
        if (bannerModel == null ||
                TextUtils.isEmpty(bannerModel.bannerImgUrl)) {
            return;
        }
        // 动态修改banner高度
        int bannerMarginLR = (int) ResourcesHelper.getDimension(AppServiceProvider.getAppContext(),
                R.dimen.bts_home_banner_outer_margin) * 2;
        // Available width is the screen width minus one margin on each side; with a 1080px screen
        // and a 30px margin it is 1080 - 60 = 1020px.
        int bannerWidthT = ScreenUtils.getScreenWidth() - bannerMarginLR;
        ViewGroup.LayoutParams params = bannerImage.getLayoutParams();
        // Keeps the image's aspect ratio with integer math: a 750x300 image gives 1020 * 300 / 750
        // = 408px. A zero width leaves the current layout height, which avoids dividing by zero.
        if (bannerModel.bannerImgWidth != 0) {
            params.height = bannerWidthT * bannerModel.bannerImgHeight / bannerModel.bannerImgWidth;
        }
        bannerImage.setLayoutParams(params);

        BtsImageLoader.getLoader(itemView.getContext())
                .load(bannerModel.bannerImgUrl, bannerImage, Bitmap.Config.ARGB_8888);
        // Sent on every bind, so a recycled holder that is bound again reports another exposure.
        OmegaTracker.createEventBuilder("beat_*_nova_home_banner_sw")
                .putParam("SHOW_URL", bannerModel.bannerImgUrl)
                .putParam("mk_id", bannerModel.mkId)
                .putParam("udid", DeviceUtils.getDeviceId(AppServiceProvider.getAppContext()))
                .send();
    }

    @Override
    public void onClick(View v) {
        OmegaTracker.createEventBuilder("beat_*_nova_home_banner_ck")
                .putParam("CLICK_URL", bannerModel.bannerImgUrl)
                .putParam("mk_id", bannerModel.mkId)
                .send();
        LogUtils2.info("BtsHomeBannerViewHolder", "click banner: " + bannerModel.bannerTargetUrl);
        BtsMisReportRequest.tryReportMisData(bannerModel, 1);
        if (!TextUtils.isEmpty(bannerModel.bannerTargetUrl)) {
            DispatchRouter.getInstance().openUri(AppServiceProvider.getAppContext(),
                    Uri.parse(bannerModel.bannerTargetUrl), true);
        }
    }
}
