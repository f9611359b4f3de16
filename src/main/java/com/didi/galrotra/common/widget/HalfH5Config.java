/*
 * Supplies the settings that HalfH5Panel reads to build its half-screen web panel. Subclasses give
 * the title, the content heights, the action callback and the share handlers. The base class fills
 * in the header texts and the size limits, reading the width threshold, the maximum height ratio
 * and the fallback height from BtsDynamicConfig under "bts_publish_group". The mutable mode is
 * written by the panel on close and outside clicks.
 */
package com.didi.galrotra.common.widget;

import android.support.annotation.Nullable;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.galrotra.framework.web.ShareItem;
import com.didi.hotpatch.Hack;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 可以自定义half h5进行配置，如大小、UI、交互等
 */
public abstract class HalfH5Config {
    @Retention(RetentionPolicy.SOURCE)
    public @interface ModeDef {
    }
    public static final int MODE_COMPACT = 1;
    public static final int MODE_EXPANDED = 2;
    public static final int MODE_FULLSCREEN = 3;

    /**
     * Starts as MODE_COMPACT. HalfH5Panel sets it to MODE_COMPACT on the close button and to
     * MODE_EXPANDED on an outside click; no range check is made.
     */
    private int mode = MODE_COMPACT;

    public HalfH5Config() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The panel calls this twice, with false and with true, both in dp. The false value is used on
     * screens at least getWidthThreshold() dp wide and the true value on narrower ones. A
     * non-positive value makes the panel fall back to getInfoHeight().
     */
    public abstract int getContentHeight(boolean isLarge);
    public abstract CharSequence getMainTitle();
    /**
     * HalfH5Panel registers this as its dismiss callback.
     */
    public abstract void onActionClick();
    public abstract ShareItem[] getResourceHandlers(BridgeWebView webView);

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Nullable
    public CharSequence getSubtitle() {
        return null;
    }

    public void onHidden() {

    }

    public CharSequence getCancelText() {
        return ResourceStrings.getString2(R.string.bts_cancel_txt);
    }


    public CharSequence getConfirmText() {
        return null;
    }

    public boolean isCancelable() {
        return true;
    }

    /**
     * In dp; the panel multiplies it by display density before comparing it with the screen width.
     */
    public int getWidthThreshold() {
        return BtsDynamicConfig.getInstance().getValue(
                "bts_publish_group",
                "extra_width_threshold_android", 360);
    }

    /**
     * In pixels: the ratio, with 0.7 passed as default, times the screen height, e.g. 0.7 × 2000
     * px = 1400 px; the panel clamps its computed content height to this.
     */
    public int getMaxHeight() {
        float maxRatio = BtsDynamicConfig.getInstance().getValue(
                "bts_publish_group",
                "extra_max_height", 0.7f);

        return (int) (maxRatio * ScreenUtils.getScreenHeight());
    }

    /**
     * In dp, with 227 passed as default; the panel uses it when the computed content height comes
     * out as 0.
     */
    public int getInfoHeight() {
        return BtsDynamicConfig.getInstance().getValue(
                "bts_publish_group",
                "extra_info_height", 227);
    }
}
