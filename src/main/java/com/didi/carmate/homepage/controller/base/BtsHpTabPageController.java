/*
 * Base for home-page tab controllers: holds the injected OperationHandler and a TraceService, maps
 * resumePage and pausePage onto dispatchVisible and dispatchInvisible, and provides the
 * view-presence check used before building views.
 */
package com.didi.carmate.homepage.controller.base;

import androidx.fragment.app.Fragment;

import com.didi.carmate.common.base.ui.BtsBaseOpFragment;
import com.didi.carmate.common.operation.OperationHandler;
import com.didi.carmate.gear.DebugConfig;
import com.didi.carmate.gear.GearConfig;
import com.didi.carmate.homepage.controller.child.BtsHpTabController;
import com.didi.carmate.homepage.controller.support.BtsHpBldTabThemeController;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceEventImpl;
import com.didi.carmate.microsys.services.trace.TraceService;

public abstract class BtsHpTabPageController extends BtsHpController<BtsHpTabController, Object> {
    protected OperationHandler operationHandler;
    protected TraceService traceService = new TraceEventImpl();

    public void onPageLoaded() {
    }

    public void buildDebugString() {
    }

    public BtsHpTabPageController(Fragment fragment, BtsHpTabController page) {
        super(fragment, page);
        // When GearConfig.getFlavor() returns 2, a theme controller is created with this
        // controller; no reference to it is kept here.
        if (GearConfig.getFlavor() == 2) {
            new BtsHpBldTabThemeController(fragment, this);
        }
    }

    protected final boolean isViewMissing() {
        if (getFragment() != null && getFragment().getView() != null) {
            return false;
        }
        // In debug builds a missing view throws instead of returning true, surfacing
        // lifecycle-order errors early.
        if (DebugConfig.DEBUG) {
            throw new IllegalStateException("此时Fragment的View应该一定不为空，请检查生命周期是否合理");
        }
        return true;
    }

    @Override
    protected void dispatchResume() {
        Logger.log().print("onPostResume");
    }

    public void resumePage() {
        dispatchVisible();
        // Pending fragment ops are cleared only after dispatchVisible has run.
        if (getFragment() instanceof BtsBaseOpFragment) {
            ((BtsBaseOpFragment) getFragment()).clearOps();
        }
    }

    public void pausePage() {
        dispatchInvisible();
    }

    public void setOperationHandler(OperationHandler operationHandler) {
        this.operationHandler = operationHandler;
    }

    public TraceService getTraceService() {
        return this.traceService;
    }
}
