package com.didi.carmate.publish.base.view;

import com.didi.carmate.common.base.ui.BtsBaseOpFragment;
import com.didi.theonebts.operation.model.BtsOpBean;

import java.util.List;

/**
 * Base of a publish page's fragment: its title goes to the host (onTitleChanged), its operation
 * content (ops) loads with an event and shows once the view is ready.
 */
public abstract class BtsPubBaseFragment extends BtsBaseOpFragment {

    public void onTitleChanged(String title) {
    }

    public abstract String getFromSource();

    public void setTitle(String title) {
        onTitleChanged(title);
    }

    /**
     * Ops of a price answer (the page's floating layers).
     */
    public void setTitle(List<BtsOpBean> ops) {
        onOpDataLoaded(ops);
    }

    public void onOpDataLoaded(List<BtsOpBean> list) {
    }

    /** Ops of a price answer. */
    public void onOpData(List<BtsOpBean> ops) {
        onOpDataLoaded(ops);
    }

    protected void requestOpData(String event, String[] args) {
        sendOpEventWithArgs(event, args);
    }

    protected void showOpData(List<BtsOpBean> list) {
        showOperation(list);
    }

    protected void initOperation() {
        onViewReady();
    }

    protected void loadOperation(String event) {
        sendOpEventWithArgs(event);
    }

    protected void showOperation(List<BtsOpBean> list) {
        if (list != null && !list.isEmpty()) {
            loadOps(list);
        }
    }

    protected void onViewReady() {
        setOpVisible(true);
    }
}
