package com.didi.carmate.publish.base.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.map.sug.SugLauncher;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.microsys.services.trace.TraceService;
import com.didi.carmate.publish.base.data.BasePubModel;
import com.didi.carmate.publish.widget.pubarea.PubAreaItem;
import com.didi.carmate.publish.widget.pubarea.PubAreaView;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.theonebts.operation.model.BtsOpBean;

import java.util.List;

/**
 * Base of a publish page's controller: the fragment hands it its lifecycle; it makes the page's view
 * (getView) when the view stands and the presenter (getPresenter) once the page has its arguments,
 * then shows the areas and prices them (proceed). The price is asked again on the refresh timer.
 */
public abstract class BasePubController implements PubView.ViewListener, PubPresenter.PresenterListener,
        BasePubModel.ModelListener {

    /** What the controller asks of its page. */
    public interface PubListener {
        void startSug(SugLauncher launcher);

        void finishPage();

        void onOpData(List<BtsOpBean> ops);

        String getPagePath();
    }

    protected BasePubModel model;
    protected FragmentActivity context;
    protected final Handler uiHandler = new Handler(Looper.getMainLooper());
    protected final RefreshTimer refreshTimer = new RefreshTimer();

    private PubView view;
    private PubPresenter presenter;

    public abstract PubView getView();

    public abstract PubPresenter getPresenter();

    protected abstract PubAreaView.PubAreaData getPubAreaData();

    protected abstract PubAreaItem createPubArea(int type);

    public abstract TraceService getTraceService();

    public void onFragmentCreated(Fragment fragment) {
    }

    public void onViewCreated(View rootView) {
        view = getView();
        view.bind(rootView);
    }

    public void onInitParams(FragmentActivity activity, Bundle bundle) {
        this.context = activity;
        presenter = getPresenter();
        presenter.attach(view);
    }

    /** Shows the areas of the model and prices them. */
    public void proceed() {
        view.setArea(getPubAreaData(), new PubAreaView.AreaAdapter() {
            @Override
            public PubAreaItem createPubArea(int type) {
                return BasePubController.this.createPubArea(type);
            }

            @Override
            public void onAction(int type, String param) {
                BasePubController.this.onAction(type, param);
            }
        });
        refreshCost(true);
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
        refreshTimer.stop();
    }

    public void onDestroy() {
        refreshTimer.stop();
        context = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected PubView currentView() {
        return view;
    }

    protected PubPresenter currentPresenter() {
        return presenter;
    }

    protected boolean isAttached() {
        return context != null && !context.isFinishing();
    }

    protected boolean checkCanPublish() {
        return isAttached();
    }

    /** True when the page may not publish: the info's message shows. */
    protected boolean isIntercepted(BtsRichInfo info, int from) {
        if (info == null) {
            return false;
        }
        if (!TextUtils.isEmpty(info.message)) {
            ToastUtils.show(context, info.message);
        }
        return true;
    }

    protected void resetPrice() {
        view.resetPrice();
    }

    protected void setButtonState(String text, boolean enabled) {
        view.setButtonState(text, enabled);
    }

    protected void restoreButton() {
        view.restoreButton();
    }

    /** Asks the price again after a while (60 s, or the delay the last answer gave). */
    public class RefreshTimer implements Runnable {
        private long delay = 60000L;

        public void start() {
            startDelayed(delay);
        }

        public void startDelayed(long delayMs) {
            stop();
            delay = delayMs;
            uiHandler.postDelayed(this, delayMs);
        }

        public void stop() {
            uiHandler.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (isAttached()) {
                recalculatePrice();
            }
        }
    }
}
