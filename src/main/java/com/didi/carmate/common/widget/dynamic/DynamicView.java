/*
 * A renderer contract; it reports back only through two single-method listeners, one for readiness
 * and one for giving up on a url, and release ends its use.
 */
package com.didi.carmate.common.widget.dynamic;

import android.view.View;

import com.didi.carmate.flexbox.FlexBox;

/**
 * {@link BtsDynamicFrameLayout} 的一种渲染器（H5、Weex...）：初始化好后交出控件并渲染 url，渲染不了时降级给下一个
 */
public interface DynamicView {

    View getChildView();

    FlexBox getFlexBox();

    void render(String url);

    void release();

    void setInitListener(InitListener listener);

    void setOnDegreeListener(DegreeListener listener);

    interface InitListener {

        void onInit();
    }

    interface DegreeListener {

        void onDegree();
    }
}
