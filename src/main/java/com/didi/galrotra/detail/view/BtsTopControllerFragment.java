/*
 * Base for fragments hosted by BtsDetailPageActivity that keeps the activity's top controller in
 * step: destroying the view calls onShow on the controller, and becoming visible again re-requests
 * detail. In any other host both hooks do nothing.
 */
package com.didi.galrotra.detail.view;

import android.support.annotation.Nullable;

import com.didi.carmate.common.base.ui.BtsBaseFragment;
import com.didi.galrotra.detail.base.BtsTopController;

public abstract class BtsTopControllerFragment extends BtsBaseFragment {

    /**
     * The package-private constructor limits subclasses to this package.
     */
    BtsTopControllerFragment() {
    }

    @Nullable
    protected final BtsTopController getTopController() {
        if (getActivity() != null
                && getActivity() instanceof BtsDetailPageActivity) {
            return ((BtsDetailPageActivity) getActivity()).getTopController();

        } else {
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getTopController() != null) {
            getTopController().onShow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getTopController() != null) {
            getTopController().requestDetail();
        }
    }

}
