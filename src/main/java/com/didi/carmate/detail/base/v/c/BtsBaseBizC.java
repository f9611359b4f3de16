/*
 * Base controller for a detail page that ties the view model's loading, network-error and state
 * data to a network-state view and an optional shimmer placeholder. onCreate2 requests state 70
 * and then attaches the child controllers that subclasses return. onViewCreated finds the views,
 * inserts the shimmer and subscribes the observers. When loading ends, the shimmer content
 * collapses to getCollapsedHeight, the shimmer hides and the container shows. Each data load
 * closes any earlier alert dialog, which is tracked by a weak reference, and shows the model's
 * alert if it has one. States 3 and 4 trigger the login check, and onDestroy2 stops IM polling and
 * closes the alert before the superclass teardown.
 */
package com.didi.carmate.detail.base.v.c;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;

import com.didi.beatles.im.common.IMPollingService;
import com.didi.beatles.im.manager.IMManager;
import com.didi.beatles.im.utils.IMServiceUtils;
import com.didi.carmate.common.base.ui.BtsBaseOpActivity;
import com.didi.carmate.common.dispatcher.TopChecker;
import com.didi.carmate.common.mvvm.v.c.BtsBaseC;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel;
import com.didi.carmate.detail.base.vm.BtsBaseVm;
import com.didi.carmate.detail.store.BtsDetailStore;
import com.didi.carmate.detail.view.widget.shimmer.BtsDetailBaseShimmerView;
import com.didi.carmate.framework.account.AccountManager;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.gear.login.LoginHelper;
import com.didi.carmate.list.common.util.AlertDialogHelper;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.util.MainThreadPoster;
import com.didi.galrotra.common.widget.BtsNetStateView;
import com.didi.carmate.widget.ui.dialog.CommonDialog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 详情页基本控制器
 * <p>
 * 可支持
 * <p>
 * 1.网络状态
 * 2.loading
 */
