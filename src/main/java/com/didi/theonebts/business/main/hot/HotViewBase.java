/*
 * Base for hot-zone views: subclasses show a banner from a BtsHotModel and bind their views, and
 * the default onHotDismissed logs the model and passes it to HotPresenter.dismissTip.
 */
package com.didi.theonebts.business.main.hot;

import android.view.View;

import com.didi.carmate.common.model.BtsHotModel;
import com.didi.galrotra.framework.utils.LogUtils2;

public abstract class HotViewBase {
    private static final String TAG = "BtsHotView";
    public abstract boolean showBanner(BtsHotModel model);

    /**
     * 绑定view
     */
    public abstract void bindView(View view);

    public void onHotDismissed(BtsHotModel model) {
        LogUtils2.debug(TAG, "onNoConfirmDismiss() called with: model = [" + model + "]");
        HotPresenter.dismissTip(model);
    }

}
