/*
 * Holds the delivered content of a placement: image URLs at several resolutions, an H5 page, a
 * jump target, and close-dialog texts. getFitImgUrl picks one image URL from the device's screen
 * density. clone copies the fields into a new instance, but the close dialog object is shared
 * between original and copy.
 */
package com.didi.theonebts.operation.model;

import android.content.Context;
import android.util.DisplayMetrics;

import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

/**
 * 运营的投放的内容
 *
 */
public class BtsOpContent implements Cloneable {
    /**
     * 图片url
     */
    @SerializedName("img_url")
    public String imgUrl;

    /**
     * 中等分辨率图片url
     */
    @SerializedName("mid_img_url")
    public String midImgUrl;

    /**
     * 高分辨率图片url
     */
    @SerializedName("high_img_url")
    public String highImgUrl;

    /**
     * h5的url
     */
    @SerializedName("h5_url")
    public String h5Url;

    /**
     * 跳转url
     */
    @SerializedName("target_url")
    public String targetUrl;

    /**
     * 关闭活动的确认框内容
     */
    @SerializedName("close_info")
    public BtsOpCloseInfo closeInfo;

    /**
     * Defaults to false when the JSON has no hide_close key.
     */
    @SerializedName("hide_close")
    public boolean hideClose;

    public BtsOpContent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Reads densityDpi from the context's resources. A value of 480 or more returns highImgUrl,
     * anything lower returns midImgUrl; for example, 440 dpi gives midImgUrl. imgUrl is never
     * considered, and whichever URL is chosen may be null.
     */
    public String getFitImgUrl(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        LogUtils2.debug("getFitImgUrl dpi -->" + displayMetrics.densityDpi);
        return displayMetrics.densityDpi >= 480 ? highImgUrl : midImgUrl;
    }

    @Override
    public BtsOpContent clone() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        BtsOpContent btsOpContent = new BtsOpContent();
        btsOpContent.imgUrl = imgUrl;
        btsOpContent.midImgUrl = midImgUrl;
        btsOpContent.highImgUrl = highImgUrl;
        btsOpContent.h5Url = h5Url;
        btsOpContent.targetUrl = targetUrl;
        // Shallow copy: original and clone point at the same BtsOpCloseInfo, so changing its texts
        // through one shows in the other.
        btsOpContent.closeInfo = closeInfo;
        btsOpContent.hideClose = hideClose;
        return btsOpContent;
    }

    /**
     * Messages for the confirmation shown when the user closes the activity, filled from the
     * close_info object.
     */
    public static class BtsOpCloseInfo {
        @SerializedName("message")
        public String message;

        @SerializedName("go_text")
        public String goText;

        @SerializedName("cancel_text")
        public String cancelText;

        public BtsOpCloseInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
}