public abstract class BtsBaseBizC<Model extends BtsDetailBaseModel, Store extends BtsDetailStore<Model>,
        Vm extends BtsBaseVm<Model, Store>>
        extends BtsBaseVmC<Model, Store, Vm> implements TopChecker {

    /**
     * Assigned in onViewCreated and used without a null check by updateNetState and updateLoading;
     * those observers are registered after this assignment, and they depend on that order.
     */
    protected BtsNetStateView netStateView;
    /**
     * Null when createShimmerView returns null; loading then falls back to netStateView, and
     * animateContentHeight does nothing.
     */
    protected BtsDetailBaseShimmerView shimmerView;
    /**
     * Holds the dialog shown by AlertDialogHelper. It is set in onShow and cleared on confirm or
     * cancel, so dismissAlert can close the dialog without keeping it alive.
     */
    protected WeakReference<CommonDialog> alertRef;

    public BtsBaseBizC(BtsBaseOpActivity baseActivity) {
        super(baseActivity);
    }

    @CallSuper
    @Override
    public void onCreate2() {
        super.onCreate2();
        updateState(70);
        // getChildren is called only here, once per create; a null list attaches no children.
        List<BtsBaseC> children = getChildren();
        if (children != null) {
            for (BtsBaseC child: children) {
                addChild(child);
            }
        }
    }

    @CallSuper
    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        netStateView = getActivity2().findViewById(R.id.net_state_view);
        // The layout must contain this container whenever createShimmerView returns a view,
        // because addView is called on it without a null check.
        FrameLayout container = getActivity2().findViewById(R.id.bts_drv_shimmer_layout_container);

        shimmerView = createShimmerView();
        if (shimmerView != null) {
            shimmerView.setFitsSystemWindows(true);
            container.addView(shimmerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // The observers are bound to this controller's lifecycle and registered only after both
        // views above are assigned.
        getVm().getLoadingData().observe(this, this::updateLoading);
        getVm().getNetErrorData().observe(this, this::updateNetState);
        getVm().getStateData().observe(this, this::onStateChanged);
    }

    @CallSuper
    @Override
    protected void onDataLoaded(Model model, boolean isFullProject) {
        super.onDataLoaded(model, isFullProject);

        // Any alert from an earlier load is closed first, so a refresh does not leave two alerts
        // showing.
        dismissAlert();
        if (model.alertInfo != null) {
            AlertDialogHelper.show(getActivity2(), model.alertInfo, "bts_detail_alert", new AlertDialogHelper.Callback() {
                @Override
                public void onShow(CommonDialog dialog) {
                    alertRef = new WeakReference<>(dialog);
                }

                @Override
                public void onConfirm() {
                    alertRef = null;
                }

                @Override
                public void onCancel() {
                    alertRef = null;
                }
            });
        }
    }

    /**
     * Closes the dialog only if the weak reference still holds it; alertRef itself is cleared by
     * the dialog callbacks, not here.
     */
    private void dismissAlert() {
        if (alertRef != null) {
            CommonDialog dialog = alertRef.get();
            if (dialog != null) {
                dialog.dismiss();
            }
        }

    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        // Every resume is forwarded to the view model after the superclass has handled it.
        getVm().onPageResume();
    }

    @CallSuper
    @Override
    public void onDestroy2() {
        IMServiceUtils.stopService(getActivity(), IMPollingService.class, "im.service.PollingService");
        // The polling helper is stopped only when both the IMManager instance and its helper
        // exist.
        if (IMManager.getInstance() != null && IMManager.getInstance().getPollingHelper() != null) {
            IMManager.getInstance().getPollingHelper().stop();
        }

        dismissAlert();

        super.onDestroy2();
    }

    @Override
    public boolean isOnTop() {
        // Always reports that the page is not on top.
        return false;
    }

    /**
     * 获取子视图，用于添加到Root视图
     * @return 子视图
     */
    protected abstract List<BtsBaseC> getChildren();

    public void onPageStart() {
    }

    protected abstract BtsDetailBaseShimmerView createShimmerView();

    /**
     * Height the shimmer content collapses to when loading finishes.
     */
    protected abstract int getCollapsedHeight();

    public void onNewIntent(Intent intent) {
    }

    public void handleActivityResult(final int requestCode, final int resultCode,
                                     final Intent data) {

        Logger.get().info("BtsDetail", LogBuilder.obtain().append("DetailPageAct requestCode = ").append(requestCode)
                .append(", resultCode = ").append(resultCode).toString());

        // Request 10 with RESULT_OK and a true DATA_CHANGED extra gives state 1. Request 20 gives
        // state 20 only for result code 10, which is not RESULT_OK (-1). Request 119 gives state 4
        // whatever the result. Other request codes are ignored.
        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (data.getBooleanExtra("DATA_CHANGED", false)) {
                        updateState(1);
                    }
                }
                break;
            case 20:
                if (resultCode == 10) {
                    updateState(20);
                }
                break;
            case 119:
                updateState(4);
                break;
        }
    }


    /**
     * 状态改变。
     */
    @CallSuper
    private void onStateChanged(Integer state) {
        // Only states 3 and 4 run the login check; every other state is ignored here.
        if (3 == state || 4 == state) {
            ensureLoggedIn();
        }
    }

    /**
     * 更新无网中新。
     */
    private void updateNetState(Boolean show) {
        // true installs a retry listener that requests state 6, replacing any earlier listener,
        // and shows the error; false hides the view.
        if (show) {
            netStateView.setRetryListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            updateState(6);
                        }
                    });
            netStateView.showError();
        } else {
            hideNetState();
        }
    }

    /**
     * loading 更新。
     *
     * @param show 是否显示加载中
     */
    private void updateLoading(Boolean show) {
        // With no shimmer, loading is shown by netStateView, and the container is made visible at
        // once for both true and false.
        if (shimmerView == null) {
            if (show) {
                netStateView.showLoading();
            }
            ViewUtils.show(getContainer());
        }
        // true hides the container and shows the shimmer, which does nothing when there is no
        // shimmer. false posts the collapse to the main thread, and the container is shown only
        // when that animation ends.
        if (show) {
            hideShimmer();
        } else {
            MainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    animateContentHeight(getCollapsedHeight(), true, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            ViewUtils.show(getContainer());
                        }
                    });
                }
            });
        }
    }

    /**
     * 动画。
     *
     * @param heightTo 目标高度
     * @param animate  是否动画
     * @param listener 动画回调
     */
    protected void animateContentHeight(int heightTo, boolean animate,
                                        final Animator.AnimatorListener listener) {
        // loading 动画
        if (shimmerView != null) {
            // With no content view, nothing animates and the listener is not called.
            final View content = shimmerView.getContentView();
            if (content == null) {
                return;
            }

            if (animate) {
                // The animation starts from the current measured height; for example, a measured
                // 1600 with heightTo 400 runs 1600→400 over 200 ms.
                int heightFrom = content.getMeasuredHeight();

                ValueAnimator animator = ValueAnimator.ofInt(heightFrom, heightTo);
                animator.addUpdateListener(animation -> applyAnimatedHeight(content, animation));
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // After the animation the shimmer hides and the content height is set back
                        // to heightFrom (1600 in the example), so the next time it shows it starts
                        // at full height.
                        shimmerView.hide();
                        // 需要为原始view设置初始高度
                        ViewGroup.LayoutParams params = content.getLayoutParams();
                        params.height = heightFrom;
                        content.setLayoutParams(params);

                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                    }
                });
                animator.setDuration(200L);
                animator.start();
            } else {
                // Without animation the shimmer hides at once, and the listener receives a null
                // animator, so listeners must handle null.
                shimmerView.hide();
                if (listener != null) {
                    listener.onAnimationEnd(null);
                }
            }
        }
    }

    /**
     * Copies each frame's animated value into the layout height; non-Integer values are ignored.
     */
    private static void applyAnimatedHeight(final View content,
                                            final ValueAnimator animation) {
        Object height = animation.getAnimatedValue();
        if (height instanceof Integer) {
            ViewGroup.LayoutParams params = content.getLayoutParams();
            params.height = ((int) height);
            content.setLayoutParams(params);
        }
    }

    protected void ensureLoggedIn() {
        // Login is started only when both login sources report the user as logged out and the page
        // source equals "177".
        if (!LoginHelper.getInstance().isLoggedIn()
                && !AccountManager.getInstance().isLoggedIn()) {
            // 触发登陆。
            if (TextUtils.equals(getStore2().getPageParams().source,
                    "177")) {
                LoginHelper.getInstance().login(getActivity());
            }
        }
    }

    private void hideNetState() {
        if (netStateView != null) {
            netStateView.hide();
        }
    }

    private void hideShimmer() {
        if (shimmerView != null) {
            // INVISIBLE keeps the container's layout space while the shimmer covers it.
            getContainer().setVisibility(View.INVISIBLE);
            shimmerView.show();
        }
    }

}
