/*
 * Runs the address search screen: it reads a PoiSelectParam from the launching intent and finishes
 * at once if it is missing, then wires a header with search fields, a city list fragment and a
 * bottom result list around one PoiSelectPresenter. Typing in the header either filters the city
 * list or starts an address search in the bottom container. Picking a result ends in
 * selectAddress, which sets the activity result, may send a local broadcast and finishes. Some
 * picks first open a confirm page under request code 11135, whose answer returns through
 * onActivityResult. The fields selectParam, hasCitySelected, searchKeyword, selectedPoi and
 * isRecPoi carry state between these callbacks.
 */
package com.sdk.address.address.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.commoninterfacelib.statusbar.StatusBarUtil;
import com.didi.sdk.keyreport.ReportEntry;
import com.sdk.address.AddressNavigator;
import com.sdk.address.AddressViewManager;
import com.sdk.address.CityCallback;
import com.sdk.address.HeaderViewListener;
import com.sdk.address.ResourceIds;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.presenter.PoiSelectPresenter;
import com.sdk.address.city.view.CityFragment;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.report.SugReportPoiWrapper;
import com.sdk.address.util.AddressTrackUtils;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.DisplayUtils;
import com.sdk.address.util.StatisticsUtils;
import com.sdk.address.widget.EmptyView;
import com.sdk.address.widget.PoiSelectBottomAddressListContainer;
import com.sdk.address.widget.PoiSelectHeaderView;
import com.sdk.poibase.AddressLogger;
import com.sdk.poibase.PoiParamConverter;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;

public class PoiSelectActivity extends BaseActivity implements AddressView {
    /**
     * 皮肤
     */
    private DidiAddressTheme theme = null;
    /**
     * Built in onCreate with the application context and this view, and also handed to the bottom
     * container, so both drive the same presenter.
     */
    protected PoiSelectPresenter addressPresenter = null;

    /**
     * Read from the "ExtraAddressParam" extra; code after onCreate's early finish treats it as
     * non-null.
     */
    private PoiSelectParam selectParam = null;

    /**
     * Container shown by showCityPage, which replaces its content with cityFragment.
     */
    private ViewGroup cityListContainer = null;
    private CityFragment cityFragment = null;

    private PoiSelectHeaderView headerView = null;

    // 当前的气泡中的城市是否有被切换
    private boolean hasCitySelected = false;
    // 底部地址
    private PoiSelectBottomAddressListContainer bottomContainer = null;

    // 目前已选点
    private RpcPoi selectedPoi;
    // 最后一次搜索记录
    private String searchKeyword;

    // 是否是推荐地址
    private boolean isRecPoi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag exists only from API 23, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // 设置状态栏颜色
        StatusBarUtil.setStatusBar(this, true, Color.WHITE);
        Intent intent = getIntent();
        RpcRecSug recSugResult = null;
        // Recorded before the extras are read, so it is logged even when the page finishes early.
        StatisticsUtils.record(102);
        if (intent != null) {
            selectParam = (PoiSelectParam) intent.getSerializableExtra("ExtraAddressParam");
            if (selectParam != null) {
                // Without an explicit search target, a clone of the start point's base info is
                // used, so later edits to the target leave the start pair unchanged.
                if (selectParam.searchTargetAddress == null) {
                    if (selectParam.isStartPoiAddressPairNotEmpty()) {
                        selectParam.searchTargetAddress = selectParam.startPoiAddressPair.rpcPoi.base_info.clone();
                    }
                }
                // A font scale of 0 counts as unset; otherwise a fresh default Configuration
                // carrying only that scale is applied to this activity's resources before the
                // layout is inflated.
                if (selectParam.fontScale != 0f) {
                    Resources res = super.getResources();
                    Configuration config = new Configuration();
                    config.setToDefaults();
                    config.fontScale = selectParam.fontScale;
                    res.updateConfiguration(config, res.getDisplayMetrics());
                }
                AddressTrackUtils.trackPageEnter(selectParam);
                // Paging restarts at page 1 on every entry.
                selectParam.requestPageNum = 1;
            }
            theme = (DidiAddressTheme) intent.getSerializableExtra("extraTheme");
            recSugResult = (RpcRecSug) intent.getSerializableExtra("rec_sug_result");
        }
        // Without a parameter there is nothing to search; return so no later line touches the null
        // field.
        if (selectParam == null) {
            super.finish();
            return;
        }
        // 隐藏Toolbar
        setToolbarVisibility(View.GONE);
        addressPresenter = new PoiSelectPresenter(selectParam.isGlobalRequest, getApplicationContext(),this);
        // The same hashCode keys the AddressViewManager registration, the bottom container's
        // search params and the CityCallback lookup, tying them to this instance.
        addressPresenter.setHostHashCode(hashCode());
        if (selectParam.isShowCommonAddress) {
            addressPresenter.loadCommonAddress(selectParam);
        }
        AddressViewManager.getInstance().register(hashCode());
        // 加载布局
        setContentView(ResourceIds.Layout.activity_poi_select);
        applyContentBackground();
        // 头部控件
        headerView = (PoiSelectHeaderView) findViewById(ResourceIds.Id.poi_select_header_view);
        headerView.setPoiSelectHeaderViewListener(headerListener);

