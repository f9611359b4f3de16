/*
 * Drives the destination search list. onCreate reads the select parameters, cached rec results and
 * entry operation from the arguments and forces the end address type. onCreateView wires the
 * buttons, the text watcher, the presenter and the list container, and onViewCreated reports a
 * missing city. Typing in the address box starts a search, while setCityAndPoi and setShowMode let
 * the host steer the list. Selections from the container and from the presenter both reach the
 * host's AddressSelectedListener. The anonymous AddressView passes presenter output into the
 * container, and passes toasts and dialogs to the activity when it is an IView.
 */
package com.sdk.address.address.confirm.destination;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.address.ResourceIds;
import com.sdk.address.address.confirm.destination.widget.DestinationBottomAddressListContainer;
import com.sdk.address.address.confirm.destination.widget.DestinationConfirmCityAndAddressItem;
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
 * 下车点确认页里从右侧划入的地址列表：上方一行城市 + 地址框，下方推荐 / sug 列表。
 * 参数放在 arguments 里："mPoiSelectParam"、"mRpcRecSugParam"（已有的推荐结果，有则直接展示）、
 * "mFirstEnterOperationParam"（进入方式）。
 */
public class DestinationAddressListFragment extends Fragment {

    /**
     * 返回地图（onReset）、关闭整个确认页（onClose）、参数里没有城市（onNoCity）
     */
    public interface FragmentListener {
        void onReset();

        void onClose();

        void onNoCity();
    }

