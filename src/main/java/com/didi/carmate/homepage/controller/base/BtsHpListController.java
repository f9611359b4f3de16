/*
 * Drives a home-page tab that shows a pull-to-refresh list of server-provided areas, plus a safety
 * guard view and a legal text view. Setup runs from buildDebugString: initViews finds the views
 * and builds the adapter, then the abstract init hooks run in a fixed order, followed by
 * legal-status observation and LegalTextBinder. Visibility callbacks switch the resumed flag. That
 * flag gates the scroll watcher, which tells on-screen ScrollItemHolder rows they are visible, and
 * each data change or page show re-runs that check. Becoming visible also prompts once for
 * FuncPermissions.PERMISSIONS through a dialog whose open state all instances share through a
 * static flag.
 */
package com.didi.carmate.homepage.controller.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.carmate.common.layer.biz.hpserver.HpServerCallback;
import com.didi.carmate.common.layer.biz.hpserver.HpServerManager;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeAreaBase;
import com.didi.carmate.common.layer.biz.legal.LegalTextBinder;
import com.didi.carmate.common.layer.func.config.viewmodel.GlobalConfigVm;
import com.didi.carmate.common.layer.func.permission.FuncPermissions;
import com.didi.carmate.common.location.HomeConfigLoader;
import com.didi.carmate.common.safe.center.shadow.view.BtsSafeGuardView;
import com.didi.carmate.common.utils.CollectionUtil;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.common.widget.ScrollWatcher;
import com.didi.carmate.common.widget.solidlist.adapter.SolidAdapterBuilder;
import com.didi.carmate.common.widget.solidlist.adapter.SolidListCallback;
import com.didi.carmate.common.widget.solidlist.view.SolidRecyclerView;
import com.didi.carmate.resources.AppResources;
import com.didi.carmate.framework.AppContextHolder;
import com.didi.carmate.framework.ServiceLocator;
import com.didi.carmate.framework.api.permission.PermissionInterceptor;
import com.didi.carmate.framework.util.IntentUtil;
import com.didi.carmate.framework.util.PermissionUtil;
import com.didi.carmate.gear.GearConfig;
import com.didi.carmate.homepage.HpPageCallback;
import com.didi.carmate.homepage.controller.child.BtsHpTabController;
import com.didi.carmate.homepage.view.holder.BannerHolder;
import com.didi.carmate.homepage.view.holder.BlankHolder;
import com.didi.carmate.homepage.view.holder.DreamBoxHolder;
import com.didi.carmate.homepage.view.holder.DriverTaskHolder;
import com.didi.carmate.homepage.view.holder.GridServiceHolder;
import com.didi.carmate.homepage.view.holder.H5Holder;
import com.didi.carmate.homepage.view.holder.HpContentCallback;
import com.didi.carmate.homepage.view.holder.NetErrorHolder;
import com.didi.carmate.homepage.view.holder.OpBannerCtrHolder;
import com.didi.carmate.homepage.view.holder.OpBannerMainHolder;
import com.didi.carmate.homepage.view.holder.OpBannerSubHolder;
import com.didi.carmate.homepage.view.holder.OpFuncListHolder;
import com.didi.carmate.homepage.view.holder.SafeCenterHolder;
import com.didi.carmate.homepage.view.holder.ScrollItemHolder;
import com.didi.carmate.homepage.view.holder.ThemeBannerHolder;
import com.didi.carmate.homepage.view.holder.TitleHolder;
import com.didi.carmate.homepage.view.widget.BtsHpSolidRecyclerView;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.publish.helper.PublishHelper;
import com.didi.carmate.spr.publish.api.PublishApi;
import com.didi.carmate.widget.ui.BtsTextView;
import com.didi.carmate.widget.ui.PopupView;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.util.ThreadUtils;

import java.util.List;

/**
 * Subclasses fill the list through the init hooks and must return from isActivityRoot the adapter
 * builder on which createAdapter registers every holder type.
 */
