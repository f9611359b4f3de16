package com.didi.carmate.common.base.ui;

import android.content.Context;

/**
 * A fragment that knows the page hosting it: host is the activity it is attached to when that
 * activity shows operation content (a BtsOpHost), null otherwise and after detach.
 */
public abstract class LifecycleFragment extends BaseFragment {

    protected BtsOpHost host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = context instanceof BtsOpHost ? (BtsOpHost) context : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }
}
