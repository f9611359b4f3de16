/*
 * Activity that hosts a Weex page in a BtsWeexView and relays its lifecycle to the inner real
 * view. onCreate uses cmlView right after super.onCreate, so it relies on createInstance having
 * already set that field. The listener added there turns a degrade into an H5 fallback and a
 * finish request from the page into closing the activity.
 */
package com.didi.chameleon.weex.container;

import android.os.Bundle;
import android.view.View;

import com.didi.carmate.common.h5.H5Utils;
import com.didi.chameleon.R;
import com.didi.chameleon.cml.container.BtsAbsChameleonAty;
import com.didi.chameleon.sdk.ICmlInstance;

public class BtsWeexActivity extends BtsAbsChameleonAty {

    private BtsWeexView cmlView;
    private View layoutView;

    @Override
    protected ICmlInstance createInstance() {
        // The layout is set here because cmlView must exist before the instance can be read from
        // its real view.
        setContentView(R.layout.bts_weex_aty);
        cmlView = findViewById(R.id.bts_weex);
        cmlView.getRealView().onCreate();
        return cmlView.getRealView().getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cmlView.getRealView().addListener(new BtsWeexRealView.ActionCallback() {
            @Override
            public void onLoadUrl(String url) {
            }

            @Override
            public void onDegree() {
                degradeToH5(2);
            }

            @Override
            public void onLoadFinish() {

            }

            @Override
            public void onCallFinish() {
                finishSelf();
            }
        });

        // url is a field of the base activity; it also decides the window mode, since the layout
        // fits system windows only when that URL is not immersive.
        cmlView.getRealView().render(url, null);
        layoutView = findViewById(R.id.bts_weex_layout);
        layoutView.setFitsSystemWindows(!H5Utils.isImmersive(url));
    }

    @Override
    public void onResume() {
        super.onResume();
        cmlView.getRealView().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        cmlView.getRealView().onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cmlView.getRealView().onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Until the page has finished loading or degraded, back uses the default handling. After
        // that the page gets the first chance, and the default runs only when the page does not
        // consume the event.
        if (cmlView == null || !cmlView.isLoadFinish()) {
            super.onBackPressed();
            return;
        }

        if (!cmlView.getRealView().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean isValid() {
        return cmlView.getRealView().isValid();
    }

    @Override
    public View getObjectView() {
        return cmlView;
    }
}
