/*
 * A bottom panel for picking a destination that shows one of three states: a loading view, a
 * suggestion list under a header of home, company and saved places, or an empty/scene view. Typed
 * queries go through a main-thread Handler that throttles them before requestSearch asks the
 * AddressListPresenter for recommendations or suggestions. The presenter's results come back
 * through setSearchResult, showEmpty or showErrorText. List taps and header taps end in the
 * AddressSelectedListener, the presenter or a newly opened page. selectParam must be set by
 * startSearch or setRecSugData, and the presenter by setAddressPresenter, before any search or
 * click runs.
 */
package com.sdk.address.address.confirm.destination.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.didi.sdk.apm.DialogTracker;
import com.didi.sdk.keyreport.ReportEntry;
import com.sdk.address.AddressNavigator;
import com.sdk.address.AddressViewManager;
import com.sdk.address.ResourceIds;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.confirm.destination.DestinationMapHelper;
import com.sdk.address.address.presenter.AddressListPresenter;
import com.sdk.address.address.view.ContentListAdapter;
import com.sdk.address.address.view.ListDragHelper;
import com.sdk.address.address.widget.CommonAddressViewV6;
import com.sdk.address.commmomaddress.fragment.CommonAddressFragment;
import com.sdk.address.report.ReasonDialog;
import com.sdk.address.report.SugReportPoiWrapper;
import com.sdk.address.report.ReportPoiActivity;
import com.sdk.address.report.ReasonItemAdapter;
import com.sdk.address.util.CheckParamUtil;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.widget.EmptyView;
import com.sdk.address.widget.TouchListView;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiParamConverter;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址、给点列表及进度条
 */
public class DestinationBottomAddressListContainer extends RelativeLayout {
    /**
     * The loading view; showProgress shows it, and every other state method hides it.
     */
    private ViewGroup progressLayout = null;
    private EmptyView emptyView = null;
    /**
     * Shows results under headerView; ListDragHelper (viewSwitcher) also adds the powered-by and
     * report rows to it as layers.
     */
    private TouchListView listView;
    private ViewGroup headerView;
    /**
     * Scene-specific empty view from AddressViewManager; when it is set, it stands in for
     * emptyView in the empty state.
     */
    private View sceneView = null;
    private ContentListAdapter adapter = null;
    private CommonAddressFragment commonAddressFragment = null;
    /**
     * Shared request state: every search, tracking call, report and common-address page reads it,
     * and queueQuery and requestSearch write query and departure_time into it.
     */
    private PoiSelectParam selectParam;
    /**
     * The what-code the Handler uses to tell the throttled search message apart from others.
     */
    private final int queryMessageId = 15;
    private Handler messageHandler;
    /**
     * Throttle window in milliseconds, used both as the "idle long enough" gap and as the delay
     * for deferred queries.
     */
    private final int queryDebounceMillis = 599;
    private AddressListPresenter presenter = null;
    /**
     * Wall-clock time of the last queueQuery call, updated on every call, even a deferred one.
     */
    private long lastQueryTime = 0;

    /**
     * The most recent result list; the "address wrong" report screen receives it.
     */
    private ArrayList<RpcPoi> lastResultList = null;
    private View poweredByView;
    private View reportView;
    private View mapSelectView;
    /**
     * Adds and removes footer-like rows at numbered layers: 2 for the report entry and 3 for the
     * powered-by logo.
     */
    private ListDragHelper viewSwitcher;
    private Activity hostActivity = null;
    private ViewGroup commonAddressLayout = null;
    private ViewGroup tipsLayout = null;
    private CommonAddressViewV6 commonAddressView = null;
    private TextView locationTitle = null;
    private TextView sugTipsText = null;
    private View sugTipsLine = null;
    private AddressSelectedListener selectedListener;
    private View extraHeaderView = null;
    /**
     * Stored by setSearchResult; true means the list holds a fresh first page rather than a later
     * one.
     */
    private boolean firstPage = true;
    /**
     * Key used to fetch the extra header and scene views from AddressViewManager.
     */
    private int sceneType;
    private EmptyView.OnEmptyAddressListener emptyAddressListener;
    /**
     * Cached recommendation response; requestSearch without forceLoading redraws the list from it
     * without a network call.
     */
    private RpcRecSug recSug;
    /**
     * Kept so requestSearch can push home and company back into the header when it replays cached
     * data.
     */
    private RpcCommonPoi homePoi = null;
    private RpcCommonPoi companyPoi = null;
    private ArrayList<RpcPoi> commonAddressList = null;

