/*
 * Shows a city and start-address header above a recommendation and suggestion list, and routes
 * searches, picks and navigation between them and the host. onCreate reads the PoiSelectParam;
 * onCreateView wires header callbacks to the list container and builds a PoiSelectPresenter, whose
 * results reach the list through listView. headerView, listContainer and presenter are set only in
 * onCreateView, so the public update methods do nothing before the view exists. Listeners are
 * null-checked at each call.
 */
package com.sdk.address.address.confirm.departure;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.address.PoiSelectListener;
import com.sdk.address.ResourceIds;
import com.sdk.address.address.presenter.PoiSelectPresenter;
import com.sdk.address.address.view.AddressView;
import com.sdk.address.fastframe.IView;
import com.sdk.address.util.AddressListMode;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;

/**
 * 上车点确认页里从右侧划入的地址列表：上方城市 + 起点输入（DepartureConfirmFragmentHeaderView），
 * 下方推荐 / sug 列表。参数放在 arguments 的 "mPoiSelectParam" 里。
 */
public class AddressListFragment extends Fragment {

    /**
     * 收起列表（onCloseList）、关闭整个确认页（onFinish）、参数里没有起点（onStartAddressEmpty）
     */
    public interface FragmentListener {
        void onCloseList();

        void onFinish();

        void onStartAddressEmpty();
    }

