/*
 * Runs an address-picking screen with a header search box and city switcher, a list of recommended
 * or suggested places, home and company shortcuts in the list header, and a city list fragment.
 * Text edits are debounced through a main-thread Handler into requestAddressList. An empty query
 * asks the presenter for recommendations; any other query asks it for suggestions. The presenter
 * answers through the IAddressView methods here to show progress, errors, lists, shortcuts and
 * tips. A pick ends in setResultBack, which hands the place to the presenter, sets the activity
 * result, may broadcast it locally, and finishes. The shared addressParam carries input, city and
 * query state through all of this, so onCreate finishes at once when it is absent.
 */
package com.sdk.address.address.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.sdk.keyreport.ReportEntry;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.R;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.presenter.AddressPresenter;
import com.sdk.address.address.presenter.IAddressPresenter;
import com.sdk.address.address.widget.AddressHeaderView;
import com.sdk.address.address.widget.CommonAddressView;
import com.sdk.address.address.widget.EditTextErasable;
import com.sdk.address.city.view.CityFragment;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.report.ReasonDialog;
import com.sdk.address.report.ReasonItemAdapter;
import com.sdk.address.report.ReportPoiActivity;
import com.sdk.address.report.SugReportPoiWrapper;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.CheckParamUtil;
import com.sdk.address.util.CityUtil;
import com.sdk.address.util.LogUtils;
import com.sdk.address.widget.EmptyView;
import com.sdk.address.widget.TouchListView;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug.TrackParameterForChild;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends BaseActivity implements IAddressView {

    /**
     * Message code for debounced searches; scheduleSearch removes any pending message with this
     * code before queuing a new one, and the Handler only acts on this code.
     */
    private static final int messageWhat = 0x00c;

    /**
     * Debounce delay in milliseconds; onCreate may replace it with the experiment parameter
     * "text_search_search_interval" when the remote toggle allows.
     */
    private int searchIntervalMs = 499;

    /**
     * Request codes for the nested picker launched by the home and company buttons;
     * onActivityResult compares against them to decide which shortcut receives the returned place.
     */
    public static final int REQUEST_HOME_ADDRESS = 0x00a;

    public static final int REQUEST_COMPANY_ADDRESS = 0x00b;

    private AddressHeaderView headerView = null;

    private ViewGroup contentLayout = null;

    private TouchListView listView = null;

    // 地址adapter
    private AddressAdapter adapter = null;

    // 公司和家的布局
    private ViewGroup commonAddressLayout = null;

    // 公司和家
    private CommonAddressView commonAddressView = null;

    private ViewGroup tipsLayout = null;

    private TextView sugTipsView = null;

    // 进度条容器
    private ViewGroup progressLayout = null;

    // 错误界面容器
    private EmptyView emptyView = null;

    private ViewGroup cityListLayout = null;

    // 城市列表视图
    private CityFragment cityFragment = null;

    // 主题
    private DidiAddressTheme theme = null;

    // 输入数据
    private AddressParam addressParam = null;

    private ArrayList<RpcPoi> initialPoiList = null;

    /**
     * Last list handed to updateContentView; the wrong-address report screen receives it as
     * "addresses".
     */
    private ArrayList<RpcPoi> currentPoiList = null;

    private TrackParameterForChild trackParameter;

    // 公司和家
    private RpcCommonPoi homeAddress = null;

    /**
     * Home and company are cached here by updateHomeAddress and updateCompanyAddress so a reload
     * with requestRecommend false can put them back without a request.
     */
    private RpcCommonPoi companyAddress = null;

    // 数据处理、界面逻辑交互器
    private IAddressPresenter presenter = null;

    private View poweredByView;

    /**
     * Set by the header's mode listener; while true, hideCityContent leaves the city list visible,
     * so the progress, error and content methods don't hide it.
     */
    private boolean isCityMode = false;

    private View reportWrongView;

    /**
     * Created in onCreate on the main looper; it delivers the delayed search messages queued by
     * scheduleSearch.
     */
    private Handler searchHandler;

    /**
     * Cleared to null once unregistered, either by the logout broadcast itself or in onDestroy, so
     * the receiver is never unregistered twice.
     */
    private BroadcastReceiver logoutReceiver;

    /**
     * Complete places are returned directly as a type-1 result, except when the picker was opened
     * for address types 3 or 4 (the types the home and company buttons set), where the presenter
     * stores them as a common address. Incomplete places are first resolved through the
     * presenter's geocode request.
     */
    private AddressAdapter.OnItemSelectedListener itemSelectedListener = new AddressAdapter.OnItemSelectedListener() {
        @Override
        public void onItemSelected(RpcPoi address, TrackParameterForChild param, int position, int subPostion) {
            LogUtils.d("TAG_ADDRESS", "address:%s, position:%d, subPosition:%d", address, position, subPostion);
            AddressTrack.trackAddressClick(addressParam, address.base_info, headerView.getSearchAddressEditText(),
                    String.valueOf(position), String.valueOf(subPostion), param);
            if (param.is_complete_poi) {
                if (3 != addressParam.addressType &&
                        4 != addressParam.addressType) {
                    // The search id is stored on the chosen place so the returned result carries
                    // the search it came from.
                    address.base_info.searchId = param.search_id;
                    setResultBack(1, address);
                } else {
                    presenter.setCommonAddress(addressParam, address);
                }
            } else {
                presenter.getGeocodeResult(addressParam, address);
            }
        }
    };

    private TextWatcher addressTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A null text becomes "", which after trimming in requestAddressList leads to a
            // recommendation request instead of a suggestion request.
            scheduleSearch(s == null ? "" : s.toString());
        }
    };

    /**
     * The keyboard search action requests at once without waiting for the debounce, and it is the
     * only path that passes isEdit true; returning false leaves the default editor handling in
     * place.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (EditorInfo.IME_ACTION_SEARCH == actionId ) {
                // The listener can fire before onCreate has found the header view, so a null
                // header ends the handling.
                if (null == headerView) {
                    return false;
                }
                requestAddressList(true, headerView.getSearchAddressEditText(), true);
                headerView.hideSearchAddressEditInputWindow();
            }
            return false;
        }
    };

    private TextWatcher cityTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        // Each change to the city box is tracked, then the city list is filtered, but only while
        // the fragment is attached.
        @Override
        public void afterTextChanged(Editable s) {
            String cityName = s.toString();
            AddressTrack.trackQueryCity(addressParam, headerView.getSearchAddressEditText(),
                    cityName);
            if (null != cityFragment && cityFragment.isAdded()) {
                cityFragment.filterView(cityName);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_one_address_activity_address);

        // The debounce delay can come from a remote experiment; if the toggle is missing or
        // disallowed, or it has no experiment, the 499 ms default stays.
        IToggle apolloToggle = Apollo.getToggle("poi_selector_android");
        if (apolloToggle != null && apolloToggle.allow()) {
            IExperiment apolloExp = apolloToggle.getExperiment();
            if (null != apolloExp)
                searchIntervalMs = apolloExp.getParam("text_search_search_interval", searchIntervalMs);
        }

        setToolbarVisibility(View.GONE);

        // 获取输入数据
        Intent intent = getIntent();
        if (null != intent) {
            addressParam = (AddressParam) intent.getSerializableExtra("ExtraAddressParam");
            // When current and target are the same object, the target is cloned so later edits to
            // targetAddress, as in setCurrentCity, leave currentAddress unchanged.
            if (null != addressParam && null != addressParam.currentAddress
                    && addressParam.currentAddress == addressParam.targetAddress) {
                addressParam.targetAddress = addressParam.currentAddress.clone();
            }
            theme = (DidiAddressTheme) intent.getSerializableExtra("extraTheme");
        }
        // Nearly every method here reads addressParam, so the screen closes at once when it is
        // missing; super.finish skips the exit animation added in this class's finish.
        if (null == addressParam) {
            super.finish();
            return;
        }

        presenter = new AddressPresenter(this, this, addressParam.isGlobalRequest);

        headerView = (AddressHeaderView) findViewById(R.id.header_view_title);
        // 设置搜索提示
        headerView.setSearchAddressEditText(addressParam.query);
        String hint;
        // A caller-supplied hint wins; otherwise the hint is derived from the address type.
        if(!TextUtils.isEmpty(addressParam.searchHint)){
            hint = addressParam.searchHint;
        }else {
            hint = addressParam.getAddressTypeDescribe(this);
        }
        headerView.setSearchAddressEditHint(hint);
        headerView.setSearchAddressEditClearListener(new EditTextErasable.ClearListener() {
            @Override
            public void onClear() {
                // Clearing the search box also drops the stored query, so it cannot be sent again.
                addressParam.query = "";
                AddressTrack.trackAddressClear(addressParam);
            }
        });

        // 设置城市显示
        headerView.showSelectCity(addressParam.showSelectCity);
        // With no target address the city label keeps whatever the header shows by default.
        if (null != addressParam.targetAddress) {
            headerView.setCity(CityUtil.getDisplayCityName(this,
                    addressParam.targetAddress.city_name));
        }

        headerView.setSelectCityEnable(addressParam.canSelectCity);
        headerView.addSearchAddressTextWatcher(addressTextWatcher);
        headerView.setOnSearchAddressEditActionListener(editorActionListener);
        headerView.addSearchCityTextWatcher(cityTextWatcher);

        // 取消按钮点击事件
        headerView.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressTrack.trackCancelClick(addressParam, headerView.getSearchAddressEditText());
                finish();
            }
        });

        // 选择模式监听
        headerView.setChangeModeListener(new AddressHeaderView.OnChangeModeListener() {
            @Override
            public void onSearchAddress() {
                isCityMode = false;
                // 隐藏城市列表
                hideCityContent();
            }

            @Override
            public void onSearchCity() {
                isCityMode = true;
                // 显示城市列表
                showCityContent();
            }
        });

        // 当前选择的城市点击事件
        headerView.setCityClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressTrack.trackCityClick(addressParam, headerView.getSearchAddressEditText());
            }
        });


        contentLayout = (ViewGroup) findViewById(R.id.layout_content);
        // Without a theme the content layout keeps its layout-defined background.
        if (null != theme) {
            contentLayout.setBackgroundColor(theme.defaultBackgroundColor);
        }

        /**
         * 搜索地址列表
         */
        poweredByView = LayoutInflater.from(this).inflate(R.layout.one_address_address_power_by_google_view, listView, false);
        reportWrongView = LayoutInflater.from(this).inflate(R.layout.poi_one_address_need_report, listView, false);
        listView = (TouchListView) findViewById(R.id.list_content);

        // 设置头视图
        ViewGroup listHeaderView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.poi_one_address_address_list_header_view, listView, false);
        commonAddressLayout = (ViewGroup) listHeaderView.findViewById(R.id.layout_common_address_header);
        tipsLayout = (ViewGroup) listHeaderView.findViewById(R.id.layout_tips);
        sugTipsView = (TextView) listHeaderView.findViewById(R.id.sug_tips);
        commonAddressView = (CommonAddressView) listHeaderView.findViewById(R.id.common_address_header);
        commonAddressView.setHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a token the user is sent to login. With a saved home, it is returned as
                // a type-2 result. Otherwise a nested picker opens with addressType 3, and its
                // result comes back through onActivityResult with REQUEST_HOME_ADDRESS.
                if (TextUtils.isEmpty(
                        addressParam.getUserInfoCallback.getToken())) {
                    AddressActivity.this.toLogin();
                } else {
                    RpcCommonPoi rpcCommonAddress = commonAddressView.getHomeAddress();
                    if (rpcCommonAddress != null) {
                        if (null != rpcCommonAddress) {
                            AddressTrack.trackHomeClick(addressParam, rpcCommonAddress);
                        }
                        setResultBack(2, AddressConvertUtil.commonToRecSug(rpcCommonAddress));
                    } else {
                        // The clone keeps the nested picker's type change from altering this
                        // screen's own addressParam.
                        AddressParam param = addressParam.clone();
                        param.addressType = 3;
                        try {
                            DidiAddressApiFactory.createDidiAddress(AddressActivity.this)
                                    .selectAddress(AddressActivity.this, param, REQUEST_HOME_ADDRESS, false);
                        } catch (AddressException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        commonAddressView.setCompanyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the home button: a saved company is returned as a type-3 result, and a
                // missing one opens a nested picker with addressType 4 under
                // REQUEST_COMPANY_ADDRESS.
                if (TextUtils.isEmpty(
                        addressParam.getUserInfoCallback.getToken())) {
                    AddressActivity.this.toLogin();
                } else {
                    RpcCommonPoi rpcCommonAddress = commonAddressView.getCompanyAddress();
                    if (rpcCommonAddress != null) {
                        if (null != rpcCommonAddress) {
                            AddressTrack.trackCompanyClick(addressParam, rpcCommonAddress);
                        }
                        setResultBack(3, AddressConvertUtil.commonToRecSug(rpcCommonAddress));
                    } else {
                        AddressParam param = addressParam.clone();
                        param.addressType = 4;
                        try {
                            DidiAddressApiFactory.createDidiAddress(AddressActivity.this)
                                    .selectAddress(AddressActivity.this, param, REQUEST_COMPANY_ADDRESS, false);
                        } catch (AddressException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Shortcuts and tips start hidden; the presenter turns them on through the matching view
        // methods.
        setCommonAddressViewShow(false);

        setTipsLayoutViewShow(false);

        // The header is added before setAdapter, which older ListView implementations require.
        listView.addHeaderView(listHeaderView);

        // 地址adapter
        adapter = new AddressAdapter(this);
        adapter.setOnItemSelectedListener(itemSelectedListener);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter);

        progressLayout = (ViewGroup) findViewById(R.id.layout_progress);
        emptyView = (EmptyView) findViewById(R.id.empty_view_error);
        // Retrying from the error view repeats a full request with the current search text.
        emptyView.setEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAddressList(true, headerView.getSearchAddressEditText(), false);
            }
        });
        emptyView.setEmptyAddressListener(new EmptyView.OnEmptyAddressListener() {
            @Override
            public void onSelect(Object object) {
                // A place picked from the empty view is returned exactly like a list pick, as a
                // type-1 result.
                setResultBack(1, (RpcPoi) object);
            }

            @Override
            public void onAddOneReport() {
                SugReportPoiWrapper.startReport(AddressActivity.this, addressParam,
                        ReportEntry.DetailPageType.TYPE_ADD_NEW, null);
            }
        });

        cityListLayout = (ViewGroup) findViewById(R.id.layout_city_list);

        // fragment
        cityFragment = new CityFragment();
        cityFragment.setProductId(addressParam.productid);
        cityFragment.setFirstClassCity(addressParam.showAllCity);
        cityFragment.setGatherHotCity(false);
        if (null != addressParam.currentAddress) {
            cityFragment.setCity(addressParam.currentAddress.getCity());
        }
        // A chosen city becomes the search city, and the list is reloaded for the current text;
        // focus always returns to the address box, even when no city was passed.
        cityFragment.setCitySelectedListener(new CityFragment.OnCitySelectedListener() {
            @Override
            public void onCitySelected(RpcCity rpcCity) {
                AddressTrack.trackSelectCity(addressParam, rpcCity, headerView.getSearchAddressEditText(),
                        headerView.getSearchCityEditText());
                if (null != rpcCity) {
                    setCurrentCity(rpcCity);
                    requestAddressList(true, headerView.getSearchAddressEditText(), false);
                }
                headerView.searchAddressEditRequestFocus();
            }
        });

        // Only messages with messageWhat start a request, and they carry the query string as obj.
        searchHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case messageWhat:
                        String query = (String) msg.obj;
                        requestAddressList(true, query, false);
                        break;
                    default:
                        break;
                }
            }
        };

        // On logout the receiver unregisters itself before notifying the presenter, so the same
        // receiver handles at most one logout.
        logoutReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (null != intent && "sdk_address_logout_broadcast_action".equals(intent.getAction())) {
                    LocalBroadcastManager.getInstance(AddressActivity.this).unregisterReceiver(this);
                    logoutReceiver = null;
                    presenter.onLogout(addressParam);
                }
            }

        };
        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver,
                new IntentFilter("sdk_address_logout_broadcast_action"));

        // The layout is fully wired before the first request runs, because the presenter's
        // callbacks touch these views.
        loadContentView(savedInstanceState);

    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
        // The initial query is used once. Both a fresh start and a restore send a request, since a
        // recreated activity has no cached lists. The query is then cleared so a later reload does
        // not reuse it.
        String query = addressParam.query;
        // The initial query is requested once, then cleared so later reloads do not reuse it.
        requestAddressList(true, query, false);
        addressParam.query = null;
    }

    @Override
    public void onDestroy() {
        // The null check matters because the logout broadcast may already have unregistered and
        // cleared the receiver.
        if (logoutReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
            logoutReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * The query is trimmed first, so " cafe " asks for suggestions for "cafe", while "   " or null
     * becomes "" and asks for recommendations. A new request also removes the logo and report
     * footers, and later presenter callbacks can add them back. With requestRecommend false, no
     * request is sent; the cached list and shortcuts are shown again.
     */
    private void requestAddressList(boolean requestRecommend, String query, boolean isEdit) {
        if (null == query) {
            query = "";
        } else {
            query = query.trim();
        }
        if (requestRecommend) {
            updatePoweredByLogo("");
            addWrongReportView(false);
            if (TextUtils.isEmpty(query)) {
                // 城市定位,显示推荐列表
                presenter.getRecommendPoiList(addressParam);
            } else {
                // 精确搜索,显示sug列表
                presenter.getSuggestPoiList(addressParam, query, isEdit);
            }
        } else {
            updateContentView(trackParameter, initialPoiList);
            updateHomeAddress(homeAddress);
            updateCompanyAddress(companyAddress);
        }
    }

    /**
     * Each update builds a new adapter rather than reusing the old one, and re-registers it as the
     * scroll listener. Then, for address types 1 or 2, a cross-city request that allows city
     * choice switches the header into city search once. Clearing isCrossCity stops later updates
     * from switching again.
     */
    @Override
    public void updateContentView(TrackParameterForChild param, ArrayList<RpcPoi> poiList) {
        currentPoiList = poiList;
        showContentView();
        // 地址adapter
        adapter = new AddressAdapter(this);
        adapter.setOnItemSelectedListener(itemSelectedListener);
        adapter.updateAddress(poiList, param);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(adapter);

        // 当起点和终点跨城市选择时，切换到搜索城市模式的处理逻辑
        if (addressParam != null
                && (addressParam.addressType == 1
                || addressParam.addressType == 2)
                && addressParam.isCrossCity && addressParam.canSelectCity) {
            addressParam.isCrossCity = false;
            headerView.setSearchCity();
        }
    }

    @Override
    public void showHasCommonAddressButError() {
        // Only the empty view is shown here; the list and progress views keep their current
        // visibility.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContentView() {
        progressLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        hideCityContent();
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCommonAddressViewShow(boolean isShow) {
        // The caller's hideHomeCompany flag overrides any request to show the shortcuts.
        if (null != addressParam) {
            isShow = isShow && !addressParam.hideHomeCompany;
        }
        commonAddressLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTipsLayoutViewShow(boolean isShow) {
        tipsLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSugTips(TipsInfo tipsInfo) {
        // Tips with empty content hide the tip text. Type 1 defaults to #ACACAC text on #FFFFFF,
        // and type 2 to #FFFFFF on #FC9153, with server colours taking precedence when present.
        // Any other type ignores the server colours.
        if (sugTipsView != null) {
            if (tipsInfo != null && !TextUtils.isEmpty(tipsInfo.content)) {
                sugTipsView.setText(tipsInfo.content);
                String contentColor, backgroundColor;
                switch (tipsInfo.type) {
                    case 1:
                        contentColor = TextUtils.isEmpty(tipsInfo.content_color) ?
                                        "#ACACAC" : tipsInfo.content_color;
                        backgroundColor = TextUtils.isEmpty(tipsInfo.background_color) ?
                                        "#FFFFFF" : tipsInfo.background_color;
                        break;
                    case 2:
                        contentColor = TextUtils.isEmpty(tipsInfo.content_color) ?
                                        "#FFFFFF" : tipsInfo.content_color;
                        backgroundColor = TextUtils.isEmpty(tipsInfo.background_color) ?
                                        "#FC9153" : tipsInfo.background_color;
                        break;
                    default:
                        contentColor = "#ACACAC";
                        backgroundColor = "#FFFFFF";
                        break;
                }
                sugTipsView.setTextColor(Color.parseColor(contentColor));
                // The background colour goes on the whole tips layout, not only on the text view.
                tipsLayout.setBackgroundColor(Color.parseColor(backgroundColor));
                sugTipsView.setVisibility(View.VISIBLE);
            } else {
                sugTipsView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateHomeAddress(RpcCommonPoi home) {
        homeAddress = home;
        if (null != commonAddressView) {
            commonAddressView.setHome(home);
        }
    }

    @Override
    public void updateCompanyAddress(RpcCommonPoi company) {
        companyAddress = company;
        if (null != commonAddressView) {
            commonAddressView.setCompany(company);
        }
    }

    @Override
    public void showCityContent() {
        // Address types 3 and 4 get all cities with hot cities grouped, while other types stay
        // limited to the caller's product and its city list when one is given. The replace uses
        // commitAllowingStateLoss, so it still runs after state has been saved, and is skipped
        // once the fragment manager is destroyed.
        cityListLayout.setVisibility(View.VISIBLE);
        if (addressParam != null && (addressParam.addressType == 3
                || addressParam.addressType == 4)) {
            cityFragment.setProductId(-1);
            cityFragment.setGatherHotCity(true);
            cityFragment.setCities(null);
        } else {
            cityFragment.setProductId(addressParam.productid);
            cityFragment.setGatherHotCity(false);
            if (!CollectionUtil.isEmpty(addressParam.getCities())) {
                cityFragment.setCities(addressParam.getCities());
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        if (!fm.isDestroyed() && cityFragment != null) {
            fm.beginTransaction().replace(R.id.layout_city_list, cityFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void hideCityContent() {
        if (!isCityMode) {
            cityListLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorView(boolean isNeedAdd, String msg) {
        progressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        hideCityContent();
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showError(msg);
        showToastError(msg);
        emptyView.setAddAddressVisable(isNeedAdd && CheckParamUtil.shouldShowReportEntry(addressParam));
    }

    @Override
    public void showNoSearchView() {
        progressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        hideCityContent();
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showError(getResources().getText(R.string.poi_one_address_error_search_change_keyword));
        emptyView.setAddAddressVisable(CheckParamUtil.shouldShowReportEntry(addressParam));
    }

    @Override
    public void showProgressView() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        hideCityContent();
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * selectType is 1 for list and empty-view picks, 2 for the home shortcut and 3 for the company
     * shortcut. The place is uploaded through the presenter first. When a managerCallback exists,
     * the same result is also sent as a local broadcast before the screen finishes.
     */
    @Override
    public void setResultBack(int selectType, RpcPoi address) {
        presenter.uploadPoi(addressParam, address);
        Intent intent = new Intent();
        AddressResult addressResult = new AddressResult();
        addressResult.type = selectType;
        addressResult.address = address;
        intent.putExtra("ExtraAddressResult", addressResult);
        setResult(RESULT_OK, intent);

        if (addressParam != null && addressParam.managerCallback != null) {
            Intent addressIntent = new Intent();
            addressIntent.setAction("sdk_address_address_selected_action");
            addressIntent.putExtra("code", RESULT_OK);
            addressIntent.putExtra("type", selectType);
            addressIntent.putExtra("addr", address);
            LocalBroadcastManager.getInstance(AddressActivity.this).sendBroadcast(addressIntent);
        }

        finish();
    }

    @Override
    public void toLogin() {
        // Login is delegated to the caller's callback together with the current coordinates; with
        // no callback nothing happens.
        if (addressParam != null && addressParam.managerCallback != null) {
            addressParam.managerCallback.toLogin(AddressActivity.this,
                    addressParam.currentAddress.lat, addressParam.currentAddress.lng, getPackageName());
        }
    }

    @Override
    public void setCurrentCity(RpcCity city) {
        // A null city only refreshes the label. Otherwise both the request city id and the
        // target's city, id and coordinates are replaced, and a missing target address is created
        // first.
        if (null != city) {
            if (addressParam.targetAddress == null) {
                addressParam.targetAddress = new RpcPoiBaseInfo();
            }
            addressParam.city_id = city.cityId;
            addressParam.targetAddress.city_name = CityUtil.getDisplayCityName(this, city.name);
            addressParam.targetAddress.city_id = city.cityId;
            addressParam.targetAddress.lat = city.lat;
            addressParam.targetAddress.lng = city.lng;
        }
        // 刷新当前城市显示
        headerView.setCity(addressParam.targetAddress.city_name);
    }

    @Override
    public void updatePoweredByLogo(String url) {
        // The logo footer is always removed first so repeated calls never stack it, and an empty
        // url leaves no logo; requestAddressList passes "" for exactly that.
        listView.removeFooterView(poweredByView);
        if (TextUtils.isEmpty(url)) {
            return;
        } else {
            // The footer is added as not selectable, and Glide shows a bundled drawable both while
            // loading and on failure.
            listView.addFooterView(poweredByView, null, false);
            ImageView googleImage = (ImageView) poweredByView.findViewById(R.id.powered_by_img);
            Glide.with(getApplicationContext()).load(url).placeholder(R.drawable.one_address_powered_by_google_on_white)
                    .error(R.drawable.one_address_powered_by_google_on_white).into(googleImage);
        }
    }

    @Override
    public void addWrongReportView(boolean needReport) {
        // Removing first keeps at most one report footer. It is re-added only when a report is
        // needed and the report-entry check passes.
        listView.removeFooterView(reportWrongView);
        if (!needReport || !CheckParamUtil.shouldShowReportEntry(addressParam)){
            return;
        }
        listView.addFooterView(reportWrongView);
        reportWrongView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressTrack.trackReportWrongCk();
                showReportReasonDialog();
            }
        });
    }

    private void showReportReasonDialog() {

        // Rows are matched by their titles rather than their positions: the add title opens a
        // new-place report, the wrong title opens the report screen with the current list, and the
        // other title opens a general report.
        final String addTitle = getString(R.string.poi_one_address_add_address);
        final String reportTitle = getString(R.string.poi_one_address_address_wrong);
        final String otherTitle = getString(R.string.poi_one_address_report_other);
        View contentView = LayoutInflater.from(this).inflate(R.layout.poi_one_address_report_reasons, null);
        final Dialog dialog = new ReasonDialog(this);
        final List<String> reasons = new ArrayList<String>();
        reasons.add(addTitle);
        reasons.add(reportTitle);
        reasons.add(otherTitle);
        ReasonItemAdapter adapter = new ReasonItemAdapter(this, reasons);
        ListView reasonsList = (ListView) contentView.findViewById(R.id.reason_list);
        reasonsList.setAdapter(adapter);
        reasonsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row tap closes the dialog, whether or not a report was started.
                if (null == view) {
                    return;
                }
                String tag = reasons.get(position);
                if (!TextUtils.isEmpty(tag)) {
                    if (addTitle.equals(tag)) {
                        AddressTrack.trackReportWrongWithTypeCk(0);
                        SugReportPoiWrapper.startReport(AddressActivity.this, addressParam,
                                ReportEntry.DetailPageType.TYPE_ADD_NEW, null);
                    } else if (reportTitle.equals(tag)) {
                        AddressTrack.trackReportWrongWithTypeCk(1);
                        Intent intent = new Intent();
                        intent.setClass(AddressActivity.this, ReportPoiActivity.class);
                        intent.putExtra("param", addressParam);
                        intent.putExtra("addresses", currentPoiList);
                        startActivity(intent);
                    } else if (otherTitle.equals(tag)){
                        AddressTrack.trackReportWrongWithTypeCk(2);
                        SugReportPoiWrapper.startReport(AddressActivity.this, addressParam,
                                ReportEntry.DetailPageType.TYPE_OTHERS, null);
                    }
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        // The dialog spans the full width at the bottom of the screen; window attributes are
        // changed after setContentView.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        TextView cancelBtn = (TextView) contentView.findViewById(R.id.reason_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelBtn.setBackgroundResource(R.drawable.reason_cancel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are used. The returned place is converted to a
        // common address and renamed to the localized home or company label before the shortcut is
        // updated.
        if (null != data) {
            if (RESULT_OK == resultCode) {
                AddressResult addressResult = (AddressResult) data.
                        getSerializableExtra("ExtraAddressResult");
                if (REQUEST_COMPANY_ADDRESS == requestCode) {
                    RpcCommonPoi poi = AddressConvertUtil.recsugToCommon(addressResult.address);
                    poi.name = getString(R.string.poi_one_address_company);
                    updateCompanyAddress(poi);
                } else if (REQUEST_HOME_ADDRESS == requestCode) {
                    RpcCommonPoi poi = AddressConvertUtil.recsugToCommon(addressResult.address);
                    poi.name = getString(R.string.poi_one_address_home);
                    updateHomeAddress(poi);
                }
            }
        }
    }

    @Override
    public void finish() {
        // Every close except the early one in onCreate slides out with the bottom exit animation.
        super.finish();
        overridePendingTransition(0, R.anim.poi_one_address_bottom_out);
    }

    // Debounces the search: only the last query within the interval is requested
    private void scheduleSearch(String query) {
        // Typing "a" and then "ab" 200 ms later removes the pending "a" message, so only "ab" is
        // requested, searchIntervalMs after the last keystroke.
        searchHandler.removeMessages(messageWhat);
        Message msg = Message.obtain();
        msg.obj = query;
        msg.what = messageWhat;
        searchHandler.sendMessageDelayed(msg, searchIntervalMs);
    }
}