    /**
     * Set when a first page is shown, so item clicks can report how long the user took to choose.
     */
    private long startTime = 0;

    public DestinationBottomAddressListContainer(Context context) {
        super(context);
        initView();
    }

    public DestinationBottomAddressListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * Callback to the owner: onSelected delivers the chosen place and whether it came from a fixed
     * item (always false from the header or the saved-places sheet); onCleared forwards a clear
     * event from the saved-places sheet.
     */
    public interface AddressSelectedListener {
        void onSelected(RpcPoi selectedAddress, boolean isFromSug);
        void onCleared();
    }

    /**
     * Inflates the panel and its header, connects the empty-view callbacks, and creates the
     * Handler that runs throttled searches on the main looper.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(
                ResourceIds.Layout.way_point_bottom_addrsss_list_container, this);
        poweredByView = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.one_address_address_power_by_google_view, listView, false);
        reportView = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.poi_one_address_need_report, listView, false);
        mapSelectView = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.poi_one_address_sug_map_select_entrance, listView, false);
        progressLayout = (ViewGroup) findViewById(ResourceIds.Id.way_point_layout_progress);
        emptyView = (EmptyView) findViewById(ResourceIds.Id.way_point_empty_view_error);
        emptyView.setEmptyClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry on the empty view repeats the last query with loading forced.
                requestSearch(true, selectParam.query, false);
            }
        });
        emptyView.setEmptyAddressListener(new EmptyView.OnEmptyAddressListener() {
            @Override
            public void onSelect(Object data) {
                // Forwards to the owner's listener only if one is set; otherwise the event is
                // dropped.
                if (emptyAddressListener != null) {
                    emptyAddressListener.onSelect(data);
                }

            }

            @Override
            public void onAddOneReport() {
                if (emptyAddressListener != null) {
                    emptyAddressListener.onAddOneReport();
                }
            }
        });

        listView = (TouchListView) findViewById(ResourceIds.Id.way_point_list_content);

        headerView = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(ResourceIds.Layout.poi_one_address_address_list_header_view_v6, listView, false);
        commonAddressLayout = (ViewGroup) headerView.findViewById(ResourceIds.Id.layout_common_address_header);
        commonAddressView = (CommonAddressViewV6) headerView.findViewById(ResourceIds.Id.common_address_header);
        locationTitle = (TextView) headerView.findViewById(ResourceIds.Id.location_title);
        tipsLayout = (ViewGroup) headerView.findViewById(ResourceIds.Id.layout_tips);
        sugTipsText = (TextView) headerView.findViewById(ResourceIds.Id.sug_tips);
        sugTipsLine = (View) headerView.findViewById(ResourceIds.Id.sug_tips_line);
        initCommonAddressListeners();

        // The header must be added before setAdapter in initAdapter; older ListView versions
        // reject addHeaderView after an adapter is set.
        listView.addHeaderView(headerView);

        initAdapter();

        // Handler on the main looper, so requestSearch and every view change it makes run on the
        // UI thread even if queueQuery is called from elsewhere.
        messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == queryMessageId) {
                    String query = (String) msg.obj;
                    // A throttled query always forces loading, so it goes to the presenter.
                    requestSearch(true, query, false);
                }
            }
        };

        viewSwitcher = new ListDragHelper(listView);
    }

    /**
     * Hides the saved-address header at first, then connects home, company and saved-places taps;
     * each tap needs a login token before it does anything.
     */
    private void initCommonAddressListeners() {
        setCommonAddressViewShow(false);

        commonAddressView.setHomeClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty token means the user is not logged in, so the tap becomes a login
                // request and nothing is selected.
                if (TextUtils.isEmpty(selectParam.getUserInfoCallback.getToken())) {
                    requestLogin();
                    return;
                }
                RpcCommonPoi poi = commonAddressView.getHomeAddress();
                if (poi != null) {
                    DestinationMapHelper.trackHomeClick(selectParam, poi);
                    // Home is already set: it is tracked and handed straight to the owner as if
                    // picked from the list.
                    selectedListener.onSelected(AddressConvertUtil.commonToRecSug(poi), false);
                } else {
                    try {
                        // Home is not set yet: a clone is edited so the address-type and entrance
                        // changes don't leak into this panel's own selectParam.
                        PoiSelectParam param = selectParam.clone();
                        param.entrancePageId = "dropoff_confirm";
                        // Address type 3 marks the opened page as a home picker (see the
                        // home/company note in the item click handler).
                        param.addressType = 3;
                        param.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;
                        DidiAddressTheme theme = new DidiAddressTheme();
                        theme.defaultBackgroundColor = getResources().getColor(ResourceIds.ColorRes.poi_select_content_view_bg_color);
                        theme.enterPageAnim = ResourceIds.AnimRes.poi_one_address_right_in;
                        theme.exitPageAnim = ResourceIds.AnimRes.poi_one_address_right_out;
                        // Request code 10 lets the host activity tell the home result apart from
                        // the company one (11).
                        AddressNavigator.with(hostActivity, theme).openPoiSelectPage(hostActivity, param, 10, false);
                    } catch (AddressException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        commonAddressView.setCompanyClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(selectParam.getUserInfoCallback.getToken())) {
                    requestLogin();
                    return;
                }
                RpcCommonPoi poi = commonAddressView.getCompanyAddress();
                if (poi != null) {
                    DestinationMapHelper.trackCompanyClick(selectParam, poi);
                    selectedListener.onSelected(AddressConvertUtil.commonToRecSug(poi), false);
                } else {
                    try {

                        PoiSelectParam param = selectParam.clone();
                        param.entrancePageId = "dropoff_confirm";
                        // Address type 4 opens the page as a company picker; the flow is otherwise
                        // the same as the home tap above.
                        param.addressType = 4;
                        param.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;//隐藏常用地址入口
                        DidiAddressTheme theme = new DidiAddressTheme();
                        theme.defaultBackgroundColor = getResources().getColor(ResourceIds.ColorRes.poi_select_content_view_bg_color);
                        theme.enterPageAnim = ResourceIds.AnimRes.poi_one_address_right_in;
                        theme.exitPageAnim = ResourceIds.AnimRes.poi_one_address_right_out;
                        // Request code 11 marks the result as the company picker's.
                        AddressNavigator.with(hostActivity, theme).openPoiSelectPage(hostActivity, param, 11, false);
                    } catch (AddressException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        commonAddressView.setCommonAddressClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is tracked before the login check, so users who are not logged in are
                // counted as well.
                AddressTrack.trackCommonAddressClick(selectParam);
                if (TextUtils.isEmpty(selectParam.getUserInfoCallback.getToken())) {
                    requestLogin();
                    return;
                }
                // Showing a fragment on a finishing activity can fail, so the sheet opens only
                // while the host is alive; the host must be a FragmentActivity for the cast below.
                if (hostActivity != null && !hostActivity.isFinishing()) {
                    commonAddressFragment = CommonAddressFragment.newInstance(commonAddressList, selectParam);

                    commonAddressFragment.setListener(new CommonAddressFragment.CommonAddressListener() {
                        @Override
                        public void onCleared() {
                            if (selectedListener == null) {
                                return;
                            }
                            selectedListener.onCleared();
                        }

                        @Override
                        public void onSelected(RpcPoi poi) {
                            if (selectedListener == null) {
                                return;
                            }
                            selectedListener.onSelected(poi, false);
                        }
                    });
                    commonAddressFragment.show(((FragmentActivity) hostActivity).getSupportFragmentManager(), "CommonAddressFragment");
                }
            }
        });

    }

