/*
 * Drives the driver-side navigation flow on the order detail map. Signals from the activity-scoped
 * NaviCardVm can open a navigation-app chooser, open a pre-navigation menu, open a charge-rule
 * page or start navigation directly. Every start first resolves the current location (getMapInfo)
 * and the order's destination (keepScreenOn). It then either hands both points to an external app
 * through NaviLauncher, or builds the subclass-supplied BtsNaviC panel via clearScreenOn and
 * routes that panel's events to naviListener2. The stopSyncTrip override sets the navigating flag,
 * NaviSwitch and the view model's naviShown value to true, and resetZoom sets them back to false.
 */
package com.didi.carmate.detail.drv.v.c.map;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.NaviSwitch;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.mvvm.v.c.BtsBaseC;
import com.didi.carmate.common.navi.BtsPreNaviMenu;
import com.didi.galrotra.common.navi.NaviLauncher;
import com.didi.carmate.common.navi.NaviSelectDialog;
import com.didi.carmate.common.navi.model.BtsNaviTypeModel;
import com.didi.galrotra.common.navi.model.NaviPoint;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.location.HomeConfigLoader;
import com.didi.carmate.common.location.GeoUtils;
import com.didi.carmate.common.utils.apollo.ApolloConfig;
import com.didi.carmate.common.trace.TraceCommonParams;
import com.didi.carmate.detail.base.vm.DetailBaseVm;
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel;
import com.didi.carmate.detail.cm.navi.vm.NaviCardVm;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;
import com.didi.carmate.detail.store.DetailStore;
import com.didi.carmate.detail.view.BtsDetailChargeRuleGuideActivity;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.common.map.model.LatLng;
import com.didi.nav.sdk.driver.c.b_2;
import com.didi.sdk.location.DIDILocation;

public abstract class BtsDriverMapC<Model extends BtsDetailDriverModel, Store extends DetailStore<Model>, Vm extends DetailBaseVm<Model, Store>> extends BtsDSctxMapC {

    /**
     * Panel child built by clearScreenOn in startNaviPage and removed in resetZoom. While it
     * exists and navi mode is shown, data updates only reload its unread counts.
     */
    private BtsNaviC<?, ?, ?> naviC;

    /**
     * Set through setPendingNavi. When true, the next chooser request skips the dialog and starts
     * in-app navigation at once, then clears itself.
     */
    private boolean pendingNavi = false;
    //true: 是否在导航中
    private boolean navigating = false;

    /**
     * Kept so that a second chooser request while this dialog is showing is ignored, and so
     * stopSctx can dismiss it.
     */
    private NaviSelectDialog naviDialog;
    /**
     * Kept for the same duplicate guard and teardown as naviDialog, but for the pre-navigation
     * menu.
     */
    private BtsPreNaviMenu naviMenu;
    /**
     * Outer listener that createNaviCallback forwards IM, call and action events to. While it is
     * null, those events are dropped and onCardIm answers false.
     */
    private BtsNaviC.NaviCallback naviListener2;

    /**
     * The observers use this controller as lifecycle owner on the activity-scoped NaviCardVm, so
     * any component of the same activity can trigger these flows by posting true.
     */
    public BtsDriverMapC(DetailContext context) {
        super(context);
        b_2.a().a("<app-id>", "<license-key>");

        NaviCardVm naviCardVm = ViewModelProviders.of(getActivity()).get(NaviCardVm.class);
        naviCardVm.getShowNaviSelect().observe(this, this::onNaviSelectRequested);
        naviCardVm.getShowPreNaviMenu().observe(this, this::createDefaultPoint);
        naviCardVm.getShowChargeRule().observe(this, this::onChargeRuleRequested);
        naviCardVm.getStartNavi().observe(this, this::onNaviStartRequested);
    }

    /**
     * A false value is ignored. True opens the chooser, or starts navigation directly when
     * pendingNavi is set.
     */
    private void onNaviSelectRequested(Boolean show) {
        if (show) {
            updateTopViewHeight();
        }
    }

    private void onNaviStartRequested(Boolean show) {
        if (show) {
            getSctxState();
        }
    }