        cityListContainer = (ViewGroup) findViewById(ResourceIds.Id.poi_select_city_list);
        // Initial fragment settings; showCityPage later overrides product id, hot city grouping
        // and city list by address type.
        cityFragment = new CityFragment();
        cityFragment.setNeedEnableClickCityTopTab(selectParam.isNeedEnableClickCityTopTab);
        cityFragment.setProductId(selectParam.productid);
        cityFragment.setFirstClassCity(selectParam.showAllCity);
        cityFragment.setGatherHotCity(false);
        cityFragment.setShowCityIndexControlView(selectParam.isShowCityIndexControlView);
        // On a city pick: track it, notify the registered CityCallback, put the city into the
        // focused header item, mark hasCitySelected (read by onMapEntranceClicked), re-enable
        // editing and rerun the search with the current text.
        cityFragment.setCitySelectedListener(new CityFragment.OnCitySelectedListener() {

            @Override
            public void onCitySelected(RpcCity city) {
                // 选择城市
                AddressTrackUtils.trackCitySelected(selectParam, city == null ? "" : city.name, searchKeyword);
                // 城市
                if (city != null) {
                    CityCallback cityCallback = AddressViewManager.getInstance().getCityCallback(PoiSelectActivity.this.hashCode());
                    if (cityCallback != null) {
                        cityCallback.onCityChanged(city); //地址返回接口
                    }

                    // 更新气泡中的城市
                    headerView.getCurrentFocusCityAddressItem().setCity(city, true);
                }

                // 修改状态
                hasCitySelected = true;
                headerView.setAddressEditIsEditable(true);

                // 更新搜索结果
                headerView.getCurrentFocusCityAddressItem().requestSearchFocus();
                Editable editable = headerView.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable().getText();
                // TextUtils.isEmpty also covers a null Editable, so the search then runs with an
                // empty string.
                headerView.searchAddress(selectParam.addressType, selectParam, TextUtils.isEmpty(editable) ? "" : editable.toString());
            }
        });
        // Preselects the city of the current address when one is given.
        if (selectParam.currentAddress != null) {
            cityFragment.setCity(selectParam.currentAddress.getCity());
        }

        bottomContainer = (PoiSelectBottomAddressListContainer) findViewById(ResourceIds.Id.poi_select_bottom_address_list_view);
        bottomContainer.setSearchParams(hashCode(), selectParam, recSugResult);
        bottomContainer.setLocationViewShow(selectParam.isShowLocation);
        bottomContainer.setHostActivity(this);
        bottomContainer.setAddressPresenter(addressPresenter);
        bottomContainer.setAddressSelectedListener(addressSelectedListener);
        bottomContainer.setOnEmptyAddressListener(emptyViewListener);
        // Tips start hidden; setTipsShow can turn them on later.
        bottomContainer.setTipsLayoutViewShow(false);
        // 初始化HeaderView
        headerView.init(selectParam);

