/*
 * Base for the operation popups. reportOp passes a bean and a click type to the shared OpManager
 * loader, and does nothing when the bean or the loader is null. dismiss is an empty hook that
 * subclasses override.
 */
package com.didi.theonebts.operation.popup;

import android.support.annotation.NonNull;

import com.didi.theonebts.operation.api.OpLoader;
import com.didi.theonebts.operation.common.OpManager;
import com.didi.theonebts.operation.model.BtsOpBean;

public abstract class BaseOpPresenter {
    private static final String TAG = BaseOpPresenter.class.getSimpleName();
    public void dismiss() {
    }

    protected void reportOp(@NonNull BtsOpBean opBean, int clickType) {
        if (opBean == null) {
            return;
        }
        OpLoader opLoader = OpManager.getInstance().getOpLoader();
        if (opLoader != null) {
            opLoader.handleClick(opBean, clickType);
        }
    }
}
