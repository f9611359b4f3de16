/*
 * Abstract FrameLayout base for an overlay container that loads a page by URL. Subclasses
 * implement loading, reload and release. They report load progress, and page requests to close the
 * overlay or hide its close button, through ContainerCallback.
 */
package com.didi.theonebts.operation.impl;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 浮层的container
 */
public abstract class BtsOpCmlContainer extends FrameLayout {
    public BtsOpCmlContainer(Context context) {
        super(context);
    }

    public abstract void setContainerCallback(ContainerCallback callback);

    public abstract void loadUrl(String pageUrl);

    public abstract void reload();

    public abstract void release();

    public interface ContainerCallback {
        void onLoadStart();

        void onLoadFinish(boolean isSucc);

        void onLoadFailed();

        /** 页面要求关闭浮层 */
        void onFinish();

        /** 页面要求隐藏关闭按钮 */
        void onHideCloseButton();
    }
}