public abstract class BtsHpListController extends BtsHpTabPageController implements HpServerCallback, HpPageCallback, HpContentCallback {
    protected int tabIndex;
    protected BtsHpSolidRecyclerView recyclerView;

    private BtsSafeGuardView safeGuardView;
    private TextView legalTextView;
    private ScrollWatcher.ScrollHelper scrollHelper;
    private FrameLayout containerLayout;
    protected PopupView popupView;
    protected PublishHelper publishHelper;
    protected PublishApi publishApi;
    private String fromPage;
    /**
     * True between dispatchVisible and dispatchInvisible; onScrolled ignores all scroll reports
     * while it is false.
     */
    private boolean resumed;
    private CommonDialog permissionDialog;
    /**
     * Set once this instance has shown the permission dialog and never reset in this class, so
     * later automatic checks only report the current grant state.
     */
    private boolean permissionDialogShown;
    /**
     * Static, so it is shared by every controller instance: one instance claims the automatic
     * prompt, and the others skip it until confirm, cancel, a grant or an interceptor refusal
     * clears the flag.
     */
    private static boolean permissionDialogShowing;
    protected SolidListCallback<BtsHomeAreaBase> adapterCallback;

    public abstract void initExtraModules();

    protected abstract boolean isNewStyle();

    public abstract void onPageHidden();

    public abstract void onPageShown();

    /**
     * Must return the builder that createAdapter chains every register call onto; the adapter is
     * built from it once, during initViews.
     */
    public abstract SolidAdapterBuilder isActivityRoot();

    public abstract void initNetworkModules();

    public abstract void initHeaderModules();

    protected abstract void onPullRefresh();

    public abstract void initFunctionModules();

    public abstract void initOperationModules();

    public abstract void initSafetyModules();

    public abstract void initThemeModules();

    public abstract void onLocationChanged(DIDILocation location, boolean isRefresh);

    public BtsHpListController(Fragment fragment, BtsHpTabController page) {
        super(fragment, page);
        this.tabIndex = -1;
        // Runs the default handling first, then schedules a scroll check, so rows that appear
        // because data arrived are reported visible without any user scroll.
        this.adapterCallback = new SolidListCallback<BtsHomeAreaBase>() {
            @Override
            public void onDataChanged(List<BtsHomeAreaBase> list) {
                super.onDataChanged(list);
                BtsHpListController.this.postScrollCheck();
            }
        };
        this.resumed = false;
        this.permissionDialog = null;
        this.permissionDialogShown = false;
    }

    @Override
    public void buildDebugString() {
        // initViews must run before LegalTextBinder.bind, because bind receives recyclerView and
        // legalTextView, which only initViews assigns; if the fragment view was missing, both are
        // still null here.
        super.buildDebugString();
        initViews();
        initHeaderModules();
        initNetworkModules();
        initFunctionModules();
        initSafetyModules();
        initOperationModules();
        initThemeModules();
        initExtraModules();
        observeLegalConfig();
        LegalTextBinder.bind(this.recyclerView, this.legalTextView);
    }

    @Override
    protected void dispatchNetworkReconnected() {
        super.dispatchNetworkReconnected();
        // After a reconnect, the location cached in HomeConfigLoader is re-sent with isRefresh
        // false rather than waiting for a fresh fix.
        onLocationChanged(HomeConfigLoader.get(getRootActivity()).getLocation(), false);
    }

