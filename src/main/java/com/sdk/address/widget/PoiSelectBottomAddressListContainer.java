/*
 * Hosts the bottom list used while picking a place: a header (my-location row,
 * home/company/common-address shortcuts, a tips bar and an optional scene-specific top view), the
 * result list, and loading, error and empty states stacked in one RelativeLayout. Callers hand in
 * params and a presenter, then call search; search throttles requests on a main-thread Handler and
 * ends in refreshSearch, which asks the presenter for recommendations or suggestions. The show*
 * methods switch which of list, progress, error view or scene empty view is visible. Taps on rows
 * and shortcuts go either to the AddressSelectedListener or back to the presenter.
 */
package com.sdk.address.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.didi.sdk.apm.DialogTracker;
import com.didi.sdk.keyreport.ReportEntry;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.sdk.address.ResourceIds;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.presenter.AddressListPresenter;
import com.sdk.address.address.confirm.destination.DestinationMapHelper;
import com.sdk.address.address.view.ContentListAdapter;
import com.sdk.address.address.view.ListDragHelper;
import com.sdk.address.address.widget.CommonAddressViewV6;
import com.sdk.address.AddressNavigator;
import com.sdk.address.AddressViewManager;
import com.sdk.address.commmomaddress.fragment.CommonAddressFragment;
import com.sdk.address.report.ReasonDialog;
import com.sdk.address.report.SugReportPoiWrapper;
import com.sdk.address.report.ReportPoiActivity;
import com.sdk.address.report.ReasonItemAdapter;
import com.sdk.address.util.CheckParamUtil;
import com.sdk.address.util.AddressSwitches;
import com.sdk.address.util.AddressTrackUtils;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiParamConverter;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSelectBottomAddressListContainer extends RelativeLayout {

    /**
     * Shared, mutable search state: search writes query into it, refreshSearch may fill
     * departure_time, and every click handler and tracking call reads it, so it must be set before
     * the first search or click.
     */
    private PoiSelectParam param;
    /**
     * Cached result from setSearchParams, redrawn by refreshSearch when no new fetch is requested.
     */
    private RpcRecSug recSug;

    private ViewGroup headerView;
    private ViewGroup progressLayout = null;
    private EmptyView errorEmptyView = null;
    /**
     * Scene-specific empty view placed over the list by updateMapView; when it is null,
     * errorEmptyView is used for the empty state.
     */
    private View extraView = null;
    private TouchListView listView;
    private ContentListAdapter poiAdapter = null;
    private CommonAddressFragment commonAddressFragment = null;

    /**
     * Message code that marks a pending search; removing messages with this code cancels a queued
     * search.
     */
    private final int messageWhatSearch = 15;
    /**
     * Throttle window in milliseconds for search calls that arrive close together.
     */
    private final int searchDelayMs = 599;
    private AddressListPresenter addressPresenter = null;
    /**
     * Time of the previous search call, whether or not that call started a request at once.
     */
    private long lastSearchTime = 0L;
    /**
     * Bound to the main looper, so queued searches run on the UI thread even if search is called
     * from elsewhere.
     */
    private Handler handler;
    /**
     * Rows currently shown; also passed to the report screen when a wrong address is reported.
     */
    private ArrayList<RpcPoi> poiList = null;
    /**
     * Needed to open pages, dialogs and the login flow; those paths return early or skip work when
     * it is null or finishing.
     */
    private Activity hostActivity = null;

    // Header View
    private ViewGroup commonAddressLayout = null;
    /**
     * Shown only when setTipsLayoutViewShow asks for it and no top extra view exists.
     */
    private ViewGroup tipsLayout = null;
    private CommonAddressViewV6 commonAddressView = null;
    private LinearLayout locationLayout = null;
    private TextView locationTitleView = null;
    private TextView sugTipsView = null;
    private View sugTipsLine = null;

    /**
     * Key used to fetch the top view and the empty view from AddressViewManager.
     */
    private int sceneType;
    /**
     * Optional view from AddressViewManager, inserted at the top of the header.
     */
    private View topExtraView = null;
    /**
     * Set from showPoiList: true while the recommendation list is shown.
     */
    private boolean listVisible = true;

    /**
     * Receives empty-view callbacks; errorEmptyView forwards to it only when it is set.
     */
    private EmptyView.OnEmptyAddressListener emptyAddressListener;

    /**
     * Adds and removes the map-select, report and powered-by views under the list; each view uses
     * its own key.
     */
    private ListDragHelper listDragHelper;
    private View poweredByView;
    private View reportView;
    private View mapSelectEntranceView;

    // 常用地址相关
    private RpcCommonPoi homeAddress = null;
    /**
     * Kept so refreshSearch can reapply home and company to the header after redrawing cached
     * results.
     */
    private RpcCommonPoi companyAddress = null;
    /**
     * List handed to CommonAddressFragment when the common-address entry is tapped.
     */
    private ArrayList<RpcPoi> commonAddresses = null;

    /**
     * Reset each time the recommendation list is shown; row clicks report the milliseconds elapsed
     * since then.
     */
    private long sessionStartTime = 0L;

    public PoiSelectBottomAddressListContainer(Context context) {
        super(context);
        initViews();
    }

    public PoiSelectBottomAddressListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflates the container layout into this view, so the findViewById calls below resolve
        // against it.
        LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.way_point_bottom_addrsss_list_container, this);

        poweredByView = (View) LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.one_address_address_power_by_google_view
                , listView, false);
        reportView = (View) LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.poi_one_address_need_report
                , listView, false);
        mapSelectEntranceView = (View) LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.poi_one_address_sug_map_select_entrance
                , listView, false);

        progressLayout = findViewById(ResourceIds.Id.way_point_layout_progress);
        errorEmptyView = findViewById(ResourceIds.Id.way_point_empty_view_error);
        // Retry from the error view re-runs the current param.query as a fresh search; param must
        // already be set by then.
        errorEmptyView.setEmptyClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshSearch(true, param.query, false);
            }
        });

        // Wraps the listener field at call time, so a listener set later through
        // setOnEmptyAddressListener is still used.
        errorEmptyView.setEmptyAddressListener(new EmptyView.OnEmptyAddressListener() {
            @Override
            public void onSelect(Object object) {
                if(emptyAddressListener != null) {
                    emptyAddressListener.onSelect(object);
                }
            }

            @Override
            public void onAddOneReport() {
                if(emptyAddressListener != null) {
                    emptyAddressListener.onAddOneReport();
                }
            }
        });
        listView = findViewById(ResourceIds.Id.way_point_list_content);

        // The header is inflated separately and added to the list below, so it scrolls with the
        // rows.
        headerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.poi_one_address_address_list_header_view_v6, listView,
                false);
        commonAddressLayout = headerView.findViewById(ResourceIds.Id.layout_common_address_header);
        commonAddressView = headerView.findViewById(ResourceIds.Id.common_address_header);
        locationLayout = headerView.findViewById(ResourceIds.Id.layout_my_location);
        locationTitleView = headerView.findViewById(ResourceIds.Id.location_title);
        tipsLayout = headerView.findViewById(ResourceIds.Id.layout_tips);
        sugTipsView = headerView.findViewById(ResourceIds.Id.sug_tips);
        sugTipsLine = headerView.findViewById(ResourceIds.Id.sug_tips_line);
        // Both init calls start their rows hidden; callers turn them on through
        // setLocationViewShow and setCommonAddressViewShow.
        initLocationView();
        initCommonAddressView();

        listView.addHeaderView(headerView);
        // Must follow addHeaderView: ListView wraps the adapter to include headers when setAdapter
        // is called.
        initAdapter();

        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Only search messages are handled; msg.obj carries the query captured when search
                // was called.
                if (msg.what == messageWhatSearch) {
                    String query = (String) msg.obj;
                    refreshSearch(true, query, false);
                }
            }

        };

        // Created last because it needs the list view found above.
        listDragHelper = new ListDragHelper(listView);
    }

    private void initLocationView() {
        setLocationViewShow(false);
        // Picking my location passes an empty RpcPoi; the listener decides how to fill it.
        locationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressSelectedListener != null) {
                    addressSelectedListener.onLocationSelected(new RpcPoi());
                }
            }
        });
    }

    public void setLocationViewShow(boolean isShow) {
        locationLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void initCommonAddressView() {
        setCommonAddressViewShow(false);
        // 家点击事件
        commonAddressView.setHomeClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token means no signed-in user, so login is asked for and the tap goes
                // no further.
                if (TextUtils.isEmpty(param.getUserInfoCallback.getToken())) {
                    requestLogin();
                    return;
                }
                RpcCommonPoi tempHome = commonAddressView.getHomeAddress();
                // A saved home is picked straight away; otherwise the home-setting page is opened.
                if (tempHome != null) {
                    AddressTrackUtils.trackHomeClick(param, tempHome);
                    addressSelectedListener.onPoiSelected(AddressConvertUtil.commonToRecSug(tempHome), false);
                } else {
                    PoiSelectParam newParams;
                    try {
                        // Works on a clone so the current search params stay unchanged; the
                        // entrance id comes from the original type (1 gives pickup, 2 gives
                        // destination, any other value keeps the cloned id) before addressType
                        // becomes 3.
                        newParams = param.clone();
                        // 对新参数中的两个字段做特殊处理
                        if (newParams.addressType == 1) {
                            newParams.entrancePageId = "indvpickup";
                        } else if (newParams.addressType == 2) {
                            newParams.entrancePageId = "indvdestination";
                        }
                        newParams.addressType = 3;
                        newParams.searchTextCallback = null;
                        DidiAddressTheme theme = new DidiAddressTheme();
                        theme.defaultBackgroundColor = getResources()
                                .getColor(ResourceIds.ColorRes.poi_select_content_view_bg_color);
                        theme.enterPageAnim = ResourceIds.AnimRes.poi_one_address_right_in;
                        theme.exitPageAnim = ResourceIds.AnimRes.poi_one_address_right_out;
                        // Opens the page with request code 10, so the result can be told apart
                        // from the company flow's 11; if clone throws AddressException nothing is
                        // opened.
                        AddressNavigator.create(hostActivity, theme).startAddressPage(hostActivity, newParams, 10, false);
                    } catch (AddressException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // 公司点击事件
        commonAddressView.setCompanyClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(param.getUserInfoCallback.getToken())) {
                    requestLogin();
                    return;
                }

                // Same flow as home but for the company address: addressType 4 and request code
                // 11.
                RpcCommonPoi tempCompany = commonAddressView.getCompanyAddress();
                if (tempCompany != null) {
                    AddressTrackUtils.trackCompanyClick(param, tempCompany);
                    addressSelectedListener.onPoiSelected(AddressConvertUtil.commonToRecSug(tempCompany), false);
                } else {
                    PoiSelectParam newParams;
                    try {
                        newParams = param.clone();
                        // 对新参数中的两个字段做特殊处理
                        if (newParams.addressType == 1) {
                            newParams.entrancePageId = "indvpickup";
                        } else if (newParams.addressType == 2) {
                            newParams.entrancePageId = "indvdestination";
                        }
                        newParams.searchTextCallback = null;
                        newParams.addressType = 4;
                        DidiAddressTheme theme = new DidiAddressTheme();
                        theme.defaultBackgroundColor = getResources()
                                .getColor(ResourceIds.ColorRes.poi_select_content_view_bg_color);
                        theme.enterPageAnim = ResourceIds.AnimRes.poi_one_address_right_in;
                        theme.exitPageAnim = ResourceIds.AnimRes.poi_one_address_right_out;
                        AddressNavigator.create(hostActivity, theme)
                                .startAddressPage(hostActivity, newParams,
                                11, false);
                    } catch (AddressException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // 常用地址入口点击事件
        commonAddressView.setCommonAddressClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking runs before the login check, so taps by signed-out users are still
                // counted.
                AddressTrack.trackCommonAddressClick(param);
                if (TextUtils.isEmpty(param.getUserInfoCallback.getToken())) {
                    requestLogin();
                    return;
                }

                // The cast below needs the host to be a FragmentActivity; the fragment is shown
                // only while the host is alive.
                if (hostActivity != null && !hostActivity.isFinishing()) {
                    commonAddressFragment = CommonAddressFragment.newInstance(commonAddresses, param);
                    // Fragment results are routed to the selection listener; a chosen address
                    // counts as not from the recommendation list.
                    commonAddressFragment.setCommonAddressListener(new CommonAddressFragment.CommonAddressListener() {
                        @Override
                        public void onCancel() {
                            if (addressSelectedListener == null) {
                                return;
                            }
                            addressSelectedListener.onCommonAddressCancelled();
                        }

                        @Override
                        public void onAddressChosen(RpcPoi address) {
                            if (addressSelectedListener == null) {
                                return;
                            }
                            addressSelectedListener.onPoiSelected(address, false);
                        }
                    });
                    commonAddressFragment.show(((FragmentActivity) hostActivity).getSupportFragmentManager(), "CommonAddressFragment");
                }
            }

        });

        commonAddressView.setDragMapClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(param.getUserInfoCallback.getToken())) {
                    requestLogin();
                    return;
                }

                // Login is required here too; the string passed on names the entrance that was
                // tapped.
                DestinationMapHelper.trackTopMapEntranceClick(param);
                if (addressSelectedListener != null) {
                    addressSelectedListener.onMapEntranceClicked("top_tab_map_choose_t");
                }
            }
        });
    }

    /**
     * Wires the adapter as the row-click target and as the scroll listener.
     */
    public void initAdapter() {
        poiAdapter = new ContentListAdapter(getContext());
        poiAdapter.setContentListListener(poiItemClickListener);
        listView.setAdapter(poiAdapter);
        listView.setOnScrollListener(poiAdapter);
    }

    /**
     * Sets the address type on the caller's param object itself before searching, so the caller
     * sees the change.
     */
    public void searchWithType(int addressType, PoiSelectParam param, String query) {
        this.param = param;
        this.param.addressType = addressType;
        search(query);
    }

    /**
     * Throttled search: any queued search is dropped first, then the new one runs at once if the
     * last call was more than 599 ms ago, else after 599 ms. Example: calls at t=1000 and t=1300
     * give delta 300, so the second waits until 1899; a call at t=1700 instead would run at once.
     * lastSearchTime is updated on every call.
     */
    public void search(String query) {
        param.query = query;
        handler.removeMessages(messageWhatSearch);
        long currentTime = System.currentTimeMillis();
        Message message = Message.obtain();
        message.obj = query;
        message.what = messageWhatSearch;
        if (currentTime - lastSearchTime > searchDelayMs) {
            handler.sendMessage(message);
        } else {
            handler.sendMessageDelayed(message, searchDelayMs);
        }
        lastSearchTime = currentTime;
    }

    public void setCommonAddressViewShow(boolean isShow) {
        commonAddressLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The drag-map entrance needs all of: the switch on, the param flag set, common addresses
     * hidden, addressType 2, and a locale other than en-US.
     */
    public void updateCommonAddressViews() {
        commonAddressView.setCommonAddressVisibility(param.isShowCommonAddress ? View.VISIBLE : View.GONE);
        commonAddressView.setDragMapVisibility(AddressSwitches.isDragMapEntranceEnabled() && param.isDispalyDestinationMapEntranceV6 && !param.isShowCommonAddress && (param.addressType == 2)
                && !"en-US".equals(LocaleCodeHolder.getInstance().getLocaleCode())
                ? View.VISIBLE : View.GONE);
        // The show event is tracked only when the entrance really ended up visible.
        if(commonAddressView.getDragMapLayout() != null
                && commonAddressView.getDragMapLayout().getVisibility() == View.VISIBLE) {
            DestinationMapHelper.trackTopMapEntranceShow(param);
        }
    }

    /**
     * Hides the tips when tipsInfo or its content is empty; otherwise both color strings must be
     * valid for Color.parseColor, which throws on bad input.
     */
    public void setAddressSugTips(TipsInfo tipsInfo) {
        if (sugTipsView == null) {
            return;
        }
        if (tipsInfo == null || TextUtils.isEmpty(tipsInfo.content)) {
            sugTipsLine.setVisibility(GONE);
            sugTipsView.setVisibility(GONE);
        } else {
            sugTipsView.setText(tipsInfo.content);
            sugTipsView.setTextColor(Color.parseColor(tipsInfo.content_color));
            tipsLayout.setBackgroundColor(Color.parseColor(tipsInfo.background_color));

            sugTipsLine.setVisibility(VISIBLE);
            sugTipsView.setVisibility(VISIBLE);
        }
    }

    /**
     * Stores the value so refreshSearch can reapply it later, then pushes it to the header.
     */
    public void setHomeAddress(RpcCommonPoi homeAddress) {
        this.homeAddress = homeAddress;
        if (commonAddressView != null) {
            commonAddressView.setHome(homeAddress);
        }
    }

    public void setCompanyAddress(RpcCommonPoi companyAddress) {
        this.companyAddress = companyAddress;
        if (commonAddressView != null) {
            commonAddressView.setCompany(companyAddress);
        }
    }

    public void setCommonAddresses(final ArrayList<RpcPoi> commonAddresses) {
        this.commonAddresses = commonAddresses;
        if (commonAddressView != null) {
            commonAddressView.setCommonAddress(commonAddresses);
        }
    }

    /**
     * With shouldSearch true, trims the query, clears the powered-by and report views, stamps
     * departure_time in epoch seconds if empty, then fetches recommendations for a null or blank
     * query or suggestions otherwise. With false, redraws the cached recSug as the recommendation
     * list, with null data if none, and reapplies home and company.
     */
    public void refreshSearch(boolean shouldSearch, String query, final boolean isFromAddress) {
        if (shouldSearch) {
            if(query != null) {
                query = query.trim();
            }
            showPoweredByImage("");
            showReportEntrance(false);
            if (TextUtils.isEmpty(param.departure_time)) {
                String curTime = String.valueOf(System.currentTimeMillis() / 1000);
                param.departure_time = curTime;
            }
            if (TextUtils.isEmpty(query)) {
                addressPresenter.fetchRecommend(param);
            } else {
                addressPresenter.fetchSug(param, query, isFromAddress);
            }
        } else {
            showPoiList(true, recSug == null ? null : recSug.getTrackParameter(),
                    recSug == null ? null : recSug.getResultList());
            setHomeAddress(homeAddress);
            setCompanyAddress(companyAddress);
        }
    }

    public void setAddressPresenter(AddressListPresenter presenter) {
        addressPresenter = presenter;
    }

    /**
     * Hides progress, the scene empty view and the error view so only the list shows.
     */
    public void showList() {
        progressLayout.setVisibility(View.GONE);
        if (extraView != null) {
            extraView.setVisibility(View.GONE);
        }
        errorEmptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * isJustSug true marks the recommendation list: it restarts the click timer, allows the
     * location row if param.isShowLocation, and hides the top extra view; false shows the top
     * extra view.
     */
    public void showPoiList(boolean isJustSug, RpcRecSug.RecSugSource sugSource, ArrayList<RpcPoi> poiList) {

        listVisible = isJustSug;

        if(isJustSug) {
            sessionStartTime = System.currentTimeMillis();
        }
        setLocationViewShow(isJustSug && param.isShowLocation);
        setTopExtraViewVisible(isJustSug);

        this.poiList = poiList;
        showList();
        // Recreates the adapter if none exists, otherwise updates data in place and notifies the
        // list.
        if (poiAdapter == null) {
            poiAdapter = new ContentListAdapter(getContext());
            poiAdapter.setContentListListener(poiItemClickListener);
            poiAdapter.setData(isJustSug, poiList, sugSource);
            listView.setAdapter(poiAdapter);
            listView.setOnScrollListener(poiAdapter);
        } else {
            poiAdapter.setData(isJustSug, poiList, sugSource);
            poiAdapter.notifyDataSetChanged();
        }
        // Flipping stackFromBottom to true and back makes ListView request a new layout; the list
        // always ends with the flag false.
        if (!listView.isStackFromBottom()) {
            listView.setStackFromBottom(true);
        }
        listView.setStackFromBottom(false);
    }

    /**
     * Leaves only the progress layout visible.
     */
    public void showLoading() {
        if (extraView != null) {
            extraView.setVisibility(View.GONE);
        }
        errorEmptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    public void showNoResult() {
        progressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        // Refreshes the scene empty view first, so the branch below picks the current one.
        updateMapView();
        if (extraView != null) {
            extraView.setVisibility(View.VISIBLE);
        } else {
            errorEmptyView.setVisibility(View.VISIBLE);
            errorEmptyView
                    .showError(getResources().getText(ResourceIds.StringRes.poi_one_address_error_search_change_keyword));

            // The add-address entry on the error view follows the same check as the report
            // entrance.
            AddressParam addAddressParam = PoiParamConverter.toAddressParam(param);
            errorEmptyView.setAddAddressVisable(CheckParamUtil.shouldShowReportEntry(addAddressParam));
        }
    }

    /**
     * isJustSug does not change what is shown; errorMsg goes straight to the error view.
     */
    public void showErrorMessage(boolean isJustSug, String errorMsg) {
        progressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        errorEmptyView.setVisibility(View.VISIBLE);
        errorEmptyView.showError(errorMsg);
    }

    /**
     * Receives picks and entrance taps; some click paths call it without a null check, so set it
     * before the user can tap.
     */
    private AddressSelectedListener addressSelectedListener;

    public interface AddressSelectedListener {
        void onPoiSelected(RpcPoi item, boolean isJustSug);

        void onLocationSelected(RpcPoi location);

        void onCommonAddressCancelled();

        void onMapEntranceClicked(String fromPage);
    }

    public void setAddressSelectedListener(AddressSelectedListener listener) {
        addressSelectedListener = listener;
    }

    /**
     * The visibility is inverted: true hides the top view and false shows it.
     */
    public void setTopExtraViewVisible(boolean isVisible) {
        if (null != topExtraView) {
            topExtraView.setVisibility(isVisible ? GONE : VISIBLE);
        }
    }

    public void setTipsLayoutViewShow(boolean isShow) {
        tipsLayout.setVisibility(isShow && null == topExtraView ? VISIBLE : GONE);
    }

    /**
     * Changes visibility only when it differs, turning a hidden container VISIBLE or a visible one
     * GONE.
     */
    public void setVisibile(boolean isVisible) {
        if (isVisible == true && getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        } else if (isVisible == false && getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    /**
     * The view is removed on every call, so an empty url leaves it off; a non-empty url adds it
     * back and loads the image with Glide, using the bundled drawable while loading and on error.
     */
    public void showPoweredByImage(String url) {
        listDragHelper.removeExtraView(3, poweredByView);
        if (!TextUtils.isEmpty(url)) {
            listDragHelper.addExtraView(3, poweredByView);

            ImageView imageView = poweredByView.findViewById(ResourceIds.Id.powered_by_img);
            Glide.with(getContext().getApplicationContext())
                    .load(url)
                    .placeholder(ResourceIds.DrawableRes.one_address_powered_by_google_on_white)
                    .error(ResourceIds.DrawableRes.one_address_powered_by_google_on_white)
                    .into(imageView);
        }
    }

    /**
     * Removed first on every call; added back only when asked and when the params pass the
     * report-entry check.
     */
    public void showReportEntrance(boolean isShow) {
        listDragHelper.removeExtraView(2, reportView);

        if (isShow && CheckParamUtil.shouldShowReportEntry(PoiParamConverter.toAddressParam(param))) {
            // 显示举报tooltip
            listDragHelper.addExtraView(2, reportView);

            reportView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AddressTrack.trackReportEntranceClick();
                    showReportDialog();
                }
            });
        }
    }

    // 展示列表快捷地址选点入口
    public void showMapSelectEntrance(boolean isShow) {
        // Removed first on every call; when shown, the appearance is tracked with the current
        // query and a tap reports the list-bottom entrance to the listener.
        listDragHelper.removeExtraView(1, mapSelectEntranceView);
        if (isShow) {
            DestinationMapHelper.trackSugMapEntranceShow(param, param.query);
            listDragHelper.addExtraView(1, mapSelectEntranceView);
            mapSelectEntranceView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DestinationMapHelper.trackSugMapEntranceClick(param, param.query);
                    if (addressSelectedListener != null) {
                        addressSelectedListener.onMapEntranceClicked("sug_bottom_map_choose_t");
                    }
                }
            });
        }
    }

    /**
     * Builds a bottom sheet with two reasons, add address and wrong address, and does nothing if
     * the host is missing or finishing.
     */
    private void showReportDialog() {
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        final String addText = getResources().getString(ResourceIds.StringRes.poi_one_address_add_address);
        final String wrongText = getResources().getString(ResourceIds.StringRes.poi_one_address_address_wrong);
        getResources().getString(ResourceIds.StringRes.poi_one_address_report_other);

        View dailogView = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.poi_one_address_report_reasons,
                null);
        final Dialog dialog = new ReasonDialog(hostActivity);
        final List<String> reasonList = new ArrayList<>();
        reasonList.add(addText);
        reasonList.add(wrongText);

        ReasonItemAdapter adapter = new ReasonItemAdapter(hostActivity, reasonList);
        ListView reasonListView = dailogView.findViewById(ResourceIds.Id.reason_list);
        reasonListView.setAdapter(adapter);
        reasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row 0 opens the add-new report flow; row 1 opens ReportPoiActivity with the
                // params and the rows currently shown. Any row tap closes the dialog.
                if (view != null) {
                    String itenoText = reasonList.get(i);
                    if (!TextUtils.isEmpty(itenoText)) {
                        if (addText.equals(itenoText)) {
                            AddressTrack.trackReportReasonClick(0);
                            SugReportPoiWrapper.startReport(hostActivity, PoiParamConverter.toAddressParam(param),
                                    ReportEntry.DetailPageType.TYPE_ADD_NEW, null);
                        } else if (wrongText.equals(itenoText)) {
                            AddressTrack.trackReportReasonClick(1);
                            Intent intent = new Intent();
                            intent.setClass(hostActivity, ReportPoiActivity.class);
                            intent.putExtra("param", PoiParamConverter.toAddressParam(param));
                            intent.putExtra("addresses", poiList);
                            hostActivity.startActivity(intent);
                        }
                    }
                    dialog.dismiss();
                }
            }
        });

        // Content is set before the window is sized, then the sheet spans the full width at the
        // bottom of the screen.
        dialog.setContentView(dailogView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        DialogTracker.show(dialog);

        // The cancel row only closes the dialog.
        TextView cancelBarActionSheet = dailogView.findViewById(ResourceIds.Id.reason_cancel);
        cancelBarActionSheet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelBarActionSheet.setBackgroundResource(ResourceIds.DrawableRes.reason_cancel);
    }

    public void setHostActivity(Activity activity) {
        hostActivity = activity;
    }

    /**
     * Returns without action if params, the manager callback or a live host is missing; otherwise
     * hands the host and the current position to onLocationPicked, with 0,0 when no current
     * address is known.
     */
    public void requestLogin() {
        if (param == null || param.managerCallback == null) {
            return;
        }

        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }

        param.managerCallback.onLocationPicked(hostActivity,
                param.currentAddress != null ? param.currentAddress.lat : 0,
                param.currentAddress != null ? param.currentAddress.lng : 0,
                hostActivity.getPackageName());
    }

    /**
     * Sets the scene, params and cached result used by later calls, and adds the scene's top view.
     */
    public void setSearchParams(int sceneType, PoiSelectParam param, RpcRecSug recSug) {
        this.sceneType = sceneType;
        this.param = param;
        this.recSug = recSug;
        addTopExtraView();
    }

    /**
     * Inserts the top view at the head of the header only when it has no parent yet, so repeat
     * calls do not add it twice; it starts hidden.
     */
    private void addTopExtraView() {
        topExtraView = AddressViewManager.getInstance().getTopView(sceneType);
        if (null != topExtraView) {
            if (null == topExtraView.getParent()) {
                topExtraView.setVisibility(GONE);
                headerView.addView(topExtraView, 0);
            }
        }
    }

    /**
     * Swaps the scene empty view in the container: a null result removes the old one, and a
     * different view replaces it, sized like the list and hidden until a show method turns it on.
     */
    private void updateMapView() {
        View newExtraView = (View) AddressViewManager.getInstance().getEmptyView(sceneType);
        RelativeLayout container = findViewById(ResourceIds.Id.way_point_list_container);
        if (newExtraView == null) {
            if (extraView != null) {
                container.removeView(extraView);
                extraView = null;
            }
        } else if (!newExtraView.equals(extraView)) {
            if (extraView != null) {
                container.removeView(extraView);
            }
            extraView = (View) newExtraView;
            // 为了使新 view 与 list 有一样的大小
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            container.addView(extraView, params);
            extraView.setVisibility(GONE);
        }
    }

    /**
     * Unlike showNoResult, this neither refreshes the scene empty view nor hides progress.
     */
    public void showEmptyState() {
        listView.setVisibility(GONE);
        if (extraView != null) {
            extraView.setVisibility(VISIBLE);
        } else {
            errorEmptyView.setVisibility(VISIBLE);
        }
    }

    private ContentListAdapter.ContentListListener poiItemClickListener = new ContentListAdapter.ContentListListener() {
        @Override
        public void onAddressSelected(boolean isJustSug, final RpcPoi item,
                                  final RpcRecSug.RecSugSource source, final int position, final int extraSugPosition) {
            // Clicks on a null item skip tracking; the delta is milliseconds since the
            // recommendation list was last shown.
            if (item != null) {
                long timeDelta = System.currentTimeMillis() - sessionStartTime;
                if(isJustSug) {
                    AddressTrackUtils.trackRecItemClick(param, position, timeDelta, item);
                } else {
                    AddressTrackUtils.trackSugItemClick(param, position, extraSugPosition, timeDelta, param.query, item);
                }
            }
            // Direct-select items are saved as home or company on those setting pages (types 3 and
            // 4), else tagged with the source's search id and passed on; other items go to the
            // presenter to confirm.
            if (source.isDirectSelect) {
                // 家和公司的设置页直接保存所选地址
                if (param.addressType == 3 || param.addressType == 4) {
                    addressPresenter.saveCommonAddress(param, item);
                } else {
                    item.base_info.searchId = source.searchId;
                    addressSelectedListener.onPoiSelected(item, isJustSug);
                }
            } else {
                addressPresenter.confirmPoi(param, item);
            }
        }
    };

    public void setOnEmptyAddressListener(EmptyView.OnEmptyAddressListener listener){
        emptyAddressListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (extraView != null) {
            RelativeLayout container = findViewById(ResourceIds.Id.way_point_list_container);
            container.removeView(extraView);
            extraView = null;
        }
    }
}