    /**
     * The guide opens only when mapInfo reports chargeStatus 1. The gray extra is added only when
     * chargeGray is set, and the result returns to the host activity under request code 18.
     */
    private void onChargeRuleRequested(Boolean show) {
        if (show) {
            BtsDetailDriverModel model = (BtsDetailDriverModel) ((DetailStore) getStore()).getModel();
            if (model != null && model.mapInfo != null && model.mapInfo.chargeStatus == 1) {
                Intent intent = new Intent(getHostActivity(), BtsDetailChargeRuleGuideActivity.class);
                intent.putExtra("url", model.mapInfo.chargeRuleUrl);
                if (model.mapInfo.chargeGray) {
                    intent.putExtra("gray", true);
                }

                getHostActivity().startActivityForResult(intent, 18);
            }
        }
    }

    /**
     * Replaces any earlier listener. setNaviCallback is just another entry to this method.
     */
    public void onMsgShown(BtsNaviC.NaviCallback listener) {
        this.naviListener2 = listener;
    }

    public void setNaviCallback(BtsNaviC.NaviCallback listener) {
        onMsgShown(listener);
    }

    @Override
    public void bindData(BtsDetailBaseModel model, boolean fromHot) {
        // Narrows the base model to the driver model before delegating, so callers must pass a
        // BtsDetailDriverModel or the cast throws.
        onDataUpdated((Model) (BtsDetailDriverModel) model, fromHot);
    }

    @Override
    public void onDataUpdated(BtsDetailDriverModel model, boolean fromHot) {
        // A status or route change closes any open chooser or menu and, if navigating, leaves navi
        // mode before the new data is applied.
        if (((DetailStore) getStore()).isStatusChanged() || ((DetailStore) getStore()).isRouteChanged()) {
            this.stopSctx();
            ensureSideViews();
        }

        // While the navi panel is shown, the base map update is skipped entirely and only the
        // panel's info bar counts are reloaded.
        if (isNaviShown() && naviC != null) {
            updateSctx();
            return;
        }

        super.onDataUpdated((Model) model, fromHot);
    }