    private PoiSelectParam selectParam;
    private RpcRecSug recSug;
    private String firstEnterOperation;
    private DestinationConfirmCityAndAddressItem searchItem;
    private DestinationBottomAddressListContainer listContainer;
    private PoiSelectPresenter presenter;
    private DestinationBottomAddressListContainer.AddressSelectedListener addressListListener;
    private FragmentListener fragmentListener;
    // 程序改地址框文字时不搜索
    private boolean settingText = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            selectParam = (PoiSelectParam) args.getSerializable("mPoiSelectParam");
            recSug = (RpcRecSug) args.getSerializable("mRpcRecSugParam");
            firstEnterOperation = args.getString("mFirstEnterOperationParam");
        }
        // Missing parameters are replaced by an empty object so later code can read fields without
        // null checks. The address type is forced to end even if the arguments said otherwise.
        if (selectParam == null) {
            selectParam = new PoiSelectParam();
        }
        selectParam.addressType = PoiSelectParam.ADDRESS_TYPE_END;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view setters below return early until this has run, because searchItem and
        // listContainer are null before it.
        View root = inflater.inflate(ResourceIds.Layout.destination_address_list_fragment, container, false);
        searchItem = (DestinationConfirmCityAndAddressItem) root.findViewById(ResourceIds.Id.destination_list_search_item);
        listContainer = (DestinationBottomAddressListContainer) root.findViewById(ResourceIds.Id.destination_list_container);
        root.findViewById(ResourceIds.Id.destination_list_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentListener != null) {
                    fragmentListener.onReset();
                }
            }
        });
        root.findViewById(ResourceIds.Id.destination_list_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentListener != null) {
                    fragmentListener.onClose();
                }
            }
        });
        searchItem.setAddressHint(getString(ResourceIds.StringRes.poi_one_address_hint_end));
        searchItem.getSearchAddressEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // True while setCityAndPoi clears the box, so the programmatic clear does not
                // start a search.
                if (settingText) {
                    return;
                }
                // Every user edit, including deleting down to empty, shows the list and searches
                // with the full current text.
                listContainer.setVisible(true);
                listContainer.startSearch(PoiSelectParam.ADDRESS_TYPE_END, selectParam, s.toString());
            }
        });

        // The presenter reports through listView, whose methods use listContainer, so presenter
        // output is only handled once the lookups above are done.
        presenter = new PoiSelectPresenter(false, getActivity(), listView);
        listContainer.setHostActivity(getActivity());
        listContainer.setAddressPresenter(presenter);
        // The container's events are passed on through the field rather than set directly, so the
        // host may call setAddressListListener before or after the view exists.
        listContainer.setAddressSelectedListener(new DestinationBottomAddressListContainer.AddressSelectedListener() {
            @Override
            public void onSelected(RpcPoi selectedAddress, boolean isFromSug) {
                if (addressListListener != null) {
                    addressListListener.onSelected(selectedAddress, isFromSug);
                }
            }

            @Override
            public void onCleared() {
                if (addressListListener != null) {
                    addressListListener.onCleared();
                }
            }
        });
        // Hands the list the cached rec results from the arguments, or null when none were passed.
        listContainer.setRecSugData(0, selectParam, recSug);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Checked once after the view is built, so a listener set after this point never hears
        // about the missing city.
        if (!hasCity() && fragmentListener != null) {
            fragmentListener.onNoCity();
        }
    }

    private boolean hasCity() {
        // A city counts if the params carry a positive city_id, or if the start point's POI has
        // one. For example, city_id 0 with a start POI in city 1 still passes.
        if (selectParam.city_id > 0) {
            return true;
        }
        PoiSelectPointPair start = selectParam.startPoiAddressPair;
        return start != null && start.isRpcPoiNotempty() && start.rpcPoi.base_info.city_id > 0;
    }

    public void setAddressListListener(DestinationBottomAddressListContainer.AddressSelectedListener listener) {
        this.addressListListener = listener;
    }

    public void setFragmentListener(FragmentListener listener) {
        this.fragmentListener = listener;
    }

    /**
     * 列表按头部当前的城市搜索；地址框清空，等待输入
     */
    public void setCityAndPoi(RpcCity city, PoiSelectPointPair pointPair) {
        if (searchItem == null) {
            return;
        }
        if (city != null) {
            searchItem.setCity(city);
            // Later searches read the header city's id from selectParam.
            selectParam.city_id = city.cityId;
        }
        if (pointPair != null && pointPair.rpcPoi != null && pointPair.rpcPoi.base_info != null) {
            // The point's base info becomes the search target. A pair without one keeps the
            // previous target.
            selectParam.searchTargetAddress = pointPair.rpcPoi.base_info;
        }
        // The flag brackets the clear so the text watcher skips the change this causes.
        settingText = true;
        searchItem.clearSelection();
        settingText = false;
    }

    /**
     * SHOW：展示推荐列表（已有推荐结果时直接展示）并聚焦地址框；HIDE：只留地址框，输入后再出列表
     */
    public void setShowMode(int mode) {
        if (listContainer == null) {
            return;
        }
        if (mode == AddressListMode.SHOW) {
            listContainer.setVisible(true);
            // Searches with empty text, passing whether no cached rec result exists.
            listContainer.requestSearch(recSug == null, "", false);
            // Common addresses are loaded only when the params enable them.
            if (selectParam.isShowCommonAddress) {
                presenter.loadCommonAddress(selectParam);
            }
        } else {
            listContainer.setVisible(false);
        }
        // The address box gets focus in both modes.
        searchItem.getSearchAddressEditText().requestFocus();
    }

    public void setHomeAddress(RpcCommonPoi address) {
        if (listContainer != null) {
            listContainer.setHomeAddress(address);
        }
    }

    public void setCompanyAddress(RpcCommonPoi address) {
        if (listContainer != null) {
            listContainer.setCompanyAddress(address);
        }
    }

    private IView hostView() {
        // Toasts and dialogs reach the user only when the hosting activity implements IView;
        // otherwise they are dropped.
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
            // Shows the network error text from resources in place of the list.
            listContainer.showErrorText(false, getString(ResourceIds.StringRes.poi_one_address_error_net));
        }

        @Override
        public void showErrorMessage(String errorMsg) {
            listContainer.showErrorText(false, errorMsg);
        }

        @Override
        public void selectAddress(int type, RpcPoi poi) {
            // Presenter selections are reported with false as the second flag, and a null POI is
            // ignored.
            if (addressListListener != null && poi != null) {
                addressListListener.onSelected(poi, false);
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
            // Resolves the id through the fragment, which needs it to be attached.
            return DestinationAddressListFragment.this.getString(id);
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
            // Ending progress switches the container back to the result list.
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
            // The overloads that take a clip flag call the one-argument versions, so the flag has
            // no effect here.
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
            // Content counts as present only while the fragment is added to an activity.
            return isAdded();
        }

        @Override
        public void loadContentView(Bundle bundle) {
        }
    };
}
