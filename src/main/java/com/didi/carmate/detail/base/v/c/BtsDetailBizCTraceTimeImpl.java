package com.didi.carmate.detail.base.v.c;

import com.didi.carmate.common.analysis.TraceHelper;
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
        // After the login check, role 0 ends the "detail_psg" trace, role 1 ends "detail_drv", and
        // other roles end none. It runs for states 3 and 4.
        super.ensureLoggedIn();

        switch (getRole()) {
            case 0:
                TraceHelper.endTrace("detail_psg");
                break;

            case 1:
                TraceHelper.endTrace("detail_drv");
                break;

            default:
                break;
        }
    }
}
