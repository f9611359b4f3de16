/*
 * FrameLayout that pairs a BtsWeexRealView with a loading indicator. The constructor registers the
 * real view's first listener. That listener starts a delayed loading display whenever a URL is
 * about to render, and hides it when rendering succeeds or degrades. loadFinish records the
 * outcome, and hosts read it to decide back handling.
 */
package com.didi.chameleon.weex.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.didi.carmate.widget.ui.BtsDotLoadingView;
import com.didi.chameleon.R;
import com.didi.chameleon.cml.helper.BtsCmlLoadingHelper;

public class BtsWeexView extends FrameLayout {

    private BtsWeexRealView realView;
    private BtsDotLoadingView loadingView;
    private BtsCmlLoadingHelper loadingHelper;
    /**
     * False before any render and from each render call until success or degrade.
     */
    private boolean loadFinish = false;

    public BtsWeexView(Context context) {
        this(context, null);
    }

    public BtsWeexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsWeexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.bts_weex_view, this);

        realView = findViewById(R.id.bts_cml_weex);
        loadingView = findViewById(R.id.bts_cml_loading);

        realView.addListener(new BtsWeexRealView.ActionCallback() {
            @Override
            public void onLoadUrl(String url) {
                loadFinish = false;
                // The helper is created on the first render and reused for later ones.
                if (loadingHelper == null) {
                    loadingHelper = new BtsCmlLoadingHelper(loadingView);
                }

                loadingHelper.waitShowLoading();
            }

            @Override
            public void onDegree() {
                loadFinish = true;
                // The null check covers a degrade arriving before any render has created the
                // helper.
                if (loadingHelper != null) {
                    loadingHelper.hideLoad();
                }
            }

            @Override
            public void onLoadFinish() {
                loadFinish = true;
                if (loadingHelper != null) {
                    loadingHelper.hideLoad();
                }
            }

            @Override
            public void onCallFinish() {
            }
        });
    }

    public BtsWeexRealView getRealView() {
        return realView;
    }

    public boolean isLoadFinish() {
        return loadFinish;
    }
}