    /**
     * Shared, mutable search state. setCityAndPoint and setAddressListMode write into it, search
     * may replace it, and each search passes it to the list container.
     */
    private PoiSelectParam selectParam;
    private DepartureConfirmFragmentHeaderView headerView;
    private BottomAddressListViewContainer listContainer;
    private PoiSelectPresenter presenter;
    /**
     * Receives picks from two places: the list container's selection callback and the presenter's
     * selectAddress. Both read this field at call time, so the setter may run before or after view
     * creation.
     */
    private BottomAddressListViewContainer.AddressListListener addressListListener;
    private BottomAddressListViewContainer.BottomListListener bottomListListener;
    private FragmentListener fragmentListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getSerializable returns null when the key is absent. A value of another type stored
            // under this key makes the cast throw ClassCastException.
            selectParam = (PoiSelectParam) args.getSerializable("mPoiSelectParam");
        }
        // After this fallback selectParam is never null, which later methods rely on because they
        // dereference it without checks.
        if (selectParam == null) {
            selectParam = new PoiSelectParam();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceIds.Layout.departure_address_list_fragment, container, false);
        headerView = (DepartureConfirmFragmentHeaderView) root.findViewById(ResourceIds.Id.departure_list_header_view);
        listContainer = (BottomAddressListViewContainer) root.findViewById(ResourceIds.Id.departure_list_container);
        root.findViewById(ResourceIds.Id.departure_list_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentListener != null) {
                    fragmentListener.onCloseList();
                }
            }
        });
        // Looked up inside the header, so the header's hierarchy must contain this button.
        headerView.findViewById(ResourceIds.Id.departure_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentListener != null) {
                    fragmentListener.onFinish();
                }
            }
        });

        // The passed param is not used. The list is shown and searched with the fragment's own
        // selectParam.
        headerView.setPoiSelectHeaderViewListener(new PoiSelectListener() {
            @Override
            public void searchAddress(int addressType, PoiSelectParam param, String query) {
                listContainer.setVisible(true);
                listContainer.startSearch(addressType, selectParam, query);
            }
        });
        headerView.setOnStartOnlyHeaderViewListener(new DepartureConfirmFragmentHeaderView.StartOnlyListener() {
            @Override
            public void onClicked() {
                headerView.showSearchKeyboard(true);
            }
        });
        headerView.bindParam(selectParam);

        // listView is a field initializer, so it already exists when onCreateView runs, even
        // though it is declared further down.
        presenter = new PoiSelectPresenter(false, getActivity(), listView);
        listContainer.setHostActivity(getActivity());
        listContainer.setAddressPresenter(presenter);
        // Relays through the addressListListener field rather than handing the list a fixed
        // listener, so a listener set later still receives picks.
        listContainer.setAddressListListener(new BottomAddressListViewContainer.AddressListListener() {
            @Override
            public void onAddressSelected(RpcPoi poi, boolean isRec) {
                if (addressListListener != null) {
                    addressListListener.onAddressSelected(poi, isRec);
                }
            }
        });
        listContainer.setRecSugData(0, selectParam, null);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on each view creation, including a recreation. It reports a missing start pair or
        // one whose poi is empty, and does so only if fragmentListener was set before the view was
        // created.
        if ((selectParam.startPoiAddressPair == null || !selectParam.startPoiAddressPair.isRpcPoiNotempty())
                && fragmentListener != null) {
            fragmentListener.onStartAddressEmpty();
        }
    }

    public void setAddressListListener(BottomAddressListViewContainer.AddressListListener listener) {
        this.addressListListener = listener;
    }

    public void setBottomListListener(BottomAddressListViewContainer.BottomListListener listener) {
        this.bottomListListener = listener;
    }

    public void setFragmentListener(FragmentListener listener) {
        this.fragmentListener = listener;
    }

    /**
     * 列表按头部当前的城市搜索，以当前起点为搜索中心
     */
    public void setCityAndPoint(RpcCity city, PoiSelectPointPair pointPair) {
        // Before onCreateView this update is dropped, not queued. When city or pointPair is null,
        // the matching field keeps its old value.
        if (headerView == null) {
            return;
        }
        if (city != null) {
            headerView.updateCity(city);
            selectParam.city_id = city.cityId;
        }
        if (pointPair != null && pointPair.rpcPoi != null) {
            selectParam.searchTargetAddress = pointPair.rpcPoi.base_info;
        }
    }

    /**
     * 起点模式（MODE_START）或终点模式（MODE_END）：展示推荐列表
     */
    public void setAddressListMode(int mode) {
        if (listContainer == null) {
            return;
        }
        // Any mode other than MODE_END maps to the start type. For example, MODE_END gives
        // ADDRESS_TYPE_END, and any other value gives ADDRESS_TYPE_START.
        selectParam.addressType = mode == AddressListMode.MODE_END
                ? PoiSelectParam.ADDRESS_TYPE_END : PoiSelectParam.ADDRESS_TYPE_START;
        // 输入框清空后获得焦点：按空文字搜索，即展示推荐
        headerView.getStartPoiSearchItem().clearAddress();
        listContainer.setVisible(true);
        // An empty query shows recommendations for the newly chosen address type.
        listContainer.startSearch(selectParam.addressType, selectParam, "");
        headerView.requestStartFocus();
    }

    /**
     * 用 query 搜索
     */
    public void search(int addressType, PoiSelectParam param, String query) {
        if (listContainer == null) {
            return;
        }
        // A non-null param replaces the shared field. Later setCityAndPoint writes then go into
        // the caller's object; a null param keeps the current one.
        if (param != null) {
            selectParam = param;
        }
        listContainer.setVisible(true);
        listContainer.startSearch(addressType, selectParam, query);
    }

    /**
     * 页面确认了上车点：记入历史
     */
    public void onAddressConfirmed(PoiSelectParam param, RpcPoi poi) {
        if (presenter != null) {
            presenter.saveSelectedAddress(param == null ? selectParam : param, poi);
        }
    }

    public void updateHomeAddress(RpcCommonPoi address) {
        if (listContainer != null) {
            listContainer.setHomeAddress(address);
        }
    }

    public void updateCompanyAddress(RpcCommonPoi address) {
        if (listContainer != null) {
            listContainer.setCompanyAddress(address);
        }
    }

    /**
     * Null when the fragment is detached or the activity is not an IView; the toast and dialog
     * calls are then dropped.
     */
    private IView hostView() {
        Activity activity = getActivity();
        return activity instanceof IView ? (IView) activity : null;
    }

    /**
     * presenter 的结果交给列表
     */
    private final AddressView listView = new AddressView() {
        @Override
        public void showLoadingPage() {
            listContainer.showProgress();
        }

        @Override
        public void showAddressList(boolean isRec, RpcRecSug.RecSugSource source, ArrayList<RpcPoi> addresses) {
            listContainer.setSearchResult(isRec, source, addresses);
        }

        @Override
        public void setSugTips(TipsInfo tipsInfo) {
            listContainer.setAddressSugTips(tipsInfo);
        }

        @Override
        public void setCommonAddressShow(boolean isShow) {
            listContainer.setCommonAddressViewShow(isShow);
        }

        @Override
        public void updateHomeAddress(RpcCommonPoi commonPoi) {
            listContainer.setHomeAddress(commonPoi);
        }

        @Override
        public void updateCompanyAddress(RpcCommonPoi commonPoi) {
            listContainer.setCompanyAddress(commonPoi);
        }

        @Override
        public void showFailurePage() {
            listContainer.showErrorText(false, getString(ResourceIds.StringRes.poi_one_address_error_net));
        }

        @Override
        public void showErrorMessage(String errorMsg) {
            listContainer.showErrorText(false, errorMsg);
        }

        // Reports the pick with isRec false and ignores type. A null poi is dropped.
        @Override
        public void selectAddress(int type, RpcPoi poi) {
            if (addressListListener != null && poi != null) {
                addressListListener.onAddressSelected(poi, false);
            }
        }

        @Override
        public void showContentView() {
            listContainer.showResultList();
        }

        @Override
        public void showEmptyView() {
            listContainer.showEmpty();
        }

        @Override
        public String getString(int id) {
            // The qualified call reaches Fragment.getString. An unqualified getString(id) here
            // would call this same method and recurse without end.
            return AddressListFragment.this.getString(id);
        }

        @Override
        public void showProgressDialog(boolean isCancelable) {
            listContainer.showProgress();
        }

        @Override
        public void showProgressDialog(String msg, boolean isCancelable) {
            listContainer.showProgress();
        }

        @Override
        public void dismissProgressDialog() {
            listContainer.showResultList();
        }

        @Override
        public void showToastError(String errorMsg) {
            if (hostView() != null) {
                hostView().showToastError(errorMsg);
            }
        }

        @Override
        public void showDialog(String title, String message, String positive, String nagetive) {
            if (hostView() != null) {
                hostView().showDialog(title, message, positive, nagetive);
            }
        }

        @Override
        public void showToastComplete(String msg) {
            showToast(msg);
        }

        @Override
        public void showToastComplete(String msg, boolean clip) {
            showToast(msg);
        }

        @Override
        public void showToastInfo(String msg) {
            showToast(msg);
        }

        @Override
        public void showToastInfo(String msg, boolean clip) {
            showToast(msg);
        }

        @Override
        public void showToastError(String msg, boolean clip) {
            showToastError(msg);
        }

        @Override
        public void showToast(String msg) {
            if (hostView() != null) {
                hostView().showToast(msg);
            }
        }

        @Override
        public boolean inContentView() {
            // The presenter sees the content view as present while the fragment is added.
            return isAdded();
        }

        @Override
        public void loadContentView(Bundle bundle) {
        }
    };
}