        // 点击取消
        findViewById(ResourceIds.Id.poi_select_cancel_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddressTrackUtils.trackCancelClick(selectParam);
                setResult(RESULT_CANCELED);
                // Calls super.finish to skip this class's finish override, so the alpha fade-out
                // replaces the themed exit animation.
                PoiSelectActivity.super.finish();
                PoiSelectActivity.this.overridePendingTransition(0, ResourceIds.AnimRes.poi_one_address_alpha_out);
            }
        });

        // 点击返回
        findViewById(ResourceIds.Id.poi_select_back_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddressTrackUtils.trackBackClick(selectParam);
                setResult(RESULT_CANCELED);
                // Uses the overridden finish, so the theme's exit animation or the right-out
                // default applies.
                finish();
            }
        });

        // 进入就搜索
        if (!selectParam.isSearchCityMode && selectParam.city_id > 0 && selectParam.isStartPoiAddressPairNotEmpty()) {
            if (recSugResult != null) {
                showAddressList(true, recSugResult.getTrackParameter(), recSugResult.rec_poi_list);
            } else {
                loadContentView(savedInstanceState);
            }
        } else {
            headerView.switchToCityMode();
            headerView.setAddressEditIsEditable(false);
        }

        // Receivers are registered only once setup has succeeded and are removed in onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(companyAddressReceiver,
            new IntentFilter("sdk_address_update_company_address"));

        // 监听一个关闭页面事件
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(finishReceiver,
            new IntentFilter("sdk_address_finish_sug_activity"));
    }

    private HeaderViewListener headerListener = new HeaderViewListener() {

        @Override
        public void onEditFocusChanged(boolean hasFocus, EditText v) {
        }

        @Override
        public void onCitySearchTextChanged(int addressType, String searchText) {
            // Kept so a later city pick can be tracked together with the last typed text.
            PoiSelectActivity.this.searchKeyword = searchText;

            // 统计
            AddressTrackUtils.trackSearchText(selectParam, searchText);

            // 搜索框内容变化
            if (cityFragment != null && cityFragment.isAdded()) {
                cityFragment.filterView(addressType, searchText);
            }
        }

        @Override
        public void onAddressSearchTextChanged(int addressType, PoiSelectParam selectParam, String query) {
            // 输入框内容变化
            if (PoiSelectActivity.this.selectParam.searchTextCallback != null) {
                // The callback always gets the activity's own selectParam and address type, not
                // the listener argument, and a null query becomes "".
                PoiSelectActivity.this.selectParam.searchTextCallback.a(query == null ? "" : query.toString(), PoiSelectActivity.this, PoiSelectActivity.this.selectParam.addressType);
            }

            // The search itself uses the parameter passed by the header.
            bottomContainer.searchWithType(addressType, selectParam, query);
        }

        @Override
        public void onShowCityPage() {
            showCityPage();
        }

        @Override
        public void onHideCityPage() {
            hideCityPage();
        }
    };

    @Override
    public void showContentView() {
        this.hideCityPage();
        bottomContainer.showList();
    }

    @Override
    public void updateStatus(int status) {
        //ignore
    }

    @Override
    public void showEmptyView() {
        bottomContainer.showEmptyState();
    }

    public void showCityPage() {
        // Hides the results and shows the city list in their place.
        bottomContainer.setVisibile(false);
        cityListContainer.setVisibility(View.VISIBLE);
        // Address types 3 and 4 use product id -1, grouped hot cities and a null city list; other
        // types use the param's product id and its cities, and only when that list is non-empty.
        if (selectParam != null && (selectParam.addressType == 3 || selectParam.addressType == 4)) {
            cityFragment.setProductId(-1);
            cityFragment.setGatherHotCity(true);
            cityFragment.setCities(null);
        } else {
            cityFragment.setProductId(selectParam.productid);
            cityFragment.setGatherHotCity(false);
            ArrayList<RpcCity> cities = selectParam.getCities();
            if (!CollectionUtil.isEmpty(cities)) {
                cityFragment.setCities(cities);
            }
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Committing after onSaveInstanceState throws IllegalStateException, so the fragment swap
        // is skipped once state is saved.
        if (!fragmentManager.isStateSaved()) {
            if (cityFragment != null) {
                fragmentManager.beginTransaction().replace(ResourceIds.Id.poi_select_city_list, cityFragment).commit();
            }
        }
    }

    public void hideCityPage() {
        cityListContainer.setVisibility(View.GONE);
        bottomContainer.setVisibile(true);
    }

    @Override
    public void showAddressList(boolean isRec, RpcRecSug.RecSugSource source, ArrayList<RpcPoi> addresses) {
        bottomContainer.showPoiList(isRec, source, addresses);
    }

    @Override
    public void setCommonAddressShow(boolean isShowTips) {
        // Types 3 and 4 never show the common address view, whatever the caller asked.
        if (selectParam.addressType == 4 || selectParam.addressType == 3) {
            isShowTips = false;
        }
        bottomContainer.setCommonAddressViewShow(isShowTips);
    }

    @Override
    public void setSugTips(TipsInfo tipsInfo) {
        bottomContainer.setAddressSugTips(tipsInfo);
    }

    @Override
    public void updateHomeAddress(RpcCommonPoi commonPoi) {
        bottomContainer.setHomeAddress(commonPoi);
    }

    @Override
    public void updateCompanyAddress(RpcCommonPoi commonPoi) {
        bottomContainer.setCompanyAddress(commonPoi);
    }

    @Override
    public void updateRecPoiList(ArrayList<RpcPoi> recPoiList) {
        // Recommended POIs are shown with no recommendation source.
        bottomContainer.showPoiList(true, null, recPoiList);
    }

    @Override
    public void setTagVisible(boolean isShow, String tag) {
        // The flag is inverted: the top extra view shows when isShow is false; tag is not used.
        bottomContainer.setTopExtraViewVisible(!isShow);
    }

    @Override
    public void showLoadingPage() {
        this.hideCityPage();
        // Loading and failure states both close the city page first so the bottom list is visible.
        bottomContainer.showLoading();
    }

    @Override
    public void showFailurePage() {
        this.hideCityPage();
        bottomContainer.showNoResult();
    }

    @Override
    public void selectAddress(int type, RpcPoi poi) {        // 缓存记录
        // Kept for saveAddressRecord, which reports it when the page is destroyed.
        selectedPoi = poi;
        addressPresenter.saveSelectedAddress(selectParam, poi);

        Intent intentData = new Intent();
        AddressResult addressResult = new AddressResult();
        addressResult.type = type;
        addressResult.address = poi;
        // Carries the flag last stored by onPoiSelected; location, empty-view and confirm-page
        // picks reuse that stored value, false by default.
        addressResult.isRec = isRecPoi;
        intentData.putExtra("ExtraAddressResult", addressResult);
        setResult(RESULT_OK, intentData);
        // The broadcast goes out only when a manager callback is set and the type is neither 3 nor
        // 4; the activity result is set in every case.
        if (selectParam != null
            && selectParam.managerCallback != null
            && selectParam.addressType != 3
            && selectParam.addressType != 4) {
            Intent data = new Intent();
            data.setAction("sdk_address_address_selected_action");
            data.putExtra("code", RESULT_OK);
            data.putExtra("type", type);
            data.putExtra("addr", poi);
            data.putExtra("rec", isRecPoi);
            LocalBroadcastManager.getInstance(this).sendBroadcast(data);
        }
        finish();
    }

    @Override
    public void showErrorMessage(String errorMsg) {
        bottomContainer.showErrorMessage(false, errorMsg);
    }

    @Override
    public void setProgressShow(boolean isShow) {
        // true shows the loading state, false switches back to the list.
        if (isShow) bottomContainer.showLoading(); else bottomContainer.showList();
    }

    @Override
    public void setCommonTipsShow(boolean isCommonTipsShow) {
        bottomContainer.setCommonAddressViewShow(isCommonTipsShow);
    }

    @Override
    public void setTipsShow(boolean isTipsShow) {
        bottomContainer.setTipsLayoutViewShow(isTipsShow);
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
        // The first argument is true only on a fresh start with no saved state; the query is
        // cleared afterwards so it seeds only one search.
        bottomContainer.refreshSearch(savedInstanceState == null, selectParam.query, false);
        selectParam.query = null;
    }

    private PoiSelectBottomAddressListContainer.AddressSelectedListener addressSelectedListener = new PoiSelectBottomAddressListContainer.AddressSelectedListener() {
        @Override
        public void onPoiSelected(RpcPoi selectedAddress, boolean isRecPoi) {
            // POIs flagged with enableEnterConfirmDropOffPage == 1 go to the confirm page with a
            // rec or sug source tag and come back under 11135; that path does not store isRecPoi.
            if (selectedAddress.extend_info != null && selectedAddress.extend_info.enableEnterConfirmDropOffPage == 1) {
                enterPoiConfirmPage(selectedAddress, isRecPoi ? "rec_map_choose_t" : "sug_map_choose_t", "n");
            } else {
                PoiSelectActivity.this.isRecPoi = isRecPoi;
                selectAddress(1, selectedAddress);
            }
        }

        @Override
        public void onCommonAddressCancelled() {
            if (addressPresenter == null || selectParam == null) {
                return;
            }

            // Reloads common addresses after the user cancels one so the bottom list is refreshed.
            addressPresenter.loadCommonAddress(selectParam);
        }

        @Override
        public void onLocationSelected(RpcPoi selectedAddress) {
            // Type 60 marks a pick from the location entry; list picks use 1.
            selectAddress(60, selectedAddress);
        }

        @Override
        public void onMapEntranceClicked(String url) {
            // The copy handed to the confirm page has its text callback cleared; the activity's
            // own param keeps it.
            PoiSelectParam fixedSelectParam = selectParam.clone();
            fixedSelectParam.searchTextCallback = null;
            RpcCity selectedCity = headerView.getCurrentFocusCityAddressItem().city;
            // Only after the user has picked a city is a pair replaced by a POI named after that
            // city, the end pair taking precedence. Example: with both pairs set and a city
            // picked, only the end pair changes.
            if (selectedCity != null && selectParam.isEndPoiAddressPairNotEmpty() && hasCitySelected) {
                String cityName = DisplayUtils.getCityName(selectedCity, PoiSelectActivity.this);
                RpcPoi newEndRpcPoi = new RpcPoi(cityName);
                fixedSelectParam.endPoiAddressPair.rpcPoi = newEndRpcPoi;
                fixedSelectParam.endPoiAddressPair.rpcCity = selectedCity;
            } else if (selectedCity != null && selectParam.isStartPoiAddressPairNotEmpty() && hasCitySelected) {
                String cityName = DisplayUtils.getCityName(selectedCity, PoiSelectActivity.this);
                RpcPoi newStartRpcPoi = new RpcPoi(cityName);
                fixedSelectParam.startPoiAddressPair.rpcPoi = newStartRpcPoi;
                fixedSelectParam.startPoiAddressPair.rpcCity = selectedCity;
            }
            enterPoiConfirmPage(fixedSelectParam, url, "o");
        }
    };

    EmptyView.OnEmptyAddressListener emptyViewListener = new EmptyView.OnEmptyAddressListener() {
        @Override
        public void onSelect(Object data) {
            // Assumes the empty view passes an RpcPoi; it is selected as type 1.
            selectAddress(1, (RpcPoi) data);
        }

        @Override
        public void onAddOneReport() {
            SugReportPoiWrapper.startReport(PoiSelectActivity.this, PoiParamConverter.convert(selectParam), ReportEntry.DetailPageType.TYPE_ADD_NEW, null);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request codes 10 (home) and 11 (company) are used only with RESULT_OK; the
        // returned address is converted and renamed with the matching string, and a null
        // conversion is passed on as null.
        if (data != null && RESULT_OK == resultCode) {
            AddressResult addressResult = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            if (11 == requestCode) {
                //公司地址
                RpcCommonPoi rpcCommonPoi = AddressConvertUtil.recsugToCommon(addressResult.address);
                if (rpcCommonPoi != null) {
                    rpcCommonPoi.name = getString(ResourceIds.StringRes.poi_one_address_company);
                }

                this.updateCompanyAddress(rpcCommonPoi);
            } else if (10 == requestCode) {
                //家地址
                RpcCommonPoi rpcCommonPoi = AddressConvertUtil.recsugToCommon(addressResult.address);
                if (rpcCommonPoi != null) {
                    rpcCommonPoi.name = getString(ResourceIds.StringRes.poi_one_address_home);
                }
                this.updateHomeAddress(rpcCommonPoi);
            }
        }
        // Confirm page results are handled whenever data is present, regardless of resultCode;
        // after selectAddress the page closes with the bottom-out animation used for map
        // selection.
        if (data != null && 11135 == requestCode) {
            RpcPoi selectedPoi = (RpcPoi) data.getSerializableExtra("poi_confirm_map_select_address");
            selectAddress(1, selectedPoi);

            super.finish();
            overridePendingTransition(0, ResourceIds.AnimRes.poi_one_address_bottom_out_for_map_select);
        }
    }

    private void enterPoiConfirmPage(PoiSelectParam selectParam, String url, String enterPage) {
        AddressLogger.log("PoiSelectActivity", "enterPoiConfirmPage--- operation==" + url);
        // Both overloads use request code 11135, so every confirm page answer arrives in
        // onActivityResult.
        AddressNavigator.getInstance(getApplicationContext()).startPoiConfirmPage(this, selectParam, 11135, url, enterPage);
    }

    private void enterPoiConfirmPage(RpcPoi enterAddress, String url, String enterPage) {
        // Logs the POI only when its base info is present, otherwise the text "null".
        AddressLogger.log("PoiSelectActivity", "enterPoiConfirmPage ==" + ((enterAddress != null && enterAddress.isBaseInforNotEmpty()) ? enterAddress : "null"));
        RpcPoi fixedAddress = enterAddress;

        PoiSelectParam fixedSelectParam = selectParam.clone();
        fixedSelectParam.searchTextCallback = null;
        // The copy's end pair is replaced by the chosen POI so the confirm page opens on it.
        fixedSelectParam.endPoiAddressPair = new PoiSelectPointPair(fixedAddress);
        AddressNavigator.getInstance(getApplicationContext()).startPoiConfirmPage(this, fixedSelectParam, 11135, url, enterPage);
    }

    @Override
    public void finish() {
        // Every call to this override, including back and selectAddress, uses the theme's exit
        // animation or the right-out default.
        super.finish();
        if (theme != null) {
            overridePendingTransition(0, theme.exitPageAnim);
        } else {
            overridePendingTransition(0, ResourceIds.AnimRes.poi_one_address_right_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Page exit is tracked here, so it is reported however the page was closed.
        saveAddressRecord();
        AddressViewManager.getInstance().unregister(hashCode());
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(companyAddressReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(finishReceiver);
    }

    private void saveAddressRecord() {
        // An early-finished page without a parameter reports nothing.
        if (selectParam == null) {
            return;
        }
        RpcPoi preAddress = null;
        if (selectParam.isStartPoiAddressPairNotEmpty()) {
            preAddress = selectParam.startPoiAddressPair.rpcPoi;
        }
        // Reports the start point as the previous address (null when the start pair is empty) and
        // the picked POI (null when nothing was picked).
        AddressTrackUtils.trackPageExit(selectParam, preAddress, selectedPoi);
    }

    /**
     * 应用Content背景
     */
    private void applyContentBackground() {
        // The theme's background color wins; without a theme the resource default is used.
        if (theme != null) {
            getContentLayout().setBackgroundColor(theme.defaultBackgroundColor);
        } else {
            getContentLayout().setBackgroundColor(getResources().getColor(ResourceIds.ColorRes.poi_select_content_view_bg_color));
        }
    }

    /**
     * 收到更新常用地址的广播
     */
    private final BroadcastReceiver companyAddressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("sdk_address_update_company_address".equals(action)) {
                    try {
                        RpcCommonPoi rpcCommonPoi = (RpcCommonPoi) intent.getSerializableExtra("address");
                        // Type 1 updates home, 2 updates company; a missing extra gives -1 and is
                        // ignored like any other value.
                        int addressType = intent.getIntExtra("type", -1);
                        if (addressType == 1) {
                            //家地址
                            PoiSelectActivity.this.updateHomeAddress(rpcCommonPoi);
                        } else if (addressType == 2) {
                            //公司地址
                            PoiSelectActivity.this.updateCompanyAddress(rpcCommonPoi);
                        }
                    } catch (Exception e) {
                        // A bad extra, such as one of the wrong class, is printed and swallowed so
                        // the receiver never crashes the page.
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * 收到结束的广播
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("sdk_address_finish_sug_activity".equals(action)) {
                    try {
                        // super.finish closes the page without the exit animation set by this
                        // class's finish.
                        PoiSelectActivity.super.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The canceled result is set before the default back handling closes the page.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
