package com.didi.carmate.publish.base.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.View;

import com.didi.carmate.microsys.services.trace.TraceService;
import com.didi.carmate.publish.driver.model.sug.BtsPubDriverSugFixedRoute;
import com.didi.carmate.publish.widget.pubarea.PubAreaConfig;
import com.didi.carmate.publish.widget.pubarea.PubAreaItem;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;
import com.didi.theonebts.operation.model.BtsOpBean;

import java.util.List;

/**
 * Base of a publish page's controller: the fragment hands it its lifecycle; it builds the presenter
 * (what the page computed) and the view (what the user fills in) on the page's root view, loads the
 * data once the page has its arguments, and recalculates on its countdown.
 */
public abstract class PublishBaseController {

    /**
     * What the controller tells its page.
     */
    public interface Callback {
        void onTitleChanged(String title);

        /** The page's floating ops of a price answer. */
        void setTitle(List<BtsOpBean> ops);
    }

    protected FragmentActivity activity;
    protected Object model;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final Countdown countdown = new Countdown();

    private PubBasePresenter presenter;
    private PubBaseView publishView;
    private CommonDialog loading;

    public abstract PubBasePresenter createPresenter();

    public abstract PubBaseView createController();

    protected abstract PubAreaItem createItem(int viewId);

    protected abstract PubAreaConfig.Callback getPubAreaConfig();

    public abstract void publish();

    public abstract TraceService getTraceService();

    public abstract void refresh();

    public void attachFragment(Fragment fragment) {
        onAttach(fragment);
    }

    public void onAttach(Fragment fragment) {
    }

    public void initView(View root) {
        presenter = createPresenter();
        publishView = createController();
        presenter.bind(root);
        publishView.bind(root);
    }

    public void init(FragmentActivity activity, Bundle params) {
        this.activity = activity;
        onInitParams(activity, params != null ? params : new Bundle());
    }

    public void onInitParams(FragmentActivity activity, Bundle params) {
    }

    public void loadData() {
        onViewCreated();
        refresh();
    }

    public void onViewCreated() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
        onViewDestroyed();
    }

    public void onViewDestroyed() {
        countdown.cancel();
        dismissLoading();
    }

    public void onDestroy() {
        activity = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public PubBasePresenter getCostPresenter() {
        return presenter;
    }

    public PubBaseView getPublishController() {
        return publishView;
    }

    public boolean isAttached() {
        return activity != null && !activity.isFinishing();
    }

    protected boolean checkCanPublish() {
        return isAttached();
    }

    protected boolean needPublishConfirm() {
        return false;
    }

    protected void resetCalculate() {
    }

    /**
     * True (publishing blocked) when the route is a fixed route the user can no longer add to.
     */
    protected boolean isFixedRouteCheck(BtsPubDriverSugFixedRoute fixedRoute, int scene) {
        return fixedRoute != null && fixedRoute.state == BtsPubDriverSugFixedRoute.FIXED_ROUTE_FULL;
    }

    protected void showLoading(String text, boolean cancelable) {
        if (!isAttached()) {
            return;
        }
        dismissLoading();
        loading = DialogFactory.createLoadingDialog(activity, text, cancelable);
        loading.show();
    }

    protected void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    /**
     * Recalculates (refresh) once the scheduled time has passed; a new schedule replaces the old.
     */
    public class Countdown implements Runnable {
        private long delay;

        public void schedule(long delayMs) {
            cancel();
            delay = delayMs;
            handler.postDelayed(this, delayMs);
        }

        public void cancel() {
            handler.removeCallbacks(this);
        }

        public void restart() {
            if (delay > 0) {
                schedule(delay);
            }
        }

        @Override
        public void run() {
            if (isAttached()) {
                refresh();
            }
        }
    }
}
