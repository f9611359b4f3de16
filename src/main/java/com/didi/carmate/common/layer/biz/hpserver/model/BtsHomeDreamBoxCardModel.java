/*
 * Wraps a BtsHomeOpBannerCtr as a card drawn by a fixed template, copying its size and keeping the
 * banner itself as the extension data. Before returning, wrapperCtr writes derived local fields
 * onto the banner: the target URL, one image per screen density, button colors with defaults, the
 * role, the corner icon flag and the button style.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import android.text.TextUtils;

import com.didi.galrotra.framework.AppContext;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.utils.ExifUtils;

public class BtsHomeDreamBoxCardModel extends BtsHomeAreaBase implements BtsGsonStruct {

    public int width;
    public int height;
    public String templateId;
    public Object dreamBoxExt;

    @Override
    public int getBgType() {
        return 1;
    }

    public static BtsHomeDreamBoxCardModel wrapperCtr(BtsHomeOpBannerCtr ctr) {

        BtsHomeDreamBoxCardModel model = new BtsHomeDreamBoxCardModel();
        model.templateId = "beatles_ab_client_db_template_home_ctr";
        model.width = ctr.width;
        model.height = ctr.height;
        model.dreamBoxExt = ctr;

        // The action area's own URL wins when it is present and non-empty; otherwise the banner's
        // URL is used.
        ctr.localBtmAreaUrl = (ctr.actionArea != null && !TextUtils.isEmpty(ctr.actionArea.targetUrl))
                ? ctr.actionArea.targetUrl : ctr.targetUrl;

        if (ctr.actionArea != null && ctr.actionArea.imgArray != null) {
            for (BtsHomeOpBannerCtr.ImgUrl img : ctr.actionArea.imgArray) {
                // High-resolution screens get highImg and all others get normalImg.
                img.localImg = ExifUtils.isHighResolution(AppContext.get()) ? img.highImg : img.normalImg;
            }
        }
        if (ctr.actionArea != null) {
            // Empty colors fall back to fixed values; both background defaults are fully
            // transparent.
            ctr.actionArea.localBtnTextColor = TextUtils.isEmpty(ctr.actionArea.btnTextColor)
                    ? "#212E33" : ctr.actionArea.btnTextColor;
            ctr.actionArea.localBtnBgColorStart = TextUtils.isEmpty(ctr.actionArea.btnBgColorStart)
                    ? "#00000000" : ctr.actionArea.btnBgColorStart;
            ctr.actionArea.localBtnBgColorEnd = TextUtils.isEmpty(ctr.actionArea.btnBgColorEnd)
                    ? "#00000000" : ctr.actionArea.btnBgColorEnd;
        }

        // local
        ctr.localRole = ctr.getRole();
        ctr.localCornerIcon = !TextUtils.isEmpty(ctr.cornerIconText);
        // The two flags exclude each other: an empty arrow selects the shadow button and a
        // non-empty arrow selects the arrow button. With no action area, both are false.
        ctr.localShadowBtn = (ctr.actionArea != null && TextUtils.isEmpty(ctr.actionArea.arrow));
        ctr.localArrowBtn = (ctr.actionArea != null && !TextUtils.isEmpty(ctr.actionArea.arrow));

        return model;
    }
}