    @Override
    public void onPause() {
        super.onPause();
        // NaviSwitch is cleared on every pause and set again on resume only if navi mode is still
        // shown, so it stays true only while navigation is in the foreground.
        NaviSwitch.setNaviActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNaviShown()) {
            NaviSwitch.setNaviActive(true);
        }
    }

    /**
     * START routes to the given URL and tracks op 1. A null URL does nothing, not even tracking.
     * END tracks op 2 and shows a reminder notice dialog whose listener takes no action.
     */
    private void onPreNaviMenuClick(String naviUrl, BtsPreNaviMenu.ClickType type) {
        if (type == BtsPreNaviMenu.ClickType.START) {
            if (null != naviUrl) {
                com.didi.drouter.a.a_2.a(naviUrl).a(getHostActivity());
                trackNaviSelectionClick(1);
            }
        } else if (type == BtsPreNaviMenu.ClickType.END) {
            trackNaviSelectionClick(2);

            DialogFactory.createNoticeDialog(getActivity(),
                    ResUtils.getString(DetailResources.Strings.bts_detail_remind_passenger_on_car),
                    ResUtils.getString(DetailResources.Strings.bts_detail_remind_passenger_on_car_detail),
                    ResUtils.getString(DetailResources.Strings.bts_verify_know),
                    new CommonDialog.CommonDialogListener2() {
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onPositiveClick() {

                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    }).show(StringUtils2.buildTag("BtsDriverMapC", "popPreNaviMenu"));
        }
    }

    public void setPendingNavi(boolean pendingNavi) {
        this.pendingNavi = pendingNavi;
    }

    /**
     * Opens the pre-navigation menu for the given default URL. With no destination, open UI is
     * torn down instead, and a menu already showing blocks a duplicate. The third constructor
     * argument tells the menu whether the driver is near the destination.
     */
    private void createDefaultPoint(final String defaultNaviUrl) {
        NaviPoint end  = keepScreenOn();
        if (end == null) {
            stopSctx();
            return;
        }

        if (naviMenu != null && naviMenu.isShowing()) {
            return;
        }

        naviMenu = new BtsPreNaviMenu(getActivity(), type -> onPreNaviMenuClick(defaultNaviUrl, type), updateShareLocation());
        naviMenu.show();
        trackNaviSelectionShow();
    }

    //弹出导航Dialog
    private void updateTopViewHeight() {
        // Captured once as final, so a choice made in the dialog navigates to the destination as
        // it was when the dialog opened.
        final NaviPoint end = keepScreenOn();

        if (end == null) {
            stopSctx();
            return;
        }

        // pendingNavi bypasses the chooser for exactly one request: navigation starts and the flag
        // resets, so the next request shows the dialog again.
        if (pendingNavi) {
            getSctxState();
            pendingNavi = false;
        } else {
            if (naviDialog != null && naviDialog.isShowing()) {
                return;
            }
            naviDialog = new NaviSelectDialog(getActivity());
            // The choice is not remembered, so the chooser appears on every request. Selecting an
            // app tracks its title, launches it and dismisses the dialog; cancelling tracks the
            // cancel label.
            naviDialog.setShowCancel(true).setShowTitle(true).setShowIcon(true).setRememberChoice(false)
                    .setListener(new NaviSelectDialog.NaviSelectListener() {
                        @Override
                        public boolean onNaviSelected(BtsNaviTypeModel model, int from) {
                            // A null selection returns false without tracking or launching
                            // anything.
                            if (model == null) {
                                return false;
                            }
                            trackNaviChoiceClick(model.title);
                            launchNaviByType(model, end);
                            if (naviDialog != null) {
                                naviDialog.dismiss();
                            }
                            return true;
                        }

                        @Override
                        public void onCancel(int from) {
                            super.onCancel(from);
                            trackNaviChoiceClick(ResUtils.getString(DetailResources.Strings.bts_cancel_txt));
                        }
                    })
                    .show();
        }
    }

    /**
     * Dismisses and drops both the chooser and the menu so the next request builds fresh ones.
     * Null fields are skipped, so repeated calls do nothing extra.
     */
    private void stopSctx() {
        if (naviDialog != null) {
            if (naviDialog.isShowing()) {
                naviDialog.dismiss();
            }
            naviDialog = null;
        }
        if (naviMenu != null) {
            if (naviMenu.isShowing()) {
                naviMenu.dismiss();
            }
            naviMenu = null;
        }
    }

    /*-----------------------SUBCLASS OVERRIDEs--------------------------*/

    protected abstract BtsNaviC<?, ?, ?> clearScreenOn();

    /**
     * A last known location is required; without one a toast asks for positioning and nothing
     * launches. The in-app navigation app id opens the embedded panel, while any other id goes to
     * NaviLauncher with start, end and no further options.
     */
    private void launchNaviByType(BtsNaviTypeModel type, NaviPoint end) {
        NaviPoint start = getMapInfo();
        if (start == null) {
            ToastUtils.showInfo(getActivity(), ResUtils.getString(DetailResources.Strings.bts_navi_tip_need_located));
            return;
        }
        if ("com.xiaojukeji.map".equals(type.appId)) {
            //内嵌导航
            startNaviPage(start, end);
        } else {
            //第三方导航
            NaviLauncher.with(getActivity())
                    .launch(type,
                            start,
                            end,
                            null,
                            null);
        }
    }

    /*======================SCTX START==========================*/
    private void getSctxState() {
        // Skips the chooser entirely. A missing location is checked first and shows a toast, while
        // a missing destination is only logged.
        NaviPoint start = getMapInfo();
        NaviPoint end = keepScreenOn();
        if (start == null) {
            ToastUtils.showInfo(getActivity(), ResUtils.getString(DetailResources.Strings.bts_navi_tip_need_located));
            return;
        }
        if (end == null) {
            Logger.log().e("BtsDriverMapC", "navi end is null");
            return;
        }
        startNaviPage(start, end);
    }

    /**
     * Builds the start point from the last location cached by HomeConfigLoader, labelled as the
     * current position. Returns null when no location has been recorded yet.
     */
    private NaviPoint getMapInfo() {
        DIDILocation location = HomeConfigLoader.getInstance(getActivity()).getLastLocation();
        if (location == null) {
            return null;
        } else {
            return NaviPoint.create(GeoUtils.toLatLng(location), "当前位置");
        }
    }

    /**
     * Returns the order destination from the driver model's naviInfo (toLat, toLng, toName), or
     * null when the store has no model or no naviInfo. The chooser, the menu and the direct start
     * all stop when this returns null.
     */
    protected NaviPoint keepScreenOn() {
        if (((DetailStore) getStore()).getModel() == null
                || ((BtsDetailDriverModel) ((DetailStore) getStore()).getModel()).naviInfo == null) {
            return null;
        }
        BtsDetailModelV3.StatusCard.NaviInfo naviInfo = ((BtsDetailDriverModel) ((DetailStore) getStore()).getModel()).naviInfo;
        return NaviPoint.create(new LatLng(naviInfo.toLat, naviInfo.toLng), naviInfo.toName);
    }

    /**
     * True only when both points exist and GeoUtils.distance between them is at most the remote
     * bts_waitpsg_distance value, which defaults to 300. With the default, a distance of 250 gives
     * true and 301 gives false.
     */
    private boolean updateShareLocation() {
        if (getMapInfo() == null || keepScreenOn() == null) {
            return false;
        }

        int distance = ApolloConfig.getInstance().getParam("bts_waitpsg_distance", "distance", 300);
        return GeoUtils.distance(getMapInfo().latLng, keepScreenOn().latLng) <= distance;
    }

    /**
     * Clicks the inherited naviBtn if present. It then creates a new panel through the subclass
     * factory, attaches the callback adapter and adds the panel as a child before loading its info
     * bar counts.
     */
    private void startNaviPage(final NaviPoint start, NaviPoint end) {
        if (naviBtn != null) {
            naviBtn.performClick();
        }

        naviC = clearScreenOn();
        naviC.onMsgShown(createNaviCallback());
        addChild((BtsBaseC) naviC);
        updateSctx();
    }

    /**
     * After the base behaviour, it marks navigating, tracks the switch, refreshes the map views,
     * sets NaviSwitch and publishes naviShown true for observers of the view model.
     */
    @Override
    public void stopSyncTrip() {
        super.stopSyncTrip();
        navigating = true;
        trackNaviWorkSwitch();
        updateMapViews();
        NaviSwitch.setNaviActive(true);
        ((DetailBaseVm) getViewModel()).getNaviShown().setValue(true);
    }

    /*======================SCTX END==========================*/
    @Override
    public void resetZoom() {
        // Leaving navigation clears the inherited naviSession and removes the panel child. A close
        // click is tracked only if NaviSwitch was still active, so a second call does not track
        // again.
        super.resetZoom();
        //quit navigation
        naviSession = null;
        navigating = false;
        if (naviC != null) {
            removeChild(naviC);
            naviC = null;
        }
        if (NaviSwitch.isNaviActive()) {
            trackRouteCardClick("more", ResUtils.getString(DetailResources.Strings.bts_close_navi));
        }
        NaviSwitch.setNaviActive(false);
        ((DetailBaseVm) getViewModel()).getNaviShown().setValue(false);
    }

    /**
     * Adapter handed to each new panel. Height changes resize the map's bottom area directly,
     * while IM, call and action events are tracked and forwarded only when naviListener2 is set.
     */
    private BtsNaviC.NaviCallback createNaviCallback() {
        return new BtsNaviC.NaviCallback() {

            @Override
            public void onHeightChanged(int height) {
                updateBottomViewHeight(height);
            }

            @Override
            public boolean onCardIm(BtsDetailDriverModel.P4dCard card, boolean hasUnread) {
                if (naviListener2 != null) {
                    trackRouteCardClick("im", ResUtils.getString(DetailResources.Strings.bts_im_text));
                    return naviListener2.onCardIm(card, hasUnread);
                }
                return false;
            }

            @Override
            public void onCardCall(BtsDetailDriverModel.P4dCard card, boolean hasUnread) {
                if (naviListener2 != null) {
                    trackRouteCardClick("call", ResUtils.getString(DetailResources.Strings.bts_call_text));
                    naviListener2.onCardCall(card, hasUnread);
                }
            }

            @Override
            public void onUserAction(BtsUserAction action) {
                if (naviListener2 != null) {
                    trackRouteCardClick(action.type, action.getCkname());
                    naviListener2.onUserAction(action);
                }
            }
        };
    }

    /**
     * Leaves navi mode only when the presenter is in navi mode and navigating is true, then
     * returns true so back handling consumes the event. Otherwise it returns false.
     */
    public boolean ensureSideViews() {
        if (presenter != null && presenter.isNaviMode() && navigating) {
            presenter.toggleNaviMode();
            navigating = false;
            return true;
        }
        return false;
    }

    /**
     * Does nothing until a panel exists; after that it reloads the panel's unread counts.
     */
    public void updateSctx() {
        if (naviC != null) {
            naviC.refreshInfoBar();
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        updateSctx();
    }

    @Override
    public boolean handleBackPressed() {
        //优先处理navi页back事件
        return ensureSideViews();
    }

    @Override
    public boolean isNaviShown() {
        // Returns false while no presenter is attached.
        return presenter != null ? presenter.isNaviMode() : false;
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Volume keys change the music stream with the system volume UI and consume the event. If
        // no AudioManager is returned, or for any other key, the base class handles it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: {
                AudioManager am = (AudioManager) getHostActivity().getSystemService(Context.AUDIO_SERVICE);
                if (am == null) {
                    break;
                }
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            }

            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                AudioManager am = (AudioManager) getHostActivity().getSystemService(Context.AUDIO_SERVICE);
                if (am == null) {
                    break;
                }
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            }
        }
        return super.handleKeyEvent(keyCode, event);
    }


    /* =========================BIZ LOGIC========= */
    private void trackNaviWorkSwitch() {
        // Each tracking helper skips reporting when the store, its model or the main card is
        // missing, because order id and status are read from the main card.
        if (getStore() == null || ((DetailStore) getStore()).getModel() == null
                || ((BtsDetailDriverModel) ((DetailStore) getStore()).getModel()).getMainCard() == null) {
            return;
        }

        Logger.trace().event("beat_d_navi_work_sw").addAll(TraceCommonParams.get(getActivity()))
                .add("order_id", ((BtsDetailDriverModel) ((DetailStore) getStore()).getModel()).getMainCard().getOrderId())
                .add("order_status", ((BtsDetailDriverModel) ((DetailStore) getStore()).getModel()).getMainCard().getOrderStatus())
                .report();
    }

    private void trackNaviChoiceClick(String ckOp) {
        if (getStore() == null || ((DetailStore) getStore()).getModel() == null
                || ((BtsDetailDriverModel) ((DetailStore) getStore()).getModel()).getMainCard() == null) {
            return;
        }

        Logger.trace().event("beat_d_navi_choice_ck").addAll(TraceCommonParams.get(getActivity()))
                .add("order_id", ((BtsDetailDriverModel) ((DetailStore) getStore()).getModel()).getMainCard().getOrderId())
                .add("order_status", ((BtsDetailDriverModel) ((DetailStore) getStore()).getModel()).getMainCard().getOrderStatus())
                .add("ck_op", ckOp)
                .report();
    }

    /**
     * Reports route-card clicks made during navigation. current_page and is_dinavi are always sent
     * with the fixed values shown.
     */
    private void trackRouteCardClick(String ckType, String ckName) {
        if (getStore() == null || ((DetailStore) getStore()).getModel() == null
                || ((BtsDetailDriverModel) ((DetailStore) getStore()).getModel()).getMainCard() == null) {
            return;
        }

        Logger.trace().event("beat_d_route_during_card_ck").addAll(TraceCommonParams.get(getActivity()))
                .add("order_id", ((BtsDetailDriverModel) ((DetailStore) getStore()).getModel()).getMainCard().getOrderId())
                .add("order_status", ((BtsDetailDriverModel) ((DetailStore) getStore()).getModel()).getMainCard().getOrderStatus())
                .add("ck_type", ckType)
                .add("ck_name", ckName)
                .add("route_id", ((DetailStore) getStore()).getRouteId())
                .add("current_page", "351")
                .add("is_dinavi", 1)
                .report();
    }

    private void trackNaviSelectionShow() {
        if (getStore() == null || ((DetailStore) getStore()).getModel() == null
                || ((BtsDetailDriverModel) ((DetailStore) getStore()).getModel()).getMainCard() == null) {
            return;
        }
        Logger.trace().event("beat_d_route_navigate_selection_sw").addAll(TraceCommonParams.get(getActivity()))
                .add("order_id", ((BtsDetailDriverModel) ((DetailStore) getStore()).getModel()).getMainCard().getOrderId())
                .add("order_status", ((BtsDetailDriverModel) ((DetailStore) getStore()).getModel()).getMainCard().getOrderStatus())
                .add("route_id", ((DetailStore) getStore()).getRouteId())
                .report();
    }

    /**
     * ckOp is 1 for the menu's START option and 2 for END, as passed from onPreNaviMenuClick.
     */
    private void trackNaviSelectionClick(int ckOp) {
        if (getStore() == null || ((DetailStore) getStore()).getModel() == null
                || ((BtsDetailDriverModel) ((DetailStore) getStore()).getModel()).getMainCard() == null) {
            return;
        }
        Logger.trace().event("beat_d_route_navigate_selection_ck").addAll(TraceCommonParams.get(getActivity()))
                .add("order_id", ((BtsDetailDriverModel) ((DetailStore) getStore()).getModel()).getMainCard().getOrderId())
                .add("order_status", ((BtsDetailDriverModel) ((DetailStore) getStore()).getModel()).getMainCard().getOrderStatus())
                .add("route_id", ((DetailStore) getStore()).getRouteId())
                .add("ck_op", ckOp)
                .report();
    }
}
