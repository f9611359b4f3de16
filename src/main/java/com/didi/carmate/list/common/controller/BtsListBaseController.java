/*
 * Shared controller for list screens: it binds the title bar and net-state view, and tracks load
 * state to show loading, content or error. It also handles list item actions, runs a one-time
 * SafeTask guide and passes lifecycle events on to keyed sub-controllers. The activity adds it as
 * a lifecycle observer, so each ON_* callback here does its own work and then forwards the event
 * to every SubController in controllers. beforeLoadData records the load mode in loadState and
 * afterLoadData reads it back, so for one load they must be called in that order. From
 * construction until onDestroy it listens on the event bus for page-created and page-refresh
 * events.
 */
package com.didi.carmate.list.common.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.carmate.common.analysis.PageAnalysis;
import com.didi.carmate.common.base.ui.BtsBaseOpActivity;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.model.BtsMenuModel;
import com.didi.carmate.common.safe.center.shadow.view.BtsSafeGuardView;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.list.common.util.AlertDialogHelper;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.solidlist.adapter.SolidAdapterBuilder;
import com.didi.carmate.framework.utils.StringUtils;
import com.didi.carmate.gear.pipe.PipeTask;
import com.didi.carmate.list.R;
import com.didi.carmate.list.common.model.BtsListBaseObject;
import com.didi.carmate.list.common.model.BtsListTitleMenuItem;
import com.didi.carmate.list.common.stat.ListSession;
import com.didi.carmate.list.common.stat.ListStat;
import com.didi.carmate.list.common.store.BtsBaseListStore;
import com.didi.carmate.list.common.store.BtsListStore;
import com.didi.carmate.list.common.widget.BtsListTitleBar;
import com.didi.carmate.list.common.widget.loading.BtsListBaseLoadingView;
import com.didi.carmate.list.core.controller.SubController;
import com.didi.carmate.list.a.model.BtsListSafeTaskInfo;
import com.didi.carmate.list.core.util.SafeTaskHelper;
import com.didi.carmate.list.core.widget.GuideWidget;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.util.MainThreadPoster;
import com.didi.carmate.widget.ui.BtsBlankView;
import com.didi.galrotra.common.widget.BtsNetStateView;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.sdk.util.collection.CollectionUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BtsListBaseController<Model extends BtsListBaseObject>
        implements LifecycleObserver, BtsListStore.BtsStoreListener {

    /**
     * Host activity; its layout must already be set, since initViews reads views from it during
     * construction.
     */
    public BtsBaseOpActivity activity;

    protected BtsListTitleBar titleBar;
    protected BtsNetStateView netStateView;
    protected BtsSafeGuardView safeGuardView;

    /**
     * Sub-controllers keyed by SubController.getKey(). The map is created lazily by addController,
     * so it stays null until the first one is added.
     */
    protected Map<String, SubController<Model>> controllers;

    /**
     * At most one loading dialog is referenced at a time, because showLoadingDialog dismisses the
     * previous one first.
     */
    private CommonDialog loadingDialog;

    /**
     * Order matters: parseIntent runs before initViews, so getTitle() and initContent() can use
     * data taken from the intent. These subclass overrides run before the subclass's own field
     * initializers and constructor body.
     */
    public BtsListBaseController(BtsBaseOpActivity activity, Intent intent) {
        this.activity = activity;
        EventBusHelper.getInstance().register(this);
        parseIntent(intent);
        initViews();
        Logger.log().debug(StringUtils.concat(this.getClass().getSimpleName(), "*******onCreate********"));
    }

    protected abstract void initContent();

    protected abstract BtsBaseListStore getStore();

// =================== 埋点相关 ===================

    protected abstract String getAnalysisPage();

    protected abstract String getAnalysisEvent();

    /**
     * Set on the first reportPage call whatever its outcome, which makes page reporting one-shot.
     */
    private boolean tracked = false;

    /**
     * Reports at most once per controller. Example: a first load fails, afterLoadData calls
     * reportPage(false) and the analysis page is removed; a later reportPage(true) then returns at
     * once. When the page or event name is empty, nothing is sent but the flag is still set.
     */
    public void reportPage(boolean started) {
        if (tracked) {
            return;
        }
        if (!TextUtils.isEmpty(getAnalysisPage()) && !TextUtils.isEmpty(getAnalysisEvent())) {
            if (started) {
                PageAnalysis.get(getAnalysisPage()).addEvent(getAnalysisEvent());
                PageAnalysis.get(getAnalysisPage()).commit();
            } else {
                PageAnalysis.remove(getAnalysisPage());
            }
            tracked = true;
        } else {
            tracked = true;
        }
    }

// =================== 列表数据刷新 ===================

    public abstract void requestLoad(int source, int filterSource);

    /**
     * Set when a reload was wanted while the page was not resumed; onResume consumes it and clears
     * it.
     */
    private boolean pendingReload = false;

    /**
     * 如果页面在foreground，立即reload；如果不在foreground，标记一下下次reload
     */
    protected void reloadIfResumed() {
        if (activity != null && activity.isActivityResumed()) {
            // Same call that onResume makes for a pending reload.
            requestLoad(5, 11);
        } else {
            markPendingReload();
        }
    }

    protected void markPendingReload() {
        pendingReload = true;
    }

    /**
     * Load modes passed to beforeLoadData and kept in loadState. afterLoadData picks its UI
     * response from this stored mode, not from an argument.
     */
    protected static final int LOAD_AS_REFRESH = 1;
    protected static final int LOAD_AS_LOAD_MORE = 2;
    protected static final int LOAD_AS_RETRY = 3;
    protected static final int LOAD_AS_FINISH = 4;
    protected static final int LOAD_AS_DIALOG = 5;
    protected int loadState;

    protected abstract void parseIntent(Intent intent);

    /**
     * Toasts only while resumed, so a failed dialog load in the background shows nothing.
     */
    private void showLoadError() {
        if (activity != null && activity.isActivityResumed()) {
            ToastUtils.show(activity, ResUtils.getString(R.string.bts_list_load_error));
        }
    }

// =================== titleBar ===================

    protected abstract String getTitle();

    /**
     * The layout must contain bts_list_title_bar, because titleBar is used right after lookup with
     * no null check. initContent runs last, so subclasses can rely on titleBar and netStateView
     * being set.
     */
    protected void initViews() {
        titleBar = activity.findViewById(R.id.bts_list_title_bar);
        titleBar.setTitle(getTitle());

        // Back button: the subclass hook runs before the activity is finished.
        titleBar.setLeftClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                onBackClicked();
                finishActivity();
            }
        });
        titleBar.setTitleBarClickListener(createTitleBarListener());

        netStateView = activity.findViewById(R.id.bts_list_net_state_view);
        // The retry button on the error state starts a new load through the subclass's
        // requestLoad.
        netStateView.setRetryListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                requestLoad(3, 6);
            }
        });

        initContent();
    }

    protected abstract void onTitleBarClick();

    protected abstract void onTitleMenuClick(BtsListTitleMenuItem item);

    protected BtsListTitleBar.TitleBarClickListener createTitleBarListener() {
        return new BtsListTitleBar.TitleBarClickListener() {
            @Override
            public void onTitleClick() {
                onTitleBarClick();
            }

            @Override
            public void onClick(BtsMenuModel.Item item) {
                // Menu items of any other type are ignored.
                if (item instanceof BtsListTitleMenuItem) {
                    onTitleMenuClick((BtsListTitleMenuItem) item);
                }
            }
        };
    }

    protected void showError() {
        if (netStateView != null) {
            netStateView.showError();
        }
    }

    protected void showLoading() {
        if (netStateView != null) {
            netStateView.showLoading();
        }
    }

    /**
     * With a stub, it inflates the stub and returns null if inflation throws, for example when the
     * stub was already inflated and left its parent. Without a stub, it falls back to
     * findViewById.
     */
    private View inflateOrFindView(ViewStub stub, int viewId) {
        View view = null;
        if (stub != null) {
            try {
                view = stub.inflate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            view = activity.findViewById(viewId);
        }
        return view;
    }

    /**
     * Returns null when stub is null. Otherwise the stub's layout is switched to the blank layout,
     * which has to happen before inflation to take effect.
     */
    protected View inflateBlankView(ViewStub stub, int viewId, BtsBlankView.BlankConfig blankConfig) {
        View blankView = null;
        if (stub != null) {
            stub.setLayoutResource(R.layout.bts_cm_blank_inflate_view);
            blankView = inflateOrFindView(stub, viewId);
            bindBlankListener(blankView, blankConfig);
        }
        return blankView;
    }

    /**
     * The config is applied only when the view is a BtsBlankView; a null view or config does
     * nothing.
     */
    protected void bindBlankListener(View view, BtsBlankView.BlankConfig blankConfig) {
        if (blankConfig == null || view == null) {
            return;
        }
        if (view instanceof BtsBlankView) {
            ((BtsBlankView) view).setConfig(blankConfig);
        }
    }

    protected void showContent() {
        if (netStateView != null) {
            netStateView.hide();
        }
    }

    /**
     * REFRESH and RETRY show the full-page loading state, DIALOG shows a loading dialog with msg,
     * and LOAD_MORE and FINISH show nothing. The mode is kept in loadState for afterLoadData, and
     * the return value is always true.
     */
    protected boolean beforeLoadData(int loadMode, String msg) {
        loadState = loadMode;
        if ((loadMode == LOAD_AS_REFRESH
                || loadMode == LOAD_AS_RETRY)) {
            showLoading();
        }

        if (loadMode == LOAD_AS_DIALOG) {
            showLoadingDialog(msg);
        }

        Logger.log().debug(StringUtils.concat(this.getClass().getSimpleName(), "*****beforeLoadData******"));
        return true;
    }

    /**
     * Reads the mode saved by beforeLoadData; FINISH returns at once with no UI change, and a
     * DIALOG load first dismisses its dialog. errNo 0 shows content and returns without reporting.
     * A nonzero errNo shows the full-page error for REFRESH, RETRY and LOAD_MORE or a toast for
     * DIALOG, then calls reportPage(false). Example: loadState DIALOG and errNo 1 give dismiss, a
     * toast if resumed, and removal of the page report.
     */
    protected void afterLoadData(int errNo) {
        Logger.log().debug(StringUtils.concat(this.getClass().getSimpleName(),
                "*******afterLoadData********errNo:", errNo));
        if (loadState == LOAD_AS_FINISH) {
            return;
        }

        if (loadState == LOAD_AS_DIALOG) {
            dismissLoadingDialog();
        }

        if (errNo == 0) { // 不管执行的是哪个方法，load成功则消除error
            showContent();
            return;
        }
        if (loadState == LOAD_AS_REFRESH
                || loadState == LOAD_AS_RETRY
                || loadState == LOAD_AS_LOAD_MORE) {
            showError();
        } else if (loadState == LOAD_AS_DIALOG) {
            showLoadError();
        }
        reportPage(false);
    }

    // 返回false表示没消费，true表示消费了点击事件
    protected boolean handleListAction(final BtsListBaseObject info) {
        if (!TextUtils.isEmpty(info.toast)) {
            ToastUtils.show(this.activity, info.toast);
        }

        if (!TextUtils.isEmpty(info.scheme)) {
            updateListTypeStat();
            Dispatcher.getInstance().dispatch(this.activity, info.scheme);
            if (this.activity != null) {
                this.activity.finish();
            }
            return true;
        }

        if (info.alertInfo != null) {
            AlertDialogHelper.show(this.activity, info.alertInfo, "list_alert", new
                    AlertDialogHelper.Callback() {
                        @Override
                        public void onShow(CommonDialog dialog) {
                        }

                        @Override
                        public void onClose() {
                            if (info.alertClose && BtsListBaseController.this.activity != null) {
                                BtsListBaseController.this.activity.finish();
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }

        return false;
    }

    /**
     * titleBar must already have been set by initViews.
     */
    protected void updateTitle(String leftTitle, List<BtsListTitleMenuItem> menuItems) {
        titleBar.setTitle(leftTitle);
        titleBar.setMenuItems(menuItems);
    }

    /**
     * Stat type is 1 while a list session is active and 2 otherwise.
     */
    protected void updateListTypeStat() {
        if (ListSession.isActive()) {
            ListStat.getInstance().setType(1);
        } else {
            ListStat.getInstance().setType(2);
        }
    }

    /**
     * Empty text falls back to the default loading string. Any earlier dialog is dismissed first,
     * so only one stays referenced.
     */
    private void showLoadingDialog(String loadingText) {
        dismissLoadingDialog();
        loadingDialog = DialogFactory.createLoadingDialog(activity,
                TextUtils.isEmpty(loadingText) ? ResUtils.getString(R.string.bts_list_loading) : loadingText,
                false);
        loadingDialog.show("list_loaddata");
    }

    /**
     * Clearing the reference makes repeat calls do nothing.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected abstract void updateOrderInfo(String type, String id);

    /******************************* 订单刷新 begin ********************************************/

    /**
     * 新页面创建事件
     * 即表示之前的页面应该finish
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onNewPageCreated(OrderRouteEvents.NewPageCreated page) {
        // onResume posts NewPageCreated with its own page id. A controller whose activity is not
        // resumed finishes when the id matches its own, so an older background instance of the
        // same list closes once a newer one resumes. An empty id never matches.
        if (activity != null && !activity.isActivityResumed()) {
            if (page != null
                    && !TextUtils.isEmpty(page.pageId)
                    && TextUtils.equals(page.pageId, getPageId())) {
                activity.finish();
            }
        }
    }

    /**
     * The store's list tag is the page identity; it keys page-created events, guide-shown records
     * and logged events.
     */
    public String getPageId() {
        return getStore().getListTag();
    }

    /**
     * 页面刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onPageRefreshRequest(OrderRouteEvents.PageRefreshRequest page) {
        // Ignores events that lack data or params. Otherwise it passes data.id as the type and the
        // order_id param as the id.
        if (page == null
                || page.data == null
                || page.data.params == null) {
            return;
        }

        updateOrderInfo(page.data.id, page.data.params.optString("order_id"));
    }

    /******************************* 订单刷新 end **********************************************/

    protected void finishActivity() {
        // Skips activities that are already finishing, so repeated clicks do not finish twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    protected void onBackClicked() {
        // 子类实现
    }


    /******************************* SafeTask引导 begin *****************************************************/

    protected GuideTask guideTask;
    /**
     * Guide dialog built by guideTask, or null; guideTask itself is set to null once it has
     * executed.
     */
    protected GuideWidget safeGuide;

    /**
     * Returning null, as this default does, makes guideTask finish without showing a guide.
     */
    protected BtsListSafeTaskInfo.SafeTaskGuide getSafeTaskGuide() {
        return null; // 子类实现
    }

    /**
     * Builds the task but does not run it. With no guide, run() dismisses any open guide and
     * finishes. While a guide is showing, it returns and leaves the task pending. If
     * SafeTaskHelper says this page and list type already saw the guide, it finishes; otherwise it
     * builds a GuideWidget and shows it after 500 ms.
     */
    protected void createGuideTask() {
        this.guideTask = new GuideTask() {
            @Override
            public void run() {
                final BtsListSafeTaskInfo.SafeTaskGuide safeTaskGuide = getSafeTaskGuide();
                if (safeTaskGuide == null) {
                    onAutoStriveClick();
                    finishGuide();
                    return;
                }
                if (safeGuide != null && safeGuide.isShowing()) {
                    return;
                }

                if (SafeTaskHelper.hasShownGuide(
                        getPageId(), getListType())) {
                    finishGuide();
                } else {
                    safeTaskGuide.init();
                    safeGuide = new GuideWidget(activity, safeTaskGuide, getListType(),
                            getStore().getTrace());
                    safeGuide.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            finishGuide();
                            onLoadingDismissed();
                        }
                    });
                    safeGuide.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            onGuideShown();
                        }
                    });
                    safeGuide.setGuideListener(new GuideWidget.GuideListener() {
                        @Override
                        public void onAction() {
                            // A guide action asks for a reload on the next onResume.
                            markPendingReload();
                        }
                    });
                    MainThreadPoster.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The 500 ms delay can outlive the activity, hence these checks. The
                            // guide is marked shown only after show(), so a page that finished
                            // during the delay will offer it again next time.
                            if (safeGuide != null && activity != null && !activity.isFinishing()
                                    && !activity.isDestroyed()) {
                                safeGuide.show();
                                SafeTaskHelper.markGuideShown(getPageId(), getListType());
                            }
                        }
                    }, 500L);
                }
            }

            // Whichever finishGuide call comes first executes the task and clears it, so done()
            // runs once even when both the run path and the dismiss listener call it. The op event
            // is posted on every call.
            void finishGuide() {
                if (guideTask != null) {
                    guideTask.execute();
                    guideTask = null;
                }
                activity.postOpEventIfTop("op_list_safe_task_guide");
            }
        };
    }

    protected void onLoadingDismissed() {
        // 子类实现
    }

    protected void onGuideShown() {
        // 子类实现
    }

    /**
     * Dismissing fires the dismiss listener, which also finishes the guide.
     */
    private void onAutoStriveClick() {
        if (safeGuide != null) {
            safeGuide.dismiss();
        }
    }

    /**
     * Pipe step that is completed through execute(), which calls PipeTask.done().
     */
    public abstract class GuideTask extends PipeTask {

        protected GuideTask() {
            super();
        }

        public void execute() {
            done();
        }
    }

    /******************************* SafeTask引导 end *******************************************************/

    protected abstract int getListType();

    /**
     * Same test that guideTask.run uses to choose between showing and skipping the guide.
     */
    protected boolean shouldShowSafeGuide() {
        return getSafeTaskGuide() != null
                && !SafeTaskHelper.hasShownGuide(getPageId(), getListType());
    }

    protected void logEvent(String event, int source) {
        Logger.trace().newEvent(event)
                .add("id", getPageId())
                .add("source", source)
                .report();
    }

