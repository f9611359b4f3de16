/*
 * Lifecycle hook for the series gallery: it keeps the McCarGalleryView passed to setGalleryView
 * and releases it when the host is destroyed, while the create, resume and pause callbacks do
 * nothing.
 */
package com.didi.theonebts.minecraft.car.controller;

import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.car.ui.view.McCarGalleryView;

public class CarGalleryController implements LifecycleCallback {

    /**
     * 车系图集的GalleryView
     */
    private McCarGalleryView galleryView;

    public CarGalleryController() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate2() {
    }

    /**
     * 设置GalleryView
     * @param galleryView 车系图集的GalleryView
     */
    public void setGalleryView(McCarGalleryView galleryView) {
        this.galleryView = galleryView;
    }

    @Override
    public void onResume3() {
    }

    @Override
    public void onPause3() {
    }

    /**
     * setGalleryView must have been called before this, since the stored view is used without a
     * null check.
     */
    @Override
    public void onDestroy3() {
        this.galleryView.release();
    }
}
