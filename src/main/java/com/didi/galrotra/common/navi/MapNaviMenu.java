/*
 * Shows a popup that lets the user pick a navigation app from the configured list, then choose to
 * navigate to the start, to the end or along the whole route, and hands that choice to
 * NaviLauncher. bindContent picks the first screen. It shows either the app list
 * (setupDismissListener) or the start/end screen (showRouteMenu) for a default app taken from the
 * saved per-role choice or the dynamic config. Every click goes through the private menuListener,
 * which first lets the external NaviMenuListener intercept; otherwise it offers a download, shows
 * the route screen or launches navigation. The setters only take effect if called before
 * bindContent, which reads role, showModify, showDidiMap and forceMenu. navigating and
 * selectedModel record which screen is up, so cancel or an outside tap can step back from the list
 * to the route screen.
 */
package com.didi.galrotra.common.navi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.CountryManager2;
import com.didi.galrotra.common.R;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.carmate.common.navi.model.BtsNaviConfig;
import com.didi.carmate.common.navi.model.BtsNaviTypeModel;
import com.didi.galrotra.common.navi.model.NaviPoint;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.widget.BasePopupDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.DeviceUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.sdk.util.ToastHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MapNaviMenu extends BasePopupDialog {
    /**
     * Action codes shared by createActionView, createSubItem and onActionSelected. TYPE_START
     * navigates from startRoute to waypointRoute, TYPE_END from startRoute to endRoute, and
     * TYPE_ROUTE passes every point.
     */
    public static final int TYPE_START = 0;
    public static final int TYPE_END = 1;
    public static final int TYPE_ROUTE = 2;
    /**
     * Source-retained IntDef, so it only guides static checks and is absent at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ TYPE_START, TYPE_END, TYPE_ROUTE})
    public @interface MenuPlacement {
    }
    /**
     * Lets a caller supply its own view for an action code; returning null falls back to the
     * built-in createSubItem view.
     */
    public interface ItemViewProvider {
        @Nullable
        View createView(int viewType, ViewGroup parent);
    }

    /**
     * isMapInstalled treats this app id as always available without a package check, and the app
     * list hides it unless showDidiMap is set.
     */
    public static final String DIDI_MAP_PACKAGE = "com.xiaojukeji.map";
    /**
     * typeList here is the source of every selectable app; the second constructor may swap in
     * naviNationConfig.
     */
    private BtsNaviConfig naviConfig;
    private NaviLauncher naviManager;
    private Resources resources;
    /**
     * Points handed to NaviLauncher.launchNavi; which of them are passed depends on the chosen
     * action code.
     */
    private NaviPoint startRoute, waypointRoute, endRoute;
    @Deprecated
    private NaviPoint oldRoute;
    private NaviMenuListener listener;
    @Nullable
    private ItemViewProvider itemViewProvider;
    /**
     * Role 1 is handled as driver: it picks the driver strings and its own saved default app in
     * AppPrefs.
     */
    private int role;
    /** 选择地图后是否显示起终点选择 */
    private boolean directNavi = false;
    /** 是否显示滴滴地图 */
    private boolean showDidiMap = false;
    /** 强制显示地图列表 */
    private boolean forceMenu = false;
    /** 自定义view */
    private boolean hasCustomView = false;

    /**
     * Title for the route screen and for the first screen; when empty, the bts_navi_title string
     * is used instead.
     */
    private CharSequence titleText = null;
    /** 已经选择但是没有点击意图后的数据内容 */
    private BtsNaviTypeModel selectedModel;

    /**
     * When false, no change row is shown, showRouteMenu does not save the choice, and bindContent
     * opens an app directly instead of choosing a mode.
     */
    private boolean showModify = true;
    private TextView titleView;

    private LinearLayout menuContainer;
    /**
     * Read in bindContent from the bts_navi_map_config/default_map dynamic value; createItemView
     * keeps this app listed even when it is not installed.
     */
    private String defaultMapApp; // 默认地图APP ID
    private boolean navigating = false; // 正在显示起终点选择

    // 记录导航菜单的展示方式：MODE_HIDDEN 显示地图列表，MODE_VISIBLE 显示默认地图的起终点选择，MODE_COMPACT 显示已记录地图的起终点选择
    private static final int MODE_HIDDEN = 0;
    /**
     * bindContent stores one of these through AppPrefs.setDefaultMapFrom to record which screen it
     * opened.
     */
    private static final int MODE_VISIBLE = 1;
    private static final int MODE_COMPACT = 2;

    public MapNaviMenu(@NonNull Activity activity) {
        // Starts from the global naviConfig with the dialog header turned off; the setters
        // configure everything else.
        super(activity);
        resources = activity.getResources();
        naviConfig = BtsConfiguration.getInstance().naviConfig;
        naviManager = NaviLauncher.create(activity);
        setHeaderEnabled(false);
    }

    public MapNaviMenu(@NonNull Activity activity, String cityId) {
        this(activity);
        // For a city id accepted by CountryManager2.isTaiwanCode, it switches to naviNationConfig
        // and turns off the change row.
        if (CountryManager2.isTaiwanCode(cityId)) {
            naviConfig = BtsConfiguration.getInstance().naviNationConfig;
            showModify = false;
        }
    }

    public MapNaviMenu setTitle(CharSequence titleText) {
        this.titleText = titleText;
        return this;
    }

    public MapNaviMenu setShowDidiMap(boolean showDidiMap) {
        this.showDidiMap = showDidiMap;
        return this;
    }

    public MapNaviMenu setDirectNavi(boolean directNavi) {
        this.directNavi = directNavi;
        return this;
    }

    public MapNaviMenu setShowModify(boolean showModify) {
        this.showModify = showModify;
        return this;
    }

    public MapNaviMenu setStartRoute(NaviPoint startRoute) {
        this.startRoute = startRoute;
        return this;
    }

    public MapNaviMenu setWaypointRoute(NaviPoint waypointRoute) {
        this.waypointRoute = waypointRoute;
        return this;
    }

    public MapNaviMenu setEndRoute(NaviPoint endRoute) {
        this.endRoute = endRoute;
        return this;
    }

    public MapNaviMenu setListener(NaviMenuListener listener) {
        this.listener = listener;
        return this;
    }

    public MapNaviMenu setRole(int role) {
        this.role = role;
        return this;
    }

    public MapNaviMenu setForceMenu(boolean forceMenu) {
        this.forceMenu = forceMenu;
        return this;
    }

    public MapNaviMenu setDismissCallback(@Nullable ItemViewProvider provider) {
        // Installs the item view provider and sets hasCustomView. The action row then becomes
        // vertical and 100dp tall, has no divider, and the provider's view sizing is kept.
        this.hasCustomView = true;
        this.itemViewProvider = provider;

        return this;
    }

    /**
     * Handles every click in the menu; each method first offers the event to the external
     * listener, and every method that returns a value returns true.
     */
    private NaviMenuListener menuListener = new NaviMenuListener() {
        @Override
        public boolean onModelSelected(final BtsNaviTypeModel model) {
            boolean ret = false;
            boolean state = isMapInstalled(model.appId);
            // Not installed: offer to open model.mapUrl. If the URL is empty or no activity
            // resolves it, a toast shows the failure with the URL appended.
            if (!state) {
                BtsDialogFactory.showTwoButtonDialog(getActivity(),
                        ResourceStrings
                                .getFormattedString(R.string.bts_remind_download_map_apk, model.title),
                        ResourceStrings.getString2(R.string.bts_download_map_apk_now),
                        ResourceStrings.getString2(R.string.bts_not_download_map_apk),
                        new BtsDialog.DialogActionListener() {
                            @Override
                            public void onPositive() {
                                if (!TextUtils.isEmpty(model.mapUrl)) {
                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(model.mapUrl));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (DeviceUtils.canResolveIntent(getActivity(), intent)) {
                                        getActivity().startActivity(intent);
                                        return;
                                    }
                                }
                                ToastHelper.showShortInfo(getActivity(),
                                        ResourceStrings
                                                .getString2(R.string.bts_common_url_open_failed)
                                                + "->" + model.mapUrl);
                            }

                            @Override
                            public void onNegative() {
                            }
                        }).show("showDownloadMapApk");
            } else {
                // The external listener consumed the selection. The app is saved as this role's
                // default when the bts_navi_map_record toggle is on, and the menu closes.
                ret = listener != null && listener.onModelSelected(model);
                if (ret) {
                    if (BtsDynamicConfig.getInstance().isToggleOn("bts_navi_map_record")) {
                        AppPrefs.getInstance(getActivity().getApplicationContext())
                                .setDefaultNavi(model.appId, role == 1);
                    }
                    dismiss();
                } else {
                    if (listener != null) {
                        ret = listener.onModelChecked(model);
                    }

                    // Example: directNavi true and onModelChecked false leads to showRouteMenu.
                    // With directNavi false, or onModelChecked true, start-to-end navigation
                    // launches at once.
                    if (directNavi && !ret) {
                        showRouteMenu(model);
                    } else {
                        if (BtsDynamicConfig.getInstance().isToggleOn("bts_navi_map_record")) {
                            AppPrefs.getInstance(getActivity().getApplicationContext())
                                    .setDefaultNavi(model.appId, role == 1);
                        }
                        naviManager.launchNavi(model, startRoute, endRoute, null, null);
                        dismiss();
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onModelChecked(BtsNaviTypeModel typeModel) {
            return false;
        }

        @Override
        public boolean onActionSelected(BtsNaviTypeModel model, int action) {
            boolean ret = listener != null && listener.onActionSelected(model, action);
            if (!ret) {
                // Passengers use psgDirectUri when set. This overwrites directUri on the model
                // object from naviConfig.typeList, so the change persists for later launches with
                // the same model.
                if (role != 1 && !TextUtils.isEmpty(model.psgDirectUri)) {
                    model.directUri = model.psgDirectUri; // 乘客使用专用的uri
                }
                switch (action) {
                    case TYPE_START:
                        naviManager.launchNavi(model, startRoute, waypointRoute, null, null);
                        dismiss();
                        break;

                    case TYPE_END:
                        naviManager.launchNavi(model, startRoute, endRoute, null, null);
                        dismiss();
                        break;

                    case TYPE_ROUTE:
                        naviManager.launchNavi(model, startRoute, oldRoute, waypointRoute, endRoute);
                        dismiss();
                        break;
                    default:
                        break;
                }
                // Clearing it even for an unrecognized action means the next cancel closes the
                // dialog instead of reopening the route screen.
                selectedModel = null;
            }
            return true;
        }

        @Override
        public void onReset() {
        }
    };

    private void showRouteMenu(BtsNaviTypeModel selectModel) {
        // navigating marks the route screen, so buildContent dismisses instead of rebuilding it.
        // menuContainer is assigned in bindContent, so this method only works after binding.
        navigating = true;
        this.selectedModel = selectModel;
        // The choice becomes this role's saved default only when the toggle is on and showModify
        // is set.
        if (BtsDynamicConfig.getInstance().isToggleOn("bts_navi_map_record") && showModify) {
            AppPrefs.getInstance(getActivity().getApplicationContext()).setDefaultNavi(
                    selectModel.appId,
                    role == 1);
        }
        if (!TextUtils.isEmpty(titleText)) {
            showTitle(titleText.toString());
        } else {
            showTitle(ResourceStrings.getString2(R.string.bts_navi_title));
        }
        menuContainer.removeAllViews();
        menuContainer.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout line = new LinearLayout(getActivity());
        // Example: the action row is 60dp tall and horizontal by default, or 100dp tall and
        // vertical with a custom view provider.
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                hasCustomView ? ViewUtils2.dp2px(getActivity(), 100.0f)
                        : ViewUtils2.dp2px(getActivity(), 60.0f)));
        line.setOrientation(hasCustomView ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setBackgroundColor(Color.WHITE);
        line.addView(createActionView(selectModel, TYPE_START));
        if (!hasCustomView) {
            // A 1px by 40dp divider separates the start and end halves only in the horizontal
            // layout.
            View division = new View(getActivity());
            division.setLayoutParams(new ViewGroup.LayoutParams(1,
                    ViewUtils2.dp2px(getActivity(), 40.0f)));
            division.setBackgroundColor(
                    getActivity().getResources().getColor(R.color.bts_cm_dbdbdb));
            line.addView(division);
        }
        line.addView(createActionView(selectModel, TYPE_END));
        menuContainer.addView(line);

        // 显示当前地图 | 修改导航
        if (showModify) {
            View hiddenItem = LayoutInflater.from(getActivity())
                    .inflate(R.layout.bts_nav_sub_modify, null);
            TextView mapName = (TextView) hiddenItem.findViewById(R.id.item_map_name);
            mapName.setText(selectModel.title);
            TextView modifyNavi = (TextView) hiddenItem.findViewById(R.id.item_modify);
            modifyNavi.setText(ResourceStrings.getString2(R.string.bts_navi_change_navi));
            // Change: notify onReset and switch to the app list. navigating turns false there, so
            // a later cancel can return to selectedModel.
            modifyNavi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReset();
                    }
                    setupDismissListener();
                }
            });
            menuContainer.addView(hiddenItem);
        }
    }

    private void setupDismissListener() {
        // Rebuilds menuContainer as the app list without a title. A missing or empty typeList
        // shows an error toast and leaves the current content as it is.
        navigating = false;
        if (naviConfig == null || naviConfig.typeList == null || naviConfig.typeList.isEmpty()) {
            ToastHelper
                    .showShortError(getActivity(), ResourceStrings.getString2(R.string.bts_navi_data_error));
            LogUtils2.warn(TAG, "configuration invalid.");
            return;
        }
        showTitle("");

        menuContainer.removeAllViews();

        if (naviConfig != null && naviConfig.typeList.size() > 0) {
            for (int i = 0; i < naviConfig.typeList.size(); i++) {
                BtsNaviTypeModel typeModel = naviConfig.typeList.get(i);
                // 不显示滴滴地图时跳过该项
                if (typeModel.appId.equals(DIDI_MAP_PACKAGE) && !showDidiMap) {
                    continue;
                }

                View item = createItemView(typeModel);
                // createItemView returns null for apps that are not installed, not suggested and
                // not the configured default, so those get no row.
                if (item != null) {
                    menuContainer.addView(item);
                }
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing after closing stops a later cancel from reopening an old route screen.
        selectedModel = null;
    }

    @Override
    public void onOutsideClick() {
        // A tap outside behaves exactly like the cancel button.
        buildContent();
    }

    /**
     * 若正在显示地图列表且已选中过地图，返回起终点选择；否则关闭菜单
     */
    private void buildContent() {
        // Example: on the list after pressing change, navigating is false and selectedModel is
        // set, so the route screen returns. On the route screen navigating is true, so the dialog
        // closes.
        boolean ret = !navigating && selectedModel != null;
        if (ret) {
            showRouteMenu(selectedModel);
        } else {
            dismiss();
            selectedModel = null;
            defaultMapApp = null;
        }
    }

    @Override
    protected boolean bindContent(View content) {
        // Binds the views and chooses the first screen. Returns false only when showModify is off
        // and the chosen app's package is missing, after handing that app to onModelSelected.
        defaultMapApp = BtsDynamicConfig.getInstance()
                .getValue("bts_navi_map_config", "default_map", "");
        // An empty config default only logs; a saved record can still select an app.
        if (TextUtils.isEmpty(defaultMapApp)) {
            LogUtils2.error("apollo config map is null");
        }
        // 是否已经保存个人选择了地图
        String record = AppPrefs.getInstance(getActivity().getApplicationContext())
                .getDefaultNavi(role == 1);
        boolean haveRecord = !TextUtils.isEmpty(record); // 是否默认地图已经记录
        titleView = (TextView) findViewById2(R.id.title);
        titleView.setEnabled(false);
        menuContainer = (LinearLayout) findViewById2(R.id.menu_container);
        View cancelBtn = findViewById2(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildContent();
            }
        });

        // 找出来记录的或apollo配置的默认地图选项
        BtsNaviTypeModel defaultNavi = null;
        // The scan keeps the last match, not the first. Example: with typeList [A, B, C] and
        // showModify off, defaultNavi ends as C whatever was saved. When showDidiMap is off and
        // the config default is DIDI_MAP_PACKAGE, nothing is chosen.
        if (naviConfig != null && naviConfig.typeList != null && naviConfig.typeList.size() > 0) {
            for (int i = 0; i < naviConfig.typeList.size(); i++) {
                BtsNaviTypeModel model = naviConfig.typeList.get(i);
                if (showDidiMap || !TextUtils.equals(defaultMapApp, DIDI_MAP_PACKAGE)) {
                    if (model.appId.equals(haveRecord ? record : defaultMapApp)) {
                        defaultNavi = naviConfig.typeList.get(i);
                    }
                    if (!showModify) { // 如果不显示变更的话，用最后一项代替默认
                        defaultNavi = naviConfig.typeList.get(i);
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(titleText)) {
            showTitle(titleText.toString());
        } else {
            showTitle(ResourceStrings.getString2(R.string.bts_navi_title));
        }

        // This check uses isPackageInstalled, so DIDI_MAP_PACKAGE counts as missing here.
        // onModelSelected's isMapInstalled then treats it as installed and goes on to the listener
        // or the route screen.
        if (!showModify) {
            if (defaultNavi == null) {
                setupDismissListener();
            } else if (!DeviceUtils.isPackageInstalled(getActivity(), defaultNavi.appId)) {
                menuListener.onModelSelected(defaultNavi);
                return false;
            } else {
                showRouteMenu(defaultNavi);
            }
        } else {
            int defaultMapFrom = MODE_HIDDEN; // 显示地图列表为 MODE_HIDDEN，已经记录了地图App为 MODE_COMPACT，否则为 MODE_VISIBLE
            // Example: a saved, installed app with forceMenu off gives MODE_COMPACT and its route
            // screen. No record but an installed config default gives MODE_VISIBLE. forceMenu on
            // always gives the list and MODE_HIDDEN.
            if (forceMenu || defaultNavi == null || (!defaultNavi.appId.equals(DIDI_MAP_PACKAGE)
                    && !DeviceUtils.isPackageInstalled(getActivity(), defaultNavi.appId))) { // 默认地图不可用时显示地图列表，滴滴地图不做安装判断
                setupDismissListener();
                defaultMapFrom = MODE_HIDDEN;
            } else {
                if (haveRecord) {
                    defaultMapFrom = MODE_COMPACT;
                } else {
                    defaultMapFrom = MODE_VISIBLE;
                }
                showRouteMenu(defaultNavi);
            }

            // Written on every bind while showModify is on, so it reflects the latest opening.
            AppPrefs.getInstance(getActivity().getApplicationContext())
                    .setDefaultMapFrom(defaultMapFrom);
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bts_map_navi_menu;
    }

    private void showTitle(String text) {
        // Empty text hides the title view entirely rather than leaving a blank line.
        if (!TextUtils.isEmpty(text)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(text);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    @Nullable
    private View createItemView(final BtsNaviTypeModel model) {
        boolean isReady = isMapInstalled(model.appId);
        // 如果地图已经安装那么显示，推荐项或apollo配置的默认地图也需要显示
        if (!isReady && !model.suggest && !TextUtils.equals(model.appId, defaultMapApp)) {
            return null;
        }

        // Row built in code: a centered title with id R.id.above, which the badge can anchor to,
        // plus an optional badge for suggested apps.
        RelativeLayout content = new RelativeLayout(getActivity());
        content.setBackgroundResource(R.drawable.bts_btn_gray_selector_no_radius);
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.bts_more_menu_item_height)));

        final TextView titleView = new TextView(getActivity());
        titleView.setId(R.id.above);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                resources.getDimensionPixelSize(R.dimen.bts_more_menu_item_height));
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(titleLp);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTextColor(resources.getColor(R.color.bts_cm_666666));
        titleView.setText(model.title);
        // 如果是推荐项，未安装时追加提示，并显示推荐标签
        if (model.suggest) {
            // Uses isPackageInstalled, so a suggested DIDI_MAP_PACKAGE entry also gets the
            // suggestUninstall suffix and the right-aligned badge.
            boolean hasInstallMap = DeviceUtils.isPackageInstalled(getActivity(), model.appId);
            if (!hasInstallMap) {
                if (!TextUtils.isEmpty(model.suggestUninstall)) {
                    titleView.setText(model.title + model.suggestUninstall);
                } else {
                    titleView.setText(model.title);
                }
            }
            if (!TextUtils.isEmpty(model.suggestText)) {
                TextView trustView = new TextView(getActivity());

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);

                trustView.setBackgroundDrawable(
                        resources.getDrawable(R.drawable.bts_trust_bound));
                // Not installed: the badge is pinned 20dp from the right edge. Installed: it sits
                // 8dp to the right of the title.
                if (!hasInstallMap) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.rightMargin = ScreenUtils.dp2px(20);
                } else {
                    lp.leftMargin = ScreenUtils.dp2px(8);
                    lp.addRule(RelativeLayout.RIGHT_OF, R.id.above);
                }
                trustView.setLayoutParams(lp);

                // The cast requires bts_trust_bound to load as a GradientDrawable; fill and 1dp
                // stroke get the same colour.
                GradientDrawable bg = (GradientDrawable) trustView.getBackground();
                bg.setColor(Color.parseColor("#FC9153"));
                bg.setStroke(ScreenUtils.dp2px(1), Color.parseColor("#FC9153"));
                bg.setCornerRadius(ScreenUtils.dp2px(1));

                // This overload uses scaled pixels, unlike the title's explicit dip unit.
                trustView.setTextSize(11);
                trustView.setPadding(ScreenUtils.dp2px(2), 0, ScreenUtils.dp2px(2), 0);
                trustView.setTextColor(Color.WHITE);
                trustView.setText(model.suggestText);
                content.addView(trustView);
            }
        } else {
            titleView.setText(model.title);
        }
        content.addView(titleView);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through menuListener applies the install check and the external listener
                // to list clicks.
                menuListener.onModelSelected(model);
            }
        });

        return content;
    }

    private View createActionView(final BtsNaviTypeModel model, final int action) {
        // A provider view takes precedence over the built-in sub item, and the click handler is
        // attached either way. Without custom views, width 0 with weight 1 splits the row evenly
        // between the start and end halves.
        View view = null;
        if (itemViewProvider != null) {
            view = itemViewProvider.createView(action, menuContainer);
        }
        if (view == null) {
            view = createSubItem(action);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuListener.onActionSelected(model, action);
            }
        });
        if (!hasCustomView) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            view.setLayoutParams(params);
        }

        return view;
    }

    private ViewGroup createSubItem(int type) {
        boolean isDriver = role == 1;
        // Inflated against menuContainer without attaching, so the layout's own params are
        // applied. Driver or passenger text follows role; only the start and end codes get a
        // string resource and an icon.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(getActivity())
                .inflate(R.layout.bts_nav_sub_item, menuContainer, false);
        layout.setBackgroundColor(Color.WHITE);
        TextView rightTv = (TextView) layout.findViewById(R.id.item_right_text);
        ImageView ic = (ImageView) layout.findViewById(R.id.item_ic);

        String rightDefault = "";
        int icResId = -1, textResId = -1;
        switch (type) {
            case TYPE_START:
                textResId = isDriver ? R.string.bts_navi_to_start_for_driver
                        : R.string.bts_navi_to_start_for_psnger;
                icResId = R.drawable.bts_nav_to_start_ic;
                break;

            case TYPE_END:
                textResId = isDriver ? R.string.bts_navi_to_end_for_driver
                        : R.string.bts_navi_to_end_for_psnger;
                icResId = R.drawable.bts_nav_to_end_ic;
                break;

            default:
                rightDefault = "导航全程";
                break;
        }
        rightTv.setText(
                textResId != -1 ? ResourceStrings.getString2(textResId) : rightDefault);
        ImageLoaderFactory.getLoader(getActivity()).load(
                Integer.valueOf(icResId), ic);

        return layout;
    }

    private boolean isMapInstalled(String appId) {
        // DIDI_MAP_PACKAGE counts as installed without a package lookup; any other id needs an
        // installed package.
        return (appId.equals(DIDI_MAP_PACKAGE)
                || DeviceUtils.isPackageInstalled(getActivity(), appId));
    }

    /**
     * Set through setListener. menuListener checks for null before every call, so the menu also
     * works with no listener.
     */
    public interface NaviMenuListener {
        /**
         * 用户选择地图
         * @return 如果返回true拦截地图选择原本动作。需要自定义地图的选择动作
         */
        boolean onModelSelected(BtsNaviTypeModel typeModel);

        /**
         * 返回true时直接导航，不显示起终点选择
         */
        boolean onModelChecked(BtsNaviTypeModel typeModel);

        /**
         * 用户点击了起止点动作，返回true拦截默认导航
         */
        boolean onActionSelected(BtsNaviTypeModel model, int tag);

        /**
         * 用户选择重置已记录的地图选择
         */
        void onReset();
    }

}
