/*
 * After the parent's login check, records an "end" mark on a time tracer chosen by role:
 * "detail_psg" for role 0, "detail_drv" for role 1, and no mark for any other role. Because the
 * parent runs the login check on states 3 and 4, the mark is set on those state changes.
 */
package com.didi.carmate.detail.base.v.c;

import com.didi.carmate.common.analysis.BtsTimeTracer;
import com.didi.carmate.common.base.ui.BtsBaseOpActivity;
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel;
import com.didi.carmate.detail.base.vm.BtsBaseVm;
import com.didi.carmate.detail.store.BtsDetailStore;

public abstract class BtsDetailBizCTraceTimeImpl<Model extends BtsDetailBaseModel,
        Store extends BtsDetailStore<Model>,
        Vm extends BtsBaseVm<Model, Store>>
        extends BtsDetailBaseBizC<Model, Store, Vm> {

    public BtsDetailBizCTraceTimeImpl(BtsBaseOpActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void ensureLoggedIn() {
        super.ensureLoggedIn();

        // getRole returns 1 unless a subclass overrides it, so by default only the "detail_drv"
        // tracer is marked.
        switch (getRole()) {
            case 0:
                BtsTimeTracer.get("detail_psg").mark("end");
                break;

            case 1:
                BtsTimeTracer.get("detail_drv").mark("end");
                break;

            default:
                break;
        }
    }
}