// =================== 生命周期相关 ===================

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        dispatchLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        dispatchLifecycleEvent(Lifecycle.Event.ON_START);
    }

    /**
     * Refreshes the guard view and the more menu, records the list type, and announces this page
     * so stale pages with the same id finish. It then forwards ON_RESUME to sub-controllers and
     * only afterwards runs a pending reload. pendingReload is cleared even when no reload was
     * pending.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (safeGuardView != null) {
            safeGuardView.show();
        }
        if (titleBar != null) {
            titleBar.updateMoreMenu(true);
        }

        ListSession.setListType(getListType());
        EventBusHelper.getInstance().post(new OrderRouteEvents.NewPageCreated(getPageId()));
        dispatchLifecycleEvent(Lifecycle.Event.ON_RESUME);

        if (pendingReload) {
            requestLoad(5, 11);
        }
        pendingReload = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        dispatchLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        dispatchLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    /**
     * Sub-controllers get ON_DESTROY before the map is cleared; clearing first would skip them.
     * Unregistering from the event bus stops page events, and reportPage(false) removes the
     * analysis page only if nothing was reported yet.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (titleBar != null) {
            titleBar.removeImListener();
        }
        EventBusHelper.getInstance().unregister(this);
        dispatchLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        clearControllers();
        reportPage(false);
    }

    /**
     * A null or empty map returns early, and null entries are skipped. Values come from a HashMap,
     * so sub-controllers receive each event in no fixed order. Any event other than the six listed
     * falls to default and is ignored.
     */
    private void dispatchLifecycleEvent(Lifecycle.Event event) {
        if (CollectionUtils.isEmpty(controllers)) {
            return;
        }
        Collection<SubController<Model>> subControllers = controllers.values();
        if (CollectionUtils.isEmpty(subControllers)) {
            return;
        }

        switch (event) {
            case ON_CREATE:
                for (SubController<Model> controller : subControllers) {
                    if (controller != null) {
                        controller.onCreate();
                    }
                }
                break;

            case ON_START:
                for (SubController<Model> controller : subControllers) {
                    if (controller != null) {
                        controller.onStart();
                    }
                }
                break;

            case ON_RESUME:
                for (SubController<Model> controller : subControllers) {
                    if (controller != null) {
                        controller.onResume();
                    }
                }
                break;

            case ON_PAUSE:
                for (SubController<Model> controller : subControllers) {
                    if (controller != null) {
                        controller.onPause();
                    }
                }
                break;

            case ON_STOP:
                for (SubController<Model> controller : subControllers) {
                    if (controller != null) {
                        controller.onStop();
                    }
                }
                break;

            case ON_DESTROY:
                for (SubController<Model> controller : subControllers) {
                    if (controller != null) {
                        controller.onDestroy();
                    }
                }
                break;

            default:
                break;
        }
    }

    /******************************* 二级Controller管理方法 ***************************************/

    protected BtsListBaseLoadingView.LoadingEventListener finishListener
            = new BtsListBaseLoadingView.LoadingEventListener() {
        // The loading view's return button closes the activity.
        @Override
        public void onReturnClick() {
            finishActivity();
        }
    };

    /**
     * Seeds the list builder with the store's adapter.
     */
    public SolidAdapterBuilder buildSolidListConfig() {
        return new SolidAdapterBuilder().setAdapter(getStore().getAdapter());
    }

    /**
     * Null is ignored. A sub-controller with an existing key replaces the earlier one, which then
     * gets no more lifecycle events.
     */
    protected void addController(SubController subController) {
        if (subController == null) {
            return;
        }

        if (controllers == null) {
            controllers = new HashMap<>();
        }
        controllers.put(subController.getKey(), subController);
    }

    /**
     * Empties the map but keeps it, so addController reuses it afterwards.
     */
    protected void clearControllers() {
        if (controllers != null) {
            controllers.clear();
        }
    }
}