    private void initViews() {
        // When the view is missing, every field set here stays null, which is why updateSafeGuard,
        // postScrollCheck and dispatchVisible null-check them.
        if (!isViewMissing() && getFragment().getView() != null) {
            this.recyclerView = (BtsHpSolidRecyclerView) getFragment().getView().findViewById(AppResources.IdRes.bts_hp_list_srcv);
            this.scrollHelper = ScrollWatcher.watch(this.recyclerView, 0.1d, new ScrollWatcher.ScrollCallback() {
                @Override
                public void onScrolled(int firstShowPosition, int lastShowPosition) {
                    if (BtsHpListController.this.resumed) {
                        int i = firstShowPosition;
                        // Walks the inclusive range, e.g. first 2 and last 4 visit positions 2, 3
                        // and 4; a position with no laid-out holder yields null, which fails the
                        // instanceof test and is skipped.
                        while (i <= lastShowPosition) {
                            RecyclerView.ViewHolder holder = BtsHpListController.this.recyclerView.findViewHolderForAdapterPosition(i);
                            if (holder instanceof ScrollItemHolder) {
                                ((ScrollItemHolder) holder).onVisible();
                            }
                            i++;
                        }
                    }
                }
            });
            this.safeGuardView = (BtsSafeGuardView) getFragment().getView().findViewById(AppResources.IdRes.bts_hp_list_safe_guard);
            // Only when GearConfig.getFlavor() returns 2 does the guard get a 65dp bottom margin;
            // the same flavor check drives the second enablePull argument below.
            if (GearConfig.getFlavor() == 2) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.safeGuardView.getLayoutParams();
                layoutParams.bottomMargin = ViewUtils.dp2px(getRootActivity(), 65.0f);
                this.safeGuardView.setLayoutParams(layoutParams);
            }
            this.safeGuardView.init(isNewStyle(), 1, null, null, getFragment());
            // The layout manager is set before the adapter so the list can lay out as soon as data
            // arrives.
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getRootActivity()));
            this.recyclerView.setAdapter(createAdapter());
            this.recyclerView.enablePull(true, GearConfig.getFlavor() == 2);
            // A pull gesture is forwarded unchanged to the subclass's onPullRefresh.
            this.recyclerView.setmPullListener(new BtsHpSolidRecyclerView.PullListener() {
                @Override
                public void onPull() {
                    BtsHpListController.this.onPullRefresh();
                }
            });
            if (getFragment().getView() != null) {
                this.legalTextView = (TextView) getFragment().getView().findViewById(AppResources.IdRes.bts_hp_list_legal_show);
            }
            if (getFragment().getView() != null) {
                this.containerLayout = (FrameLayout) getFragment().getView().findViewById(AppResources.IdRes.hp_container);
            }
        }
    }

    private RecyclerView.Adapter createAdapter() {
        // Fourteen holder types are registered with their layouts; NetErrorHolder, BlankHolder and
        // DreamBoxHolder get a null third argument, the rest get this controller, and
        // adapterCallback is attached so data changes trigger scroll checks.
        return isActivityRoot().register(TitleHolder.class, AppResources.LayoutIds.bts_home_title_view, this).register(H5Holder.class, AppResources.LayoutIds.bts_home_h5_holder_view, this).register(DriverTaskHolder.class, AppResources.LayoutIds.bts_home_driver_task_view, this).register(BannerHolder.class, AppResources.LayoutIds.bts_home_banner_view, this).register(GridServiceHolder.class, AppResources.LayoutIds.bts_home_grid_service_card, this).register(SafeCenterHolder.class, AppResources.LayoutIds.bts_home_safe_center_layout, this).register(ThemeBannerHolder.class, AppResources.LayoutIds.bts_home_theme_banner_layout, this).register(NetErrorHolder.class, AppResources.LayoutIds.bts_home_net_error_view, null).register(BlankHolder.class, AppResources.LayoutIds.bts_home_blank_layout, null).register(OpBannerMainHolder.class, AppResources.LayoutIds.bts_home_op_banner_main_layout, this).register(OpBannerSubHolder.class, AppResources.LayoutIds.bts_home_op_banner_sub_layout, this).register(OpFuncListHolder.class, AppResources.LayoutIds.bts_home_op_func_list_layout, this).register(OpBannerCtrHolder.class, AppResources.LayoutIds.bts_home_op_banner_ctr_layout, this).register(DreamBoxHolder.class, AppResources.LayoutIds.bts_home_dream_box_layout, null).setCallback(this.adapterCallback).build();
    }

    /**
     * Does nothing when initViews was skipped and safeGuardView is null.
     */
    private void updateSafeGuard(int state) {
        if (this.safeGuardView != null) {
            this.safeGuardView.setState(state);
        }
    }

    private void observeLegalConfig() {
        // isNewStyle chooses which LiveData to follow; both observers behave the same, and the
        // fragment as lifecycle owner scopes delivery to its lifecycle.
        if (isNewStyle()) {
            GlobalConfigVm.getInstance().getNewStyleLegalStatus().observe(getFragment(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer legalStatus) {
                    handleLegalStatus(legalStatus);
                }

                public void handleLegalStatus(Integer legalStatus) {
                    // Status 4 maps to guard state 1 and every other value to 0; the operation
                    // handler, when injected, is then cleared and refreshed on each status change.
                    if (legalStatus.intValue() == 4) {
                        BtsHpListController.this.updateSafeGuard(1);
                    } else {
                        BtsHpListController.this.updateSafeGuard(0);
                    }
                    if (BtsHpListController.this.operationHandler != null) {
                        BtsHpListController.this.operationHandler.clear();
                        BtsHpListController.this.operationHandler.refresh();
                    }
                }
            });
        } else {
            GlobalConfigVm.getInstance().getLegalStatus().observe(getFragment(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer legalStatus) {
                    handleLegalStatus(legalStatus);
                }

                public void handleLegalStatus(Integer legalStatus) {
                    // Same mapping as the new-style observer: status 4 gives guard state 1, any
                    // other value gives 0, then operations are cleared and reloaded.
                    if (legalStatus.intValue() == 4) {
                        BtsHpListController.this.updateSafeGuard(1);
                    } else {
                        BtsHpListController.this.updateSafeGuard(0);
                    }
                    if (BtsHpListController.this.operationHandler != null) {
                        BtsHpListController.this.operationHandler.clear();
                        BtsHpListController.this.operationHandler.refresh();
                    }
                }
            });
        }
    }


    /**
     * Passes a null source, so a dialog shown from here is traced as source "2", and skips the
     * interceptor.
     */
    protected final boolean hasPermission(boolean requestIfNeed) {
        return checkPermission(requestIfNeed, null, false);
    }

    /**
     * Returns whether FuncPermissions.PERMISSIONS are all held; a false result usually means the
     * explanation dialog was just shown, or the interceptor declined.
     */
    protected final boolean checkPermission(boolean requestIfNeed, String source, boolean isAutograph) {
        String[] rationale;
        final String str;

        boolean allow = PermissionUtil.hasPermissions(getRootActivity(), FuncPermissions.PERMISSIONS);
        if (!requestIfNeed) {
            if (!isPageActive()) {
                // On the automatic path an inactive page reports true without checking, so callers
                // act as if permissions were granted.
                return true;
            }
            if (this.permissionDialogShown) {
                return allow;
            }
            // An open dialog here, or one claimed by any instance through the static flag, or a
            // missing activity stops the automatic path with only the grant state.
            if (this.permissionDialog != null || permissionDialogShowing || getRootActivity() == null) {
                return allow;
            }
            permissionDialogShowing = true;
        }
        // When everything is granted, any dialog left open is dismissed and the shared flag
        // released, on both the automatic and the requested path.
        if (allow) {
            permissionDialogShowing = false;
            if (this.permissionDialog != null) {
                this.permissionDialog.dismiss();
            }
            this.permissionDialog = null;
            return true;
        }
        // Only for autograph checks: if a PermissionInterceptor is registered and returns null or
        // an array whose length differs from PERMISSIONS, no dialog is shown and false is
        // returned.
        if (isAutograph) {
            PermissionInterceptor permissionIntercept = ServiceLocator.get(PermissionInterceptor.class);
            Logger.log().info("hh", "iBtsPermissionIntercept-->" + permissionIntercept);
            if (permissionIntercept != null && ((rationale = permissionIntercept.intercept(getRootActivity(), FuncPermissions.PERMISSIONS)) == null || rationale.length != FuncPermissions.PERMISSIONS.length)) {
                permissionDialogShowing = false;
                return false;
            }
        }
        SpannableString ok = new SpannableString(ResUtils.getString(AppResources.StringIds.bts_permission_go_get));
        SpannableString cancel = new SpannableString(ResUtils.getString(AppResources.StringIds.bts_permission_cancel));
        // Both buttons get the same text color over their full length.
        ok.setSpan(new ForegroundColorSpan(-14848272), 0, ok.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        cancel.setSpan(new ForegroundColorSpan(-14848272), 0, cancel.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The dialog body lists a location tip and a phone tip, each with a bullet dot; tips whose
        // permission is already held are hidden below.
        View view = LayoutInflater.from(getRootActivity()).inflate(AppResources.LayoutIds.bts_hp_permission_dialog_content_layout, null);
        ((BtsTextView) view.findViewById(AppResources.IdRes.title)).setText(ResUtils.getString(AppResources.StringIds.bts_permission_check_title));
        View tmpView = view.findViewById(AppResources.IdRes.dot_1);
        BtsTextView tmpText1 = (BtsTextView) view.findViewById(AppResources.IdRes.location_tip);
        tmpText1.setText(ResUtils.getString(AppResources.StringIds.bts_permission_location_tip));
        View tmpView2 = view.findViewById(AppResources.IdRes.dot_2);
        BtsTextView tmpText2 = (BtsTextView) view.findViewById(AppResources.IdRes.phone_tip);
        tmpText2.setText(ResUtils.getString(AppResources.StringIds.bts_permission_phone_tip));
        // bit 0x1: location already granted, bit 0x10: phone state already granted
        int state = 0;
        if (PermissionUtil.hasPermissions(getRootActivity(), new String[]{"android.permission.ACCESS_FINE_LOCATION"})) {
            tmpText1.setVisibility(View.GONE);
            state = 0 | 1;
        }
        if (PermissionUtil.hasPermissions(getRootActivity(), new String[]{"android.permission.READ_PHONE_STATE"})) {
            state |= 16;
            tmpText2.setVisibility(View.GONE);
        }
        if (state != 0) {
            tmpView.setVisibility(View.GONE);
            tmpView2.setVisibility(View.GONE);
        }
        if (state == 1) {
            tmpText2.setGravity(Gravity.CENTER);
        }
        if (state == 16) {
            tmpText1.setGravity(Gravity.CENTER);
        }
        // A dialog from an earlier call is dismissed so that only one is referenced at a time.
        if (this.permissionDialog != null) {
            this.permissionDialog.dismiss();
        }
        // The final copy lets the anonymous listener read the source; a null source is traced as
        // "2", while the resume path passes "1".
        if (source == null) {
            str = "2";
        } else {
            str = source;
        }
        this.permissionDialog = DialogFactory.create(getRootActivity(), view, ok, cancel, null, false, new CommonDialog.CommonDialogListener2() {
            @Override
            public void onConfirm() {
                // Releases the shared flag and the dialog reference before the system request, so
                // a later check can prompt again.
                Logger.trace().event("tech_perm_ck").add("source", str).add("click_type", "1").report();
                BtsHpListController.permissionDialogShowing = false;
                BtsHpListController.this.permissionDialog = null;
                PermissionUtil.request(BtsHpListController.this.getRootActivity(), new PermissionUtil.PermissionCallback2() {
                    @Override
                    public void onGranted(String... strings) {
                        FuncPermissions.getInstance().onRequestFinished(BtsHpListController.this.getRootActivity());
                    }

                    @Override
                    public void onDenied(PermissionUtil.PermissionResult... permissionResults) {
                        // With no activity, nothing runs, including onRequestFinished; otherwise
                        // the first permanently denied result opens the app's settings screen, or
                        // shows a toast if no activity resolves it.
                        if (BtsHpListController.this.getRootActivity() != null) {
                            Context c = BtsHpListController.this.getRootActivity();
                            for (PermissionUtil.PermissionResult pp : permissionResults) {
                                if (pp.permanentlyDenied) {
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", c.getPackageName(), null));
                                    intent.addCategory("android.intent.category.DEFAULT");
                                    if (IntentUtil.canResolve(c, intent)) {
                                        c.startActivity(intent);
                                    } else {
                                        PermissionUtil.showToast((Context) BtsHpListController.this.getRootActivity(), ResUtils.getString(AppResources.StringIds.bts_permission_go_permission_setting));
                                    }
                                    FuncPermissions.getInstance().onRequestFinished(BtsHpListController.this.getRootActivity());
                                    return;
                                }
                            }
                            // Reached only when no result was permanently denied, so
                            // onRequestFinished runs once on every denial path.
                            FuncPermissions.getInstance().onRequestFinished(BtsHpListController.this.getRootActivity());
                        }
                    }
                }, FuncPermissions.PERMISSIONS);
            }

            @Override
            public void onCancel() {
                // Cancel releases the same state as confirm but requests nothing.
                BtsHpListController.permissionDialogShowing = false;
                BtsHpListController.this.permissionDialog = null;
                Logger.trace().event("tech_perm_ck").add("source", str).add("click_type", "2").report();
            }

            @Override
            public void onClose() {
            }
        }, 1);
        // The show event is traced with the same source default as the click events.
        Logger.trace().event("tech_perm_sw").add("source", source == null ? "2" : source).report();
        this.permissionDialog.show("permission_check");
        // Marks this instance as having prompted, so later automatic checks skip the dialog; this
        // call still returns false.
        this.permissionDialogShown = true;
        return false;
    }

    @Override
    protected void dispatchVisible() {
        super.dispatchVisible();
        // resumed is set before postScrollCheck so the check, once it runs, reaches onVisible for
        // the rows already on screen.
        this.resumed = true;
        requestPageFocus();
        requestPermissionOnResume();
        postScrollCheck();
        if (this.safeGuardView != null) {
            this.safeGuardView.show();
        }
    }

    /**
     * Autograph check with source "1", subject to the automatic-path gating in checkPermission.
     */
    private void requestPermissionOnResume() {
        checkPermission(false, "1", true);
    }

    private void requestPageFocus() {
        // The fragment root becomes focusable, including in touch mode, and then takes focus.
        if (getFragment().getView() != null) {
            getFragment().getView().setFocusable(true);
            getFragment().getView().setFocusableInTouchMode(true);
            getFragment().getView().requestFocus();
        }
    }

    @Override
    protected void dispatchInvisible() {
        super.dispatchInvisible();
        this.resumed = false;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The isRegistered guard keeps a repeated onCreate from registering twice; onDestroy
        // checks it the same way before unregistering.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().unregister(this);
        }
        // Releases the shared HpServerManager instance when this controller is destroyed.
        HpServerManager.getInstance().release();
    }

    @Override
    protected void dispatchLogin() {
        super.dispatchLogin();
        onPageShown();
    }

    @Override
    protected void dispatchLogout() {
        super.dispatchLogout();
        onPageHidden();
    }

    @Override
    public boolean dispatchBackPressed() {
        // A showing popup is dismissed and dropped, but the press still goes to super, whose
        // result is returned.
        if (AppContextHolder.isEnabled() && this.popupView != null && this.popupView.isShowing()) {
            this.popupView.dismiss();
            this.popupView = null;
        }
        return super.dispatchBackPressed();
    }

    private void postScrollCheck() {
        // scrollHelper is null when initViews was skipped; otherwise the check is posted to the UI
        // thread.
        if (this.scrollHelper != null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BtsHpListController.this.scrollHelper.check();
                }
            });
        }
    }

    protected SolidRecyclerView getSolidRecyclerView() {
        return this.recyclerView;
    }

    protected String getFromPage() {
        return this.fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }
}