    /**
     * Puts a new adapter on the list and makes it the scroll listener too; item taps reach
     * itemClickListener.
     */
    public void initAdapter() {
        adapter = new ContentListAdapter(getContext());
        adapter.setContentListListener(itemClickListener);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter);
    }

    /**
     * Entry point for a typed search: records the address type on the shared param, then throttles
     * the query.
     */
    public void startSearch(int type, PoiSelectParam param, String searchText) {
        this.selectParam = param;
        this.selectParam.addressType = type;
        queueQuery(searchText);
    }

    /**
     * Throttles searches: a pending one is always cancelled; the new one runs at once if more than
     * queryDebounceMillis passed since the last call, or else after that delay. Calls at 0, 200
     * and 500 ms: the first runs at once, the second is scheduled for 799 ms, and the third
     * cancels it and runs at 1099 ms.
     */
    public void queueQuery(String query) {
        // Stored at once so retry and tracking see the newest text even while the search is still
        // waiting.
        selectParam.query = query;
        messageHandler.removeMessages(queryMessageId);
        Message msg = Message.obtain();
        msg.obj = query;
        msg.what = queryMessageId;
        long now = System.currentTimeMillis();
        if (now - lastQueryTime > queryDebounceMillis) {
            messageHandler.sendMessage(msg);
        } else {
            messageHandler.sendMessageDelayed(msg, queryDebounceMillis);
        }
        lastQueryTime = now;
    }

    /**
     * Shows or hides the home/company/saved-places row of the list header.
     */
    public void setCommonAddressViewShow(boolean visible) {
        commonAddressLayout.setVisibility(visible ? VISIBLE : GONE);
    }


    /**
     * Shows the server tip above the list, or hides the tip and its divider when the tip is null
     * or has no text.
     */
    public void setAddressSugTips(TipsInfo tips) {
        if (sugTipsText == null) {
            return;
        }
        if (tips != null && !TextUtils.isEmpty(tips.content)) {
            sugTipsText.setText(tips.content);
            // Color.parseColor throws IllegalArgumentException on a bad color string, so the
            // server must send valid color strings whenever content is non-empty.
            sugTipsText.setTextColor(Color.parseColor(tips.content_color));
            tipsLayout.setBackgroundColor(Color.parseColor(tips.background_color));
            sugTipsLine.setVisibility(View.VISIBLE);
            sugTipsText.setVisibility(View.VISIBLE);
        } else {
            sugTipsLine.setVisibility(View.GONE);
            sugTipsText.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the home place for later replays and passes it to the header view.
     */
    public void setHomeAddress(RpcCommonPoi poi) {
        this.homePoi = poi;
        if (commonAddressView != null) {
            commonAddressView.setHome(poi);
        }
    }

    public void setCompanyAddress(RpcCommonPoi poi) {
        this.companyPoi = poi;
        if (commonAddressView != null) {
            commonAddressView.setCompany(poi);
        }
    }

    /**
     * Stored for the saved-places sheet, which gets this list when it is opened.
     */
    public void setCommonAddressList( ArrayList<RpcPoi> commonAddressList) {
        this.commonAddressList = commonAddressList;
        if (commonAddressView != null) {
            commonAddressView.setCommonAddress(commonAddressList);
        }
    }

    /**
     * With forceLoading, it trims the query and asks the presenter for recommendations (null or
     * blank query) or suggestions. Without it, it redraws the cached recSug and the home/company
     * places and skips the network.
     */
    public void requestSearch(boolean forceLoading, String query, boolean fromPredict) {
        if (forceLoading) {

            if (query != null) {
                query = query.trim();
            }

            // An empty URL only removes the powered-by row; showPoweredBy adds it back only for a
            // non-empty icon URL.
            showPoweredBy("");

            // The report row is hidden while the new request runs.
            showReportEntry(false);

            if (TextUtils.isEmpty(selectParam.departure_time)) {
                // Defaults the departure time to the current Unix time in seconds, for example
                // 1700000000123 ms becomes "1700000000"; a departure time that is already set is
                // kept.
                selectParam.departure_time = String.valueOf(System.currentTimeMillis() / 1000);
            }

            if (TextUtils.isEmpty(query)) {
                presenter.fetchRecommend(selectParam);
            } else {
                presenter.fetchSug(selectParam, query, fromPredict);
            }
        } else {
            // Replays as a first page, so startTime resets and the extra header is hidden; a null
            // recSug passes null meta and a null list to the adapter.
            setSearchResult(true, (recSug == null ? null : recSug.getTrackParameter()), (recSug == null ? null : recSug.getResultList()));
            setHomeAddress(homePoi);
            setCompanyAddress(companyPoi);
        }
    }

    public void setAddressPresenter(AddressListPresenter addressPresenter) {
        this.presenter = addressPresenter;
    }


    /**
     * Result state: hides loading, scene and empty views and shows the list.
     */
    public void showResultList() {
        progressLayout.setVisibility(View.GONE);
        if (sceneView != null) {
            sceneView.setVisibility(GONE);
        }
        emptyView.setVisibility(GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the presenter with results: resets the click timer on a first page, stores the
     * list for reports, and hands the data to the adapter with firstPage so the adapter can tell a
     * fresh page from a later one.
     */
    public void setSearchResult(boolean firstPage, RpcRecSug.RecSugSource recSugRequestMeta, ArrayList<RpcPoi> addresses) {
        this.firstPage = firstPage;
        if(firstPage){
            startTime = System.currentTimeMillis();
        }
        setHeaderViewVisible(firstPage);
        this.lastResultList = addresses;
        showResultList();
        // The adapter is normally created in initView; this branch only rebuilds it if it is
        // missing.
        if (adapter == null) {
            adapter = new ContentListAdapter(getContext());
            adapter.setContentListListener(itemClickListener);
            adapter.setData(firstPage, addresses, recSugRequestMeta);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(adapter);
        } else {
            adapter.setData(firstPage, addresses, recSugRequestMeta);
            adapter.notifyDataSetChanged();
        }
        if (!listView.isStackFromBottom()) {
            listView.setStackFromBottom(true);
        }
        // Whatever state the flag was in, the list ends with stack-from-bottom off.
        listView.setStackFromBottom(false);
    }

    /**
     * Loading state: every other state view is hidden.
     */
    public void showProgress() {
        if (sceneView != null) {
            sceneView.setVisibility(GONE);
        }
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Empty state: finds the current scene view first; if there is one, it is shown; if not, the
     * generic empty view shows a "change keyword" message and the add-address entry when
     * CheckParamUtil allows it.
     */
    public void showEmpty() {
        progressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        refreshSceneView();
        if (sceneView != null) {
            sceneView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showError(getResources().getText(ResourceIds.StringRes.poi_one_address_error_search_change_keyword));
            AddressParam ap = PoiParamConverter.toAddressParam(selectParam);
            emptyView.setAddAddressVisable(CheckParamUtil.shouldShowReportEntry(ap));
        }
    }

    /**
     * Error state: shows the message in emptyView; the abort flag is ignored.
     */
    public void showErrorText(boolean abort, String errorMessage) {
        progressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showError(errorMessage);
    }

    /**
     * Handles list taps. A non-null place is tracked first with the time since the first page
     * appeared. Then direct-select items are saved or delivered, and every other item is sent to
     * the presenter to confirm.
     */
    private ContentListAdapter.ContentListListener itemClickListener = new ContentListAdapter.ContentListListener() {
        @Override
        public void onAddressSelected(boolean isFixed, RpcPoi poi, RpcRecSug.RecSugSource extraData, int position, int itemType) {
            if (poi != null) {
                long endTime = System.currentTimeMillis();
                // For example, a first page shown at 10000 ms and tapped at 13500 ms gives a delay
                // of 3500 ms.
                long delay = endTime - startTime;
                if (isFixed) {
                    DestinationMapHelper.trackFixedItemClick(selectParam, position, delay, poi);
                } else {
                    if(selectParam != null) {
                        DestinationMapHelper.trackSugItemClick(selectParam, position, itemType, delay, selectParam.query, poi);
                    }
                }
            }
            // extraData is dereferenced here without a null check, so the adapter must always pass
            // the request meta.
            if (extraData.isDirectSelect) {
                // 3: home, 4: company
                if (selectParam.addressType == 3
                        || selectParam.addressType == 4) {
                    // In a home or company picker, a direct pick is saved as that saved address,
                    // not delivered to the owner.
                    presenter.saveCommonAddress(selectParam, poi);
                    return;
                }
                // The search id is stamped on the place so the owner can tie the selection to the
                // search request.
                poi.base_info.searchId = extraData.searchId;
                selectedListener.onSelected(poi, isFixed);
                return;
            }

            // Items that are not direct-select are resolved by the presenter from selectParam and
            // the tapped place.
            presenter.confirmPoi(selectParam, poi);
        }
    };

    public void setAddressSelectedListener(AddressSelectedListener listener) {
        this.selectedListener = listener;
    }

    /**
     * The extra scene header shows only on pages after the first and stays hidden on a first page.
     */
    public void setHeaderViewVisible(boolean isFirstPage) {
        if (extraHeaderView != null) {
            extraHeaderView.setVisibility(isFirstPage ? GONE : VISIBLE);
        }
    }

    /**
     * The tip row shows only when no extra header exists, so the two never show at the same time.
     */
    public void setTipsLayoutViewShow(boolean visible) {
        tipsLayout.setVisibility(visible && extraHeaderView == null ? VISIBLE : GONE);
    }

    /**
     * Changes visibility only on a real change between visible and gone; INVISIBLE counts as not
     * visible, so false leaves it unchanged.
     */
    public void setVisibile(boolean visible) {
        if (visible && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        } else if (!visible && getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    /**
     * Always removes layer 3 first, so repeated calls never add the row twice; it is added back
     * only for a non-empty URL, with the bundled logo as placeholder and fallback.
     */
    public void showPoweredBy(String iconUrl) {
        viewSwitcher.removeLayerView(3, poweredByView);

        if (!TextUtils.isEmpty(iconUrl)) {
            viewSwitcher.addLayerView(3, poweredByView);
            ImageView view = (ImageView) poweredByView.findViewById(ResourceIds.Id.powered_by_img);
            // The application context keeps the image load from being tied to this view's activity
            // context.
            Glide.with(getContext().getApplicationContext()).load(iconUrl).placeholder(ResourceIds.DrawableRes.one_address_powered_by_google_on_white)
                    .error(ResourceIds.DrawableRes.one_address_powered_by_google_on_white).into(view);
        }
    }

    /**
     * Works like showPoweredBy on layer 2: the row shows only when canDetail is true and
     * CheckParamUtil allows reports for the current params.
     */
    public void showReportEntry(boolean canDetail) {
        viewSwitcher.removeLayerView(2, reportView);

        if (canDetail && CheckParamUtil.shouldShowReportEntry(PoiParamConverter.toAddressParam(selectParam))) {
            viewSwitcher.addLayerView(2, reportView);
            reportView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddressTrack.trackReportEntryClick();
                    showReportDialog();
                }
            });
        }
    }

    /**
     * Opens a bottom sheet with two report reasons; it returns early when the host is missing or
     * finishing, since a dialog needs a live window.
     */
    private void showReportDialog() {
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }

        String title_add = getResources().getString(ResourceIds.StringRes.poi_one_address_add_address);
        String title_wrong = getResources().getString(ResourceIds.StringRes.poi_one_address_address_wrong);
        getResources().getString(ResourceIds.StringRes.poi_one_address_report_other);

        View contentView = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.poi_one_address_report_reasons, null);
        final ReasonDialog dialog = new ReasonDialog(hostActivity);

        final List<String> reasonList = new ArrayList<String>();
        reasonList.add(title_add);
        reasonList.add(title_wrong);

        ReasonItemAdapter adapter = new ReasonItemAdapter(hostActivity, reasonList);

        ListView reasonListView = (ListView) contentView
                .findViewById(ResourceIds.Id.reason_list);
        reasonListView.setAdapter(adapter);
        reasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (view != null) {
                    // The reason is matched by its display string, so both titles must differ for
                    // the branches below to be told apart.
                    String title = reasonList.get(position);
                    if (!TextUtils.isEmpty(title)) {
                        if (title_add.equals(title)) {
                            AddressTrack.trackReportReasonClick(0);
                            // "Add address" starts the new-place report flow with the current
                            // params and no existing place.
                            SugReportPoiWrapper.startReport(hostActivity, PoiParamConverter.toAddressParam(selectParam),
                                    ReportEntry.DetailPageType.TYPE_ADD_NEW, null);
                        } else if (title_wrong.equals(title)) {
                            AddressTrack.trackReportReasonClick(1);
                            Intent intent = new Intent();
                            intent.setClass(hostActivity, ReportPoiActivity.class);
                            // "Address wrong" opens the report screen with the params and the last
                            // result list, so the user can choose which result is wrong.
                            intent.putExtra("param", PoiParamConverter.toAddressParam(selectParam));
                            intent.putExtra("addresses", lastResultList);
                            hostActivity.startActivity(intent);
                        }
                    }
                    // The dialog closes after any row tap, even if no title matched.
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full width and content height with bottom gravity make the dialog sit as a sheet at the
        // bottom of the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Shown through DialogTracker rather than dialog.show().
        DialogTracker.showDialog(dialog);
        final TextView cancelBt = (TextView) contentView.findViewById(ResourceIds.Id.reason_cancel);
        cancelBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelBt.setBackgroundResource(ResourceIds.DrawableRes.reason_cancel);
    }

    /**
     * Must be set before header taps, login or reports; each of those checks for null and does
     * nothing without it.
     */
    public void setHostActivity(Activity activity) {
        this.hostActivity = activity;
    }

    /**
     * Asks the host's manager callback to handle login, passing the current position or 0.0/0.0
     * when there is no current address; it returns without doing anything if the param, callback
     * or host is missing.
     */
    public void requestLogin() {
        if (selectParam == null || selectParam.managerCallback == null) {
            return;
        }

        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }

        selectParam.managerCallback.onLocationPicked(hostActivity,
                (selectParam.currentAddress != null ? selectParam.currentAddress.lat : 0.0), (selectParam.currentAddress != null ? selectParam.currentAddress.lng : 0.0),
                hostActivity.getPackageName());
    }

    /**
     * Stores the scene type, params and cached response for later replays, and inserts the scene's
     * extra header if one exists.
     */
    public void setRecSugData(int sceneType, PoiSelectParam param, RpcRecSug recSug) {
        this.sceneType = sceneType;
        this.selectParam = param;
        this.recSug = recSug;

        refreshHeaderView();
    }

    private void refreshHeaderView() {
        // Looked up each time, so a change of scene type can return a different header or none.
        extraHeaderView = AddressViewManager.getInstance().getHeaderView(sceneType);
        // Added only when it has no parent; adding a view that already has a parent throws, and it
        // is placed first and hidden until a later page is shown.
        if (extraHeaderView != null && extraHeaderView.getParent() == null) {
            extraHeaderView.setVisibility(View.GONE);
            headerView.addView(extraHeaderView, 0);
        }
    }

    /**
     * Keeps the scene view that is attached in line with the current scene type: it removes the
     * old one when there is none, or swaps it when a different view comes back, and each new one
     * is added hidden at full size.
     */
    private void refreshSceneView() {
        View currentSceneView = AddressViewManager.getInstance().getSceneView(sceneType);
        RelativeLayout rootView = (RelativeLayout) findViewById(ResourceIds.Id.way_point_list_container);
        if (currentSceneView == null) {
            if (sceneView != null) {
                rootView.removeView(sceneView);
                sceneView = null;
            }
        } else {
            // The same instance is left in place, so repeated empty states don't detach and re-add
            // it.
            if (!currentSceneView.equals(sceneView)) {
                if (sceneView != null) {
                    rootView.removeView(sceneView);
                }
                sceneView = currentSceneView;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rootView.addView(sceneView, params);
                sceneView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows whichever empty view is active without refreshing it, so it relies on an earlier
     * showEmpty or refreshSceneView call.
     */
    public void showSceneOrEmpty() {
        if (sceneView != null) {
            sceneView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnEmptyAddressListener(EmptyView.OnEmptyAddressListener emptyAddressListener) {
        this.emptyAddressListener = emptyAddressListener;
    }


    /**
     * The scene view is owned by AddressViewManager and can be reused, so it is detached here; the
     * next refreshSceneView adds it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sceneView != null) {
            RelativeLayout rootView = (RelativeLayout) findViewById(ResourceIds.Id.way_point_list_container);
            rootView.removeView(sceneView);
            sceneView = null;
        }
    }

    public ViewGroup getAddressProgressLayout() {
        return progressLayout;
    }

    public TouchListView getAddressContentListView() {
        return listView;
    }

    /**
     * Same rules as setVisibile.
     */
    public void setVisible(boolean visible) {
        if (visible && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        } else if (!visible && getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }


}
